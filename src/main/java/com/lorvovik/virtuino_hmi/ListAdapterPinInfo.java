/*
 * Shows one row per pin info entry: its pinInfo text, its pwm text, and, when enabled, a
 * V-prefixed index. Inflated rows are reused through a ViewHolder kept in the view tag, and the
 * list is held by reference.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterPinInfo extends BaseAdapter {
    private ArrayList<ClassPinInfo> listData;
    private LayoutInflater layoutInflater;
    /**
     * Package-visible switch the owner sets before the list draws. When it is true, each row shows
     * "V" plus the entry's pin, so pin 7 gives "V7".
     */
    boolean showIndex=false;

    public ListAdapterPinInfo(Context context, ArrayList<ClassPinInfo> listData) {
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
        final ClassPinInfo data;
        data=listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_pin_info, null);
            holder.TV_pinNumber = (TextView) convertView.findViewById(R.id.TV_pinNumber);
            holder.TV_comment = (TextView) convertView.findViewById(R.id.TV_comment);
            holder.TV_index = (TextView) convertView.findViewById(R.id.TV_index);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_pinNumber.setText(data.pinInfo);
        // The pwm value fills the comment view.
        holder.TV_comment.setText(data.pwm);
        // The index is written only when showIndex is true. Otherwise the view keeps its layout
        // text or whatever a recycled row last set.
        if (showIndex)  holder.TV_index.setText("V"+data.pin);
        return convertView;
    }




    static class ViewHolder {
        TextView TV_pinNumber;
        TextView TV_comment;
        TextView TV_index;
    }



}//ListAdapterPinInfo---------------------------------------------------------------------------------
