/*
 * Shows conditional text items, one per row. Each row has a condition line built from the item's
 * compare state and values, the item's text in its own colour and font style, and a line giving
 * its size and alignment. Rows are recycled through a ViewHolder kept in the view's tag. The
 * delete icon removes the item from the caller's list at once and redraws the list.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTextVirtualItem  extends BaseAdapter {

    Resources res;

    /**
     * Holds the row's child views so a recycled row skips the lookups.
     */
    static class ViewHolder {
        TextView TV_value_intro;
        TextView TV_text;
        TextView TV_info;
        ImageView IV_del;


    }

    /**
     * This is the caller's list, not a copy, so a delete here is seen by the caller.
     */
    private ArrayList<ClassComponentTextVirtualItem> listData;

    private LayoutInflater layoutInflater;

    public ListAdapterTextVirtualItem(Context aContext, ArrayList<ClassComponentTextVirtualItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res = aContext.getResources();

    }

    public int getCount() {
        return listData.size();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassComponentTextVirtualItem item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_virtual_text_item, null);
            holder.TV_value_intro = (TextView) convertView.findViewById(R.id.TV_value_intro);
            holder.TV_text = (TextView) convertView.findViewById(R.id.TV_text);
            holder.TV_info = (TextView) convertView.findViewById(R.id.TV_info);
            holder.IV_del = (ImageView) convertView.findViewById(R.id.IV_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The base label is followed by a condition chosen by compareState. Values 0 to 5 add "=",
        // "!=", ">=", "<=", ">" or "<" and then value1 as formatted by
        // ActivityMain.doubleToString. For example, state 2 with value1 5 gives the base label, "
        // >= ", and the text for 5. Any value outside 0 to 7 leaves only the base label.
        String valueIntro=res.getString(R.string.text_virtual_list);
        switch (item.compareState)
        {
            case 0:valueIntro += " = " + ActivityMain.doubleToString(item.value1) ; break;
            case 1:valueIntro += " != " +  ActivityMain.doubleToString(item.value1); break;
            case 2:valueIntro += " >= " +  ActivityMain.doubleToString(item.value1); break;
            case 3:valueIntro += " <= " +  ActivityMain.doubleToString(item.value1); break;
            case 4:valueIntro += " > " +  ActivityMain.doubleToString(item.value1); break;
            case 5:valueIntro += " < " + ActivityMain.doubleToString(item.value1); break;
            // States 6 and 7 are the two range cases, inside and outside. They show value1 and
            // value2 as the ends of the range, joined by the localized "to" word.
            case 6:valueIntro +=" "+ res.getString(R.string.alarm_in_range) +": " + ActivityMain.doubleToString(item.value1) + " "+res.getString(R.string.alarm_to_range)+" " +  ActivityMain.doubleToString(item.value2) ; break;
            case 7:valueIntro +=" "+ res.getString(R.string.alarm_out_of_range) +": "  + ActivityMain.doubleToString(item.value1)+ " "+res.getString(R.string.alarm_to_range)+" " + ActivityMain.doubleToString(item.value2) ; break;

        }

        holder.TV_value_intro.setText(valueIntro);
        holder.TV_text.setTextColor(item.color);
        // fontType is used both to derive the typeface style and as the style argument, so bold or
        // italic is applied even when the derived typeface lacks it.
        holder.TV_text.setTypeface(Typeface.create(holder.TV_text.getTypeface(), item.fontType), item.fontType);
        holder.TV_text.setText(item.text);

        // Alignment 0 shows "center", 1 "left" and 2 "right". Any other value falls back to
        // "left".
        String info="Size: "+item.fontSize+"  Align: ";
        switch (item.align)
        {
            case 0: info+="center";  break;
            case 1: info+="left";break;
            case 2: info+="right";break;
            default: info+="left";break;

        }




        holder.TV_info.setText(info);
        // The listener is set on every bind, so a recycled row removes the item at its current
        // position.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            //delete line
            listData.remove(position);
            notifyDataSetChanged();
            }
        });

        return convertView;
    }

}
