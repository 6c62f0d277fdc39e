/*
 * Lists recorder entries as rows showing each entry's file name and description. Inflated row
 * views are reused through a ViewHolder kept in the view tag. listData is public and held by
 * reference, so the owner can change it and call notifyDataSetChanged to refresh the list.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterRecorder extends BaseAdapter {
    public ArrayList<ClassRecorderMini> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterRecorder(Context context, ArrayList<ClassRecorderMini> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ClassRecorderMini recorder;
        recorder=listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_recorder, null);
            holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
            holder.TV_description = (TextView) convertView.findViewById(R.id.TV_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves both texts as the recycled or freshly inflated row already had them.
        if (recorder!=null) {
            holder.TV_description.setText(recorder.description);
            holder.TV_filename.setText(recorder.filename);
        }
        return convertView;
    }

    /**
     * Keeps the two text views found once per inflated row, so a rebind needs no findViewById.
     */
    static class ViewHolder {
        TextView TV_description,TV_filename;
    }
}//ListAdapterRecorder---------------------------------------------------------------------------------
