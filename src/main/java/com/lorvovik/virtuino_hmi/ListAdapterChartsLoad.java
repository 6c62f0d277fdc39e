/*
 * Lists chart items for choosing the file each one loads, showing a colour swatch, a chart label
 * with the item id, and a file name. When an item has a non-empty userPathName, only the last part
 * of that path is shown, with a visible cancel icon. Otherwise the item's filename is shown and
 * the icon is hidden but still takes its space. Cancelling clears userPathName on the shared item,
 * restores the default display and notifies the optional callback.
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

import java.io.File;
import java.util.ArrayList;

public class ListAdapterChartsLoad extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<ClassComponentMultipleChartsItem> listData;
    Resources res;
    ClassSelectorChartLoad.ChartSelectorChartLoadCallbackInterface callBack;

    public ListAdapterChartsLoad(Context aContext, ArrayList<ClassComponentMultipleChartsItem> listData, ClassSelectorChartLoad.ChartSelectorChartLoadCallbackInterface callBack) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res = aContext.getResources();
        this.callBack = callBack;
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
            convertView = layoutInflater.inflate(R.layout.list_row_chart_load, null);
            holder.TV_chartColor = (TextView) convertView.findViewById(R.id.TV_chartColor);
            holder.TV_chartTitle = (TextView) convertView.findViewById(R.id.TV_chartTitle);
            holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
            holder.IV_cancel = (ImageView) convertView.findViewById(R.id.IV_cancel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_chartColor.setBackgroundColor(item.lineColor);
        holder.TV_chartTitle.setText(res.getString(R.string.public_chart) + " " + item.id );
        // userPathName must not be null, since its length is read; an empty string means no user
        // file is chosen. For a path such as data/logs/a.csv, File.getName returns a.csv.
        if (item.userPathName.length()>0){
            holder.IV_cancel.setVisibility(View.VISIBLE);
            File file=new File(item.userPathName);
            holder.TV_filename.setText(file.getName());
        }
        else{
            // INVISIBLE rather than GONE keeps the icon's space in the row whether or not a user
            // file is set.
            holder.IV_cancel.setVisibility(View.INVISIBLE);
           holder.TV_filename.setText(item.filename);
        }
        // The listener is rebound on each call so a recycled row clears the item it now shows. The
        // view is updated at once instead of waiting for a list refresh, and the callback is told
        // only after the path is cleared.
        holder.IV_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.userPathName="";
                holder.IV_cancel.setVisibility(View.INVISIBLE);
                holder.TV_filename.setText(item.filename);
                if (callBack!=null)
                    callBack.onCancel(item);
            }
        });



        return convertView;
    }

    static class ViewHolder {
        TextView TV_chartColor;
        TextView TV_chartTitle;
        ImageView IV_cancel;
        TextView TV_filename;

    }
}
