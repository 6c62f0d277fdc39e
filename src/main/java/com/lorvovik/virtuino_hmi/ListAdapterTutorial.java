/*
 * Feeds a ListView with ClassTutorial rows, keeping a reference to the caller's list rather than a
 * copy. Each row shows the item's name and comment, with an icon chosen by the item's type. A row
 * is inflated only when the ListView has none to recycle. Its child views are then cached in a
 * ViewHolder kept in the row's tag, so later binds only reset the text and icon.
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

public class ListAdapterTutorial extends BaseAdapter {
    private ArrayList<ClassTutorial> listData;
    private LayoutInflater layoutInflater;
    ClassDatabase controller=null;
    Resources res;
    private Context mcontext;
    public ListAdapterTutorial(Context context, ArrayList<ClassTutorial> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller = new ClassDatabase(mcontext);
        res = mcontext.getResources();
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
        // The position itself is the id, so a row's id shifts whenever an item is inserted or
        // removed ahead of it.
        return position;
    }




    static class ViewHolder {
        TextView TV_tutorialName;
        TextView TV_tutorialComment;
        ImageView IV_icon;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row exists; the new row stores its holder in the
        // tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_tutorial, null);
            holder = new ViewHolder();
            holder.TV_tutorialName = (TextView) convertView.findViewById(R.id.TV_tutorialName);
            holder.TV_tutorialComment = (TextView) convertView.findViewById(R.id.TV_tutorialComment);
            holder.IV_icon=(ImageView)convertView.findViewById(R.id.IV_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassTutorial t=listData.get(position);
        holder.TV_tutorialName.setText(t.name);
        holder.TV_tutorialComment.setText(t.comment);
        // Type 0 gets the HTML page icon and every other value falls to the YouTube icon. Both
        // branches set an image, so a recycled row never keeps the previous item's icon.
        if(t.type==0) holder.IV_icon.setImageResource(R.drawable.icon_html_page);
        else holder.IV_icon.setImageResource(R.drawable.icon_youtube);
        return convertView;
    }


}
