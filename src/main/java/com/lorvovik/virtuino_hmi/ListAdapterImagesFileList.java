/*
 * Lists File objects by name only, one row each from list_row_layout_images_filelist. The list is
 * held by reference and rows are recycled through a ViewHolder in the view tag. No click or delete
 * handling is attached here.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ListAdapterImagesFileList extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<File> listData;
    private Resources res;
    Context context_;

    public ListAdapterImagesFileList (Context aContext,  ArrayList<File> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res=aContext.getResources();
        context_=aContext;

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
        // The position is the id, so ids change as files are added or removed.
        return position;
    }


    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final File item = listData.get(position);


        final ViewHolder holder;
        // Only a new row is inflated and has its text view looked up; a reused row gets it from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_images_filelist, null);
            holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getName() gives only the last path segment, so same-named files in different folders
        // look identical.
        holder.TV_filename.setText(item.getName());
        return convertView;
    }
    class ViewHolder {
        TextView TV_filename;
    }
}
