/*
 * Shows and handles the settings dialog for an advanced timer widget. The dialog can edit an
 * existing widget or create a new one. The dialog fields start from a ClassComponentTimerAdvanced
 * record: a new default one, or the widget's own. Several ClassSelectorPinCloud and
 * ClassTextSelector helpers hold the choices for pins, comparison and timer type while the dialog
 * is open. Nothing is written back until OK is pressed. Then the save listener reads every helper
 * and field back into the record, clamps size and position, and inserts or updates the row through
 * ClassDatabase. Finally it adds or refreshes the widget on the active panel.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Callers must set context, controller and res before opening the dialog. Every listener built by
 * the method reads these fields later, when the user acts, not when the dialog is built.
 */
public class Class_IO_settings {
    /**
     * Used to build every dialog and selector, and captured by all listeners.
     */
    public Context context;
    /**
     * Database access used to insert or update the timer row and passed to the pin and command
     * selectors. It starts as null, so it must be assigned before OK is pressed.
     */
    ClassDatabase controller=null;
    /**
     * Source of all strings, drawables and colors used by the dialog and its tab listeners.
     */
    Resources  res;

    /**
     * Builds and wires the dialog used to edit an advanced timer widget:
     * its pins, values, timer type, commands and tabs.
     * @param viewOutput the timer widget instance or null for new insertion
     */
    public void showDialogTimerAdvanced_setting(CustomView_timerAdvanced viewOutput, int tabNumber) {
        // A new record starts with y set to the panel's current scroll offset, so a new widget
        // lands in the part of the panel being viewed. When a widget is passed in, its own record
        // replaces this one and the offset is ignored.
        ClassComponentTimerAdvanced io = new ClassComponentTimerAdvanced();
        io.y=ActivityMain.SV_panels.getScrollY();
        if (viewOutput != null) io = viewOutput.io;
        // ID and view order are copied into finals here so the save listener can restore them onto
        // the record. An ID of -1 marks a record not yet stored, which later chooses insert over
        // update.
        final int ID = io.ID;
        final int viewOrderHolder = io.viewOrder;
        // The timer type needs a mutable value that anonymous listeners can change. The final
        // holder gives them a fixed reference whose value the type list dialog can rewrite.
        final ClassIntegerHolder typeHolder= new ClassIntegerHolder(io.type);

            // custom dialog
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_settings_timer_advanced);
            dialog.setCanceledOnTouchOutside(false);
            // Keeps the soft keyboard hidden when the dialog opens, even though it holds several
            // EditText fields.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            //UI elements
            final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
            final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
            final EditText  ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);


            final TextView TV_pinInput  = (TextView) dialog.findViewById(R.id.TV_pinInput);
            final TextView TV_pinInputIntro  = (TextView) dialog.findViewById(R.id.TV_pinInput_intro);
            final TextView TV_serverInput  = (TextView) dialog.findViewById(R.id.TV_serverInput);
            final TextView TV_stateOn  = (TextView) dialog.findViewById(R.id.TV_stateOn);
            final EditText ET_stateONValue1  = (EditText) dialog.findViewById(R.id.ET_stateONValue1);
            final EditText ET_stateONValue2  = (EditText) dialog.findViewById(R.id.ET_stateONValue2);
            final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);

            final TextView TV_pinOutput  = (TextView) dialog.findViewById(R.id.TV_pinOutput);
            final TextView TV_pinOutputIntro  = (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
            final TextView TV_serverOutput  = (TextView) dialog.findViewById(R.id.TV_serverOutput);
            final TextView TV_timerType  = (TextView) dialog.findViewById(R.id.TV_timerType);

            final TextView TV_timeCounterPin  = (TextView) dialog.findViewById(R.id.TV_timeCounterPin);
            final TextView TV_timeCounterPinIntro  = (TextView) dialog.findViewById(R.id.TV_timeCounterPin_intro);
            final TextView TV_timeCounterServer  = (TextView) dialog.findViewById(R.id.TV_timeCounterServer);

            final TextView TV_pausePin  = (TextView)dialog.findViewById(R.id.TV_pinPause);
            final TextView TV_pausePinIntro  = (TextView)dialog.findViewById(R.id.TV_pinPause_intro);
            final TextView TV_pauseServer = (TextView)dialog.findViewById(R.id.TV_serverPause);

            final EditText ET_stateValue0 = (EditText) dialog.findViewById(R.id.ET_stateValue0);
            final EditText ET_stateValue1 = (EditText) dialog.findViewById(R.id.ET_stateValue1);

            final EditText ET_stateValue4 = (EditText) dialog.findViewById(R.id.ET_stateValue4);//hiddenValue

            final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
            final ImageView IV_addCommand = (ImageView) dialog.findViewById(R.id.IV_add_command);

            final ImageView IV_timerImage= (ImageView) dialog.findViewById(R.id.IV_timer_image);

            final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
            final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
            final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
            final RelativeLayout RL_tab2 =(RelativeLayout) dialog.findViewById(R.id.RL_tab2);
            final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
            final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);

            // A record with no database ID has nothing to delete, so the delete icon is hidden but
            // still takes its layout space.
            if(io.ID==-1) IV_del.setVisibility(View.INVISIBLE);
            //set styles
            TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
            IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

            final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
            // The stored refresh time is divided by 1000 for display, and the save listener
            // multiplies the entered value by 1000.
            ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));
            final ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
            IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
                }
            });
            //set values
            ET_x.setText(ActivityMain.doubleToString(io.x));
            ET_y.setText(ActivityMain.doubleToString(io.y));
            ET_sizeX.setText("" + io.sizeX);


            ET_stateValue0.setText(ActivityMain.doubleToString(io.outputValueON));
            ET_stateValue1.setText(ActivityMain.doubleToString(io.outputValueOFF));
            ET_stateValue4.setText(ActivityMain.doubleToString(io.pauseStateValue));

            // Each ClassSelectorPinCloud is tied to its server and pin TextViews and keeps the
            // user's choice in its own fields (serverID, pin, pinMode, registerFormat, unitIndex,
            // functionID). The save listener reads these fields back.
            ClassSelectorPinCloud spPinInput=new ClassSelectorPinCloud(context,TV_serverInput,TV_pinInput,controller,TV_pinInputIntro,null);
            int inputServerID=io.inputPinServerID;
            int inputPinType=io.inputPinMode;
            int inputPin=io.inputPin;
            int registerFormat=io.registerFormatInput;
            // The input pin is loaded with the read function mode, while the output selector below
            // uses the write mode. This matches the input being compared and the output being
            // written.
            spPinInput.setServerPin(inputServerID,0,inputPinType,inputPin,0,registerFormat,io.unitID_input, io.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

            ET_stateONValue1.setText(ActivityMain.doubleToString(io.inputPinValue1));
            String input2String=ActivityMain.doubleToString(io.inputPinValue2);
            ET_stateONValue2.setText(input2String);

            // The position of each operator in this list is the index stored in inputPinOnState.
            // Indices 0 to 5 are single-value comparisons, and 6 ("In") and 7 ("Out") compare
            // against a range of two values.
            ArrayList<String> array = new ArrayList<String>();
            array.add("=");
            array.add("!=");
            array.add(">=");
            array.add(">");
            array.add("<=");
            array.add("<");
            array.add("In");
            array.add("Out");

            // Only the range operators at index 6 and above need the second value and the "to"
            // label. With index 2 (">=") both are gone, and with index 6 ("In") both are shown.
            if(io.inputPinOnState<6) {
                ET_stateONValue2.setVisibility(View.GONE);
                TV_to.setVisibility(View.GONE);
            }
            else {
                ET_stateONValue2.setVisibility(View.VISIBLE);
                TV_to.setVisibility(View.VISIBLE);
            }
            final ClassTextSelector onStateSelector= new ClassTextSelector(context, TV_stateOn,io.inputPinOnState,array,res.getString(R.string.command_value_comparison));
            // The selector reports a new choice by changing the TextView text. This watcher reacts
            // to that change by reading the selector's index and repeating the visibility rule
            // used at load time.
            TV_stateOn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(onStateSelector.index<6)  {
                        ET_stateONValue2.setVisibility(View.GONE);
                        TV_to.setVisibility(View.GONE);
                    }
                    else {
                        ET_stateONValue2.setVisibility(View.VISIBLE);
                        TV_to.setVisibility(View.VISIBLE);
                    }
                }
            });

            ClassSelectorPinCloud spPinOutput=new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutputIntro,null);
            spPinOutput.setServerPin(io.outputPinServerID,0,io.outputPinMode,io.outputPin,0,io.registerFormatOutput,io.unitID_output,io.functionID_output,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

            ((TextView) dialog.findViewById(R.id.TV_time1PinInfo)).setText(res.getString(R.string.timer_advanced_timer1_intro)+" 1");
            TextView TV_time1Pin  = (TextView)dialog.findViewById(R.id.TV_time1Pin);
            TextView TV_time1PinIntro  = (TextView)dialog.findViewById(R.id.TV_time1Pin_intro);
            TextView TV_time1Server = (TextView)dialog.findViewById(R.id.TV_time1Server);
            ClassSelectorPinCloud sp_time1Pin=new ClassSelectorPinCloud(context,TV_time1Server,TV_time1Pin,controller,TV_time1PinIntro,null);
            // The three time-related pins and the pause pin all pass 2 as the fifth argument and
            // zeros for the Modbus fields, unlike the input and output pins, which carry their
            // stored register format, unit and function.
            sp_time1Pin.setServerPin(io.time1ServerID,0,io.time1PinMode,io.time1Pin,2,0,0,0,0);


            ((TextView) dialog.findViewById(R.id.TV_time2PinInfo)).setText(res.getString(R.string.timer_advanced_timer1_intro)+" 2");
            TextView TV_time2Pin  = (TextView)dialog.findViewById(R.id.TV_time2Pin);
            TextView TV_time2PinIntro  = (TextView)dialog.findViewById(R.id.TV_time2Pin_intro);
            TextView TV_time2Server = (TextView)dialog.findViewById(R.id.TV_time2Server);
            ClassSelectorPinCloud sp_time2Pin=new ClassSelectorPinCloud(context,TV_time2Server,TV_time2Pin,controller,TV_time2PinIntro,null);
            sp_time2Pin.setServerPin(io.time2ServerID,0,io.time2PinMode,io.time2Pin,2,0,0,0,0);

            // The position in this list is the stored timer type, so the order of these strings
            // must match the type numbers the widget uses.
            final ArrayList<String> timerTypeList = new ArrayList<String>();
            timerTypeList.add(res.getString(R.string.timer_advanced_timer_type0));
            timerTypeList.add(res.getString(R.string.timer_advanced_timer_type1));
            timerTypeList.add(res.getString(R.string.timer_advanced_timer_type2));
            timerTypeList.add(res.getString(R.string.timer_advanced_timer_type3));
            timerTypeList.add(res.getString(R.string.timer_advanced_timer_type4));
            timerTypeList.add(res.getString(R.string.timer_advanced_timer_type5));
            timerTypeList.add(res.getString(R.string.timer_advanced_timer_type6));
            timerTypeList.add(res.getString(R.string.timer_advanced_timer_type7));
            timerTypeList.add(res.getString(R.string.timer_advanced_timer_type8));
            timerTypeList.add(res.getString(R.string.timer_advanced_timer_type9));
            timerTypeList.add(res.getString(R.string.timer_advanced_timer_type10));
            // The timer type that gets saved always comes from typeHolder, which only the list
            // dialog below changes. This selector's index is not read on save.
            new ClassTextSelector(context, TV_timerType,io.type,timerTypeList,res.getString(R.string.public_type));
            // Shared by the type text and the timer image, so tapping either opens the same list
            // of types.
            View.OnClickListener timerImageListener= new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    final Dialog dialogSelect = new Dialog(context);
                    dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                    //items
                    final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                    final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                    TV_title.setText(res.getString(R.string.public_type));
                    LV_list.setAdapter(new ListAdapterTimerType(context, timerTypeList));
                    LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            dialogSelect.dismiss();
                            // The tapped list position becomes the new type, and the label is
                            // updated from the same list. For example, tapping the third row sets
                            // the type to 2.
                            typeHolder.value=i;
                            TV_timerType.setText( timerTypeList.get(typeHolder.value));
                        }
                    });

                    final ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogSelect.dismiss();
                        }
                    });

                    dialogSelect.show();
                }
            };
            // A stored type outside the list, such as -1 or 11, is reset to 0 before it is used as
            // an index. Without this, get() would throw for a corrupted or out-of-range record.
            if(typeHolder.value<0 || typeHolder.value>=timerTypeList.size())typeHolder.value=0;
            TV_timerType.setText(timerTypeList.get(typeHolder.value));
            TV_timerType.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_timerType.setOnClickListener(timerImageListener);

            IV_timerImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_timerImage.setOnClickListener(timerImageListener);

            ClassSelectorPinCloud sp_timeCounterPin=new ClassSelectorPinCloud(context,TV_timeCounterServer,TV_timeCounterPin,controller,TV_timeCounterPinIntro,null);
            sp_timeCounterPin.setServerPin(io.timeCounterServerID,0,io.timeCounterPinMode,io.timeCounterPin,2,0,0,0,0);

            ClassSelectorPinCloud spPinPause =new ClassSelectorPinCloud(context,TV_pauseServer,TV_pausePin,controller,TV_pausePinIntro,null);
            spPinPause.setServerPin(io.pauseServerID,0,io.pausePinMode,io.pausePin,2,0,0,0,0);
            spPinPause.clearState=true;

            // The commands are copied into a new list, so adding or removing entries does not
            // touch io.commandsList until OK assigns the copy. The ClassCommand objects inside are
            // still shared with the record.
            final ArrayList<ClassCommand>  commandsList =new ArrayList<ClassCommand> (io.commandsList);
            ListAdapterCommandsTime commandListAdapter = new ListAdapterCommandsTime(context,commandsList);
            LV_commandsList.setAdapter(commandListAdapter);

            // Tapping a row opens the command editor on that same ClassCommand object, so the
            // editor works on the shared element rather than a copy.
            LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ClassCommand command= (ClassCommand)LV_commandsList.getItemAtPosition(i);
                    CommandsDialogs.showDialogTimeCommand(context, controller, command,LV_commandsList,false);
                }
            });
            IV_addCommand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new command starts from fixed default arguments and is handed to the same
                    // editor together with the list view.
                    CommandsDialogs.showDialogTimeCommand(context, controller, new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, ""),LV_commandsList,false);
                }
            });
            IV_addCommand.setOnTouchListener(PublicVoids.imageViewTouchListener);

            // OK button
            View.OnClickListener saveButton =new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When editing, this is the widget's live record, so all the assignments below
                    // change it in place, even if saving then stops at the availability check.
                    ClassComponentTimerAdvanced io = new ClassComponentTimerAdvanced();
                    if (viewOutput != null) io = viewOutput.io;
                    io.panelID = ActivityMain.getActivePanelID();
                    io.ID = ID;
                    io.viewOrder = viewOrderHolder;

                    // The width falls back to 200 when the field can't be read. It is then kept
                    // between 40 and the screen width in pixels. For example, 30 becomes 40, and
                    // 5000 on a 1080-pixel-wide screen becomes 1080.
                    int new_sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                    if (new_sizeX < 40) new_sizeX = 40;

                    DisplayMetrics metrics = new DisplayMetrics();
                    ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    if (new_sizeX > metrics.widthPixels) new_sizeX = metrics.widthPixels;
                    io.sizeX = new_sizeX;
                    io.sizeY = new_sizeX * 0;

                    // x is capped at the panel width minus a 10 dp border, so the widget cannot be
                    // placed beyond the right edge. For example, with an 800 px panel and a 20 px
                    // border, x = 900 becomes 780. The zero floors run after the cap, so a
                    // negative result from a very narrow panel still ends up as 0.
                    int safeBorders = PublicVoids.dpToPx(10);

                    double new_x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                    double new_y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                    double maxwidth = ActivityMain.getPanelWidth();
                    if (new_x > maxwidth - safeBorders) new_x = maxwidth - safeBorders;
                    if (new_y < 0) new_y = 0;
                    if (new_x < 0) new_x = 0;
                    io.x = new_x;
                    io.y = new_y;

                    // Copies the input pin selection back from its selector, including the Modbus
                    // register format, unit and function chosen in the dialog.
                    io.inputPin=spPinInput.pin;
                    io.inputPinMode=spPinInput.pinMode;
                    io.inputPinServerID=spPinInput.serverID;
                    io.registerFormatInput=spPinInput.registerFormat;
                    io.unitID_input=spPinInput.unitIndex;
                    io.functionID_input=spPinInput.functionID;

                    // The comparison index is stored as chosen. The second value is saved even
                    // when it is hidden, and when it is not needed only operators 6 and 7 use it.
                    io.inputPinOnState=onStateSelector.index;
                    io.inputPinValue1 = PublicVoids.getDoubleFromEditText(ET_stateONValue1, 0);
                    io.inputPinValue2 = PublicVoids.getDoubleFromEditText(ET_stateONValue2, 0);

                    // The output values are parsed as integers, with 1 as the default for the on
                    // value and 0 for the off value.
                    io.outputValueON = PublicVoids.getIntFromEditText(ET_stateValue0, 1);
                    io.outputValueOFF = PublicVoids.getIntFromEditText(ET_stateValue1, 0);
                    io.hiddenStateValue= PublicVoids.getIntFromEditText(ET_stateValue4, 1);
                    io.pauseStateValue= PublicVoids.getIntFromEditText(ET_stateValue0, 1);

                    io.outputPin=spPinOutput.pin;
                    io.outputPinMode=spPinOutput.pinMode;
                    io.outputPinServerID=spPinOutput.serverID;

                    io.registerFormatOutput=spPinOutput.registerFormat;
                    io.unitID_output=spPinOutput.unitIndex;
                    io.functionID_output=spPinOutput.functionID;

                    io.time1ServerID=sp_time1Pin.serverID;
                    io.time1PinMode=sp_time1Pin.pinMode;
                    io.time1Pin=sp_time1Pin.pin;

                    io.time2ServerID=sp_time2Pin.serverID;
                    io.time2PinMode=sp_time2Pin.pinMode;
                    io.time2Pin=sp_time2Pin.pin;

                    io.type=typeHolder.value;
                    io.timeCounterPin=sp_timeCounterPin.pin;
                    io.timeCounterPinMode=sp_timeCounterPin.pinMode;
                    io.timeCounterServerID=sp_timeCounterPin.serverID;

                    io.pausePin=spPinPause.pin;
                    io.pausePinMode=spPinPause.pinMode;
                    io.pauseServerID=spPinPause.serverID;

                    // The refresh time is entered in seconds and stored in milliseconds, cut to a
                    // whole number. For example, 2.5 becomes 2500, and 0.0015 becomes 1.
                    double refreshTime=PublicVoids.getDoubleFromEditText(ET_refreshTime, 0);
                    io.refreshTime=(long)(refreshTime*1000.0);

                    // Only here does the edited copy of the command list replace the record's
                    // list.
                    io.commandsList = commandsList;


                    //insert or update the widget in database
                    if(viewOutput==null && !ActivityMain.isWidgetAvailable(24000)) {
                        new ClassSelectorShowProVersionIntro(context,0,24000,null);
                        return;
                    }
                    // New records go to the end of the panel's view order. The widget is built and
                    // added to the selected panel only when the insert returns a positive row ID.
                    // If the insert fails, the dialog still closes and no widget appears.
                    if (io.ID == -1) {
                        io.viewOrder=ActivityMain.getLastViewOrder();
                        long insertedId = controller.insertTimerAdvanced(io);
                        if (insertedId > 0) {
                            io.ID = (int) insertedId;
                            CustomView_timerAdvanced newio = new CustomView_timerAdvanced(ActivityMain.appContext, io);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), newio);
                            // Saves the view order of all panel widgets again now that the new
                            // widget has been added.
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else
                    {
                        // The database row is updated from the record, and the existing view then
                        // reapplies its settings from that same record.
                        controller.updateTimerAdvanced(io);
                        if(viewOutput!=null) viewOutput.setSettings();
                    }


                    // The keyboard is hidden before the dialog is dismissed, while the EditText
                    // still belongs to a showing window.
                    PublicVoids.hideKeyboard(context, ET_sizeX);
                    dialog.dismiss();

                }
            };
            IV_OK.setOnClickListener(saveButton);

            IV_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion asks for confirmation in a second dialog. Confirming closes both
                    // dialogs and then lets the widget remove itself, and only an existing widget
                    // does so.
                    final Dialog dialog_yes_no = new Dialog(context);
                    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                    TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                    body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                    final TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                    final TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                    TV_YES.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_yes_no.dismiss();
                            dialog.dismiss();
                            if(viewOutput!=null)viewOutput.onDelete();
                        }
                    });
                    TV_NO.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_yes_no.dismiss();
                        }
                    });

                    dialog_yes_no.show();

                }
            });

            // tabs
            final  View.OnClickListener tab1Listener  =new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SV_tab1.setVisibility(View.VISIBLE);
                    RL_tab2.setVisibility(View.INVISIBLE);
                    TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                    TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                    TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                    TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                }
            };
            TV_tab1.setOnClickListener(tab1Listener);
            // The mirror of the first tab listener: it shows the second page and swaps the active
            // and inactive styles.
            TV_tab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RL_tab2.setVisibility(View.VISIBLE);
                    SV_tab1.setVisibility(View.INVISIBLE);
                    TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                    TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                    TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                    TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                }
            });

            final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            // Back closes the dialog without saving and clears ActivityMain.isDialogShown. Changes
            // already made to shared command objects by the command editor are not undone.
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityMain.isDialogShown = false;
                    dialog.dismiss();
                }
            });
            // The dialog appears only after every value and listener is in place, so the first
            // thing the user sees already shows the loaded settings.
            dialog.show();

    }


}
