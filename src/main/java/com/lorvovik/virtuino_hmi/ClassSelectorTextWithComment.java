/*
 * Binds a TextView to a pick-one list of text entries that each carry an id and an optional
 * comment. The constructor shows the text of the entry whose id equals currentID. A tap then opens
 * an untitled dialog that lists every entry. Picking a row closes the dialog, stores the entry's
 * id in selectedID, puts its text into the TextView and passes the id to the callback. The list is
 * held by reference, so the adapter's rows and the clicked position always index the same list.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorTextWithComment {

    TextSelectorCallbackInterface callBack;
    ArrayList<ClassTextWithComment> textList = null;
    TextView textView;
    /**
     * Holds -1 until an id is known, and keeps -1 when the list is null.
     */
    int selectedID = -1;

    public ClassSelectorTextWithComment(Context context_, int currentID, final TextView textView, ArrayList<ClassTextWithComment> textList, TextSelectorCallbackInterface clbk) {
        this.callBack = clbk;
        this.textView = textView;
        this.textList = textList;

        // With a null list the method returns before any listener is attached, so the TextView
        // keeps its text and never opens a dialog.
        if (this.textList == null) return;
        this.selectedID = currentID;
        // The loop does not break, so with duplicate ids the text of the last match is shown. With
        // no match the TextView text is left unchanged.
        for (int i = 0; i < this.textList.size(); i++) {
            ClassTextWithComment itm= this.textList.get(i);
            if (currentID == itm.id) {
                textView.setText(itm.text);
            }
        }

        textView.setOnTouchListener(PublicVoids.textViewTouchListener);


        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);

                ListView lv = (ListView) dialogSelect.findViewById(R.id.LV_list);
                // A new adapter is built on each tap over the current list, so entries added or
                // removed between taps appear the next time the dialog opens.
                ListAdapterTextComment adapter = new ListAdapterTextComment(context_, ClassSelectorTextWithComment.this.textList);
                lv.setAdapter(adapter);
                lv.requestLayout();
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        dialogSelect.dismiss();
                        // The position comes from the adapter, which reads this same list, so
                        // textList.get(position) is the row that was tapped.
                        ClassTextWithComment item = ClassSelectorTextWithComment.this.textList.get(position);
                        selectedID = item.id;


                        ClassSelectorTextWithComment.this.textView.setText(item.text);


                        // The callback's parameter named index receives the entry's id, not its
                        // position. For example, an entry with id 7 shown in row 0 reports 7.
                        if (callBack != null) callBack.onSelect(selectedID);
                    }
                });

                dialogSelect.show();

            }
        });

    }


    public interface TextSelectorCallbackInterface {
        void onSelect(int index);
    }

    /**
     * A single list entry; id is what the selector matches against currentID and reports back, and
     * it need not equal the entry's position.
     */
    public static class ClassTextWithComment {
        public String text = "";
        public String comment = "";
        int id = 0;

        public ClassTextWithComment(int id, String text, String comment) {
            this.id = id;
            this.text = text;
            this.comment = comment;
        }
    }


    private class ListAdapterTextComment extends BaseAdapter {

        public ArrayList<ClassSelectorTextWithComment.ClassTextWithComment> listData;
        private LayoutInflater layoutInflater;

        public ListAdapterTextComment(Context context, ArrayList<ClassSelectorTextWithComment.ClassTextWithComment> listData) {
            this.listData = listData;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions; the selector reads the entry's own id from the list
            // instead.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassSelectorTextWithComment.ClassTextWithComment item = listData.get(position);
            ViewHolder holder;
            // A fresh row is inflated only when no recycled view is offered. Its two TextViews are
            // cached in a ViewHolder stored as the view tag, so later calls skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_text_comment, null);
                holder.TV_text = (TextView) convertView.findViewById(R.id.text);
                holder.TV_comment = (TextView) convertView.findViewById(R.id.comment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            if (item != null) {
                holder.TV_text.setText(item.text);
                // A null or empty comment sets the comment view to GONE, so it takes no space. The
                // branch runs on every bind because a recycled row may still show the previous
                // entry's comment.
                if (item.comment != null && item.comment.length() > 0) {
                    holder.TV_comment.setVisibility(View.VISIBLE);
                    holder.TV_comment.setText(item.comment);
                } else holder.TV_comment.setVisibility(View.GONE);
            } else {
                holder.TV_text.setText("");
            }
            return convertView;
        }


        class ViewHolder {
            TextView TV_text;
            TextView TV_comment;
        }
    }

}
