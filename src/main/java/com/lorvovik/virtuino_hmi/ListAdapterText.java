/*
 * Shows a list of strings, one per row, in the text view of list_row_text. listData is public and
 * read directly on every call, so changes to it show once the list is refreshed. Rows reuse views
 * through a ViewHolder kept in the view's tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterText extends BaseAdapter {

    public  ArrayList<String> listData;
    private LayoutInflater layoutInflater;


    public ListAdapterText(Context aContext, ArrayList<String>  listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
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
        // The position doubles as the id, so ids shift when strings are added or removed.
        return position;
    }







    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String text = listData.get(position);


        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_row_text, null);
            holder.TV_text= (TextView) convertView.findViewById(R.id.text);
            holder.TV_comment= (TextView) convertView.findViewById(R.id.comment);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null entries are shown as empty text so a recycled row never keeps a previous string.
        if (text != null) {
            holder.TV_text.setText(text);
        }
        else
        {
            holder.TV_text.setText("");
        }


        return convertView;
    }
    /**
     * Not static, so each holder keeps a reference to the adapter instance that created it.
     */
    class ViewHolder {

        TextView TV_text;
        TextView TV_comment;
    }

}
