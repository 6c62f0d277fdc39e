/*
 * Shows a dialog for entering one number, prefilled with initialValue. OK parses the field, stores
 * the result in value and passes it to onClose. An empty valueInfo hides the info line, while an
 * empty intro or title keeps the layout's own text. Back closes without a callback and leaves
 * value unchanged.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorEnterValue {

    /**
     * Holds the last accepted number; it starts as initialValue and changes only on OK.
     */
    double value;
    public ClassSelectorEnterValue(Context context, final double initialValue, String dialog_title, String valueInfo, String showIntro, callbackInterface callBack){
        this.callBack=callBack;
        value=initialValue;
            final Dialog dialogSelect = new Dialog(context);
            dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelect.setContentView(R.layout.dialog_enter_value);
            final EditText ET_value = (EditText) dialogSelect.findViewById(R.id.ET_value);
            TextView TV_value_info = (TextView) dialogSelect.findViewById(R.id.TV_value_info);
            TextView TV_value_intro = (TextView) dialogSelect.findViewById(R.id.TV_value_intro);
            TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
            ImageView IV_OK=(ImageView)dialogSelect.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
            // Prefills the field with the current value, formatted by ActivityMain.doubleToString.
            ET_value.setText(ActivityMain.doubleToString(value));
        if(valueInfo.length()==0) TV_value_info.setVisibility(View.GONE); else TV_value_info.setText(valueInfo);
        if(showIntro.length()>0) TV_value_intro.setText(showIntro);
        if(dialog_title.length()>0) TV_title.setText(dialog_title);

            IV_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes initialValue as the fallback to getDoubleFromEditText. The dialog is
                    // dismissed before onClose runs.
                    value=PublicVoids.getDoubleFromEditText(ET_value,initialValue);
                    dialogSelect.dismiss();
                    if (ClassSelectorEnterValue.this.callBack != null) ClassSelectorEnterValue.this.callBack.onClose(value);
                }
            });

        //Back Button
        ImageView IV_back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });
            dialogSelect.show();
    }




    callbackInterface callBack;

    public interface callbackInterface{
        public void onClose(double txt);
    }

}
