/*
 * Dialog that edits one value-conversion entry: a type picked from three localized labels, a text
 * value and a number value. An existing item prefills both fields and the type index; a null item
 * starts with empty fields and type 0. OK requires both fields and reads the type back from the
 * ClassSelectorText. It then builds a new ClassValueConvertedItem for onClose and dismisses. Back
 * dismisses without calling back.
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

public class ClassSelectorValueConverter {
    callbackInterface callBack;

    public ClassSelectorValueConverter(final Context context_, ClassValueConvertedItem item, callbackInterface clbk) {
        this.callBack = clbk;
        final Resources res = context_.getResources();
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_convert_text);

        final TextView typeText = (TextView) dialogSelect.findViewById(R.id.TV_type);
        final EditText ET_textValue = (EditText) dialogSelect.findViewById(R.id.ET_textValue);
        final EditText ET_numberValue = (EditText) dialogSelect.findViewById(R.id.ET_numberValue);

        ImageView IV_ok = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

        // The order of these strings fixes the type numbers: the first is type 0, the second 1,
        // the third 2, and item.type indexes this list.
        ArrayList<String> types = new ArrayList<>();
        types.add(res.getString(R.string.value_convertType0));
        types.add(res.getString(R.string.value_convertType1));
        types.add(res.getString(R.string.value_convertType2));



        final ClassSelectorText typeSelector;
        int index=0;
        if(item !=null ) {
            ET_textValue.setText(item.textValue);
            ET_numberValue.setText(ActivityMain.doubleToString(item.numberValue));
            index = item.type;
        }

        // The selector binds its own click handling to typeText and keeps the chosen position in
        // its index field, which OK reads later.
        typeSelector = new ClassSelectorText(context_, index, typeText, types, 0, null);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text value is not trimmed, so surrounding spaces are kept and
                // whitespace-only text passes the check. The number string is trimmed only for the
                // emptiness check.
                String textValue = ET_textValue.getText().toString();
                String numberValue = ET_numberValue.getText().toString().trim();
                if (textValue.length() == 0 || numberValue.length() == 0) {
                    PublicVoids.showInfoDialog(context_, res.getString(R.string.terminal_enter_command));
                    return;
                }
                int type = typeSelector.index;
                // The stored number is read again through getDoubleFromEditText, with 0 as the
                // second argument, rather than taken from the checked string.
                double numberValue2=PublicVoids.getDoubleFromEditText(ET_numberValue,0);
                // A new item is built, so the item passed to the constructor is never modified.
                ClassValueConvertedItem item = new ClassValueConvertedItem(type, textValue, numberValue2);
                if (callBack != null) callBack.onClose(item);
                dialogSelect.dismiss();

            }
        });


        dialogSelect.show();
    }


    public interface callbackInterface {
        void onClose(ClassValueConvertedItem item);
    }

}
