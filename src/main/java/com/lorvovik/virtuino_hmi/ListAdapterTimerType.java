/*
 * Lists timer types by name, one per row, with an image picked by the row's position. Positions 0
 * to 10 each have their own drawable, and any later position reuses the first drawable. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTimerType extends BaseAdapter {

    /**
     * The names are shown in list order, and that order has to match the drawable numbering,
     * because the image ignores the name.
     */
    private ArrayList<String> listData;

    private LayoutInflater layoutInflater;


    public ListAdapterTimerType(Context context, ArrayList<String> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);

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

    public View getView(int position, View convertView, ViewGroup parent) {
        String name = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_timer_type, null);
            holder.TV_timerName = (TextView) convertView.findViewById(R.id.TV_timerName);
            holder.IV_timerImage = (ImageView) convertView.findViewById(R.id.IV_timerImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null name shows as empty text, so a recycled row does not keep the previous name.
        if (name!=null)  holder.TV_timerName.setText(name);
        else holder.TV_timerName.setText("");

        // The image is chosen by index only: position 3 shows timer_advanced_3, while position 11
        // or higher falls back to timer_advanced_0.
        switch (position)
        {
            case 0: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_0); break;
            case 1: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_1); break;
            case 2: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_2); break;
            case 3: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_3); break;
            case 4: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_4); break;
            case 5: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_5); break;
            case 6: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_6); break;
            case 7: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_7); break;
            case 8: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_8); break;
            case 9: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_9); break;
            case 10: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_10); break;
            default: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_0); break;
        }



        return convertView;
    }

    /**
     * A static holder, so it keeps no reference to the adapter, and it caches the two child views
     * of a row.
     */
    static class ViewHolder {
        ImageView IV_timerImage;
        TextView TV_timerName;

    }
}
