/*
 * Shows a list of in-memory Bitmaps, one per row inflated from list_row_layout_image_selector,
 * with a ViewHolder in the view tag letting rows be reused.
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

public class ListAdapterImageSelector  extends BaseAdapter {

    private ArrayList<Bitmap> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterImageSelector(Context context, ArrayList<Bitmap> listData) {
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
        // The position is the id, so ids change when bitmaps are added or removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Entries may be null; such rows are not given a new image.
        Bitmap item = listData.get(position);


        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_image_selector, null);
            holder.IV_image = (ImageView) convertView.findViewById(R.id.IV_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // No image is set for a null bitmap, so a recycled row keeps showing whatever bitmap it
        // displayed before.
        if(item!=null) {
            try {
                // Any exception thrown here is caught and ignored, leaving the row with its
                // previous image.
                holder.IV_image.setImageBitmap(item);
            } catch (Exception ex) {

            }
        }
        return convertView;
    }
    // Holds the image view of a list item
    static class ViewHolder {
        ImageView IV_image;
    }
}
