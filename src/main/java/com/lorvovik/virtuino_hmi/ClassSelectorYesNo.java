/*
 * Shows an untitled dialog with an HTML-formatted message and two buttons, reports ID_OK or ID_NO
 * to the optional callback, then closes the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ClassSelectorYesNo {
    /**
     * These two codes are the only values this class passes to onSelect.
     */
    public static int ID_OK=100;
    public static int ID_NO=101;
    YesNoSelectorCallbackInterface callBack;

    public ClassSelectorYesNo(Context context, String text, YesNoSelectorCallbackInterface CallBack)
    {

        callBack=CallBack;

        final Dialog dialog_yes_no = new Dialog(context);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
        // The text is parsed as HTML, so tags format the message, and a literal < or & in plain
        // text must be escaped.
        TV_body.setText(Html.fromHtml(text));

        TextView TV_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
        TV_yes.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        TV_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it is called while the dialog is still
                // showing. A null callback simply closes the dialog.
                if(callBack!=null)callBack.onSelect(ID_OK);
                dialog_yes_no.dismiss();
            }
        });

        TV_no.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        TV_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null)callBack.onSelect(ID_NO);
                dialog_yes_no.dismiss();
            }
        });
        dialog_yes_no.show();

    }

    public interface YesNoSelectorCallbackInterface
    {public void onSelect(int mID);}
}
