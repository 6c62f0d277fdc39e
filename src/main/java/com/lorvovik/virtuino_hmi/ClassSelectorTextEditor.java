/*
 * Shows a text-entry dialog with a title and an optional length limit, and returns the entered
 * string through the callback when OK is pressed. A static flag stops a second editor from opening
 * while one is shown. The OK, back-image and cancel handlers each clear the flag.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorTextEditor {

    /**
     * This flag is static, so it is shared by every instance; if it stayed true, no further editor
     * could open.
     */
    static  public boolean dialogIsShown=false;
    CallbackInterface callBack;

    public interface CallbackInterface{
        public void onSelect(String value);
    }

    public ClassSelectorTextEditor(final Context context, String value, String title, int maxDigits, final CallbackInterface callBack){
        // A call made while an editor is open returns without showing anything and never calls the
        // callback.
        if(dialogIsShown)return;
        dialogIsShown=true;
        this.callBack=callBack;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_text_value_user);
        final EditText ET_analogValue=(EditText) dialog.findViewById(R.id.ET_analogValue);
        final TextView TV_title=(TextView) dialog.findViewById(R.id.TV_title);
        final ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);

        TV_title.setText(title);
        // A maxDigits of 0 or less means no limit, while 5 limits the input to five characters.
        // The filter is set before setText, so it also cuts an initial value that is too long.
        if(maxDigits>0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxDigits);
            ET_analogValue.setFilters(FilterArray);
        }


        ET_analogValue.setText(value);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newValue=ET_analogValue.getText().toString();
                // The dialog closes before the callback runs, and the flag is cleared only after
                // the callback returns, so an editor opened from inside the callback is refused.
                dialog.dismiss();
                if(ClassSelectorTextEditor.this.callBack!=null) ClassSelectorTextEditor.this.callBack.onSelect(newValue);
                dialogIsShown=false;
            }
        });
        // Cancelling, for example with the system back key, goes through here; the dismiss() call
        // in the back-image handler does not trigger this listener, so that handler clears the
        // flag itself.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                dialogIsShown=false;
            }
        });
        dialog.show();

        // Attaching this listener after show() works because the views already exist once
        // setContentView has run.
        final ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialogIsShown=false;
            }//end onClick
        });
    }//end constructor


}
