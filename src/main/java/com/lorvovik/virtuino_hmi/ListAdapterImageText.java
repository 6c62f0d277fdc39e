/*
 * Binds ClassImageText entries, each a text plus a drawable resource ID, to rows from the
 * list_row_icon_text layout, reading the item's fields directly. No click handling is attached
 * here. Row views are recycled through a ViewHolder in the view tag.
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

import java.util.ArrayList;

public class ListAdapterImageText extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private ArrayList<ClassImageText> listData;
        Resources res;
        public ListAdapterImageText(Context aContext, ArrayList<ClassImageText> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(aContext);
            res=aContext.getResources();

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

            // BaseAdapter answers true, so every row is enabled.
            return super.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ClassImageText item = listData.get(position);


            final ViewHolder holder;
            // Only new rows are inflated and have their views looked up; reused rows take the
            // holder from their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_icon_text, null);
                holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
                holder.IV_image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.TV_text.setText(item.text);
            // imageResource must be a valid drawable ID. The image is set on each bind so recycled
            // rows do not keep the last image.
            holder.IV_image.setImageResource(item.imageResource);

            return convertView;
        }
        static class ViewHolder {
            TextView TV_text;
            ImageView IV_image;
        }
    }
