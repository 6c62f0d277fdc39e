/*
 * Lists chart items, each with a colour swatch, a chart label with the item id, and an icon whose
 * image mirrors the item's hideState. Tapping the icon flips hideState between 0 and 1 directly on
 * the shared item object, updates isActive and swaps the icon. It then hands the item to the
 * optional selector callback so the owner can react. Rows are recycled through a holder kept in
 * the view tag.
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

/*
 *
 *  shows the charts with a hide/show toggle for each one
 *
 * */
public class ListAdapterChartsHide extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<ClassComponentMultipleChartsItem> listData;
    Resources res;
    ClassSelectorChartHide.ChartSelectorCallbackInterface callBack;
    /**
     * The callback may be null; clicks then only change the item and its icon.
     */
    public ListAdapterChartsHide(Context aContext, ArrayList<ClassComponentMultipleChartsItem> listData, ClassSelectorChartHide.ChartSelectorCallbackInterface callBack) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res = aContext.getResources();
        this.callBack=callBack;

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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ClassComponentMultipleChartsItem item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_chart_hide, null);
            holder.TV_chartColor = (TextView) convertView.findViewById(R.id.TV_chartColor);
            holder.TV_chartTitle = (TextView) convertView.findViewById(R.id.TV_chartTitle);
            holder.IV_hide = (ImageView) convertView.findViewById(R.id.IV_hide);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_chartColor.setBackgroundColor(item.lineColor);
        holder.TV_chartTitle.setText(res.getString(R.string.public_chart) + " " + item.id );
        // hideState 0 shows the first icon; any other value, not only 1, shows the second.
        if (item.hideState == 0)
            holder.IV_hide.setImageResource(R.drawable.icon_chart_hide);
        else
            holder.IV_hide.setImageResource(R.drawable.icon_chart_hide2);


        // A new listener is set on every bind because a recycled row's icon would otherwise still
        // act on the item it showed before.
        holder.IV_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding always sets isActive false. Showing restores isActive only when statDB is
                // non-null, so an item without it stays inactive after being unhidden.
                if (item.hideState==0){
                    holder.IV_hide.setImageResource(R.drawable.icon_chart_hide2);
                    item.hideState=1;
                    item.isActive=false;
                }
                else{
                    holder.IV_hide.setImageResource(R.drawable.icon_chart_hide);
                    item.hideState=0;
                    if (item.statDB!=null)
                        item.isActive=true;
                }
                // The callback runs after the item is changed, so it sees the new hideState and
                // isActive values.
                if (callBack!=null)
                    callBack.onSelect(item);
            }
        });



        return convertView;
    }

    static class ViewHolder {
        TextView TV_chartColor;
        TextView TV_chartTitle;
        ImageView IV_hide;

    }
}
