/*
 * Fills a list view with server-type rows, each showing an icon and a text from a
 * ClassServerTypeItem; the text is dark green when isBuyed is true and gray otherwise. getView
 * inflates list_row_icon_text only when no recycled row is given, and stores the row's two views
 * in a ViewHolder kept in the row's tag, so recycled rows skip findViewById.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassServerTypeList extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private ArrayList<ClassServerTypeItem> listData;


    /**
     * The passed list itself is kept, not copied, so counts and rows follow its current contents.
     */
    public ClassServerTypeList(Context context, ArrayList<ClassServerTypeItem> listData) {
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
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        ClassServerTypeItem item=listData.get(position);


        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_icon_text, null);

            holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TV_text.setText(item.text);
        holder.IV_icon.setImageResource(item.icon);
       // Both branches set a color because a recycled row still carries the color of the item it
       // showed last.
       if (!item.isBuyed) holder.TV_text.setTextColor(Color.GRAY);
        else holder.TV_text.setTextColor(Color.parseColor("#21610B"));
        return convertView;

    }

    static class ViewHolder {
        TextView TV_text;
        ImageView IV_icon;
    }




   /**
    * isBuyed defaults to true, but the constructor always overwrites it.
    */
   public static class ClassServerTypeItem {
        public int id;
        int icon;
        String text;
        boolean isBuyed=true;

        public ClassServerTypeItem(String text, int icon, int id, boolean isBuyed) {
            this.text = text;
            this.icon = icon;
            this.id=id;
            this.isBuyed=isBuyed;
        }
    }
}
