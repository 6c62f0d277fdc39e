/*
 * Builds and shows a dialog for editing one if-then rule: a source pin to watch, a comparison, the
 * compare values and a value to send. When OK is pressed it hands a newly built ClassCommandIfThen
 * to the callback. Three ClassSelectorText pickers (input type, comparison, send type) decide
 * which input panels are visible, and a ClassSelectorPinCloud fills the server and pin views. The
 * OK handler reads the pickers' index fields and the pin selector's fields at that moment, so
 * their state is what gets saved. The command passed in only seeds the dialog, and back closes it
 * with no callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorIfCommand {


    public static int COMMAND_TYPE_IF_THEN;


    CallbackInterface callBack;
    /**
     * Holds the command being edited; when one is passed in it is that same object, so the range
     * fixes below change the caller's command.
     */
    ClassCommandIfThen tempCommand = null;


    public ClassSelectorIfCommand(final Context context, final ClassDatabase db, ClassCommandIfThen command, int selectMode, CallbackInterface selectorCallbackInterface) {

        callBack = selectorCallbackInterface;
        final Resources res = context.getResources();

        if (command != null)
            tempCommand = command;
        else {
            tempCommand = new ClassCommandIfThen();
        }
        // compareState must index the nine comparison labels (0 to 8); anything else, such as 12
        // or -1, falls back to 0, which is "=".
        if ((tempCommand.compareState < 0) || (tempCommand.compareState > 8))
            tempCommand.compareState = 0;

        // sendValueType indexes the three send-type labels (0 to 2); out-of-range values become 0,
        // the numerical type.
        if ((tempCommand.sendValueType < 0) || (tempCommand.sendValueType > 2))
            tempCommand.sendValueType = 0;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selector_if_command);
        // Touching outside does not close the dialog, so a stray tap does not lose the entered
        // values.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens, even though the dialog contains
        // edit fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView TV_actionState = (TextView) dialog.findViewById(R.id.TV_actionState);


        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        TextView TV_actionIntro2 = (TextView) dialog.findViewById(R.id.TV_actionIntro2);

        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_commandValue = (EditText) dialog.findViewById(R.id.ET_commandValue);
        final EditText ET_textValue = (EditText) dialog.findViewById(R.id.ET_textValue);
        final TextView TV_valueState = (TextView) dialog.findViewById(R.id.TV_valueState);

        final RelativeLayout RL_compareValue = (RelativeLayout) dialog.findViewById(R.id.RL_compareValue);
        final RelativeLayout RL_compareValueText = (RelativeLayout) dialog.findViewById(R.id.RL_compareValueText);
        final RelativeLayout RL_sendValue = (RelativeLayout) dialog.findViewById(R.id.RL_sendValue);


        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);


        // The pin selector is seeded with the command's server, pin mode, pin, register format,
        // unit and function in read mode; the OK handler copies these values back from its fields.
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, db, TV_pin_intro, null);
        modbuspinSelector.setServerPin(tempCommand.serverID, 0, tempCommand.pinMode, tempCommand.pin, 0,
                tempCommand.registerFormat, tempCommand.unitID, tempCommand.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);


        // The list position is the stored compareState: 0 to 5 are the operators in this order, 6
        // is in range, 7 out of range and 8 changed. The switch below depends on this order.
        final ArrayList<String> actionCompareStateArray = new ArrayList<String>();
        actionCompareStateArray.add("=");
        actionCompareStateArray.add("!=");
        actionCompareStateArray.add(">");
        actionCompareStateArray.add("<");
        actionCompareStateArray.add(">=");
        actionCompareStateArray.add("<=");

        actionCompareStateArray.add(res.getString(R.string.command_in_range_));
        actionCompareStateArray.add(res.getString(R.string.command_out_of_range_));
        actionCompareStateArray.add(res.getString(R.string.command_changed_));

        // Input type index: 0 compares numbers (RL_compareValue) and 1 compares text
        // (RL_compareValueText).
        ArrayList<String> inputValueArray = new ArrayList<String>();
        inputValueArray.add(res.getString(R.string.numerical_value));
        inputValueArray.add(res.getString(R.string.text_value));

        final ClassSelectorText valueInputTypeSelector = new ClassSelectorText(context, tempCommand.inputType, TV_actionIntro2, inputValueArray, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {

                // Exactly one of the two compare panels is visible; INVISIBLE rather than GONE
                // keeps the layout from shifting.
                if (index == 0)
                    RL_compareValue.setVisibility(View.VISIBLE);
                else
                    RL_compareValue.setVisibility(View.INVISIBLE);

                if (index == 1) {
                    RL_compareValueText.setVisibility(View.VISIBLE);
                } else {
                    RL_compareValueText.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The comparison selector's callback reads this selector's index, so this selector is
        // created and set first.
        valueInputTypeSelector.select(tempCommand.inputType);

        final ClassSelectorText selectorValueType = new ClassSelectorText(context, tempCommand.compareState, TV_actionState, actionCompareStateArray, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {

                // Chooses how many compare fields show: one value for the six operators, start
                // "to" end for the two range cases, and none for changed. For example, index 6
                // with numeric input shows start, "to" and end. With text input the text panel is
                // shown for 0 to 7 and hidden for 8.
                switch (index) {
                    case 0: // =
                    case 1: // !=
                    case 2: // >
                    case 3: // <
                    case 4: // >=
                    case 5: // <=
                        TV_to.setVisibility(View.GONE);
                        ET_endValue.setVisibility(View.GONE);
                        ET_startValue.setVisibility(View.VISIBLE);
                        if (valueInputTypeSelector.index == 1) { // text
                            RL_compareValueText.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 6: //  in range
                    case 7:  // out of range
                        TV_to.setVisibility(View.VISIBLE);
                        ET_endValue.setVisibility(View.VISIBLE);
                        ET_startValue.setVisibility(View.VISIBLE);
                        if (valueInputTypeSelector.index == 1) { // text
                            RL_compareValueText.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 8:  // value changed

                        TV_to.setVisibility(View.GONE);
                        ET_endValue.setVisibility(View.GONE);
                        ET_startValue.setVisibility(View.GONE);
                        if (valueInputTypeSelector.index == 1) { // text
                            RL_compareValueText.setVisibility(View.INVISIBLE);
                        }
                        break;
                }


            }
        });
        // compareState was clamped to 0..8 above, so it always matches one of the switch cases.
        selectorValueType.select(tempCommand.compareState);


        // Send type index: 0 is numeric, 1 is text and 2 sends the input value; for 2 the
        // send-value panel is hidden because nothing needs to be typed.
        ArrayList<String> valueSetTypeArray = new ArrayList<String>();
        valueSetTypeArray.add(res.getString(R.string.numerical_value_));
        valueSetTypeArray.add(res.getString(R.string.text_value_));
        valueSetTypeArray.add(res.getString(R.string.send_input_value));

        final ClassSelectorText valueSetType = new ClassSelectorText(context, tempCommand.sendValueType, TV_valueState, valueSetTypeArray, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 2) // get value from input
                    RL_sendValue.setVisibility(View.INVISIBLE);
                else
                    RL_sendValue.setVisibility(View.VISIBLE);
            }
        });
        valueSetType.select(tempCommand.sendValueType);


        // Both range ends are filled even when only one is shown, so switching to a range shows
        // the stored second value.
        ET_startValue.setText(ActivityMain.doubleToString(tempCommand.compareValue1));
        ET_endValue.setText(ActivityMain.doubleToString(tempCommand.compareValue2));
        ET_textValue.setText(tempCommand.compareText);
        ET_commandValue.setText(tempCommand.sendValueText);

        // ----------------------  ok button ------------------------------------

        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double sendValue = 0;

                // Only the numerical send type is checked. For text such as "12a", parsing fails,
                // an info dialog appears and the rule dialog stays open with nothing sent. For
                // types 1 and 2, sendValue stays 0.
                if (valueSetType.index == 0) // send numerical value
                {
                    boolean isNumber = true;
                    try {
                        sendValue = Double.parseDouble(ET_commandValue.getText().toString());
                    } catch (NumberFormatException e) {
                        isNumber = false;
                    }
                    if (!isNumber) {
                        PublicVoids.showInfoDialog(context, res.getString(R.string.incorrect_value));
                        return;
                    }
                }
                // The raw text is kept for every send type, so a text value lives in sendValueText
                // while sendValue holds the parsed number.
                String sendValueText = ET_commandValue.getText().toString();

                // Compare values are read with 0 passed as the default, so an empty start or end
                // field is saved as 0 instead of blocking OK.
                double startValue = PublicVoids.getDoubleFromEditText(ET_startValue, 0);
                double endValue = PublicVoids.getDoubleFromEditText(ET_endValue, 0);
                String textValue = ET_textValue.getText().toString();

                // A fresh command is built here and shadows the field, so the object passed in is
                // not updated; callers must take the result from onSelect.
                final ClassCommandIfThen tempCommand = new ClassCommandIfThen();


                tempCommand.serverID = modbuspinSelector.serverID;
                tempCommand.pinMode = modbuspinSelector.pinMode;
                tempCommand.pin = modbuspinSelector.pin;
                tempCommand.registerFormat = modbuspinSelector.registerFormat;
                // The pin selector's unitIndex is stored as the command's unitID.
                tempCommand.unitID = modbuspinSelector.unitIndex;
                tempCommand.functionID = modbuspinSelector.functionID;

                tempCommand.inputType = valueInputTypeSelector.index;

                tempCommand.compareState = selectorValueType.index;
                tempCommand.compareValue1 = startValue;
                tempCommand.compareValue2 = endValue;

                tempCommand.compareState = selectorValueType.index;
                tempCommand.compareText = textValue;
                tempCommand.sendValue = sendValue;
                tempCommand.sendValueText = sendValueText;
                tempCommand.sendValueType = valueSetType.index;

                // The callback runs before the dialog is dismissed.
                if (callBack != null)
                    callBack.onSelect(tempCommand);
                dialog.dismiss();
            }
        });
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionState.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);

//------------------------------------------  back button ----------------------------
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the app-wide ActivityMain.isDialogShown flag and closes the dialog
                // without calling the callback.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        // The dialog is shown only after every field, picker and listener has been set up.
        dialog.show();
    }


    //==============================================================================================
    public interface CallbackInterface {
        void onSelect(ClassCommandIfThen data);
    }


}
