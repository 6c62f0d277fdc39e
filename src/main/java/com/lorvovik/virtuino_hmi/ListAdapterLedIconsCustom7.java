/*
 * Lists user image sets of seven bitmaps as rows of icons with a delete button, following the same
 * recycle, bind and confirm-to-delete flow as the three-image adapter. getView copies images 1, 2
 * and 4 through 7 of each set into the holder's views. A confirmed delete removes the entry from
 * the list shared with the caller, redraws the list and deletes the set's file.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterLedIconsCustom7 extends BaseAdapter {

    /**
     * Shared with the caller, so removals made by the delete dialog are seen by it directly.
     */
    public ArrayList<ClassSevenImages> listData;
    private LayoutInflater layoutInflater;
    private Context context;
    public ListAdapterLedIconsCustom7(Context aContext, ArrayList<ClassSevenImages> listData) {
        this.listData = listData;
        layoutInflater =LayoutInflater.from(aContext);
        context=aContext;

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

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassSevenImages myButton=listData.get(position);
        final ViewHolder holder;
        if(convertView == null){

            holder = new ViewHolder();
            // Inflates the seven-icon row layout; the holder keeps the views found here so
            // recycled rows skip the lookups.
            convertView = layoutInflater.inflate(R.layout.list_row_seven_icons_with_delete, null);
            holder.IV_icon1=(ImageView) convertView.findViewById(R.id.image1) ;
            holder.IV_icon2=(ImageView) convertView.findViewById(R.id.image2) ;
            holder.IV_icon4=(ImageView) convertView.findViewById(R.id.image4) ;
            holder.IV_icon5=(ImageView) convertView.findViewById(R.id.image5) ;
            holder.IV_icon6=(ImageView) convertView.findViewById(R.id.image6) ;
            holder.IV_icon7=(ImageView) convertView.findViewById(R.id.image7) ;
            holder.IV_delete=(ImageView) convertView.findViewById(R.id.IV_delete) ;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Bitmaps are assigned with no null checks, unlike the three-image adapter, replacing each
        // view's image on every bind.
        holder.IV_icon1.setImageBitmap(myButton.image1);
        holder.IV_icon2.setImageBitmap(myButton.image2);
        holder.IV_icon4.setImageBitmap(myButton.image4);
        holder.IV_icon5.setImageBitmap(myButton.image5);
        holder.IV_icon6.setImageBitmap(myButton.image6);
        holder.IV_icon7.setImageBitmap(myButton.image7);
        // Reattached on each bind so a reused row deletes the entry it now shows.
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);

                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The prompt matches the three-image list: intro text, a newline, the file name
                // and " ?".
                body.setText( context.getResources().getString(R.string.image_delete_intro)+"\n" + myButton.imagesFile.getName()+" ?");
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // List removal and redraw come before the file delete; the entry captured
                        // as myButton still holds its file after it has left the list.
                        listData.remove(position);
                        notifyDataSetChanged();
                        myButton.imagesFile.delete();
                        dialog_yes_no.dismiss();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView   IV_icon1,IV_icon2,IV_delete;
        ImageView IV_icon4,IV_icon5,IV_icon6,IV_icon7;
    }
}
