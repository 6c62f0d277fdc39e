/*
 * Shows the entries of a timer program, one per row. Each row shows the time as zero-padded
 * hh:mm:ss, ON or OFF for the event, and seven weekday labels, each red when active and gray when
 * not. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTimerprogram extends BaseAdapter {


    /**
     * Not copied, so changes the caller makes to this list show up after the next redraw.
     */
    private ArrayList<ClassProgTimerProgramItem> listData;

    private LayoutInflater layoutInflater;

    public ListAdapterTimerprogram(Context aContext, ArrayList<ClassProgTimerProgramItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);

    }

    public int getCount() {
        return listData.size();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassProgTimerProgramItem item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_timer_program, null);
            holder.TV_time = (TextView) convertView.findViewById(R.id.TV_time);
            holder.TV_event = (TextView) convertView.findViewById(R.id.TV_event);
            holder.TV_sunday = (TextView) convertView.findViewById(R.id.TV_sunday);
            holder.TV_monday = (TextView) convertView.findViewById(R.id.TV_monday);
            holder.TV_tuesday = (TextView) convertView.findViewById(R.id.TV_tuesday);
            holder.TV_saturday = (TextView) convertView.findViewById(R.id.TV_saturday);
            holder.TV_friday = (TextView) convertView.findViewById(R.id.TV_friday);
            holder.TV_thursday = (TextView) convertView.findViewById(R.id.TV_thursday);
            holder.TV_wednesday = (TextView) convertView.findViewById(R.id.TV_wednesday);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item skips all the setters, so the row keeps whatever a recycled view last
        // showed.
        if (item!=null)
        {
            // Each part is padded to two digits: hour 7, minute 5, second 0 gives "07:05:00".
            String timeString=String.format("%02d",item.hour)+":"+String.format("%02d",item.minute)+":"+String.format("%02d",item.second);
            holder.TV_time.setText(timeString);

            // Only an event value of 1 shows ON. Every other value, 0 included, shows OFF.
            if (item.event==1) holder.TV_event.setText("ON"); else holder.TV_event.setText("OFF");

            // days runs from index 0 for Sunday to 6 for Saturday and needs at least seven
            // entries. A day is red only when its entry equals 1, and any other value shows gray.
            if (item.days[0]==1) holder.TV_sunday.setTextColor(Color.RED);else holder.TV_sunday.setTextColor(Color.GRAY);
            if (item.days[1]==1) holder.TV_monday.setTextColor(Color.RED);else holder.TV_monday.setTextColor(Color.GRAY);
            if (item.days[2]==1) holder.TV_tuesday.setTextColor(Color.RED);else holder.TV_tuesday.setTextColor(Color.GRAY);
            if (item.days[3]==1) holder.TV_wednesday.setTextColor(Color.RED);else holder.TV_wednesday.setTextColor(Color.GRAY);
            if (item.days[4]==1) holder.TV_thursday.setTextColor(Color.RED);else holder.TV_thursday.setTextColor(Color.GRAY);
            if (item.days[5]==1) holder.TV_friday.setTextColor(Color.RED);else holder.TV_friday.setTextColor(Color.GRAY);
            if (item.days[6]==1) holder.TV_saturday.setTextColor(Color.RED);else holder.TV_saturday.setTextColor(Color.GRAY);

        }


        return convertView;
    }

    /**
     * A static holder that caches the time, event and seven weekday views of one row.
     */
    static class ViewHolder {
        TextView TV_time;
        TextView TV_event;
        TextView TV_sunday;
        TextView TV_monday;
        TextView TV_tuesday;
        TextView TV_wednesday;
        TextView TV_thursday;
        TextView TV_friday;
        TextView TV_saturday;

    }
}
