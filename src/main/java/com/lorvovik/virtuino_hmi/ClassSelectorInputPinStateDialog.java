/*
 * Shows a modal editor for a ClassInputPinState. It covers the source server and pin through
 * ClassSelectorPinCloud, a comparison operator through ClassSelectorText, one or two compare
 * values, a refresh period and a friendly name. Fields are pre-filled from the given state. OK
 * builds a new ClassInputPinState from the pin selector's public fields and the edit boxes and
 * hands it to the callback. compareStateHolder is shared by the operator selector and the OK
 * handler. Codes 0 to 5 compare against one value, while 6 and 7 are ranges that also show the
 * second value box.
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
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorInputPinStateDialog {
    InputStateCallbackInterface callBack;
    int index = 0;

    public interface InputStateCallbackInterface {
        void onSelect(ClassInputPinState item);
    }

    public ClassSelectorInputPinStateDialog(final Context context_, final ClassDatabase controller, ClassInputPinState mNotification, final InputStateCallbackInterface callBack) {
        // With no state to edit, no dialog is shown and the callback is never called.
        if (mNotification == null) {
            return;
        }
        this.callBack = callBack;
        final Resources res = context_.getResources();
        // A mutable holder lets the anonymous listeners below change the chosen operator code,
        // since captured locals must be final.
        final ClassIntegerHolder compareStateHolder = new ClassIntegerHolder(mNotification.compareType);

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input_pin_state);
        // The editor can't be closed by tapping outside, and the soft keyboard stays hidden until
        // a box is tapped.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);


        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final EditText ET_stateTrueValue2 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_state_1_intro = (TextView) dialog.findViewById(R.id.TV_state_1_intro);

        final EditText ET_friendlyName = (EditText) dialog.findViewById(R.id.ET_friendlyName);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is kept in milliseconds but edited in seconds, e.g. 2500 becomes 2.5; the OK
        // handler multiplies by 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(mNotification.refreshTime / 1000.0));

        // refresh help
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialog(context_, res.getString(R.string.public_refresh_info));
            }
        });

        final ClassSelectorPinCloud modbusPinSelector = new ClassSelectorPinCloud(context_, TV_server, TV_pin, controller, TV_pin_intro, null);
        // Pre-selects the stored server, pin, register format, unit and function in read mode; the
        // OK handler later reads the user's final choice back from this selector's fields.
        modbusPinSelector.setServerPin(mNotification.serverID, 0, mNotification.pinMode, mNotification.pin, 0, mNotification.registerFormat, mNotification.unitID, mNotification.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        String friendlyNameVal = mNotification.friendlyName;
        ET_friendlyName.setText(friendlyNameVal);
        String stateTrue1Val = ActivityMain.doubleToString(mNotification.compareValue1);
        ET_stateTrueValue1.setText(stateTrue1Val);
        String stateTrue2val = ActivityMain.doubleToString(mNotification.compareValue2);
        ET_stateTrueValue2.setText(stateTrue2val);


        // Codes below 6 need one value, so the "to" label is hidden but keeps its space while the
        // second box is removed from the layout. Codes 6 and above show both. The same rule is
        // applied again whenever the operator changes.
        if(compareStateHolder.value<6){
            TV_to.setVisibility(View.INVISIBLE);
            ET_stateTrueValue2.setVisibility(View.GONE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
        }
        else{
            TV_to.setVisibility(View.VISIBLE);
            ET_stateTrueValue2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
        }

        // A row's position in this list is the code stored as compareType, so reordering rows
        // would change the meaning of saved states.
        ArrayList<String> modesList = new ArrayList<String>();
        modesList.add("=");//0
        modesList.add("!=");//1
        modesList.add(">=");//2
        modesList.add("<=");//3
        modesList.add(">");//4
        modesList.add("<");//5
        modesList.add("in range");//6
        modesList.add("out of range");//7

        ClassSelectorText modeSelector = new ClassSelectorText(context_, compareStateHolder.value, TV_stateTrue, modesList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Only the holder is updated here; the state object is built from it when OK is
                // pressed.
                compareStateHolder.value = index;
                if( compareStateHolder.value<6){
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_stateTrueValue2.setVisibility(View.GONE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                }
                else{
                    TV_to.setVisibility(View.VISIBLE);
                    ET_stateTrueValue2.setVisibility(View.VISIBLE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
                }
            }
        });


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A fresh object is filled in, so the state passed to the constructor is not
                // changed by this dialog.
                ClassInputPinState item = new ClassInputPinState();
                item.pin = modbusPinSelector.pin;
                item.pinMode = modbusPinSelector.pinMode;
                item.serverID = modbusPinSelector.serverID;
                item.registerFormat = modbusPinSelector.registerFormat;
                item.unitID = modbusPinSelector.unitIndex;
                item.functionID = modbusPinSelector.functionID;

                item.compareType = compareStateHolder.value;
                item.compareValue1 = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1, 0);
                // The second value is read even for single-value operators, so it keeps whatever
                // the hidden box still holds.
                item.compareValue2 = PublicVoids.getDoubleFromEditText(ET_stateTrueValue2, 0);
                // Seconds are converted back to milliseconds, e.g. 2.5 becomes 2500; the cast
                // drops any fraction, so 0.0015 becomes 1.
                item.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);

                item.friendlyName = ET_friendlyName.getText().toString();

                if (ClassSelectorInputPinStateDialog.this.callBack != null)
                    ClassSelectorInputPinStateDialog.this.callBack.onSelect(item);

                // The callback runs before the editor closes.
                dialog.dismiss();
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Back discards all edits and never calls the callback.
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


}
