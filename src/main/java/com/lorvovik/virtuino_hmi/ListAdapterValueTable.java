/*
 * Shows ClassValueTableItem pairs as numbered rows, each with a 1-based index and two values
 * formatted by ActivityMain.doubleToString. Rows are reused through a ViewHolder stored in the
 * view tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterValueTable extends BaseAdapter {
    private ArrayList<ClassValueTableItem> listData;
    private LayoutInflater layoutInflater;


    public ListAdapterValueTable(Context context, ArrayList<ClassValueTableItem> listData) {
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

    /**
     * Returns BaseAdapter's answer, which is true for every position, so every row can be
     * selected.
     */
    @Override
    public boolean isEnabled(int position) {
       boolean enabled= super.isEnabled(position);

       return enabled;
    }


    static class ViewHolder {
        TextView TV_index;
        TextView TV_value1;
        TextView TV_value2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ClassValueTableItem item = listData.get(position);
        final  View rowView;
        if (convertView == null) {
            holder = new ViewHolder();
           rowView = layoutInflater.inflate(R.layout.list_row_value_table_item, null);
            holder.TV_value1 = (TextView) rowView.findViewById(R.id.TV_value1);
            holder.TV_value2 = (TextView) rowView.findViewById(R.id.TV_value2);
            holder.TV_index = (TextView) rowView.findViewById(R.id.TV_index);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            rowView=convertView;
        }


        // A null entry leaves the recycled row showing whatever it last displayed.
        if(item!=null) {

            // The index comes from the position, not from the item: position 0 shows "1" and
            // position 9 shows "10". Concatenating with the empty string turns the int into text.
            holder.TV_index.setText("" + (position + 1));
            holder.TV_value1.setText(ActivityMain.doubleToString(item.value1));
            holder.TV_value2.setText(ActivityMain.doubleToString(item.value2));
        }

        return rowView;
    }


}
