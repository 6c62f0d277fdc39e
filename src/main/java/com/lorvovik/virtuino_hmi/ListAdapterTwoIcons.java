/*
 * Binds ClassTwoIconsListItem entries to rows holding two images, each set from the item's icon1
 * and icon2 drawable resource ids. A row is inflated once and then reused through a ViewHolder
 * stored in its tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ListAdapterTwoIcons extends BaseAdapter {
    private ArrayList<ClassTwoIconsListItem> listData;
    private LayoutInflater layoutInflater;


    public ListAdapterTwoIcons(Context context, ArrayList<ClassTwoIconsListItem> listData) {
        this.listData = listData;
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

    /**
     * Returns BaseAdapter's answer, which is true for every position, so all rows stay selectable.
     */
    @Override
    public boolean isEnabled(int position) {
       boolean enabled= super.isEnabled(position);

       return enabled;
    }


    static class ViewHolder {
        ImageView IV_icon1;
        ImageView IV_icon2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The item is read before any inflation, so an index outside the list throws before a row
        // is built.
        final ClassTwoIconsListItem item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_two_icons, null);

            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2=  (ImageView) convertView.findViewById(R.id.image2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both images are set on every bind, so a recycled row never shows the previous item's
        // icons.
        holder.IV_icon1.setImageResource(item.icon1);
        holder.IV_icon2.setImageResource(item.icon2);

        return convertView;
    }


}
