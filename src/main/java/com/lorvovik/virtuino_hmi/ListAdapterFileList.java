/*
 * Lists File objects with each file's name and a "created" line built from its last-modified time,
 * using ActivityMain's shared date and time formats. The row layout's delete icon is looked up but
 * always hidden, and no click handlers are attached, so clicks are left to whoever owns the list
 * view. The list is held by reference, and rows are recycled through a ViewHolder in the view tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ListAdapterFileList extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<File> listData;
    private Resources res;
    Context context_;

    public ListAdapterFileList (Context aContext,  ArrayList<File> listData) {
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
        // The position is the id, so ids shift when files are added or removed.
        return position;
    }


    @Override
    public boolean isEnabled(int position) {

        // Delegates to BaseAdapter, which reports every row as enabled.
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final File item = listData.get(position);


        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist, null);
            holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
            holder.TV_created_date = (TextView) convertView.findViewById(R.id.TV_created_date);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_filename.setText(item.getName());
        // Both the date and the time come from lastModified(), which returns 0 for a file that no
        // longer exists, so such a file shows the formats' rendering of the epoch.
        String date=res.getString(R.string.load_save_created_intro)+" "+ActivityMain.TheDateFormat.format(item.lastModified())+" "+ActivityMain.TheTimeFormat.format(item.lastModified());
        holder.TV_created_date.setText(date);
        // INVISIBLE rather than GONE, so the icon still keeps its space in the row while never
        // being shown.
        holder.IV_delbutton.setVisibility(View.INVISIBLE);
        return convertView;
    }
    class ViewHolder {
        TextView TV_filename;
        TextView TV_created_date;
        ImageView IV_delbutton;
    }
}
