/*
 * Binds ClassIconTextListItem entries to rows showing an icon and a text, read through the item's
 * get_icon and get_text accessors. The list is held by reference, so the caller's later changes
 * appear once the list is told to refresh. Rows are inflated from list_row_icon_text and recycled
 * through a ViewHolder stored in the view tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

//--------------------------------------------------------------------------------------------------
//      This class shows an image and a text in a list
// ------------------------------------------------------------------------------------------------
public class ListAdapterIconText extends BaseAdapter {

    private ArrayList<ClassIconTextListItem> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterIconText(Context context, ArrayList<ClassIconTextListItem> listData) {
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
        // The position is the id, so ids shift when entries move.
        return position;
    }


    @Override
    public boolean isEnabled(int position) {

        // BaseAdapter returns true here, so all rows are selectable.
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassIconTextListItem item = listData.get(position);


        final ListAdapterIconText.ViewHolder holder;
        // First-time rows are inflated and their two child views cached; later binds reuse the
        // cache and only reset the text and icon.
        if (convertView == null) {
            holder = new ListAdapterIconText.ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_icon_text, null);
            holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ListAdapterIconText.ViewHolder) convertView.getTag();
        }
        holder.TV_text.setText(item.get_text());
        // get_icon has to return a drawable resource ID, as setImageResource expects.
        holder.IV_icon.setImageResource(item.get_icon());

        return convertView;
    }


    // Holds the image and text views of a list item
    static class ViewHolder {
        ImageView IV_icon;
        TextView TV_text;
    }
}
