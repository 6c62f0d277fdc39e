/*
 * Shows a list of Class_lO_type items, with one row per item holding its icon_sample image and its
 * description text. Rows are inflated only when the ListView supplies no recycled view, and their
 * child views are cached in a ViewHolder. The list is untyped, so getView casts each element to
 * Class_lO_type when it binds the row.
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

public class ListAdapter_IO_types extends BaseAdapter {
    /**
     * Raw list; every element must be a Class_lO_type, or the cast in getView throws a
     * ClassCastException when that row is drawn.
     */
    private ArrayList listData;//the list data
    private Context mcontext;
    private LayoutInflater layoutInflater;
    ClassDatabase controller = null;
    Resources res;
    public ListAdapter_IO_types(Context ctx, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(ctx);
        mcontext=ctx;
        controller=new ClassDatabase(mcontext);
        res=ctx.getResources();
    }

    @Override
    public int getCount() {            return listData.size();        }

    @Override
    public Object getItem(int position) {            return listData.get(position);        }

    @Override
    public long getItemId(int position) {            return position;        }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        //  check if the view already exists   if so, no need to inflate and findViewById again!
        ViewHolder holder;
        View myView=convertView;
        // A new row is inflated and its two child views are found once, then kept in the
        // ViewHolder tag. A recycled row takes them from its tag.
        if (myView == null) {
             myView = layoutInflater.inflate(R.layout.list_row_layout_digital_io_type, null);
             holder = new ViewHolder();
             holder.IV_enabled = (ImageView) myView.findViewById(R.id.IV_enabled);
             holder.TV_description = (TextView) myView.findViewById(R.id.TV_description);
             myView.setTag(holder);
        }
        else {
             holder = (ViewHolder) myView.getTag();
        }
        Class_lO_type myItem = (Class_lO_type) listData.get(position);
        // Both fields are set on every bind, so a recycled row shows only the current item.
        holder.IV_enabled.setImageResource(myItem.icon_sample);
        holder.TV_description.setText(myItem.description);
        return myView;
    }

    static class ViewHolder {
        ImageView IV_enabled;
        TextView TV_description;
    }

}
