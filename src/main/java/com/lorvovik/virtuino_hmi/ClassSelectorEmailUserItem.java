/*
 * Shows a reduced dialog that lets a user change only the two threshold values of an email alarm.
 * The alarm name and the comparison operator are shown read-only from the given ClassEmail. On OK
 * the parsed values are written straight into that same object, which is then passed to onSelect.
 * Back closes the dialog without touching the item.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorEmailUserItem {

    int index=0;

    /**
     * The db parameter is not read. smsItem must be non-null, since its fields are read at once.
     */
    public ClassSelectorEmailUserItem(final Context context, ClassDatabase db, final ClassEmail smsItem, CallbackInterface callbackInterface) {
        final Resources res = context.getResources();
        this.callBack=callbackInterface;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_user_settings);
        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final EditText ET_stateTrueValue2 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_state_1_intro = (TextView) dialog.findViewById(R.id.TV_state_1_intro);
        final TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        TextView TV_alarmName = (TextView) dialog.findViewById(R.id.TV_alarmName);
        ET_stateTrueValue1.setText(ActivityMain.doubleToString(smsItem.value1));
        ET_stateTrueValue2.setText(ActivityMain.doubleToString(smsItem.value2));
        TV_alarmName.setText(smsItem.name);
        // Same code order as the editing dialog: 0 "=" through 5 "<", then 6 "in range" and 7 "out
        // of range".
        ArrayList<String> list = new ArrayList<String>();
        list.add("=");
        list.add("!=");
        list.add(">=");
        list.add("<=");
        list.add(">");
        list.add("<");
        list.add("in range");
        list.add("out of range");
        // Codes 8 and above have no label and show an empty operator text.
        if(smsItem.compareState<8) TV_stateTrue.setText(list.get(smsItem.compareState)); else TV_stateTrue.setText("");
        // Only the range codes 6 and 7 show the second value field.
        if(smsItem.compareState<6) {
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
        // OK BUTTON
        ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the caller's own object, not a copy, so the caller's item already holds
                // the new values when onSelect runs.
                ClassEmail pinInfoNew =smsItem;
                // Passes 0.0 as the fallback value to PublicVoids.getDoubleFromEditText.
                pinInfoNew.value1=PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0.0);
                pinInfoNew.value2=PublicVoids.getDoubleFromEditText(ET_stateTrueValue2,0.0);
                if(callBack!=null) callBack.onSelect(pinInfoNew);
                dialog.dismiss();
            }
        });

        //Back Button
        ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    CallbackInterface callBack;
    public interface CallbackInterface
    {
        public void onSelect(ClassEmail item);
    }
}
