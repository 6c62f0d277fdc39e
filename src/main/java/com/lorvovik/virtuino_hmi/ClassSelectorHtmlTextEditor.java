/*
 * Shows a modal text editor dialog for one string and reports the edited text through
 * CallbackInterface.onSelect when the OK image is pressed. All the work happens in the
 * constructor: it builds the dialog, pre-fills the field, wires the OK, back and cancel handlers,
 * then shows it. The static dialogIsShown flag is shared by every instance, so only one editor is
 * open at a time. Each closing path (OK, back, cancel) must reset that flag, or later editors will
 * never open.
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

public class ClassSelectorHtmlTextEditor {

    public static boolean dialogIsShown = false;
    CallbackInterface callBack;


    public ClassSelectorHtmlTextEditor(final Context context, String value, String title, int maxChars, CallbackInterface callbackInterface) {
        // If the flag is still set, construction returns here with no dialog and no callback.
        if (dialogIsShown)
            return;
        dialogIsShown = true;
        callBack = callbackInterface;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_html_editor);
        final EditText ET_value = (EditText) dialog.findViewById(R.id.ET_analogValue);
        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);

        TV_title.setText(title);
        // A maxChars of 0 or less leaves the field without a length limit.
        if (maxChars > 0)
            ET_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxChars)});


        // The length filter is set before the text, so a starting value longer than maxChars is
        // cut too: with maxChars 10, a 15-character value shows only its first 10 characters.
        ET_value.setText(value);


        // ----------------------------------  ok button --------------------------------------------------
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = ET_value.getText().toString();

                dialog.dismiss();

                if (callBack != null)
                    callBack.onSelect(value);

                // The flag is cleared only after onSelect returns, so an editor opened from inside
                // the callback returns at once without showing.
                dialogIsShown = false;

            }
        });

        // Cancelling, for example with the back key, does not pass through the OK or back
        // handlers, so it clears the flag here; it sends no callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                dialogIsShown = false;
            }
        });

        dialog.show();

        // -----------------------------------  back button --------------------------------------------------
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialogIsShown = false;
            }
        });

    }

    //==============================================================================================
    public interface CallbackInterface {
        void onSelect(String value);
    }
}
