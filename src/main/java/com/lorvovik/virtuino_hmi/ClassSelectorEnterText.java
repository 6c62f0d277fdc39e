/*
 * Shows a one-field text entry dialog. The title and info line are applied only when non-empty. OK
 * hands the typed text to onClose and then closes the dialog. Back closes it without a callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorEnterText {


    /**
     * input_intro is not read. dialog_title and input_info must be non-null, since their length is
     * read.
     */
    public ClassSelectorEnterText(Context context, String dialog_title, String input_info, String input_intro, callbackInterface callBack){
        this.callBack=callBack;
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_enter_text);
        final EditText ET_value = (EditText) dialogSelect.findViewById(R.id.ET_value);
        TextView TV_value_info = (TextView) dialogSelect.findViewById(R.id.TV_value_info);
        TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
        ImageView IV_OK=(ImageView)dialogSelect.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //Back Button
        ImageView IV_back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();

            }
        });
        // An empty info string hides the info line completely instead of showing a blank row.
        if(input_info.length()==0) TV_value_info.setVisibility(View.GONE); else TV_value_info.setText(input_info);
        // An empty title keeps the title the layout already defines.
        if(dialog_title.length()>0) TV_title.setText(dialog_title);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt=ET_value.getText().toString();
                // The text is passed as typed, possibly empty; the callback runs before dismissal.
                if (ClassSelectorEnterText.this.callBack != null) ClassSelectorEnterText.this.callBack.onClose(txt);
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }

    callbackInterface callBack;

    public interface callbackInterface{
        public void onClose(String txt);

    }

}
