/*
 * Lists stored alarms. Each row shows the alarm's name, an optional message, the value with its
 * unit symbol, and the alarm date and time. Each row's clear icon deletes that alarm through
 * ActivityMain.controllerAlarm, drops it from the list and invalidates the ListView. When the last
 * alarm is removed, ActivityMain.clearAlarm(false) runs and a toast reports that the alarms are
 * cleared.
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

public class ListAdapter_alarm_info extends BaseAdapter {
    private ArrayList<ClassAlarmStored> listData;//the list data
    private Context mcontext;
    ClassDatabase controller = null;
    Resources res;
    private LayoutInflater layoutInflater;
    public ListAdapter_alarm_info(Context ctx, ArrayList<ClassAlarmStored> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(ctx);
        mcontext=ctx;
        controller=new ClassDatabase(mcontext);
        res=ctx.getResources();
    }

    @Override
    public int getCount() {            return listData.size();        }

    @Override
    public Object getItem(int position) {            return listData.get(position);        }

    @Override
    public long getItemId(int position) {            return position;        }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        //  check if the view already exists   if so, no need to inflate and findViewById again!
        ViewHolder holder;
        View myView=convertView;
        if (myView == null) {
            // A fresh row is inflated once and its child views are cached in the ViewHolder tag.
            // Recycled rows read them back from that tag.
            myView = layoutInflater.inflate(R.layout.list_row_layout_alarm, null);
            holder = new ViewHolder();
            holder.TV_alarmDescription= (TextView) myView.findViewById(R.id.TV_alarmDescription);
            holder.TV_alarmInfo= (TextView) myView.findViewById(R.id.TV_alarmInfo);
            holder.TV_value= (TextView) myView.findViewById(R.id.TV_value);
            holder.TV_alarmMessage= (TextView) myView.findViewById(R.id.TV_alarmMessage);
            holder.TV_valueIntro= (TextView) myView.findViewById(R.id.TV_valueIntro);
            holder.IV_clear= (ImageView) myView.findViewById(R.id.IV_clear);
            holder.IV_icon= (ImageView) myView.findViewById(R.id.IV_icon);
            myView.setTag(holder);
        }
        else  holder = (ViewHolder) myView.getTag();

        final ClassAlarmStored alarmItem=listData.get(position);
        holder.TV_alarmDescription.setText(alarmItem.name);
        // The message row appears only for a non-empty message, and both branches set visibility
        // so recycled rows are reset. The message must not be null, because length() is called on
        // it.
        if (alarmItem.message.length()>0) {
            holder.TV_alarmMessage.setText(alarmItem.message);
            holder.TV_alarmMessage.setVisibility(View.VISIBLE);
        }
        else holder.TV_alarmMessage.setVisibility(View.GONE);
        // The value label is the localized string followed by "= ".
        holder.TV_valueIntro.setText(res.getString(R.string.public_value)+"= ");
        // The unit is appended directly, so valueAsText "23.5" with symbol "°C" shows "23.5°C".
        holder.TV_value.setText(alarmItem.valueAsText + alarmItem.symbol);
        // Date and time come from the same alarmTime and are separated by two spaces.
        holder.TV_alarmInfo.setText(ActivityMain.TheDateFormat.format(alarmItem.alarmTime)+"  "+ActivityMain.TheTimeFormat.format(alarmItem.alarmTime));

        // The listener captures this bind's alarm and position; it is replaced each time the row
        // is reused.
        holder.IV_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored alarm is deleted first, then removed from the list by index, then the
                // ListView is invalidated.
                ActivityMain.controllerAlarm.deleteAlarmStored(alarmItem.ID);
                listData.remove(position);
                notifyDataSetInvalidated();
                // Only the removal that empties the list clears the alarm state and shows the
                // toast.
                if (listData.size()==0) {
                    ActivityMain.clearAlarm(false);
                    PublicVoids.showToast(mcontext,res.getString(R.string.alarm_cleared));
                }
            }
        });
        return myView;
    }
    static class ViewHolder {
        TextView TV_alarmDescription;
        TextView TV_alarmInfo;
        TextView TV_value;
        TextView TV_valueIntro;
        TextView TV_alarmMessage;
        ImageView IV_clear;
        ImageView IV_icon;
    }
}
