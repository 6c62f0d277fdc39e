/*
 * Shows a list of drawable resource IDs, one image per row. The public fixXY field picks which row
 * layout is inflated, so it must be set before the list first asks for rows. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

//--------------------------------------------------------------------------------------------------
//      This class shows an image in a list
//--------------------------------------------------------------------------------------------------
public class ListAdapterIcon extends BaseAdapter {


        private ArrayList<Integer> listData;
        private LayoutInflater layoutInflater;
        /**
         * A value of 1 selects list_row_icon_fix and any other value selects list_row_icon. It is
         * read only when a row is inflated, so changing it later leaves recycled rows in the old
         * layout.
         */
        public int fixXY=0;
        public ListAdapterIcon (Context aContext,  ArrayList<Integer> listData) {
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
            // The position is the id, so ids move with the entries.
            return position;
        }


        @Override
        public boolean isEnabled(int position) {

            return super.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each entry is a drawable resource ID, unboxed here; a null entry in the list would
            // throw on unboxing.
            final int item = listData.get(position);


            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                if(fixXY==1) {
                    convertView = layoutInflater.inflate(R.layout.list_row_icon_fix, null);
                }
                    else convertView = layoutInflater.inflate(R.layout.list_row_icon, null);
                holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image is set on every bind because recycled rows still hold the previous image.
            holder.IV_icon.setImageResource(item);

            return convertView;
        }


    // Holds the image view of a list item
    static class ViewHolder {
        ImageView IV_icon;
    }
    }
