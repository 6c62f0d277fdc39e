/*
 * Lists ClassMqttTopic entries. Each row shows topic, topic2 and a label built from the
 * mqtt_memory_index string plus the item's pin. The list field is public, so the owner can change
 * it directly and then refresh the adapter. Rows reuse a ViewHolder stored in the view tag.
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

public class ListAdapterVariable extends BaseAdapter {
    public ArrayList<ClassMqttTopic> listData;
    private LayoutInflater layoutInflater;
    Resources res;
    public ListAdapterVariable(Context context, ArrayList<ClassMqttTopic> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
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
     * Returns BaseAdapter's answer, which is true for every position, so all rows respond to taps.
     */
    @Override
    public boolean isEnabled(int position) {
       boolean enabled= super.isEnabled(position);

       return enabled;
    }


    static class ViewHolder {
        TextView TV_label;
        TextView TV_id;
        TextView TV_pin;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final  View rowView;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.list_row_variable, null);
            holder.TV_label=(TextView)rowView.findViewById(R.id.TV_label);
            holder.TV_id=(TextView)rowView.findViewById(R.id.TV_id);
            holder.TV_pin =(TextView)rowView.findViewById(R.id.TV_pin);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            rowView=convertView;
        }

        final ClassMqttTopic item = listData.get(position);
        // A null entry leaves the recycled row with its previous texts.
        if(item!=null) {

            holder.TV_label.setText(item.topic);
            holder.TV_id.setText(item.topic2);
            // The label prefix comes from resources, so it follows the device language, and the
            // pin is appended after one space.
            holder.TV_pin.setText(res.getString(R.string.mqtt_memory_index)+" "+item.pin);

        }
        return rowView;
    }


}
