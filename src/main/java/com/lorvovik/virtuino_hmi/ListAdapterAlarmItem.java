/*
 * Supplies the rows of a list of alarm definitions. Each row shows the alarm's name, a condition
 * text built from its compare code and limit values, and an icon for its on/off state. Rows are
 * recycled through a ViewHolder stored in the row's tag, so the child views are looked up only
 * once per inflated row. Tapping the icon flips the onOffStatus flag directly on the ClassAlarm
 * object in listData, unless that alarm forbids user changes.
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

public class ListAdapterAlarmItem extends BaseAdapter {

  /**
   * Held by reference, not copied, so icon taps change the caller's ClassAlarm objects. After the
   * caller adds or removes entries, it must call notifyDataSetChanged so getCount and getView see
   * the new size.
   */
  public   ArrayList<ClassAlarm> listData;

    private LayoutInflater layoutInflater;
    private Resources res;
    public boolean userMode=false;
    public ClassDatabase controller=null;
    Context context_;


    public ListAdapterAlarmItem(Context aContext, ArrayList<ClassAlarm> listData,ClassDatabase controller) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res=aContext.getResources();
        context_=aContext;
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
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever an entry is inserted or removed
        // before it.
        return position;
    }
    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }
    /**
     * Caches a row's three child views so a recycled row skips findViewById on every bind.
     */
    static class ViewHolder {

        TextView TV_alarmName;
        TextView TV_alarmValueInfo;
        ImageView IV_icon;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ClassAlarm item = listData.get(position);
        final ViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // its holder in the tag set below.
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
        // The condition text starts as the localized intro, and the switch below appends the
        // operator and the limit values.
        String info=res.getString(R.string.alarm_item_value_intro);


        // compareState codes 0 to 5 map to =, !=, >=, <=, > and <. Codes 6 and 7 render a range
        // from value1 to value2 with the in-range or out-of-range word. Any other code leaves only
        // the intro. For example, code 2 with value1 10 appends " >= " and 10 as formatted by
        // ActivityMain.doubleToString.
        switch (item.compareState){
            case 0:
                info+=" = "+ActivityMain.doubleToString(item.value1);
            break;

            case 1:
                info+=" != "+ActivityMain.doubleToString(item.value1);
                break;

            case 2:
                info+=" >= "+ActivityMain.doubleToString(item.value1);
                break;

            case 3:
                info+=" <= "+ActivityMain.doubleToString(item.value1);
                break;

            case 4:
                info+=" > "+ActivityMain.doubleToString(item.value1);
                break;

            case 5:
                info+=" < "+ActivityMain.doubleToString(item.value1);
                break;

            case 6:
                info+=" "+res.getString(R.string.alarm_in_range)+": "+ActivityMain.doubleToString(item.value1)+" "+res.getString(R.string.alarm_to_range)+" "+ActivityMain.doubleToString(item.value2);
                break;

            case 7:
                info+=" "+res.getString(R.string.alarm_out_of_range)+": "+ActivityMain.doubleToString(item.value1)+" "+res.getString(R.string.alarm_to_range)+" "+ActivityMain.doubleToString(item.value2);
                break;

        }

        holder.TV_alarmValueInfo.setText(info);

        // Only the value 1 counts as enabled; every other value shows the disabled icon.
        if(item.onOffStatus==1) {
            holder.IV_icon.setImageResource(R.drawable.icon_alarm_enabled);
        }else {
            holder.IV_icon.setImageResource(R.drawable.icon_alarm_disabled_2);
        }

        holder.IV_icon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // A new listener is attached on every bind so it captures this position's item and holder.
        // A recycled row therefore toggles the alarm it now shows, not the one it showed before.
        holder.IV_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.allowUserChangeOnOff==0) return;//not allowed to change status
                // The icon and the flag are changed together, so the row stays in step with the
                // item and a later rebind draws the same state.
                if(item.onOffStatus==1) {
                    holder.IV_icon.setImageResource(R.drawable.icon_alarm_disabled_2);
                    item.onOffStatus=0;
                }else {
                    holder.IV_icon.setImageResource(R.drawable.icon_alarm_enabled);
                    item.onOffStatus=1;
                }

            }
        });
        return convertView;
    }

}
