/*
 * Lists M memory entries (Class_M_memory_info), showing each entry's label, nickname and value in
 * one of two modes chosen by the public userMode flag. With userMode off, each row also shows
 * markers for retentive and user-allowed entries; with it on, the label is hidden for entries that
 * have a nickname. Rows reuse views through a ViewHolder kept in the view's tag.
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

import java.util.ArrayList;

public class ListAdapterStart_M_memory_info extends BaseAdapter
{
    public  ArrayList<Class_M_memory_info> listData;
    private LayoutInflater layoutInflater;
    Resources res;

    /**
     * Read on each bind; after changing it the list must be rebound for visible rows to follow.
     */
    public boolean userMode=false;

    public ListAdapterStart_M_memory_info(Context aContext, ArrayList<Class_M_memory_info>  listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res = aContext.getResources();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Class_M_memory_info data = listData.get(position);


        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_row_start_value_info, null);
            holder.TV_label = (TextView) convertView.findViewById(R.id.TV_label);
            holder.TV_value = (TextView) convertView.findViewById(R.id.TV_value);
            holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
            holder.TV_retentive = (TextView) convertView.findViewById(R.id.TV_retentive);
            holder.IV_user_settings=(ImageView)  convertView.findViewById(R.id.IV_user_settings);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            // A null nickname is replaced in the item itself with an empty string, so the length
            // check and setText below never see null.
            if (data.nicName ==null)data.nicName="";
            // Example: in user mode an entry with memoryIndex 5 and nickname "Pump" shows an empty
            // label; without a nickname it shows "M 5".
            if (userMode && data.nicName.length()!=0)
            {
                // the nickname is already shown in TV_name
                holder.TV_label.setText("");
            }
            else holder.TV_label.setText("M "+data.memoryIndex);
            // Type 1 entries show their text field; any other type shows value as a number.
            if (data.type == 1 ) {
                holder.TV_value.setText(data.text);
            }
            else holder.TV_value.setText(ActivityMain.doubleToString(data.value));
            holder.TV_name.setText(data.nicName);
            // The retentive and user-settings markers are set only outside user mode; in user mode
            // their visibility is not touched here.
            if (userMode==false)
            {
                if (data.retentive==1)  holder.TV_retentive.setVisibility(View.VISIBLE);
                else holder.TV_retentive.setVisibility(View.INVISIBLE);


                // GONE rather than INVISIBLE, so a hidden settings icon gives up its space in the
                // row.
                if (data.allowUser==1)  holder.IV_user_settings.setVisibility(View.VISIBLE);
                else holder.IV_user_settings.setVisibility(View.GONE);

            }
        }

        return convertView;
    }

    /**
     * Holds the row's views, found once at inflate time.
     */
    static class ViewHolder {

        TextView TV_label;
        TextView TV_value;
        TextView TV_name;
        TextView TV_retentive;
        ImageView IV_user_settings;
    }
}
