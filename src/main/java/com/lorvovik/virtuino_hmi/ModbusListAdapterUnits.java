/*
 * List adapter that shows each ModbusClassUnit as a row with its name, its unit ID and an enabled
 * or disabled label. It reads straight from the list it was given, so position N shows
 * listData.get(N).
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ModbusListAdapterUnits extends BaseAdapter {

    public ArrayList<ModbusClassUnit> listData;
    private LayoutInflater layoutInflater;
    Resources res;

    public ModbusListAdapterUnits(Context mContext, ArrayList<ModbusClassUnit> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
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
        // Item IDs are list positions, not unit IDs or index values.
        return position;
    }


    /**
     * Inflates a row only when no recycled view is offered, and caches its three TextViews in a
     * ViewHolder tag for reuse.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ModbusListAdapterUnits.ViewHolder holder;

        final ModbusClassUnit unit = (ModbusClassUnit) listData.get(position);
        if (convertView == null) {
            holder = new ModbusListAdapterUnits.ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_modbus_unit, null);
            holder.TV_description = convertView.findViewById(R.id.TV_description);
            holder.TV_unitID = convertView.findViewById(R.id.TV_unitID);
            holder.TV_enabled = convertView.findViewById(R.id.TV_enabled);
            convertView.setTag(holder);
        } else {
            holder = (ModbusListAdapterUnits.ViewHolder) convertView.getTag();
        }

        // A null entry sets nothing, so a recycled row keeps whatever it showed before.
        if (unit != null) {
            holder.TV_description.setText(unit.name);
            holder.TV_unitID.setText(""+unit.unitID);
            // Enabled units get a green label and disabled units a red one. Each branch sets both
            // the text and the color, so a recycled row never keeps the other state's color.
            if (unit.isEnabled) {
                holder.TV_enabled.setText(res.getString(R.string.logical_gate_true_color));
                holder.TV_enabled.setTextColor(Color.parseColor("#088A08"));
            }else{
                holder.TV_enabled.setText(res.getString(R.string.command_led_disabled_change));
                holder.TV_enabled.setTextColor(Color.parseColor("#B40404"));
            }
        }
        return convertView;
    }

    static class  ViewHolder {
        TextView TV_description;
        TextView TV_unitID;
        TextView TV_enabled;
    }

}
