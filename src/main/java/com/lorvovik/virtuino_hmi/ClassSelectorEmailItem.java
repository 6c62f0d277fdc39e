/*
 * Shows a modal dialog for editing one email alarm item. The constructor fills the widgets from
 * the given ClassEmail and then shows the dialog, so all later work happens in listeners. A
 * ClassSelectorText picks the comparison operator and writes its index into a ClassIntegerHolder,
 * which the OK handler reads back. OK builds a new ClassEmail from the widgets and passes it to
 * onSelect. Delete asks for a yes/no confirmation and passes the original, unedited item to
 * onDelete.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorEmailItem {

    int index=0;

    /**
     * hideDelete removes the delete button, so onDelete can never be called from that dialog. The
     * db parameter is not read here.
     */
    public ClassSelectorEmailItem(final Context context, final ClassDatabase db, final ClassEmail emailItem, boolean hideDelete, CallbackInterface callbackInterface) {
        // A null item returns before any dialog is built, and callBack stays unset.
        if(emailItem==null) return;
        // Anonymous listeners can only capture final locals, so the changing operator index sits
        // inside this final holder; the selector callback writes it and the OK handler reads it.
        final ClassIntegerHolder compareStateHolder;
        this.callBack=callbackInterface;
        final Resources res = context.getResources();
        compareStateHolder=new ClassIntegerHolder(emailItem.compareState);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_item);
        // Touching outside does not close the dialog, so the user has to leave through OK, delete
        // or back.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens, even though it has text fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final EditText ET_stateTrueValue2 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_state_1_intro=(TextView) dialog.findViewById(R.id.TV_state_1_intro);



        final CheckBox CB_enableOnConnectAlarm=(CheckBox) dialog.findViewById(R.id.CB_enableOnConnectAlarm);
        final CheckBox CB_allowUserConfigureAlarm=(CheckBox) dialog.findViewById(R.id.CB_allowUserConfigureAlarm);
        final CheckBox CB_allowUserDisableAlarm=(CheckBox) dialog.findViewById(R.id.CB_allowUserDisableAlarm);
        final CheckBox CB_alarmEnable=(CheckBox) dialog.findViewById(R.id.CB_alarmEnable);
        final EditText ET_title=(EditText) dialog.findViewById(R.id.ET_title);
        final EditText ET_message=(EditText) dialog.findViewById(R.id.ET_message);
        final EditText ET_delay=(EditText) dialog.findViewById(R.id.ET_delay);
        final RelativeLayout RL_alarmTime=(RelativeLayout) dialog.findViewById(R.id.RL_alarmTime);
        ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del=(ImageView) dialog.findViewById(R.id.IV_del);
        if(hideDelete) IV_del.setVisibility(View.GONE);
        CB_enableOnConnectAlarm.setEnabled(false);// "Enable on connection" can't be changed here
                // Only the value 1 counts as checked; any other stored value shows unchecked.
                // Because this box is disabled, the OK handler writes back the same 0 or 1.
                if(emailItem.onConnectDisable==1) CB_enableOnConnectAlarm.setChecked(true); else CB_enableOnConnectAlarm.setChecked(false);
                if(emailItem.allowUserChangeValue==1) CB_allowUserConfigureAlarm.setChecked(true); else CB_allowUserConfigureAlarm.setChecked(false);
                if(emailItem.allowUserChangeOnOff==1) CB_allowUserDisableAlarm.setChecked(true); else CB_allowUserDisableAlarm.setChecked(false);
                if(emailItem.onOffStatus==1) CB_alarmEnable.setChecked(true); else CB_alarmEnable.setChecked(false);
                ET_title.setText(emailItem.name);
                ET_message.setText(emailItem.message);
        // delay is stored in milliseconds but edited in seconds, for example 2500 becomes 2.5
        // before formatting.
        ET_delay.setText(ActivityMain.doubleToString(((double) emailItem.delay)/1000.0));
        ET_stateTrueValue1.setText(ActivityMain.doubleToString(emailItem.value1));
        ET_stateTrueValue2.setText(ActivityMain.doubleToString(emailItem.value2));
        // only the range comparisons (6 and up) use the second value
        if(compareStateHolder.value<6) {
            TV_to.setVisibility(View.INVISIBLE);
            ET_stateTrueValue2.setVisibility(View.GONE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
        }
        else
        {
            TV_to.setVisibility(View.VISIBLE);
            ET_stateTrueValue2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
        }

        // List positions are the stored compareState codes: 0 "=", 1 "!=", 2 ">=", 3 "<=", 4 ">",
        // 5 "<", 6 "in range", 7 "out of range". The "< 6" visibility checks depend on this order.
        ArrayList<String> list = new ArrayList<String>();
        list.add("=");
        list.add("!=");
        list.add(">=");
        list.add("<=");
        list.add(">");
        list.add("<");
        list.add("in range");
        list.add("out of range");
        // The selector is built around the TV_stateTrue view and starts at the current code;
        // onSelect receives the chosen list position.
        final ClassSelectorText classSelectorText = new ClassSelectorText(context, compareStateHolder.value, TV_stateTrue, list, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int id) {
                // Storing the position in the holder is what makes the new operator reach the
                // saved item. The visibility switch below repeats the initial one, so the second
                // value field appears only for range codes 6 and 7.
                compareStateHolder.value=id;
                if(compareStateHolder.value<6) {
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_stateTrueValue2.setVisibility(View.GONE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                }
                else
                {
                    TV_to.setVisibility(View.VISIBLE);
                    ET_stateTrueValue2.setVisibility(View.VISIBLE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
                }
            }
        });
        // OK BUTTON
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh object is built rather than editing emailItem, so nothing changes if the
                // caller ignores onSelect. Only ID is copied over, and fields not set below keep
                // ClassEmail's defaults.
                ClassEmail SMS_new = new ClassEmail();
                SMS_new.ID=emailItem.ID;
                SMS_new.compareState=compareStateHolder.value;
                SMS_new.value1=PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0);
                // Read even when the field is hidden, so a single-value operator still saves
                // whatever second value the field held.
                SMS_new.value2=PublicVoids.getDoubleFromEditText(ET_stateTrueValue2,0);
                if(CB_enableOnConnectAlarm.isChecked()) SMS_new.onConnectDisable=1; else SMS_new.onConnectDisable=0;
                if(CB_allowUserConfigureAlarm.isChecked()) SMS_new.allowUserChangeValue=1; else SMS_new.allowUserChangeValue=0;
                if(CB_allowUserDisableAlarm.isChecked()) SMS_new.allowUserChangeOnOff=1; else SMS_new.allowUserChangeOnOff=0;
                if(CB_alarmEnable.isChecked()) SMS_new.onOffStatus=1; else SMS_new.onOffStatus=0;
                SMS_new.name=ET_title.getText().toString();
                SMS_new.message=ET_message.getText().toString();
                // Converts seconds back to milliseconds, and the cast truncates: 2.5 gives 2500,
                // 0.0015 gives 1.
                SMS_new.delay=(long) (PublicVoids.getDoubleFromEditText(ET_delay,0)*1000);
                // The callback runs before the dialog closes.
                if(callBack!=null) callBack.onSelect(SMS_new);
                dialog.dismiss();
            }
        });


        // Delete ALARM ITEM BUTTON
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorYesNo selector=new ClassSelectorYesNo(context, res.getString(R.string.alarm_item_delete_notification), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        // Only ID_OK deletes. Any other answer leaves the edit dialog open with
                        // its edits intact.
                        if(id==ClassSelectorYesNo.ID_OK)
                        {
                            if(callBack!=null) callBack.onDelete(emailItem);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });



        //Back Button
        ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling back, so edits are discarded.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Set once in the constructor. Every use is null-checked, so a null callback just makes the
     * buttons close the dialog.
     */
    CallbackInterface callBack;
    public interface CallbackInterface
    {
        public void onSelect(ClassEmail item);
        public void onDelete(ClassEmail item);
    }
}
