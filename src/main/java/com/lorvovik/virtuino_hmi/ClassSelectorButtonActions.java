/*
 * Fills a text view with a readable summary of one button action and, on tap, opens a dialog that
 * edits a copy of that action. The constructor loads eight labels into textList, whose positions
 * match action types 0 to 7, and shows getTextByParams for the given params. Each tap builds a
 * fresh dialog where a spinner picks the type and shows only the input rows that type uses. OK
 * reads every field back into the copy, rewrites the summary and hands the copy to callBack. The
 * params passed in are only read, never written; Back closes the dialog and drops the copy.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Holds the resources, label list and target text view that the constructor, the click handler it
 * installs and getTextByParams all share.
 */
public class ClassSelectorButtonActions {
    /**
     * Optional; when null, OK only updates the text view.
     */
    ActionsSelectorCallbackInterface callBack;
    /**
     * Spinner position of the chosen type, set from the params at construction and updated on each
     * spinner selection, though OK reads the spinner position directly.
     */
    int index=0;
    /**
     * Used by getTextByParams to look up the server for memory-value actions (type 7).
     */
    ClassDatabase controller;
    /**
     * Spinner labels, where list position i is shown for action type i, so the order of the adds
     * below must follow the type numbers used in getTextByParams and in the visibility switch.
     */
    ArrayList<String> textList = null;
    TextView textView;

    public ClassSelectorButtonActions(Context context_, ClassDatabase controller, final ClassButtonActionParams actionParams_, TextView textView, ActionsSelectorCallbackInterface callBack) {
        this.callBack = callBack;
        this.textView = textView;
        // res is assigned here, before the labels are loaded and before getTextByParams runs,
        // because both read it.
        res=context_.getResources();
        textList=new ArrayList<>();


        // Eight labels in type order 0 to 7: nothing, set, increase, decrease, show dialog, set
        // text on dialog, edit text dialog, memory value.
        textList.add(res.getString(R.string.buttons_action_event_nothing));
        textList.add(res.getString(R.string.buttons_action_event_set_value));
        textList.add(res.getString(R.string.buttons_action_event_increase_value));
        textList.add(res.getString(R.string.buttons_action_event_decrease_value));
        textList.add(res.getString(R.string.buttons_action_event_show_dialog));
        textList.add(res.getString(R.string.buttons_action_event_set_text_dialog));
        textList.add(res.getString(R.string.buttons_action_event_show_edit_text_dialog));
        textList.add(res.getString(R.string.buttons_action_memory_value));



        // controller must be set before getTextByParams runs, since type 7 reads it.
        this.controller=controller;
        String text = getTextByParams(actionParams_);
        textView.setText(text);
        index=getTypeIndex(actionParams_.actionType);


        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Each tap builds a new dialog and a new copy of the params, so edits left in a dialog
        // closed with Back do not carry into the next one.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                final Dialog dialog_action_event = new Dialog(context_);
                dialog_action_event.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_action_event.setContentView(R.layout.dialog_settings_button_action);
                dialog_action_event.setCanceledOnTouchOutside(false);
                final TextView TV_title = (TextView) dialog_action_event.findViewById(R.id.TV_title);
                final RelativeLayout RL_value = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_value);
                final EditText ET_value = (EditText) dialog_action_event.findViewById(R.id.ET_value);
                final RelativeLayout RL_step= (RelativeLayout)  dialog_action_event.findViewById(R.id.RL_step);
                final EditText ET_step = (EditText) dialog_action_event.findViewById(R.id.ET_step);
                final RelativeLayout RL_limitUp = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_limitUp);
                final EditText ET_limitUp = (EditText) dialog_action_event.findViewById(R.id.ET_limitUp);
                final TextView TV_valueOnMemory = (TextView) dialog_action_event.findViewById(R.id.TV_valueOnMemory);
                final RelativeLayout RL_memoryValue = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_memoryValue);

                final RelativeLayout RL_limitDowm = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_limitDown);
                final EditText ET_limitDown = (EditText) dialog_action_event.findViewById(R.id.ET_limitDown);
                final RelativeLayout RL_decimal = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_decimal);
                final EditText ET_decimal = (EditText) dialog_action_event.findViewById(R.id.ET_decimal);
                final RelativeLayout RL_title = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_title);
                final EditText ET_title = (EditText) dialog_action_event.findViewById(R.id.ET_title);

                final RelativeLayout RL_textValue = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_textValue);
                final EditText ET_textValue = (EditText) dialog_action_event.findViewById(R.id.ET_textValue);
                final RelativeLayout RL_textValueLength = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_textValueLength);
                final EditText ET_textValueLength = (EditText) dialog_action_event.findViewById(R.id.ET_textValueLength);

                final ImageView IV_OK = (ImageView) dialog_action_event.findViewById(R.id.IV_OK);

                // Picks the heading from the event the action belongs to; an event other than 0, 1
                // or 2 keeps the layout's own title text.
                switch (actionParams_.event) {
                    case 0: // down
                        TV_title.setText(res.getString(R.string.buttons_action_down_intro));
                        break;
                    case 1: // up
                        TV_title.setText(res.getString(R.string.buttons_action_up_intro));
                        break;
                    case 2: // long touch
                        TV_title.setText(res.getString(R.string.buttons_action_long_intro));
                        break;
                }

                // Working copy: the dialog edits only this object, and it is what callBack
                // receives, so the caller decides whether to store it in place of actionParams_.
                final ClassButtonActionParams actionParamsTemp = new ClassButtonActionParams(actionParams_.event,actionParams_.actionType,actionParams_.value,actionParams_.step,actionParams_.delay,actionParams_.decimal,actionParams_.title,actionParams_.limitUp,actionParams_.limitDown,actionParams_.textValue,
                        actionParams_.textValueLength,actionParams_.pinMode,actionParams_.pin,actionParams_.serverID);

                final Spinner SP_event = (Spinner) dialog_action_event.findViewById(R.id.SP_event);
                ET_value.setText(ActivityMain.doubleToString(actionParamsTemp.value));
                ET_step.setText(ActivityMain.doubleToString(actionParamsTemp.step));
                ET_limitUp.setText(ActivityMain.doubleToString(actionParamsTemp.limitUp));
                ET_limitDown.setText(ActivityMain.doubleToString(actionParamsTemp.limitDown));
                ET_decimal.setText(ActivityMain.doubleToString(actionParamsTemp.decimal));
                ET_title.setText(actionParamsTemp.title);
                ET_textValue.setText(actionParamsTemp.textValue);
                // textValueLength is an int, so it becomes text by concatenation with an empty
                // string.
                ET_textValueLength.setText("" + actionParamsTemp.textValueLength);


                // Starts from the stored server, pin mode and pin and shows them in
                // TV_valueOnMemory; OK reads its serverID, pinMode and pin fields back whatever
                // type is chosen.
                final ClassSelectorSelectMemoryDialog selectorMemoryValue = new ClassSelectorSelectMemoryDialog(context_,controller,actionParamsTemp.serverID,actionParamsTemp.pinMode,actionParamsTemp.pin,
                        TV_valueOnMemory ,null);

                ListAdapterText adapter= new ListAdapterText(context_,textList);
                SP_event.setAdapter(adapter);
                // The stored type is selected before the listener is attached; the spinner still
                // reports its selection once shown, so the rows for the stored type appear when
                // the dialog opens.
                SP_event.setSelection(getTypeIndex(actionParamsTemp.actionType));
                SP_event.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Each branch sets all nine optional rows, so a row shown by an earlier
                        // choice never stays visible after switching type.
                        index=i;
                        switch (index) {
                            case 1: // set value
                                RL_value   .setVisibility(View.VISIBLE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 2: // increase value
                                RL_value   .setVisibility(View.GONE);
                                RL_step.setVisibility(View.VISIBLE);
                                RL_limitUp.setVisibility(View.VISIBLE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 3: // decrease value
                                RL_value   .setVisibility(View.GONE);
                                RL_step.setVisibility(View.VISIBLE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.VISIBLE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            // Show dialog is the widest case, using step, both limits, decimal and
                            // title together.
                            case 4: // Show dialog
                                RL_value   .setVisibility(View.GONE);
                                RL_step.setVisibility(View.VISIBLE);
                                RL_limitUp.setVisibility(View.VISIBLE);
                                RL_limitDowm.setVisibility(View.VISIBLE);
                                RL_decimal.setVisibility(View.VISIBLE);
                                RL_title.setVisibility(View.VISIBLE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 5: // set text on dialog
                                RL_value   .setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.VISIBLE);
                                RL_textValue.setVisibility(View.VISIBLE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 6: // Show edit Text dialog
                                RL_value   .setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.VISIBLE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.VISIBLE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;


                            case 7: // Memory value
                                RL_value   .setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.VISIBLE);
                                break;




                            // Type 0 (nothing) and any other position hide every row.
                            default:
                                RL_value   .setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


                IV_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every field is read back whatever the type, so values left in hidden
                        // rows are still saved; 0.0 or 0 is passed as the fallback for each
                        // number.
                        actionParamsTemp.value = PublicVoids.getDoubleFromEditText(ET_value,0.0);
                        actionParamsTemp.step=PublicVoids.getDoubleFromEditText(ET_step,0.0);

                        actionParamsTemp.limitUp=PublicVoids.getDoubleFromEditText(ET_limitUp,0.0);
                        actionParamsTemp.limitDown=PublicVoids.getDoubleFromEditText(ET_limitDown,0.0);
                        actionParamsTemp.decimal=PublicVoids.getIntFromEditText(ET_decimal,0);
                        actionParamsTemp.title=ET_title.getText().toString();
                        actionParamsTemp.textValue=ET_textValue.getText().toString();
                        // 1 is passed as the fallback for the length, and a parsed 0 is then
                        // raised to 1, so an entry of 0 is stored as 1.
                        actionParamsTemp.textValueLength=PublicVoids.getIntFromEditText(ET_textValueLength,1);
                        if (actionParamsTemp.textValueLength==0)actionParamsTemp.textValueLength=1;

                        // getType maps the spinner position to a type number; both run 0 to 7 in
                        // the same order.
                        actionParamsTemp.actionType=getType(SP_event.getSelectedItemPosition());
                        // Taken from the memory selector for every type, not only type 7.
                        actionParamsTemp.serverID=selectorMemoryValue.serverID;
                        actionParamsTemp.pinMode=selectorMemoryValue.pinMode;
                        actionParamsTemp.pin=selectorMemoryValue.pin;

                        // Dismisses first, then refreshes the summary from the copy and notifies;
                        // with callBack null only the text view changes.
                        dialog_action_event.dismiss();
                        String text = getTextByParams(actionParamsTemp);
                        ClassSelectorButtonActions.this.textView.setText(text);
                        if (ClassSelectorButtonActions.this.callBack!=null) ClassSelectorButtonActions.this.callBack.onSelect(actionParamsTemp);

                    }
                });


                // Back only dismisses: the copy is dropped, the text view keeps its old summary
                // and callBack is not called.
                ImageView IV_back = (ImageView) dialog_action_event.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                final Dialog dialog2=dialog_action_event;
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.dismiss();
                    }
                });
                dialog_action_event.show();

            }
        });


    }

    /**
     * Implemented by the owner to receive the edited copy after OK.
     */
    public interface ActionsSelectorCallbackInterface{
        void onSelect(ClassButtonActionParams actionParams);
    }



    /**
     * Builds the one-line summary from actionType, where types 1 to 3 append the value or step;
     * for example, type 2 with step 0.5 gives the increase label, " by ", then
     * doubleToString(0.5). A type outside 0 to 7 yields an empty string. It is called at
     * construction and after OK, so res and controller must already be set.
     */
    public String getTextByParams(ClassButtonActionParams actionParams){
        String text="";

        switch (actionParams.actionType) {
            case 0:
                text=res.getString(R.string.buttons_action_event_nothing);
                break;
            case 1:
                text=res.getString(R.string.buttons_action_event_set_value)+" to "+ActivityMain.doubleToString(actionParams.value);
                break;
            case 2:
                text=res.getString(R.string.buttons_action_event_increase_value)+" by "+ ActivityMain.doubleToString(actionParams.step);
                break;
            case 3:
                text=res.getString(R.string.buttons_action_event_decrease_value)+" by "+ActivityMain.doubleToString(actionParams.step);
                break;
            case 4:
                text =res.getString(R.string.buttons_action_event_show_dialog);
                break;
            case 5:
                text =res.getString(R.string.buttons_action_event_set_text_dialog);
                break;
            case 6:
                text =res.getString(R.string.buttons_action_event_show_edit_text_dialog);
                break;
            case 7:
                // Starts with the generic select-memory label and keeps it when pinMode is 0 or
                // less or the server is not found; otherwise it shows the server name followed by
                // the pin text from getPinText.
                text=res.getString(R.string.public_select_memory);
                if (actionParams.pinMode>0){
                    ClassServer server=controller.getOneServer(actionParams.serverID);
                    if (server!=null){
                        String memoryText =server.getPinText(res,actionParams.pin,actionParams.pinMode,0,0,0);
                        text=server.name + " "+memoryText;
                    }
                }
                break;

        }
        return text;
    }

    /**
     * Turns a spinner position into the stored action type: positions 0 to 7 map to the same
     * number, and anything else maps to 0 (nothing).
     */
    private int getType(int index){
        switch (index) {
            case 0:  return 0;// Nothing
            case 1:  return 1;// Set value
            case 2:  return 2;// Increase value
            case 3:  return 3;// Decrease value
            case 4:  return 4;// Show dialog
            case 5:  return 5;// Set text on dialog
            case 6:  return 6;// Show dialog with EditText
            case 7:  return 7;// Memory value

            default: return 0;
        }
    }

    /**
     * Inverse of getType: a stored type 0 to 7 gives the same spinner position, and an unknown
     * type gives position 0, so such data opens on nothing.
     */
    private int getTypeIndex(int type){
        switch (type) {
            case  0: return 0;// Nothing
            case  1: return 1;// Set value
            case  2: return 2;// Increase value
            case  3: return 3;// Decrease value
            case  4: return 4;// Show dialog
            case  5: return 5;// Set text on dialog
            case  6: return 6;// Show dialog with EditText
            case  7: return 7;// Memory value

            default:  return 0;
        }
    }
    /**
     * Application resources taken from the constructor's context, read by the constructor, the
     * click handler and getTextByParams.
     */
    Resources res;
}
