/*
 * Lists pin numbers as rows. A non-negative value shows a configurable prefix and the number; a
 * negative value shows dashes, marking no pin selected. Public fields let the owner change the row
 * text before the list draws. Inflated rows are reused through a ViewHolder kept in the view tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterPins extends BaseAdapter {
    private ArrayList<Integer> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterPins(Context context, ArrayList<Integer> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);

    }

    /**
     * Prefix shown before every non-negative pin number; the owner may replace it.
     */
    public String pinText="Pin ";
    public boolean showPWM=false;
    public int boardID=0;
    public int boardID2=0;
    private String pwmText="PWM";
    public int showPinName=0;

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
        // Unboxes the entry, so a null element throws NullPointerException here.
        int pin=listData.get(position).intValue();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_pin, null);

            holder.TV_pinText = (TextView) convertView.findViewById(R.id.TV_pinText);
            holder.TV_pinNumber = (TextView) convertView.findViewById(R.id.TV_pinNumber);
            holder.TV_comment = (TextView) convertView.findViewById(R.id.TV_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, entry 13 shows pinText and "13", while entry -1 shows "-" in both views.
        if (pin>=0) {  /// pin
            String pinName="";
            pinName=pin+"";
            holder.TV_pinText.setText(pinText);
            holder.TV_pinNumber.setText(pinName);
        }else{// no pin selected
            holder.TV_pinText.setText("-");
            holder.TV_pinNumber.setText("-");
        }

        // The comment view is hidden on every bind, though its text is still set to pwmText.
        holder.TV_comment.setVisibility(View.INVISIBLE);

        holder.TV_comment.setText(pwmText);

        return convertView;
    }//public View getView(final int position, View convertView, ViewGroup parent) {

    static class ViewHolder {
        TextView TV_pinText;
        TextView TV_pinNumber;
        TextView TV_comment;

    }



}//ListAdapterPins---------------------------------------------------------------------------------
