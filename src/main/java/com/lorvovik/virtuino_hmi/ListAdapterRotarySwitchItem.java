/*
 * Binds a list of ClassRotarySwitchItem entries to rows of list_row_rotary_switch_item, one row
 * per item in list order. Each row shows a 1-based index, the item's valueON and valueOFF
 * formatted through ActivityMain.doubleToString, and an extra section whose visibility follows the
 * public showPinSettings flag. Rows are recycled through a ViewHolder kept in the view's tag, so
 * each bind rewrites the index, the visibility and, for a non-null item, both values.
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

public class ListAdapterRotarySwitchItem  extends BaseAdapter
{
    private ArrayList<ClassRotarySwitchItem> listData;
    private LayoutInflater layoutInflater;
    /**
     * Read on every getView call, so after changing it the list must be rebound (for example with
     * notifyDataSetChanged) before visible rows follow.
     */
    public boolean showPinSettings=false;


    Resources res;

    public ListAdapterRotarySwitchItem(Context aContext, ArrayList<ClassRotarySwitchItem>  listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res = aContext.getResources();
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }







    @Override
    public boolean isEnabled(int position) {
        // Defers to BaseAdapter, which reports every row as enabled.
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassRotarySwitchItem data = listData.get(position);


        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_row_rotary_switch_item, null);
            holder.TV_value1 = (TextView) convertView.findViewById(R.id.TV_valueON);
            holder.TV_value2 = (TextView) convertView.findViewById(R.id.TV_valueOFF);
            holder.TV_buttonIndex = (TextView) convertView.findViewById(R.id.TV_buttonIndex);
            holder.RL_extra = (RelativeLayout)  convertView.findViewById(R.id.RL_extra);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            // The shown index is 1-based: position 0 displays "1".
            holder.TV_buttonIndex.setText(""+(position+1));
            holder.TV_value1.setText(ActivityMain.doubleToString(data.valueON));
            holder.TV_value2.setText(ActivityMain.doubleToString(data.valueOFF));

        }

        // Visibility is set on both branches because a recycled row may still carry the other
        // state.
        if (showPinSettings)  holder.RL_extra.setVisibility(View.VISIBLE);
        else holder.RL_extra.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Holds the row's views, looked up once at inflate time so later binds skip findViewById.
     */
    static class ViewHolder {

        TextView TV_value1;
        TextView TV_value2;
        TextView TV_buttonIndex;
        RelativeLayout RL_extra;
    }
}
