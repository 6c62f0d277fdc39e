/*
 * Makes a TextView act as a drop-down over a list of strings and tracks the chosen index. The
 * constructor shows the entry at the given index, or empty text when the index is out of range,
 * and opens a list dialog when the view is tapped. A row pick stores the position, updates the
 * text unless mode is MODE_INGNORE_TEXT, and calls the callback. select sets an index from code
 * with the same range check and calls the callback whatever the index.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorText {
    public static int MODE_CHANGE_TEXT=0;
    public static int MODE_INGNORE_TEXT=1;
    TextSelectorCallbackInterface callBack;
    int index=0;

    TextView textView;
    ArrayList<String> textList=null;


    public interface TextSelectorCallbackInterface{
        public void onSelect(int index);
    }

    public ClassSelectorText(final Context context_, int index, TextView textView, final ArrayList<String> textList_, final int mode, TextSelectorCallbackInterface callBack){
        this.callBack=callBack;
        this.textView=textView;
        this.textList=textList_;

        // With a null list, no text is set and no click listener is attached.
        if(textList==null)return;
        this.index=index;
        // For example, an index of -1 or one equal to the list size gives empty text, but the
        // index is still stored as given.
        if((this.index>=0)&(this.index<textList.size())){
            this.textView.setText(textList.get(this.index));
        }
        else this.textView.setText("");
        this.textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context_);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector_no_title);
                final ListView LV_list=(ListView) dialog.findViewById(R.id.LV_list);

                LV_list.setAdapter(new ListAdapterText(context_,textList));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        ClassSelectorText.this.index=position;
                        // With MODE_INGNORE_TEXT, the label is left for the caller to set, but the
                        // index is still updated and reported.
                        if(mode!=MODE_INGNORE_TEXT) ClassSelectorText.this.textView.setText(textList.get(ClassSelectorText.this.index));
                        if(ClassSelectorText.this.callBack!=null)ClassSelectorText.this.callBack.onSelect(ClassSelectorText.this.index);
                    }
                });//end onItemClick
                dialog.show();
            }//end onClick
        });//end text

    }//end constructor

    /**
     * Unlike a tap, this updates the label whatever the mode and reports out-of-range indexes as
     * well; for example, select(-1) clears the text and passes -1 to the callback.
     */
    public void select(int index){
        if(textList==null)return;
        this.index=index;
        if((this.index>=0)&(this.index<textList.size())) this.textView.setText(textList.get(this.index));
        else this.textView.setText("");

        if(this.callBack!=null)callBack.onSelect(this.index);
    }//end select



}
