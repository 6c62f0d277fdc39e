/*
 * Lists Bluetooth devices for the user to pick from, one row per device showing its name and its
 * hardware address. Views are recycled with a holder in the row's tag. A null entry in the list is
 * accepted and is drawn with an empty name.
 */
package com.lorvovik.virtuino_hmi;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterBluetoothPairSelect extends BaseAdapter {

  private   ArrayList<BluetoothDevice> listData;
    private LayoutInflater layoutInflater;
    private Context context;

    public ListAdapterBluetoothPairSelect(Context aContext, ArrayList<BluetoothDevice> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        context=aContext;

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
        // The row id is the position, so the caller maps a click back to a device with getItem or
        // its own list.
        return position;
    }
    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }
    static class ViewHolder {

        TextView TV_text;
        TextView TV_code;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Entries may be null; the check below covers that case before any device method is
        // called.
        BluetoothDevice item = listData.get(position);

        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_bluetooth_pair_select, null);

            holder.TV_text = (TextView) convertView.findViewById(R.id.text);
            holder.TV_code = (TextView) convertView.findViewById(R.id.code);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name and address are read from the device on every bind, so a recycled row never
        // keeps another device's name.
        if(item!=null){
            holder.TV_text.setText(item.getName());
            holder.TV_code.setText(item.getAddress());
        }else {
            // For a null device only the name text is set, to empty.
            holder.TV_text.setText("");
        }


        return convertView;
    }

}
