/*
 * Shows a list of ClassValueUnit start values, labelling each row "M " plus its 0-based position
 * and showing the value formatted by ActivityMain.doubleToString. listData is public and read on
 * every getCount and getView call, so callers can change it directly and then refresh the list.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterStartValues extends BaseAdapter
{
    public  ArrayList<ClassValueUnit> listData;
    private LayoutInflater layoutInflater;
    Resources res;



    public ListAdapterStartValues(Context aContext, ArrayList<ClassValueUnit>  listData) {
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
        // The position doubles as the id, so ids shift when values are added or removed.
        return position;
    }







    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassValueUnit data = listData.get(position);


        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_row_start_value, null);
            holder.TV_label = (TextView) convertView.findViewById(R.id.TV_label);
            holder.TV_value = (TextView) convertView.findViewById(R.id.TV_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a null unit no text is set, so the row keeps what it showed before.
        if (data != null) {
            // The label comes from the position, not from the unit, so the first row reads "M 0".
            String text="M "+position;
            holder.TV_label.setText(text);
            holder.TV_value.setText(ActivityMain.doubleToString(data.value));
        }

        return convertView;
    }

    /**
     * Holds the label and value views, found once at inflate time.
     */
    static class ViewHolder {

        TextView TV_label;
        TextView TV_value;
    }
}
