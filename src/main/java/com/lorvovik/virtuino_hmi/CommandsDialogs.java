/*
 * Builds the modal editors that create or edit one ClassCommand for several command kinds
 * (two-state, security/alert/button, analog comparison, timer/counter), plus a picker that loads a
 * bitmap from an image folder on external storage. Each editor follows the same path: a serverID
 * of 0 marks a new command and becomes 1, stored indices are clamped to the option lists, widgets
 * are filled from the command, and string-list sub-dialogs change the chosen index and toggle
 * which input rows are visible. Only the OK handler writes parsed fields and selector state back
 * into the command, appends it to the ListView's adapter list when new, and refreshes the list.
 * The static selectedServer is reset or set by two editors and outlives each call.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CommandsDialogs {

    /**
     * Static server holder. showDialogCommandLed and showDialogAnalogCommand set it to null on
     * entry, and showDialogAnalogCommand then fills it from a second ClassDatabase, so the value
     * persists between dialogs and is visible to any code reading CommandsDialogs.selectedServer.
     */
    static ClassServer selectedServer;

    /**
     * Opens the editor for a two-state command and edits setCommand in place: compareState picks
     * the on-change or off-change entry (0 or 1), valueSetState picks set, increase or decrease (0
     * to 2), and commandValue, limitUp and limitDown come from three text fields. LV_list must
     * carry a ListAdapterCommands adapter, because the OK handler casts to that type; leaving with
     * back writes none of the fields.
     */
    public static void showDialogCommandLed(final Context c, ClassDatabase database, final ClassCommand setCommand, final ListView LV_list){

        // serverID 0 marks a command that has not been stored yet. Example: a fresh command with
        // serverID 0 gets serverID 1 so the pin selector has a server to show, and newCommand
        // makes OK append it once; a command with serverID 3 keeps 3 and is only refreshed on OK.
        boolean newCommand=false;
        if (setCommand.serverID==0) {
            setCommand.serverID=1;
            newCommand=true;
        }
        // The chosen indices live in mutable holders because the anonymous listeners below can
        // only capture final locals, yet must change the selection after this method returns.
        final ClassIntegerHolder compareState=new ClassIntegerHolder(setCommand.compareState);
        final ClassIntegerHolder valueSetState=new ClassIntegerHolder(setCommand.valueSetState);
        // Out-of-range stored indices fall back to 0 so the actionStateArray.get and
        // valueSetStateList.get calls below cannot throw. The upper bound 1 matches the
        // two-entry action list.
        if (setCommand.compareState<0 || setCommand.compareState>1) compareState.value=0;
        // Upper bound 2 matches the three entries of valueSetStateList (set, increase, decrease).
        if (setCommand.valueSetState<0 || setCommand.valueSetState>2) valueSetState.value=0;
        selectedServer=null;
        final Resources res= c.getResources();
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command_led);
        // Touches outside the dialog do not close it, so the only exits are the OK and back
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens even though it holds several
        // EditText fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_actionState=(TextView)dialog.findViewById(R.id.TV_actionState);
        final TextView TV_command_value_intro=(TextView)dialog.findViewById(R.id.TV_command_value_intro);
        final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);

        final EditText ET_commandValue=(EditText)dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState=(TextView)dialog.findViewById(R.id.TV_valueState);
        final EditText ET_increaseValue=(EditText)dialog.findViewById(R.id.ET_increaseValue);
        final EditText ET_decreaseValue=(EditText)dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout RL_increaseValue=(RelativeLayout)dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout RL_decreaseValue=(RelativeLayout)dialog.findViewById(R.id.RL_decreaseValue);

        final ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);


        // The row position in this list is stored directly as compareState, so index 0 is the
        // on-change entry and 1 the off-change entry; reordering these adds changes the meaning of
        // stored commands.
        final ArrayList<String> actionStateArray=new ArrayList<>();
        actionStateArray.add(res.getString(R.string.command_led_on_change));
        actionStateArray.add(res.getString(R.string.command_led_off_change));
        TV_actionState.setText(actionStateArray.get(compareState.value));
        // Tapping the action label opens a second dialog listing actionStateArray; the picked row
        // becomes compareState.value and the label is updated, but setCommand is not touched until
        // OK.
        TV_actionState.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This local dialog shadows the editor's dialog, so dismiss calls inside the
                // picker close only the picker.
                final Dialog dialog = new Dialog(c);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector);
                final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
                final ListView LV_selectorList = (ListView) dialog.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_value_comparison));
                LV_selectorList.setAdapter(new ListAdapterText(c, actionStateArray));
                LV_selectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // The list has two rows, so position is 0 or 1 and the get on the next
                        // line stays in range.
                        compareState.value = position;
                        TV_actionState.setText(actionStateArray.get(compareState.value));
                    }

                });

                final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back in the picker clears ActivityMain.isDialogShown and closes only the
                        // picker; the editor stays open with its earlier choice.
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Positions 0, 1 and 2 are stored as valueSetState and are the numbers the two switch
        // statements below key on.
        final ArrayList<String> valueSetStateList=new ArrayList<>();
        valueSetStateList.add(res.getString(R.string.public_set));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_increase_value));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_decrease_value));
        TV_valueState.setText(valueSetStateList.get(valueSetState.value));


        // Initial layout for the stored value action. Set hides both limit rows and labels the
        // field as a value; increase shows only the upper-limit row and labels the field as a
        // step; decrease shows only the lower-limit row. Example: valueSetState 1 shows
        // RL_increaseValue holding limitUp, and commandValue is presented as the step. The default
        // branch lays out the same as set.
        switch (valueSetState.value){
            case 0: // set
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.public_value));
                break;
            case 1: //increase
                RL_increaseValue.setVisibility(View.VISIBLE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                break;
            case 2: //decrease
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.VISIBLE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                break;
            default:
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.public_value));
                break;
        }

        // Picker for the value action; it repeats the layout switch on the new position so the
        // visible rows follow the choice at once.
        TV_valueState.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(c);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector);
                final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
                final ListView LV_selectorList = (ListView) dialog.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_options));
                LV_selectorList.setAdapter(new ListAdapterText(c, valueSetStateList));
                LV_selectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        valueSetState.value = position;
                        TV_valueState.setText(valueSetStateList.get(valueSetState.value));
                        // Same mapping as the initial layout switch; both copies must be changed
                        // together when rows or labels change.
                        switch (valueSetState.value) {
                            case 0: // set
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.public_value));
                                break;
                            case 1: //increase
                                RL_increaseValue.setVisibility(View.VISIBLE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                break;
                            case 2: //decrease
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.VISIBLE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                break;
                            default:
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.public_value));
                                break;
                        }
                    }

                });

                final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

       // The pin selector is bound to TV_server and TV_pin and keeps the chosen server, pin, pin
       // mode, register format, unit and function in public fields that the OK handler reads. It
       // is seeded from the command's stored target, with
       // ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE as the last argument.
       final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(c, TV_server, TV_pin, database, TV_pin_intro, null);
        modbuspinSelector.setServerPin(setCommand.serverID, 0, setCommand.pinMode, setCommand.pin, 0, setCommand.registerFormat,setCommand.unitID,setCommand.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

       // Stored numbers are shown as text through ActivityMain.doubleToString and parsed back with
       // Double.parseDouble in the OK handler.
       ET_commandValue.setText(ActivityMain.doubleToString(setCommand.commandValue));
        ET_increaseValue.setText(ActivityMain.doubleToString(setCommand.limitUp));
        ET_decreaseValue.setText(ActivityMain.doubleToString(setCommand.limitDown));

        // Copied into a final local so the OK listener can read whether the command is new.
        final boolean finalNewCommand = newCommand;
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Each field is parsed on its own, and empty or non-numeric text silently keeps
                // the default: 0 for the command value, 10000 for the upper limit, 0 for the lower
                // limit. Example: a cleared upper-limit field stores limitUp = 10000. Both limits
                // are parsed even when their row is hidden, so a hidden field keeps saving the
                // text it was loaded with.
                double commandValue = 0;
                try {commandValue = Double.parseDouble(ET_commandValue.getText().toString()); } catch (NumberFormatException e){}
                double increaseValueLimit=10000;
                try { increaseValueLimit = Double.parseDouble(ET_increaseValue.getText().toString()); } catch (NumberFormatException e){}
                double decreaseValueLimit=0;
                try { decreaseValueLimit = Double.parseDouble(ET_decreaseValue.getText().toString()); } catch (NumberFormatException e){}



                setCommand.commandValue=commandValue;
                // This command kind has no comparison thresholds, so both are stored as 0 on every
                // save.
                setCommand.compareValue1=0;
                setCommand.compareValue2=0;
                // The target comes from the selector's fields, not from the original command, so
                // changes made in the server and pin pickers are saved; note that the selector's
                // unitIndex is stored as unitID.
                setCommand.pin=modbuspinSelector.pin;
                setCommand.pinMode=modbuspinSelector.pinMode;
                setCommand.registerFormat=modbuspinSelector.registerFormat;
                setCommand.unitID=modbuspinSelector.unitIndex;
                setCommand.functionID=modbuspinSelector.functionID;
                setCommand.compareState=compareState.value;
                setCommand.serverID=modbuspinSelector.serverID;
                setCommand.valueSetState=valueSetState.value;
                setCommand.limitUp=increaseValueLimit;
                setCommand.limitDown=decreaseValueLimit;

                // Only a new command is appended to listData; an existing one was already modified
                // through the setCommand reference, and notifyDataSetChanged redraws the rows from
                // listData.
                ListAdapterCommands adapter = (ListAdapterCommands) LV_list.getAdapter();
                if (finalNewCommand) adapter.listData.add(setCommand);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // The shared touch listeners from PublicVoids are attached in addition to the click
        // listeners, to the OK image and the three tappable labels.
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionState.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Back closes the editor and discards every edit, since setCommand is written only in the
        // OK handler; the one exception is that a new command already had serverID changed from 0
        // to 1 at the start.
        ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });


        dialog.show();
    }
    /**
     * Opens the editor for a security-style command, where mode chooses the option list: 1 alert
     * (three states), 0 security button (two), 2 button with a value to send (three, plus a memory
     * selector), 3 talkback (no options, label disabled), and any other mode also gets no options.
     * The stored compareState is passed to ClassSelectorText without clamping. LV_list must carry
     * a ListAdapterCommandsSecurity adapter.
     */
    public static void showDialogCommandSecurity(final Context c, ClassDatabase database, final ClassCommand setCommand, final ListView LV_list, final int mode){
        //calculate the layout and show the dialog
        boolean newCommand=false;
        if (setCommand.serverID==0) {
            setCommand.serverID=1;
            newCommand=true;
        }

        final Resources res= c.getResources();
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command_security_switch);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_actionState=(TextView)dialog.findViewById(R.id.TV_actionState);
        final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
        final TextView TV_endValue_pin=(TextView)dialog.findViewById(R.id.TV_endValue_pin);
        final TextView TV_actionIntro=(TextView)dialog.findViewById(R.id.TV_actionIntro);
        final EditText ET_commandValue=(EditText)dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState=(TextView)dialog.findViewById(R.id.TV_valueState);

        final ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);

        // Both are final without an initializer, so every branch of the mode chain must assign
        // valueToSendSelector exactly once; Java's definite-assignment rule enforces that each
        // path sets it.
        final ClassSelectorText actionStateSelector;
        final ClassSelectorSelectMemoryDialog valueToSendSelector;

        final ArrayList<String> list=new ArrayList<>();
        // Alert mode replaces the intro text and offers active, inactive and disabled states as
        // indices 0 to 2.
        if (mode==1){ // alert
            TV_actionIntro.setText(c.getResources().getString(R.string.alert_command_info));
            list.add(res.getString(R.string.alert_state_active));
            list.add(res.getString(R.string.alert_state_deactive));
            list.add(res.getString(R.string.command_led_disabled_change));
            valueToSendSelector=null;
        }else if (mode==0){ // security button
            // Security-button mode keeps the layout's intro text and offers two states, 0 and 1.
            list.add(res.getString(R.string.security_button_commands_info1));
            list.add(res.getString(R.string.security_button_commands_info2));
            valueToSendSelector=null;
        }else if (mode==2){ // button with a value to send
            // Button-with-value mode offers three states and reveals the label for choosing the
            // value source; the value-state text is made INVISIBLE, which keeps its layout space.
            list.add(res.getString(R.string.button_command_state0));
            list.add(res.getString(R.string.button_command_state1));
            list.add(res.getString(R.string.button_command_state2));
            TV_endValue_pin.setVisibility(View.VISIBLE);

            TV_valueState.setVisibility(View.INVISIBLE);
            // The memory selector is seeded from the command's valueToSend server, pin mode and
            // pin and shows its choice in TV_endValue_pin; the OK handler reads its fields back.
            valueToSendSelector=new ClassSelectorSelectMemoryDialog(c, database, setCommand.valueToSendServerID, setCommand.valueToSendPinMode, setCommand.valueToSendPin, TV_endValue_pin, null);
        }else{
            // Talkback mode sets its own intro and disables the action label, so with an empty
            // list the action cannot be changed here.
            if (mode==3){ // talkback pin command
                TV_actionIntro.setText(res.getString(R.string.talkback_pin_command));
                TV_actionState.setEnabled(false);
            }
            valueToSendSelector=null;
        }
        // ClassSelectorText is given the stored compareState, the label and the mode's list; the
        // OK handler reads its index field as the new compareState.
        actionStateSelector=new ClassSelectorText(c, setCommand.compareState, TV_actionState, list, 0, null);
       final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(c, TV_server, TV_pin, database, TV_pin_intro, null);
        modbuspinSelector.setServerPin(setCommand.serverID, 0, setCommand.pinMode, setCommand.pin, 0, setCommand.registerFormat,setCommand.unitID,setCommand.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

       ET_commandValue.setText(ActivityMain.doubleToString(setCommand.commandValue));
        //set the functionality of onClick event

        final boolean finalNewCommand = newCommand;
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                double commandValue = 0;
                // Only the command value is parsed in this editor; empty or non-numeric text saves
                // 0.
                try {commandValue = Double.parseDouble(ET_commandValue.getText().toString()); } catch (NumberFormatException e){}


                setCommand.commandValue=commandValue;
                setCommand.compareValue1=0;
                setCommand.compareValue2=0;
                setCommand.pin=modbuspinSelector.pin;
                setCommand.pinMode=modbuspinSelector.pinMode;
                setCommand.registerFormat=modbuspinSelector.registerFormat;
                setCommand.unitID=modbuspinSelector.unitIndex;
                setCommand.functionID=modbuspinSelector.functionID;
                setCommand.serverID=modbuspinSelector.serverID;
                setCommand.compareState=actionStateSelector.index;
                // This editor offers only plain set, so the value action and both limits are
                // forced to 0.
                setCommand.valueSetState=0;
                setCommand.limitUp=0;
                setCommand.limitDown=0;
                // The value-to-send target is overwritten only in mode 2; in every other mode the
                // command's stored valueToSend fields are left as they were.
                if (valueToSendSelector!=null){
                    setCommand.valueToSendPin=valueToSendSelector.pin;
                    setCommand.valueToSendPinMode=valueToSendSelector.pinMode;
                    setCommand.valueToSendServerID=valueToSendSelector.serverID;
                }

                // The cast requires LV_list to hold a ListAdapterCommandsSecurity; a new command
                // is appended, an edited one is only redrawn.
                ListAdapterCommandsSecurity adapter = (ListAdapterCommandsSecurity) LV_list.getAdapter();
                if (finalNewCommand) adapter.listData.add(setCommand);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);


        // Back closes without saving; as in the other editors, a new command already had serverID
        // set to 1.
        ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Opens the editor for an analog command with seven comparison kinds in compareState (0 equal,
     * 1 greater, 2 less, 3 in range, 4 out of range, 5 changed, 6 periodically) and four value
     * actions in valueSetState (set, increase, decrease, copy). The start and end fields fill
     * compareValue1 and compareValue2. LV_list must carry a ListAdapterCommandsAnalog adapter.
     */
    public static void showDialogAnalogCommand(final Context c, ClassDatabase database, final ClassCommand setCommand, final ListView LV_list) {
        boolean newCommand=false;
        if (setCommand.serverID==0) {
            setCommand.serverID=1;
            newCommand=true;
        }
        final ClassIntegerHolder compareState=new ClassIntegerHolder(setCommand.compareState);
        final ClassIntegerHolder valueSetState=new ClassIntegerHolder(setCommand.valueSetState);
        // Bounds 6 and 3 match the seven-entry comparison list and the four-entry value action
        // list, so the get calls below stay in range.
        if (setCommand.compareState<0 || setCommand.compareState>6) compareState.value=0;
        if (setCommand.valueSetState<0 || setCommand.valueSetState>3) valueSetState.value=0;
        selectedServer=null;

        final Resources res =  c.getResources();
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_actionState=(TextView)dialog.findViewById(R.id.TV_actionState);
        final TextView  TV_to = (TextView)dialog.findViewById(R.id.TV_to) ;
        final EditText  ET_startValue = (EditText)dialog.findViewById(R.id.ET_startValue);
        final EditText  ET_endValue = (EditText)dialog.findViewById(R.id.ET_endValue);
        final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
        final TextView  TV_actionIntro2=(TextView)dialog.findViewById(R.id.TV_actionIntro2);
        final TextView TV_command_value_intro=(TextView)dialog.findViewById(R.id.TV_command_value_intro);
        final EditText ET_commandValue=(EditText)dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState=(TextView)dialog.findViewById(R.id.TV_valueState);
        final EditText ET_increaseValue=(EditText)dialog.findViewById(R.id.ET_increaseValue);
        final EditText ET_decreaseValue=(EditText)dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout RL_increaseValue=(RelativeLayout)dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout RL_decreaseValue=(RelativeLayout)dialog.findViewById(R.id.RL_decreaseValue);


        final ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);

        // A second ClassDatabase is opened on the same context, and getAllServers(1) is called
        // before the lookup by the command's serverID; when no server matches, server 1 is used
        // and its name is shown in TV_server before the pin selector is attached to the same
        // label.
        final ClassDatabase database1 = new ClassDatabase(c);
        database1.getAllServers(1);
        CommandsDialogs.selectedServer =database1.getOneServer(setCommand.serverID);
        if (CommandsDialogs.selectedServer==null) CommandsDialogs.selectedServer=database1.getOneServer(1);
        TV_server.setText(CommandsDialogs.selectedServer.name);



        // The visibility chain below relies on this order: entries 0 to 2 compare against one
        // value, 3 and 4 use a start and end value, 5 needs no value, and 6 uses the start field
        // as the period.
        final ArrayList<String> actionStateArray=new ArrayList<>();
        actionStateArray.add(res.getString(R.string.command_equal)+" =");
        actionStateArray.add(res.getString(R.string.command_equal)+" >");
        actionStateArray.add(res.getString(R.string.command_equal)+" <");
        actionStateArray.add(res.getString(R.string.command_in_range));
        actionStateArray.add(res.getString(R.string.command_out_of_range));
        actionStateArray.add(res.getString(R.string.command_changed));
        actionStateArray.add(res.getString(R.string.command_periodically));
        // Chooses the threshold inputs by comparison group. Under 3 the end field is GONE and the
        // intro asks for one value; 3 or 4 shows start, "to" and end; 5 hides all inputs with
        // INVISIBLE so the layout keeps its height; 6 shows only the start field labelled as a
        // period. Example: compareState 4 takes the second branch and shows ET_endValue.
        if (compareState.value<3){
            TV_to.setVisibility(View.GONE);
            ET_endValue.setVisibility(View.GONE);
            TV_actionIntro2.setText(res.getString(R.string.command_compare_one));
            ET_startValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setVisibility(View.VISIBLE);
        }else if (compareState.value<5){
            TV_to.setVisibility(View.VISIBLE);
            ET_endValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setText(res.getString(R.string.command_action_intro2));
            ET_startValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setVisibility(View.VISIBLE);
        }else if (compareState.value<6){
            TV_to.setVisibility(View.INVISIBLE);
            ET_endValue.setVisibility(View.INVISIBLE);
            ET_startValue.setVisibility(View.INVISIBLE);
            TV_actionIntro2.setVisibility(View.INVISIBLE);
        }else if (compareState.value<7){
            TV_to.setVisibility(View.INVISIBLE);
            ET_endValue.setVisibility(View.INVISIBLE);
            ET_startValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setText(res.getString(R.string.command_period));
            TV_actionIntro2.setVisibility(View.VISIBLE);
        }
        TV_actionState.setText(actionStateArray.get(compareState.value));

        TV_actionState.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(c);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector);
                final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
                final ListView LV_selectorList = (ListView) dialog.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_value_comparison));
                LV_selectorList.setAdapter(new ListAdapterText(c, actionStateArray));
                LV_selectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // The picker stores the new comparison index and reruns the same
                        // visibility chain, which must stay identical to the initial one.
                        compareState.value = position;
                        TV_actionState.setText(actionStateArray.get(compareState.value));
                        if (compareState.value<3){
                            TV_to.setVisibility(View.GONE);
                            ET_endValue.setVisibility(View.GONE);
                            TV_actionIntro2.setText(res.getString(R.string.command_compare_one));
                            ET_startValue.setVisibility(View.VISIBLE);
                            TV_actionIntro2.setVisibility(View.VISIBLE);
                        }else if (compareState.value<5){
                            TV_to.setVisibility(View.VISIBLE);
                            ET_endValue.setVisibility(View.VISIBLE);
                            TV_actionIntro2.setText(res.getString(R.string.command_action_intro2));
                            ET_startValue.setVisibility(View.VISIBLE);
                            TV_actionIntro2.setVisibility(View.VISIBLE);
                        }else if (compareState.value<6){
                            TV_to.setVisibility(View.INVISIBLE);
                            ET_endValue.setVisibility(View.INVISIBLE);
                            ET_startValue.setVisibility(View.INVISIBLE);
                            TV_actionIntro2.setVisibility(View.INVISIBLE);
                        }else if (compareState.value<7){
                            TV_to.setVisibility(View.INVISIBLE);
                            ET_endValue.setVisibility(View.INVISIBLE);
                            ET_startValue.setVisibility(View.VISIBLE);
                            TV_actionIntro2.setText(res.getString(R.string.command_period));
                            TV_actionIntro2.setVisibility(View.VISIBLE);
                        }
                    }

                });

                final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // The fourth entry, copy value, is index 3; neither switch has a case 3, so it falls to
        // default, which hides the value field, its label and both limit rows.
        final ArrayList<String> valueSetStateList=new ArrayList<>();
        valueSetStateList.add(res.getString(R.string.public_set));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_increase_value));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_decrease_value));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_copy_value));
        TV_valueState.setText(valueSetStateList.get(valueSetState.value));


        // Example: valueSetState 3 reaches default and makes TV_command_value_intro and
        // ET_commandValue INVISIBLE; cases 0 to 2 show them again and pick the label and limit row
        // as in the two-state editor.
        switch (valueSetState.value){
            case 0: // set
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.public_value));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
            case 1: //increase
                RL_increaseValue.setVisibility(View.VISIBLE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
            case 2: //decrease
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.VISIBLE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
            default:
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setVisibility(View.INVISIBLE);
                ET_commandValue.setVisibility(View.INVISIBLE);
                break;
        }


        TV_valueState.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(c);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector);
                final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
                final ListView LV_selectorList = (ListView) dialog.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_options));
                LV_selectorList.setAdapter(new ListAdapterText(c, valueSetStateList));
                LV_selectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        valueSetState.value = position;
                        TV_valueState.setText(valueSetStateList.get(valueSetState.value));
                        // Same mapping as the initial switch, rerun for the picked position so the
                        // rows follow the choice at once.
                        switch (valueSetState.value){
                            case 0: // set
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.public_value));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);
                                break;
                            case 1: //increase
                                RL_increaseValue.setVisibility(View.VISIBLE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);
                                break;
                            case 2: //decrease
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.VISIBLE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);
                                break;
                            default:
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setVisibility(View.INVISIBLE);
                                ET_commandValue.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }

                });

                final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

       // The pin selector holds the chosen target; the OK handler reads its fields, not
       // selectedServer.
       final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(c, TV_server, TV_pin, database, TV_pin_intro, null);
        modbuspinSelector.setServerPin(setCommand.serverID, 0, setCommand.pinMode, setCommand.pin, 0, setCommand.registerFormat,setCommand.unitID,setCommand.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // Both thresholds are loaded even when a comparison kind hides one of them, so hidden
        // fields keep their earlier values.
        ET_startValue.setText(ActivityMain.doubleToString(setCommand.compareValue1));
        ET_endValue.setText(ActivityMain.doubleToString(setCommand.compareValue2));
		ET_commandValue.setText(ActivityMain.doubleToString(setCommand.commandValue));
        ET_increaseValue.setText(ActivityMain.doubleToString(setCommand.limitUp));
        ET_decreaseValue.setText(ActivityMain.doubleToString(setCommand.limitDown));

        final boolean finalNewCommand = newCommand;
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty or non-numeric start field saves 0 as compareValue1.
                double startValue = 0;
                try {  startValue = Double.parseDouble(ET_startValue.getText().toString());  } catch (NumberFormatException e){}
                // A negative comparison index shows an info dialog and returns before anything is
                // written, leaving the editor open.
                if (compareState.value<0) {
                    PublicVoids.showInfoDialog(c, res.getString(R.string.command_error_value));
                    return;
                }
                double endValue = 0;
                // Defaults on parse failure: end 0, command value 0, upper limit 10000, lower
                // limit 0.
                try {endValue = Double.parseDouble(ET_endValue.getText().toString());  } catch (NumberFormatException e){}
                double commandValue = 0;
                try {commandValue = Double.parseDouble(ET_commandValue.getText().toString()); } catch (NumberFormatException e){}
				double increaseValueLimit=10000;
				try { increaseValueLimit = Double.parseDouble(ET_increaseValue.getText().toString()); } catch (NumberFormatException e){}
				double decreaseValueLimit=0;
				try { decreaseValueLimit = Double.parseDouble(ET_decreaseValue.getText().toString()); } catch (NumberFormatException e){}
					
					

                setCommand.commandValue=commandValue;
                // Both thresholds are saved whatever the comparison kind; hidden fields still
                // supply their text. Example: switching from in range to equal keeps the old end
                // value in compareValue2.
                setCommand.compareValue1=startValue;
                setCommand.compareValue2=endValue;
                setCommand.pin=modbuspinSelector.pin;
                setCommand.pinMode=modbuspinSelector.pinMode;
                setCommand.registerFormat=modbuspinSelector.registerFormat;
                setCommand.unitID=modbuspinSelector.unitIndex;
                setCommand.functionID=modbuspinSelector.functionID;
                setCommand.compareState=compareState.value;
                setCommand.serverID=modbuspinSelector.serverID;
                setCommand.valueSetState=valueSetState.value;
                setCommand.limitUp=increaseValueLimit;
                setCommand.limitDown=decreaseValueLimit;

                // The cast requires a ListAdapterCommandsAnalog adapter; only new commands are
                // appended before the list is redrawn.
                ListAdapterCommandsAnalog adapter = (ListAdapterCommandsAnalog) LV_list.getAdapter();
                if (finalNewCommand) adapter.listData.add(setCommand);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionState.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Back closes without saving; the server lookup and the serverID change for a new command
        // have already happened.
        ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lists .png, .jpg and .gif files from ActivityMain.images_folder under external storage,
     * sorted with ActivityLoadSave.Filelist_Comparator. Tapping a file decodes it with
     * PublicVoids.loadBitmapFromFile; on success the bitmap goes into imageHolder.bmp and
     * imageView and parentDialog is closed if not null, while a null bitmap shows an error dialog.
     * An exception while building the list shows the same error instead of the picker.
     */
    public static void loadBitmapDialog(final Context context, final ClassImageHolder imageHolder, final ImageView imageView, final Dialog parentDialog){
        final Resources res= context.getResources();
        final Dialog dialogSelectImage = new Dialog(context);
        dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImage.setContentView(R.layout.dialog_image_load);
        TextView TV_folder=(TextView)dialogSelectImage.findViewById(R.id.TV_folder);
        TextView TV_folder_info=(TextView)dialogSelectImage.findViewById(R.id.TV_folder_info);
        TV_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));
        final ListView filesList = (ListView)dialogSelectImage.findViewById(R.id.list);
        // The path shown to the user is built the same way as the folder opened below, so the two
        // match.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ActivityMain.images_folder;
        TV_folder.setText(" "+path);
        try{
            File sd = Environment.getExternalStorageDirectory();

            File folder = new File(sd.getAbsolutePath()+ActivityMain.images_folder);
            // A missing folder is created and announced with a toast; it then lists as empty.
            if (!folder.exists()){
                folder.mkdirs();
                PublicVoids.showToast(context,"Images folder created");
            }
            if (folder.isDirectory()) {
                ArrayList<File> filesListArray=new ArrayList<>();
                File[] files1=folder.listFiles();
                // Only the file name's ending is tested, and endsWith is case-sensitive, so
                // "photo.PNG" is not listed.
                for ( int i = 0; i < files1.length; i++)
                {
                    // get the file object in the list
                    File file = files1[i];
                    if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg") || file.getName().endsWith(".gif")) filesListArray.add(file);}
                // The list is sorted before the adapter is built, so row positions match the
                // sorted order used on click.
                Collections.sort(filesListArray, ActivityLoadSave.Filelist_Comparator);
                filesList.setAdapter(new ListAdapterImagesFileList(context,filesListArray));


                filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast assumes the adapter's items are the File objects it was given.
                    File select = (File)filesList.getItemAtPosition(position);
                    String selectFile=select.getAbsolutePath().toString();   // complete path
                    // The picker is closed before decoding, so any error dialog appears on its
                    // own.
                    dialogSelectImage.dismiss();
                    Bitmap bitmap=PublicVoids.loadBitmapFromFile(selectFile);
                    if (bitmap!=null) {
                        imageHolder.bmp=bitmap;
                        imageView.setImageBitmap(imageHolder.bmp);
                        // The parent dialog is closed only when the bitmap loaded; on failure it
                        // stays open so another choice can be made.
                        if (parentDialog!=null) parentDialog.dismiss();
                    }
                    else{
                        PublicVoids.showInfoDialog(context,res.getString(R.string.image_load_images_error));
                    }
                    }

            });}
           // Shown even when the path is not a directory; in that case the list has no adapter and
           // no click handler.
           dialogSelectImage.show();

        }catch (Exception e){
            // This catch covers only building the picker; the item click runs later, after this
            // method has returned, and is outside it.
            PublicVoids.showInfoDialog(context,res.getString(R.string.image_load_images_error));
        }
    }

    /**
     * Opens the editor for a timer or counter command. compareState is 0 for the after-reset entry
     * or 1 for greater-or-equal against the start field, valueSetState is set, increase or
     * decrease, and timeIndex picks one of two time sources. With isCounter the time selector is
     * hidden, the intro changes, and timeIndex is saved as 0. LV_list must carry a
     * ListAdapterCommandsTime adapter.
     */
    public static void showDialogTimeCommand(final Context c, ClassDatabase database, final ClassCommand setCommand, final ListView LV_list, final boolean isCounter){
        //calculate the layout and show the dialog
        boolean newCommand=false;
        if (setCommand.serverID==0) {
            setCommand.serverID=1;
            newCommand=true;
        }
        final ClassIntegerHolder compareState=new ClassIntegerHolder(setCommand.compareState);
        final ClassIntegerHolder valueSetState=new ClassIntegerHolder(setCommand.valueSetState);
        // Bounds 1 and 2 match the two comparison entries and the three value actions used below.
        if (setCommand.compareState<0 || setCommand.compareState>1) compareState.value=0;
        if (setCommand.valueSetState<0 || setCommand.valueSetState>2) valueSetState.value=0;

        final Resources res= c.getResources();
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command_time);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_actionState=(TextView)dialog.findViewById(R.id.TV_actionState);
        final TextView TV_to=(TextView)dialog.findViewById(R.id.TV_to);
        final TextView TV_actionIntro=(TextView)dialog.findViewById(R.id.TV_actionIntro);
        final TextView TV_actionIntro2=(TextView)dialog.findViewById(R.id.TV_actionIntro2);
		final TextView TV_command_value_intro=(TextView)dialog.findViewById(R.id.TV_command_value_intro);
		
        final TextView TV_timeSelector=(TextView)dialog.findViewById(R.id.TV_timeSelector);
        final EditText  ET_startValue = (EditText)dialog.findViewById(R.id.ET_startValue);
        final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
        final EditText ET_commandValue=(EditText)dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState=(TextView)dialog.findViewById(R.id.TV_valueState);
        final EditText ET_increaseValue=(EditText)dialog.findViewById(R.id.ET_increaseValue);
        final EditText ET_decreaseValue=(EditText)dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout RL_increaseValue=(RelativeLayout)dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout RL_decreaseValue=(RelativeLayout)dialog.findViewById(R.id.RL_decreaseValue);
        final ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);

        if (isCounter){
            TV_timeSelector.setVisibility(View.GONE);
            TV_actionIntro.setText(res.getString(R.string.timer_counter_advanced_commands_intro));
        }
        final ArrayList<String> list = new ArrayList<>();
        list.add(res.getString(R.string.timer_advanced_timer_time1));
        list.add(res.getString(R.string.timer_advanced_timer_time2));
        int timeIndex= setCommand.timeIndex;
        // timeIndex is clamped to the two-entry time list before ClassTextSelector is built, and
        // the selector's index is read back on OK.
        if (timeIndex<0 || timeIndex>1) timeIndex=0;
        final ClassTextSelector timeSelector=new ClassTextSelector(c, TV_timeSelector, timeIndex, list,"Time");

        final ArrayList<String> actionStateArray=new ArrayList<>();
        // The comparison labels are literal strings, not resources. Index 0 needs no threshold;
        // index 1 compares against the start field.
        actionStateArray.add(" <=0 (after reset)");
        actionStateArray.add(" >=");

        // At start the start field and its label are only hidden, for index 0; for index 1 they
        // keep the layout's visibility. The picker below sets both states explicitly.
        if (compareState.value<1){  ET_startValue.setVisibility(View.GONE); TV_actionIntro2.setVisibility(View.GONE); }
        TV_actionState.setText(actionStateArray.get(compareState.value));

        TV_actionState.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(c);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector);
                final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
                final ListView LV_selectorList = (ListView) dialog.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_value_comparison));
                LV_selectorList.setAdapter(new ListAdapterText(c, actionStateArray));
                LV_selectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // Picking index 1 shows the start field again; index 0 hides it, though
                        // its text is still parsed and saved on OK.
                        compareState.value = position;
                        TV_actionState.setText(actionStateArray.get(compareState.value));
                        if (compareState.value<1){  ET_startValue.setVisibility(View.GONE); TV_actionIntro2.setVisibility(View.GONE); }
                        else { ET_startValue.setVisibility(View.VISIBLE); TV_actionIntro2.setVisibility(View.VISIBLE); }
                    }

                });

                final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Same three value actions as the two-state editor; positions 0 to 2 are stored as
        // valueSetState.
        final ArrayList<String> valueSetStateList=new ArrayList<>();
        valueSetStateList.add(res.getString(R.string.public_set));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_increase_value));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_decrease_value));
        TV_valueState.setText(valueSetStateList.get(valueSetState.value));


        // Set shows the value field; increase or decrease relabel it as a step and show the
        // matching limit row. The default branch, which hides the value field, cannot be reached
        // after the clamp.
        switch (valueSetState.value){
            case 0: // set
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.public_value));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
            case 1: //increase
                RL_increaseValue.setVisibility(View.VISIBLE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
            case 2: //decrease
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.VISIBLE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
            default:
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setVisibility(View.INVISIBLE);
                ET_commandValue.setVisibility(View.INVISIBLE);
                break;
        }

        TV_valueState.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(c);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector);
                final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
                final ListView LV_selectorList = (ListView) dialog.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_options));
                LV_selectorList.setAdapter(new ListAdapterText(c, valueSetStateList));
                LV_selectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        valueSetState.value = position;
                        TV_valueState.setText(valueSetStateList.get(valueSetState.value));
                        // Same mapping rerun for the picked position; keep it identical to the
                        // initial switch.
                        switch (valueSetState.value){
                            case 0: // set
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.public_value));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);
                                break;
                            case 1: //increase
                                RL_increaseValue.setVisibility(View.VISIBLE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);
                                break;
                            case 2: //decrease
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.VISIBLE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);
                                break;
                            default:
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setVisibility(View.INVISIBLE);
                                ET_commandValue.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }

                });

                final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

       // The pin selector holds the target saved on OK, seeded from the stored command as in the
       // other editors.
       final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(c, TV_server, TV_pin, database, TV_pin_intro, null);
        modbuspinSelector.setServerPin(setCommand.serverID, 0, setCommand.pinMode, setCommand.pin, 0, setCommand.registerFormat,setCommand.unitID,setCommand.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

       // Only compareValue1 is loaded, since this editor has no end-value field.
       ET_startValue.setText(ActivityMain.doubleToString(setCommand.compareValue1));
       ET_commandValue.setText(ActivityMain.doubleToString(setCommand.commandValue));
       ET_increaseValue.setText(ActivityMain.doubleToString(setCommand.limitUp));
        ET_decreaseValue.setText(ActivityMain.doubleToString(setCommand.limitDown));

        final boolean finalNewCommand = newCommand;
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                double startValue = 0;
                // An empty or non-numeric start field saves 0.
                try {  startValue = Double.parseDouble(ET_startValue.getText().toString());  } catch (NumberFormatException e){}
                // A negative comparison index shows an info dialog and returns before saving,
                // leaving the editor open.
                if (compareState.value<0) {
                    PublicVoids.showInfoDialog(c, res.getString(R.string.command_error_value));
                    return;
                }
                // This editor has no end field, so compareValue2 is always saved as 0.
                double endValue = 0;

                double commandValue = 0;
                try {commandValue = Double.parseDouble(ET_commandValue.getText().toString()); } catch (NumberFormatException e){}
                // Defaults on parse failure: command value 0, upper limit 10000, lower limit 0.
                double increaseValueLimit=10000;
                try { increaseValueLimit = Double.parseDouble(ET_increaseValue.getText().toString()); } catch (NumberFormatException e){}
                double decreaseValueLimit=0;
                try { decreaseValueLimit = Double.parseDouble(ET_decreaseValue.getText().toString()); } catch (NumberFormatException e){}



                setCommand.commandValue=commandValue;
                setCommand.compareValue1=startValue;
                setCommand.compareValue2=endValue;
                setCommand.pin=modbuspinSelector.pin;
                setCommand.pinMode=modbuspinSelector.pinMode;
                setCommand.registerFormat=modbuspinSelector.registerFormat;
                setCommand.unitID=modbuspinSelector.unitIndex;
                setCommand.functionID=modbuspinSelector.functionID;
                setCommand.compareState=compareState.value;
                setCommand.serverID=modbuspinSelector.serverID;
                setCommand.valueSetState=valueSetState.value;
                setCommand.limitUp=increaseValueLimit;
                setCommand.limitDown=decreaseValueLimit;
                // Counter commands always store timeIndex 0; timer commands store the selector's
                // index, 0 or 1.
                if (!isCounter) setCommand.timeIndex=timeSelector.index; else setCommand.timeIndex=0;

                // The cast requires a ListAdapterCommandsTime adapter; new commands are appended,
                // edited ones only redrawn.
                ListAdapterCommandsTime adapter = (ListAdapterCommandsTime) LV_list.getAdapter();
                if (finalNewCommand) adapter.listData.add(setCommand);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // The shared touch listeners are attached to the OK image and the action label only.
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_actionState.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Back closes without saving; a new command keeps the serverID of 1 set on entry.
        ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
		// The editor is shown only after every listener is attached, so a tap cannot reach a view
		// that has no handler yet.
		dialog.show();
    }



}
