/*
 * Lists built-in button image pairs. Each row shows a normal and a pushed image in the first two
 * slots of the four-icon row layout. The layout's delete icon is hidden on every row. Rows are
 * recycled through a holder stored in the tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ListAdapterButtonIconsDefaultNew extends BaseAdapter {

    private   ArrayList<ClassDefaultButtonImages> listData;
    private LayoutInflater layoutInflater;
    private Context context;

    public ListAdapterButtonIconsDefaultNew(Context aContext, ArrayList<ClassDefaultButtonImages> listData) {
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
     * Only the first two image slots and the delete icon are looked up; the other slots of the
     * layout stay as inflated.
     */
    static class ViewHolder {
        ImageView IV_icon1;
        ImageView IV_icon2;
        ImageView IV_delete;


    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each entry supplies a normalImage and a pushedImage, both of which may be null.
        ClassDefaultButtonImages item = listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_four_icons, null);

            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Each image is set only when it is present; a null one leaves whatever the ImageView
        // already holds.
        if(item.normalImage!=null)holder.IV_icon1.setImageBitmap(item.normalImage);

        if(item.pushedImage!=null)holder.IV_icon2.setImageBitmap(item.pushedImage);

        // INVISIBLE keeps the icon's space in the layout, so these rows line up with rows that
        // show it. It is set on every bind, including recycled rows.
        holder.IV_delete.setVisibility(View.INVISIBLE);
        return convertView;
    }


}
