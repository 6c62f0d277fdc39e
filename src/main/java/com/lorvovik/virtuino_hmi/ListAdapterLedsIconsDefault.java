/*
 * Displays the built-in LED image sets read-only, each row showing the off, on and disabled
 * bitmaps of one entry. Rows are recycled through a ViewHolder stored as the view tag, and there
 * is no click handling, so the list is never changed here.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ListAdapterLedsIconsDefault extends BaseAdapter {
    private Context context;
    /**
     * Private and only read; the adapter never modifies it.
     */
    private ArrayList<ClassDefaultLedsImages> listData;
    private LayoutInflater layoutInflater;
    public ListAdapterLedsIconsDefault(Context aContext, ArrayList<ClassDefaultLedsImages> listData) {
        this.listData = listData;
        layoutInflater =LayoutInflater.from(aContext);
        context=aContext;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClassDefaultLedsImages myButton=listData.get(position);
        final ViewHolder holder;
        if(convertView == null){

            holder = new ViewHolder();
            // The three-icon row has no delete view, so only the three images are looked up.
            convertView = layoutInflater.inflate(R.layout.list_row_three_icons, null);
            holder.IV_icon1=(ImageView) convertView.findViewById(R.id.image1) ;
            holder.IV_icon2=(ImageView) convertView.findViewById(R.id.image2) ;
            holder.IV_icon3=(ImageView) convertView.findViewById(R.id.image3) ;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Null bitmaps clear the icon, so a recycled row does not keep an image from an earlier item.
        if(myButton.imageOff!=null ) holder.IV_icon1.setImageBitmap(myButton.imageOff); else holder.IV_icon1.setImageDrawable(null);
        if(myButton.imageOn!=null ) holder.IV_icon2.setImageBitmap(myButton.imageOn); else holder.IV_icon2.setImageDrawable(null);
        if(myButton.imageDisable!=null ) holder.IV_icon3.setImageBitmap(myButton.imageDisable); else holder.IV_icon3.setImageDrawable(null);

        return convertView;
    }

    /**
     * Holds the views of a row so that rebinding a recycled row avoids repeated lookups.
     */
    static class ViewHolder {
        ImageView   IV_icon1,IV_icon2,IV_icon3;
        ImageView IV_icon4;
        ImageView  IV_delete;
    }

}
