/*
 * Binds a list of ClassEmail alert entries to rows. Each row shows the entry's name, a condition
 * line built from its compare state and one or two limits, and an icon for its on/off status. The
 * list is held by reference, so the caller and the icon click handler share it. Tapping the icon
 * flips onOffStatus on the item itself, writes the item through the optional ClassDatabase and
 * asks the list to rebind. Rows are recycled through a ViewHolder kept in each row's tag, so every
 * bind resets text, icon and click handler for the current item.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterEmailItem  extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Public and held by reference, so edits by the caller or by icon clicks show up after
     * notifyDataSetChanged.
     */
    public ArrayList<ClassEmail> listData;
    private Resources res;
    Context context_;
    public boolean userMode=false;
    /**
     * May be null; then an icon toggle changes only the in-memory item and nothing is stored.
     */
    public ClassDatabase controller =null;
    public ListAdapterEmailItem (Context aContext,  ArrayList<ClassEmail> listData, ClassDatabase controller,boolean userMode) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res=aContext.getResources();
        context_=aContext;
        this.controller=controller;
        this.userMode=userMode;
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
        // The row position doubles as the id, so ids move when entries are inserted or removed.
        return position;
    }


    @Override
    public boolean isEnabled(int position) {

        // BaseAdapter answers true, so every row can be selected.
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassEmail item = listData.get(position);


        final ViewHolder holder;
        // Only a fresh row is inflated and has its child views looked up; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_alarm_item, null);
            holder.TV_alarmName = (TextView) convertView.findViewById(R.id.TV_alarmName);
            holder.TV_alarmValueInfo = (TextView) convertView.findViewById(R.id.TV_alarmValueInfo);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.IV_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_alarmName.setText(item.name);
        // The condition text starts with a localized intro. compareState 0 to 5 append an operator
        // and value1, and 6 and 7 append a range from value1 to value2. Any other value leaves
        // only the intro. For example, compareState 2 gives the intro, then " >= ", then value1 as
        // ActivityMain.doubleToString formats it.
        String valueS=res.getString(R.string.email_item_value_intro);
        switch (item.compareState){
            case 0:
                valueS=valueS+" = "+ActivityMain.doubleToString(item.value1);
                break;
            case 1:
                valueS=valueS+" != "+ActivityMain.doubleToString(item.value1);
                break;
            case 2:
                valueS=valueS+" >= "+ActivityMain.doubleToString(item.value1);
                break;
            case 3:
                valueS=valueS+" <= "+ActivityMain.doubleToString(item.value1);
                break;
            case 4:
                valueS=valueS+" > "+ActivityMain.doubleToString(item.value1);
                break;
            case 5:
                valueS=valueS+" < "+ActivityMain.doubleToString(item.value1);
                break;
            case 6:
                valueS=valueS+" "+res.getString(R.string.alarm_in_range)+": "+ActivityMain.doubleToString(item.value1)+" "+res.getString(R.string.alarm_to_range)+" "+ActivityMain.doubleToString(item.value2);
                break;
            case 7:
                valueS=valueS+" "+res.getString(R.string.alarm_out_of_range)+": "+ActivityMain.doubleToString(item.value1)+" "+res.getString(R.string.alarm_to_range)+" "+ActivityMain.doubleToString(item.value2);
                break;
        }
        holder.TV_alarmValueInfo.setText(valueS);
        // The icon is set in both branches because a recycled row still shows the previous entry's
        // icon.
        if(item.onOffStatus==1)  holder.IV_icon.setImageResource(R.drawable.icon_sms_enabled_send);
        else holder.IV_icon.setImageResource(R.drawable.message_disabled);
        holder.IV_icon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The listener is replaced on every bind, so a click acts on the item now in this row and
        // not on the one the recycled view showed before.
        holder.IV_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries with allowUserChangeOnOff of 0 ignore the tap entirely, leaving status
                // and icon untouched.
                if(item.allowUserChangeOnOff==0){
                    return;
                }
                if(item.onOffStatus==1){
                    holder.IV_icon.setImageResource(R.drawable.icon_alarm_disabled_2);
                    item.onOffStatus=0;
                }
                else   {
                    holder.IV_icon.setImageResource(R.drawable.icon_alarm_enabled);
                    item.onOffStatus=1;
                }
                // The new status is stored before the rebind; with no controller only the list
                // entry changes.
                if(controller!=null){
                    controller.updateEmail(item);
                }
                // Rebinding redraws every visible row from its item, so the icon ends up as chosen
                // by the onOffStatus check in getView.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
    class ViewHolder {
        TextView TV_alarmName;
        TextView TV_alarmValueInfo;
        ImageView IV_icon;
    }
}
