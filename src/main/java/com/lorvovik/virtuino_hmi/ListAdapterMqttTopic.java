/*
 * Feeds a list view with one row per MQTT topic definition. Each row shows the topic's name, a
 * virtual pin label taken from the row position, a value type label, and up to two topic blocks
 * with their QoS details. Each block's container is shown or hidden on every bind, so a recycled
 * row does not carry a block over from an earlier topic. Row views are reused through a ViewHolder
 * kept in the view tag. The list is held by reference, so the owner can change it and then
 * refresh.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterMqttTopic extends BaseAdapter {
    public ArrayList<ClassMqttTopic> listData;
    private LayoutInflater layoutInflater;
    Resources res;

    public ListAdapterMqttTopic(Context context, ArrayList<ClassMqttTopic> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res=context.getResources();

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
        final ClassMqttTopic topic;
        // A null entry skips all binding below, and the view is returned as it is.
        topic=listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_mqtt_topic, null);
            holder.TV_description = (TextView) convertView.findViewById(R.id.TV_description);
            holder.TV_topic = (TextView) convertView.findViewById(R.id.TV_topic);
            holder.TV_topic2 = (TextView) convertView.findViewById(R.id.TV_topic2);
            holder.TV_topicInfo = (TextView) convertView.findViewById(R.id.TV_topicInfo);
            holder.TV_topic2Info = (TextView) convertView.findViewById(R.id.TV_topic2Info);
            holder.TV_valueType=(TextView) convertView.findViewById(R.id.TV_valueType);
            holder.TV_pin=(TextView) convertView.findViewById(R.id.TV_pin);
            holder.RL_topic=(RelativeLayout) convertView.findViewById(R.id.RL_topic);
            holder.RL_topic2=(RelativeLayout) convertView.findViewById(R.id.RL_topic2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (topic!=null) {
            String valueType="";
            // Later checks override earlier ones, so supportJson 1 wins over valueType 1. For
            // example, valueType 1 with supportJson 1 shows the mqtt_valueType2 text.
            valueType=res.getString(R.string.mqtt_valueType0);
            if (topic.valueType==1)
                valueType=res.getString(R.string.mqtt_valueType1);
            if (topic.supportJson==1)
                valueType=res.getString(R.string.mqtt_valueType2);

            holder.TV_description.setText(topic.name);
            // The virtual pin number is the row position, so row 3 reads " V3  " followed by the
            // value type label.
            holder.TV_pin.setText(" V"+position+"  "+valueType);



            // An empty topic hides the first block. topic must not be null, or length() throws.
            if (topic.topic.length()>0){
                holder.RL_topic.setVisibility(View.VISIBLE);
                holder.TV_topic.setText(topic.topic);
                // Joins the QoS and retained values with their localized labels.
                String topicInfo=res.getString(R.string.mqtt_qos)+" "+topic.qos+"  "+res.getString(R.string.mqtt_retained)+":"+topic.retained;
                holder.TV_topicInfo.setText(topicInfo);
            }else{
                holder.RL_topic.setVisibility(View.GONE);
            }

            // The non-short-circuit & calls topic2.length() even when useDifferentTopic is not 1,
            // so topic2 must not be null on any entry.
            if ((topic.useDifferentTopic==1) & (topic.topic2.length()>0)){
                holder.RL_topic2.setVisibility(View.VISIBLE);
                holder.TV_topic2.setText(topic.topic2);
                // Only the QoS is shown for the second topic; it has no retained flag here.
                String topicInfo=res.getString(R.string.mqtt_qos)+" "+topic.qos2;
                holder.TV_topic2Info.setText(topicInfo);
            }else{
                holder.RL_topic2.setVisibility(View.GONE);
            }




        } //if (topic!=null)



        return convertView;
    }//public View getView(final int position, View convertView, ViewGroup parent) {

    static class ViewHolder {
        TextView TV_description,TV_pin;
        TextView TV_valueType;
        TextView TV_topic,TV_topic2,TV_topicInfo,TV_topic2Info;
        RelativeLayout RL_topic,RL_topic2;

    }



}//ListAdapterMqttTopic---------------------------------------------------------------------------------
