/*
 * Shows a one-field entry dialog that starts with a given value and limits its length, and it sets
 * the keyboard's input type from a type code. When OK is pressed, it hands the edited text to a
 * callback. Creating an instance builds and shows the dialog at once. Only type 5 (IP address) and
 * type 6 (URL) are checked before closing; a failed check shows an info dialog and leaves the
 * editor open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorMultipleValueEditor {
    callbackInterface callBack;



    /**
     * Parses decimal text and returns 0 when Double.parseDouble rejects it, so "12.5" gives 12.5
     * and "abc" gives 0. A null argument throws NullPointerException from parseDouble, which this
     * catch does not handle.
     */
    private double textToDouble(String value)
    {
        double number=0;
        try {
            number= Double.parseDouble(value);
        } catch (NumberFormatException e) {

        }
        return number;
    }

    /**
     * Parses whole-number text and returns 0 for anything Long.parseLong rejects, such as "7.5" or
     * "9223372036854775808", which is one past Long.MAX_VALUE.
     */
    private long textToLong(String value)
    {

        long number=0;
        try {
            number= Long.parseLong(value);
        } catch (NumberFormatException e) {

        }
        return number;
    }

    /**
     * @param type 0 text, 1 integer, 2 positive decimal, 3 signed integer, 4 signed decimal, 5 IP address, 6 URL
     */
    public ClassSelectorMultipleValueEditor(final Context context, final String _value, final int maxLength, final int type, final String title, final callbackInterface _callBack)
    {
        this.callBack=_callBack;
        final Resources res=context.getResources();
        final Dialog dialogSelect;
        dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_multiple_value_editor);

        final EditText ET_value = (EditText) dialogSelect.findViewById(R.id.ET_value);
        final TextView TV_title=(TextView) dialogSelect.findViewById(R.id.TV_title);
        TV_title.setText(title);
        final ImageView okImage = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        okImage.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_value.setText(_value);
        // Replaces any filters from the layout. It is set after setText, so it limits later typing
        // and does not cut the preset value.
        ET_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // A code outside 0 to 6 matches no case and keeps the input type from the layout.
        switch (type) {
            case 0:
                ET_value.setInputType(    InputType.TYPE_CLASS_TEXT);
                break;
            case 1:
                ET_value.setInputType(    InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                ET_value.setInputType(    InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                ET_value.setInputType(    InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                ET_value.setInputType(    InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
                break;
            case 5:
                ET_value.setInputType(    InputType.TYPE_CLASS_TEXT);
                break;
            case 6:
                // Set with TYPE_CLASS_TEXT, so the URI variation has its class flag with it.
                ET_value.setInputType(    InputType.TYPE_TEXT_VARIATION_URI|InputType.TYPE_CLASS_TEXT);
                break;
        }

        okImage.setOnClickListener(new View.OnClickListener() {//on "OK" button pressed
            @Override
            public void onClick(View v) {
              String theValue=ET_value.getText().toString();
                boolean isOK=true;
                // Empty text is rejected, and so is text that ActivityMain.IPADDRESS_PATTERN does
                // not match as a whole, because matches() needs the full string to fit.
                if (type==5 ) {// IP address
                  if (theValue.length() > 0) {
                      if (theValue.matches(ActivityMain.IPADDRESS_PATTERN)) {//check if value is a correct IP address
                          isOK = true;
                      } else {
                          isOK = false;
                      }
                  } else {
                      isOK = false;
                  }
                  if (!isOK){
                      PublicVoids.showInfoDialog(context,res.getString(R.string.no_correct_value));
                      return;
                  }
              } else if (type==6 ) {// URL
              if (!PublicVoids.checkURL(theValue)){
                  PublicVoids.showInfoDialog(context,res.getString(R.string.no_correct_value));
                  return;
              }
                }

                // Types 0 to 4 and any other code get here with no check. Types 5 and 6 get here
                // only after their check passes.
                dialogSelect.dismiss();
               // The value goes back exactly as typed, even for numeric types. A null callback
               // means OK only closes the dialog.
               if (callBack!=null)callBack.onClose(theValue);
            }
        });



        ImageView backImage = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        backImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the dialog without calling the callback, so the caller gets no
                // result.
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();
    }




    public interface callbackInterface {
        void onClose(String value);
    }


}
