/*
 * Shows a list of bitmaps, one per row, each in the single ImageView of the list_row_bitmap
 * layout. Rows are reused through a holder kept in the view's tag. The list is read by reference,
 * so changes made by the caller appear after notifyDataSetChanged.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ListAdapterBitmap extends BaseAdapter {

  private   ArrayList<Bitmap> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterBitmap(Context aContext, ArrayList<Bitmap> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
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
        // The position doubles as the row id.
        return position;
    }
    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }
    static class ViewHolder {

        ImageView IV_icon;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Bitmap bitmap = listData.get(position);

        final ViewHolder holder;
        // Inflates only when the list has no recycled row to offer; otherwise the cached ImageView
        // is reused.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_bitmap, null);

            holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bitmap is set on every bind, so a reused row shows the image for its new position.
        holder.IV_icon.setImageBitmap(bitmap);

        return convertView;
    }

}
