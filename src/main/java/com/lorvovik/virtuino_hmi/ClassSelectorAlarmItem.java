/*
 * Edits a single alarm definition in a modal dialog. The constructor fills the fields from the
 * given alarm and shows the dialog. OK builds a new ClassAlarm from the widgets and the
 * sub-selectors' chosen indexes and passes it to onSelect. Delete asks for confirmation first and
 * then passes the original alarm to onDelete. Back closes the dialog without calling back, so all
 * edits are dropped.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The work happens in the constructor, which shows the dialog straight away; results only come
 * back through the callback.
 */
public class ClassSelectorAlarmItem {
    int index=0;
    CallbackInterface callBack;

    public ClassSelectorAlarmItem(final Context context,final ClassDatabase controller,final ClassAlarm alarmItem ,int mode,CallbackInterface callBack){
        // With a null alarm, nothing is built or shown and the callback is never stored.
        if(alarmItem==null)return;
        this.callBack=callBack;
        final Resources res=context.getResources();

        // Holder for the initial compare state; OK reads the selector's index, so the choice made
        // in the dialog ends up in the returned alarm.
        final ClassIntegerHolder tempAreaCheckHolder = new ClassIntegerHolder(alarmItem.compareState);


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_item);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final TextView TV_soundID = (TextView) dialog.findViewById(R.id.TV_alarm_sound);
        final TextView TV_TV_soundDurationState = (TextView) dialog.findViewById(R.id.TV_alarm_time);
        final TextView TV_priority = (TextView) dialog.findViewById(R.id.TV_alarm_options);
        final EditText ET_soundDuration = (EditText) dialog.findViewById(R.id.ET_duration);
        final CheckBox CB_enableOnConnect= (CheckBox) dialog.findViewById(R.id.CB_enableOnConnectAlarm);
        final CheckBox CB_allowUserConfigure = (CheckBox) dialog.findViewById(R.id.CB_allowUserConfigureAlarm);
        final CheckBox CB_allowUserDisable= (CheckBox) dialog.findViewById(R.id.CB_allowUserDisableAlarm);
        final CheckBox CB_enabled= (CheckBox) dialog.findViewById(R.id.CB_alarmEnable);
        final EditText ET_title = (EditText) dialog.findViewById(R.id.ET_title);
        final EditText ET_message = (EditText) dialog.findViewById(R.id.ET_message);
        final EditText ET_symbol = (EditText) dialog.findViewById(R.id.ET_symbol);
        final EditText ET_digits = (EditText) dialog.findViewById(R.id.ET_digits);

        final RelativeLayout RL_alarmTime=(RelativeLayout) dialog.findViewById(R.id.RL_alarmTime);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);


        // The checkbox is read-only here, but its state still goes round trip: it is set from
        // onConnectDisable below and copied back on OK.
        CB_enableOnConnect.setEnabled(false);

        // Only alarms with an ID of 1 or more offer deletion; for others the delete button is
        // removed from the layout.
        if(alarmItem.ID<1) IV_del.setVisibility(View.GONE);


        // The selection callback is empty because OK reads soundSelector.selectedID directly.
        final ClassSelectorSound soundSelector=new ClassSelectorSound(context,controller,alarmItem.soundID,TV_soundID,0,new ClassSelectorSound.CallbackInterface() {
            @Override
            public void onSelect(ClassSound item) {

            }
        });

        // Two priority options; the index chosen in the selector becomes alarm.priority on OK.
        ArrayList<String> tempList = new ArrayList<String>();
        tempList.add(res.getString(R.string.alarm_options1));
        tempList.add(res.getString(R.string.alarm_options2));
        final ClassTextSelector prioritySelector=new ClassTextSelector(context,TV_priority,alarmItem.priority,tempList,res.getString(R.string.public_priority));



        tempList = new ArrayList<String>();
        tempList.add(res.getString(R.string.alarm_item_time_1));
        tempList.add(res.getString(R.string.alarm_item_time_2));
        tempList.add(res.getString(R.string.alarm_item_time_3));
        tempList.add(res.getString(R.string.alarm_item_time_4));
        // Four duration modes, whose index is stored as soundDurationState. The callback shows the
        // custom-time row only when the selector reports ID 4 and hides it for any other ID.
        final ClassSelectorText soundDurationStateSelector=new ClassSelectorText(context,alarmItem.soundDurationState,TV_TV_soundDurationState,tempList,0,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedID) {
                if(selectedID==4) RL_alarmTime.setVisibility(View.VISIBLE);
                else  RL_alarmTime.setVisibility(View.GONE);
            }
        });

        if(index==5) RL_alarmTime.setVisibility(View.VISIBLE);
        else RL_alarmTime.setVisibility(View.GONE);
        // The duration is stored in milliseconds but edited in seconds: 5000 shows as 5, and OK
        // multiplies the entered whole seconds back by 1000.
        ET_soundDuration.setText(ActivityMain.doubleToString(alarmItem.soundDuration/1000));

        // Each stored flag is 1 for on; any other value leaves the box unchecked.
        if(alarmItem.onConnectDisable==1) CB_enableOnConnect.setChecked(true);
        else CB_enableOnConnect.setChecked(false);

        if(alarmItem.allowUserChangeValue==1)  CB_allowUserConfigure.setChecked(true);
        else CB_allowUserConfigure.setChecked(false);

        if(alarmItem.allowUserChangeOnOff==1)  CB_allowUserDisable.setChecked(true);
        else CB_allowUserDisable.setChecked(false);

        if(alarmItem.onOffStatus==1) CB_enabled.setChecked(true);
        else CB_enabled.setChecked(false);

        ET_title.setText(alarmItem.name);
        ET_message.setText(alarmItem.message);
        ET_symbol.setText(alarmItem.symbol);
        ET_digits.setText(alarmItem.decimal+"");

        String temp1=ActivityMain.doubleToString(alarmItem.value1);
        ET_stateTrueValue1.setText(temp1);

        // The list order fixes the compareState encoding: 0 "=", 1 "!=", 2 ">=", 3 "<=", 4 ">", 5
        // "<". A stored compareState of 2 therefore opens showing ">=".
        ArrayList<String> temp_states = new ArrayList<String>();
        temp_states.add("=");
        temp_states.add("!=");
        temp_states.add(">=");
        temp_states.add("<=");
        temp_states.add(">");
        temp_states.add("<");
        final ClassSelectorText selectorTempState = new ClassSelectorText(context, tempAreaCheckHolder.value, TV_stateTrue, temp_states,ClassSelectorText.MODE_CHANGE_TEXT, null);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            // A fresh object is filled in, so the passed-in alarm is not changed by OK; ID and
            // widgetID are copied so the result refers to the same record.
            ClassAlarm alarm = new ClassAlarm();

            alarm.ID=alarmItem.ID;
            alarm.widgetID=alarmItem.widgetID;
            alarm.compareState = selectorTempState.index;
            // A threshold that cannot be parsed becomes 0.
            alarm.value1=PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0);
            alarm.soundID= soundSelector.selectedID;
            alarm.priority = prioritySelector.index;
            alarm.soundDurationState=soundDurationStateSelector.index;

            // In duration mode 2, the length comes from the selected sound's audio bytes, or 0 if
            // the database has no such sound. In every other mode the typed seconds are used, and
            // unparsable input gives 0.
            if(alarm.soundDurationState==2){
                ClassSound sound=controller.getSound(alarm.soundID);
              if(sound!=null) alarm.soundDuration= PublicVoids.getSoundLength(context,sound.soundBytesArray);
              else alarm.soundDuration= 0;
            }
            else  alarm.soundDuration= PublicVoids.getIntFromEditText(ET_soundDuration,0)*1000;
            if(CB_enableOnConnect.isChecked()) alarm.onConnectDisable=1;
            else alarm.onConnectDisable=0;
            if(CB_allowUserConfigure.isChecked()) alarm.allowUserChangeValue=1;
            else alarm.allowUserChangeValue=0;
            if(CB_allowUserDisable.isChecked()) alarm.allowUserChangeOnOff=1;
            else alarm.allowUserChangeOnOff=0;
            if(CB_enabled.isChecked()) alarm.onOffStatus=1;
            else alarm.onOffStatus=0;




            // symbol and decimal are copied from their fields; unreadable digits keep the stored value.
            alarm.symbol = ET_symbol.getText().toString();
            alarm.decimal = PublicVoids.getIntFromEditText(ET_digits,alarmItem.decimal);
            alarm.name = ET_title.getText().toString();
            alarm.message= ET_message.getText().toString();

            // Without a callback, OK simply closes the dialog.
            if(callBack!=null) callBack.onSelect(alarm);
            dialog.dismiss();
        }});

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Deletion needs a yes/no confirmation. Only ID_OK reports the unedited original alarm and
        // closes the dialog; any other answer leaves the editor open.
        IV_del.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            ClassSelectorYesNo selectorDelete=new ClassSelectorYesNo(context,res.getString(R.string.alarm_item_delete_intro),new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                @Override
                public void onSelect(int selectedID) {
                    if (selectedID == ClassSelectorYesNo.ID_OK) {
                        if(callBack!=null) callBack.onDelete(alarmItem);
                        dialog.dismiss();
                    }
                }
            });

        }});

        final Dialog closeDialog = dialog;
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeDialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * onSelect receives a newly built alarm; onDelete receives the same object the constructor was
     * given.
     */
    public interface CallbackInterface {
        void onSelect(ClassAlarm alarm);
        void onDelete(ClassAlarm alarm);
    }

}
