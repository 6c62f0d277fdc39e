/*
 * Binds a TextView to a list of strings. The constructor shows the entry at inputIndex, or empty
 * text with index 0 when that position is out of range. A tap opens a dialog that lists every
 * string through ListAdapterText. Picking one dismisses the dialog, stores its position in index
 * and shows that string, while the back image only dismisses.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassTextSelector {

    int index=0;
   public ClassTextSelector(final Context context_, final TextView TV_text_, int inputIndex, final ArrayList<String> textList, final String dialogTitle){
        // With a null list nothing is set or attached: the text view is left as it is and index
        // stays 0.
        if (textList==null) return;

        // For example, with three strings, an inputIndex of 3 or -1 shows empty text and sets
        // index 0, so index 0 alone does not show whether a valid entry was given.
        if (inputIndex>=0 & inputIndex<textList.size()) {
            TV_text_.setText(textList.get(inputIndex));
            index = inputIndex;
        }
        else {
            TV_text_.setText("");
            index = 0;
        }
        TV_text_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so nothing carries over from one opening to
                // the next.
                final Dialog dialogSelect=new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);

                TV_title.setText(dialogTitle);
                ListAdapterText listAdapterText=new ListAdapterText(context_,textList);
                LV_list.setAdapter(listAdapterText);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                        dialogSelect.dismiss();
                        index = i;
                        TV_text_.setText(textList.get(index));
                    }
                });

                dialogSelect.show();
                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                    }
                });
            }
        });
        TV_text_.setOnTouchListener(PublicVoids.textViewTouchListener);
   }

}
