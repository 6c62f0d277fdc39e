/*
 * Lists device sensors, each with a checkbox, and writes the checked state straight back. A tap
 * sets the item's enable flag to 1 or 0, saves it with the ClassDatabase passed to the
 * constructor, and then calls ActivityMain.registerSelectedSensors so the new selection is
 * applied. Rows reuse inflated views through a static ViewHolder kept in the view tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterDeviceSensor extends BaseAdapter {
    private ArrayList<ClassDeviceSensor>  listData;
    private LayoutInflater layoutInflater;
    Context context_;
    ClassDatabase controller;
    public boolean disableDelete=false;

    public ListAdapterDeviceSensor(Context aContext, ClassDatabase controller,ArrayList<ClassDeviceSensor> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.context_=aContext;
        this.controller=controller;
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
    public boolean isEnabled(int position) {
            return super.isEnabled(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassDeviceSensor item = (ClassDeviceSensor) listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A row is inflated only when no recycled view is passed; otherwise the holder comes
            // from the tag.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_device_sensor, null);
            holder.TV_sensorName = (TextView) convertView.findViewById(R.id.TV_sensorName);
            holder.CB_sensorEnable = (CheckBox) convertView.findViewById(R.id.CB_sensorEnable);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TV_sensorName.setText(item.name);
        // Only enable == 1 shows as checked; any other value shows unchecked.
        if(item.enable==1){
            holder.CB_sensorEnable.setChecked(true);
        }
        else{
            holder.CB_sensorEnable.setChecked(false);
        }

        // The listener is set again on each bind because a recycled row's checkbox must act on the
        // current item, not the one it was first bound to. The checkbox has already toggled when
        // onClick runs, so isChecked gives the new state.
        holder.CB_sensorEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.CB_sensorEnable.isChecked()) item.enable=1;
                else item.enable=0;
                // The database is updated before the sensors are re-registered, so registration
                // sees the saved flag.
                controller.updateDeviceSensorState(item);
                ActivityMain.registerSelectedSensors();
            }
        });

        return convertView;
    }
    static class ViewHolder {
        TextView TV_sensorName;
        CheckBox CB_sensorEnable;
    }
}
