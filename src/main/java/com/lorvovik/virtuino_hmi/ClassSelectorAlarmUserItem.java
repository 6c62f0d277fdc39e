/*
 * Shows the user-facing settings for one alarm: its name, a threshold value and up to four enable
 * flags. Each flag argument is 1 for checked, 0 for unchecked, and any other value hides that
 * checkbox. The compare operator is only displayed, not edited. OK checks that the name is not
 * empty and passes the edited name, value and four 0/1 flags to the callback; back closes the
 * dialog without a callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassSelectorAlarmUserItem {
    int index=0;
    CallbackInterface callBack;

    /**
     * compareState uses the encoding 0 "=", 1 "!=", 2 ">=", 3 "<=", 4 ">", 5 "<".
     */
    public ClassSelectorAlarmUserItem(final Context context, final ClassDatabase controller,final String name, final double value,
                                      int compareState, int alarmEnabled, int smsEnabled,int emailEnabled,int smsCallsEnabled,int displayValue,final CallbackInterface callBack){
        final Resources res=context.getResources();
        this.callBack=callBack;


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_user_settings);
        final EditText ET_alarmName = (EditText) dialog.findViewById(R.id.ET_alarmName);
        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);

        final CheckBox CB_alarmEnable = (CheckBox) dialog.findViewById(R.id.CB_alarmEnable);
        final CheckBox CB_smsEnable = (CheckBox) dialog.findViewById(R.id.CB_smsEnable);
        final CheckBox CB_emailEnable = (CheckBox) dialog.findViewById(R.id.CB_emailEnable);
        final CheckBox CB_smsCallsEnable = (CheckBox) dialog.findViewById(R.id.CB_smsCallsEnable);

        final TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);

        RelativeLayout RL_displayValue = (RelativeLayout) dialog.findViewById(R.id.RL_displayValue);


        // A third state, for example -1, removes the option from the layout instead of checking or
        // unchecking it.
        if(alarmEnabled==1)CB_alarmEnable.setChecked(true);
        else if(alarmEnabled==0)CB_alarmEnable.setChecked(false);
        else CB_alarmEnable.setVisibility(View.GONE);

        if(smsEnabled==1)CB_smsEnable.setChecked(true);
        else if(smsEnabled==0)CB_smsEnable.setChecked(false);
        else CB_smsEnable.setVisibility(View.GONE);

        if(emailEnabled==1)CB_emailEnable.setChecked(true);
        else if(emailEnabled==0)CB_emailEnable.setChecked(false);
        else CB_emailEnable.setVisibility(View.GONE);

        if(smsCallsEnabled==1)CB_smsCallsEnable.setChecked(true);
        else if(smsCallsEnabled==0)CB_smsCallsEnable.setChecked(false);
        else CB_smsCallsEnable.setVisibility(View.GONE);

        // The value row is shown only when displayValue is 0.
        if(displayValue==0) RL_displayValue.setVisibility(View.VISIBLE);
        else RL_displayValue.setVisibility(View.GONE);

        String temp1=ActivityMain.doubleToString(value);
        ET_stateTrueValue1.setText(temp1);
        ET_alarmName.setText(name);


        // Values outside 0 to 5 leave TV_stateTrue with its layout text. The operator is not
        // returned on OK.
        switch (compareState){
            case 0:TV_stateTrue.setText("=");break;
            case 1:TV_stateTrue.setText("!=");break;
            case 2:TV_stateTrue.setText(">=");break;
            case 3:TV_stateTrue.setText("<=");break;
            case 4:TV_stateTrue.setText(">");break;
            case 5:TV_stateTrue.setText("<");break;
        }





        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            String temp=ET_alarmName.getText().toString();

            // An empty name shows a toast and returns early, so the dialog stays open and no
            // callback fires.
            if(temp.length()==0){
                PublicVoids.showToast(context,context.getResources().getString(R.string.terminal_enter_command));
                return;
            }


            // If the field cannot be parsed, the value passed in to the constructor is returned
            // unchanged.
            double newValue = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1, value);

            // Each checkbox is reduced to 0 or 1 regardless of the three-state input it was built
            // from.
            int alarmEnabled = 0;
            if (CB_alarmEnable.isChecked()) alarmEnabled = 1;

            int smsEnabled = 0;
            if (CB_smsEnable.isChecked()) smsEnabled = 1;

            int emailEnabled = 0;
            if (CB_emailEnable.isChecked()) emailEnabled = 1;

            int smsCallsEnabled = 0;
            if (CB_smsCallsEnable.isChecked()) smsCallsEnabled = 1;

            if(callBack!=null)callBack.onSelect(temp,newValue,alarmEnabled,smsEnabled,emailEnabled,smsCallsEnabled);
            dialog.dismiss();
        }});

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
            dialog.dismiss();
        }});

        dialog.show();

    }

    public interface CallbackInterface {
        void onSelect(String name,double value,int alarmEnabled,int smsEnabled,int emailEnabled,int smsCallsEnabled);
    }
}
