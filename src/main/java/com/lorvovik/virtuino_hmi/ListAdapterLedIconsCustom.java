/*
 * Shows user image sets of three bitmaps, one row per set, each with a delete icon. Rows are
 * recycled through a ViewHolder kept as the row tag, and every image slot is rebound on each pass.
 * Deleting asks for confirmation in a yes/no dialog that names the set's file. Once confirmed, it
 * removes the entry from the shared list, refreshes the view and deletes that file from storage.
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

public class ListAdapterLedIconsCustom extends BaseAdapter {

    /**
     * Shared with the caller, so deletions remove entries from this same list.
     */
    public ArrayList<ClassThreeImages> listData;
    private LayoutInflater layoutInflater;
    private Context context;
    public ListAdapterLedIconsCustom(Context aContext, ArrayList<ClassThreeImages> listData) {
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
        // Final so the delete listeners below can capture the entry, including its file.
        final ClassThreeImages myButton=listData.get(position);
        final ViewHolder holder;
        if(convertView == null){

            holder = new ViewHolder();
            // Inflated only when no recycled row is offered; the holder saves the four child
            // lookups for later reuse.
            convertView = layoutInflater.inflate(R.layout.list_row_three_icons_with_delete, null);
            holder.IV_icon1=(ImageView) convertView.findViewById(R.id.image1) ;
            holder.IV_icon2=(ImageView) convertView.findViewById(R.id.image2) ;
            holder.IV_icon3=(ImageView) convertView.findViewById(R.id.image3) ;
            holder.IV_delete=(ImageView) convertView.findViewById(R.id.IV_delete) ;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null bitmap clears the ImageView, so a recycled row does not keep an image from an
        // earlier item.
        if(myButton.image1!=null ) holder.IV_icon1.setImageBitmap(myButton.image1); else holder.IV_icon1.setImageDrawable(null);
        if(myButton.image2!=null ) holder.IV_icon2.setImageBitmap(myButton.image2); else holder.IV_icon2.setImageDrawable(null);
        if(myButton.image3!=null ) holder.IV_icon3.setImageBitmap(myButton.image3); else holder.IV_icon3.setImageDrawable(null);
        // Set on every bind, replacing the listener of a recycled row, so it always refers to the
        // entry bound now.
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);

                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The prompt is the localized intro string, a line break, then the file's name
                // followed by " ?"; for a file named leds.png the body reads the intro, then
                // "leds.png ?" on the next line.
                body.setText( context.getResources().getString(R.string.image_delete_intro)+"\n" + myButton.imagesFile.getName()+" ?");
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // The in-memory entry is removed and the list refreshed before the file is
                        // touched, so the row is already gone when the file deletion runs.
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
        ImageView   IV_icon1,IV_icon2,IV_icon3;
        ImageView  IV_delete;
    }
}
