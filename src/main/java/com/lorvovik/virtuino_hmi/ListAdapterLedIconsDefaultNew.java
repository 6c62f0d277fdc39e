/*
 * Shows the built-in LED image pairs read-only, one row per entry with its off and on bitmaps. It
 * reuses the four-icon row layout, which has a delete icon, but fills only two image views and
 * hides that icon, so nothing here changes the list.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ListAdapterLedIconsDefaultNew extends BaseAdapter {
    private Context context;
    private ArrayList<ClassDefaultLedsImages> listData;
    private LayoutInflater layoutInflater;
    public ListAdapterLedIconsDefaultNew(Context aContext, ArrayList<ClassDefaultLedsImages> listData) {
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
            // Only image1, image2 and the delete icon of this layout are looked up; any other
            // views keep whatever the layout gives them.
            convertView = layoutInflater.inflate(R.layout.list_row_four_icons, null);
            holder.IV_icon1=(ImageView) convertView.findViewById(R.id.image1) ;
            holder.IV_icon2=(ImageView) convertView.findViewById(R.id.image2) ;
            holder.IV_delete=(ImageView) convertView.findViewById(R.id.IV_delete) ;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each image view is updated only when the matching bitmap exists.
        if(myButton.imageOff!=null ) holder.IV_icon1.setImageBitmap(myButton.imageOff);
        if(myButton.imageOn!=null ) holder.IV_icon2.setImageBitmap(myButton.imageOn);
        // INVISIBLE rather than GONE hides the icon while keeping its space in the row.
        holder.IV_delete.setVisibility(View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        ImageView   IV_icon1,IV_icon2;
        ImageView  IV_delete;
    }

}
