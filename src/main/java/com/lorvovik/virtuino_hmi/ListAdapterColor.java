/*
 * Shows a list of colour values as rows whose background is the colour itself, using a holder kept
 * in each row's tag so the text view is looked up once per inflated row.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterColor extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<Integer> listData;
    public ListAdapterColor(Context aContext, ArrayList<Integer>  listData ) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);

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
        // Unboxing a null entry would throw here, so every list entry must hold a value.
        int color=listData.get(position).intValue();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_color, null);
            holder.colorText = (TextView) convertView.findViewById(R.id.colorText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.colorText.setBackgroundColor(color);
        // The int 0 is fully transparent ARGB, so the row would look blank; it gets a label
        // instead. Every other colour clears any text a recycled row may still carry.
        if (color==0)holder.colorText.setText("TRANSPARENT");
        else holder.colorText.setText("");
        return convertView;
    }
    static class ViewHolder {
        TextView colorText;
    }
}
