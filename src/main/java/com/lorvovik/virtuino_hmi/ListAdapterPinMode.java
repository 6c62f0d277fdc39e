/*
 * Lists pin mode choices as single-line text rows, using each entry's pinModeInfo. Inflated rows
 * are reused through a ViewHolder kept in the view tag. The adapter keeps no selection state;
 * getItem returns the ClassPinMode at a position for the owner to act on.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterPinMode extends BaseAdapter {
    private ArrayList<ClassPinMode> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterPinMode(Context context, ArrayList<ClassPinMode> listData) {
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
        final ClassPinMode pin;
        pin=listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_text, null);
            // The row layout's only text view has the id text.
            holder.TV_text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry gets an empty label, so a recycled row does not show an earlier mode.
        if (pin!=null) {
            holder.TV_text.setText(pin.pinModeInfo);
        }else
            holder.TV_text.setText("");
        return convertView;
    }//public View getView(final int position, View convertView, ViewGroup parent) {

    static class ViewHolder {
        TextView TV_text;

    }



}//ListAdapterPinMode---------------------------------------------------------------------------------
