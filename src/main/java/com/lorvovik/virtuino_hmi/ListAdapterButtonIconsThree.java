/*
 * Lists built-in LED image sets. Each row, from the three-icon layout, shows the off, on and
 * disabled images from left to right. Rows are recycled through a holder kept in the row's tag,
 * and ids are simply positions.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ListAdapterButtonIconsThree extends BaseAdapter {

    private   ArrayList<ClassDefaultLedsImages> listData;
    private LayoutInflater layoutInflater;
    private Context context;

    public ListAdapterButtonIconsThree(Context aContext, ArrayList<ClassDefaultLedsImages> listData) {
        this.listData = listData;
        context=aContext;
        layoutInflater = LayoutInflater.from(context);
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
    /**
     * getView fills only IV_icon1 to IV_icon3; IV_icon4 and IV_delete stay null and must not be
     * dereferenced without a lookup.
     */
    static class ViewHolder {
        ImageView IV_icon1;
        ImageView IV_icon2;
        ImageView IV_icon3;
        ImageView IV_icon4;
        ImageView IV_delete;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ClassDefaultLedsImages item = listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            // Uses the three-icon row layout, unlike the button-image adapters, which use the
            // four-icon one.
            convertView = layoutInflater.inflate(R.layout.list_row_three_icons, null);

            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.IV_icon3 = (ImageView) convertView.findViewById(R.id.image3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Slot order: first off, second on, third disabled. A null image is skipped and leaves the
        // slot's current content.
        if(item.imageOff!=null)holder.IV_icon1.setImageBitmap(item.imageOff);
        if(item.imageOn!=null)holder.IV_icon2.setImageBitmap(item.imageOn);

        if(item.imageDisable!=null)holder.IV_icon3.setImageBitmap(item.imageDisable);

        return convertView;
    }


}
