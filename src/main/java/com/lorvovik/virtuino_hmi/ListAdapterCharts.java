/*
 * Feeds a list view with one row per chart item: a swatch in the item's line colour, a localized
 * chart label followed by the item's id, and the item's symbol. Rows are recycled through a holder
 * stored in the view tag, so the three text views are looked up only once per inflated row.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterCharts extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<ClassComponentMultipleChartsItem> listData;
    Resources res;
    /**
     * Keeps a reference to the caller's list, so later changes to it appear after the list view
     * refreshes. Resources are fetched once here for the row titles.
     */
    public ListAdapterCharts(Context aContext, ArrayList<ClassComponentMultipleChartsItem>  listData ) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res=aContext.getResources();

    }

    @Override
    public int getCount() {return listData.size();}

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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassComponentMultipleChartsItem item=listData.get(position);
        // A null convertView means no row is free for reuse, so a new one is inflated and its
        // views are cached in a holder. Otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_chart, null);
            holder.TV_chartColor = (TextView) convertView.findViewById(R.id.TV_chartColor);
            holder.TV_chartTitle = (TextView) convertView.findViewById(R.id.TV_chartTitle);
            holder.TV_chartSymbol = (TextView) convertView.findViewById(R.id.TV_chartSymbol);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_chartColor.setBackgroundColor(item.lineColor);
        // For an item with id 3, the title is the chart string, a space, then 3.
        holder.TV_chartTitle.setText(res.getString(R.string.public_chart)+" "+item.id);
        holder.TV_chartSymbol.setText(item.symbol);

        return convertView;
    }
    static class ViewHolder {
        TextView   TV_chartColor;
        TextView   TV_chartTitle;
        TextView   TV_chartSymbol;

    }
}
