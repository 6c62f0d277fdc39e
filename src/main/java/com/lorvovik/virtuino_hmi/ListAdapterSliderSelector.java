/*
 * Lists the steps of a slider selector, one row per ClassSliderSelectorStep, showing the row
 * index, the step's positionValue and its value, both formatted through
 * ActivityMain.doubleToString. Rows reuse inflated views through a ViewHolder stored in the view's
 * tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterSliderSelector extends BaseAdapter
{
    private ArrayList<ClassSliderSelectorStep> listData;
    private LayoutInflater layoutInflater;



    public ListAdapterSliderSelector(Context aContext, ArrayList<ClassSliderSelectorStep>  listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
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
        // The position doubles as the id, so ids shift when steps are added or removed.
        return position;
    }







    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassSliderSelectorStep data = listData.get(position);


        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_row_slider_selector, null);
            holder.TV_value1 = (TextView) convertView.findViewById(R.id.TV_value1);
            holder.TV_value2 = (TextView) convertView.findViewById(R.id.TV_value2);
            holder.TV_index = (TextView) convertView.findViewById(R.id.TV_index);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a null step no text is set, so the row keeps what it showed before.
        if (data != null) {
            // The index here is 0-based, so the first step shows "0".
            holder.TV_index.setText(""+position);
            holder.TV_value1.setText(ActivityMain.doubleToString(data.positionValue));
            holder.TV_value2.setText(ActivityMain.doubleToString(data.value));
        }

        return convertView;
    }

    /**
     * Holds the row's three text views, found once at inflate time.
     */
    static class ViewHolder {

        TextView TV_value1;
        TextView TV_value2;
        TextView TV_index;
    }
}
