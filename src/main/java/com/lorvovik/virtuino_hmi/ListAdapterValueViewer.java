/*
 * Shows ClassStatUnit readings as rows of a timestamp and a value. The public decimals field
 * chooses how the value is formatted. At -1, the default, ActivityMain.doubleToString is used. Any
 * other value is passed to PublicVoids.getNumberFormat as the decimal count. Rows are recycled
 * through a ViewHolder.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterValueViewer extends BaseAdapter {
    private ArrayList<ClassStatUnit> listData;
    private LayoutInflater layoutInflater;
       /**
        * Read on every getView, so a new value affects rows bound afterwards; visible rows change
        * only after notifyDataSetChanged.
        */
       public int decimals=-1;
    public ListAdapterValueViewer(Context context, ArrayList<ClassStatUnit> listData) {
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
       boolean enabled= super.isEnabled(position);

       return enabled;
    }


    static class ViewHolder {
        TextView TV_value1;
        TextView TV_value2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final  View rowView;
        if (convertView == null) {
            holder = new ViewHolder();
           rowView = layoutInflater.inflate(R.layout.list_row_value_viewer, null);
            holder.TV_value1 = (TextView) rowView.findViewById(R.id.TV_value1);
            holder.TV_value2 = (TextView) rowView.findViewById(R.id.TV_value2);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            rowView=convertView;
        }

        final ClassStatUnit item = listData.get(position);
        // A null entry leaves the recycled row unchanged.
        if(item!=null) {

            // The date and the time with seconds use ActivityMain's shared formats and are joined
            // by two spaces.
            holder.TV_value1.setText(ActivityMain.TheDateFormat.format(item.date)+"  "+ (String) ActivityMain.timeWithSecsFormat.format(item.date));
            if(decimals==-1) {
                holder.TV_value2.setText(ActivityMain.doubleToString(item.value));
            }
            else {holder.TV_value2.setText(PublicVoids.getNumberFormat(item.value,decimals));}
        }

        return rowView;
    }


}
