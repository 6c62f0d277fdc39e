/*
 * Lists custom two-image button sets held as ClassTwoImages. Each row shows both images and a
 * delete icon. The images arrive already loaded in the items, so binding a row reads no files.
 * Confirming the delete dialog removes the item from the public listData, refreshes the adapter
 * and deletes the item's backing file.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterButtonsIconsCustom extends BaseAdapter {

  /**
   * Public and shared by reference. Callers may read it or change it, but after a change in size
   * they must call notifyDataSetChanged so the list matches.
   */
  public   ArrayList<ClassTwoImages> listData;
    private LayoutInflater layoutInflater;
    private Context context;

    public ListAdapterButtonsIconsCustom(Context aContext, ArrayList<ClassTwoImages> listData) {
        this.listData = listData;
        context=aContext;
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
        return position;
    }
    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }
    static class ViewHolder {
        ImageView IV_icon1;
        ImageView IV_icon2;
        ImageView IV_delete;


    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Declared final so the click listeners below can capture this row's item and its
        // imagesFile.
        final ClassTwoImages   item = listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_four_icons, null);

            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Null images clear the slot, so a recycled row does not keep an earlier picture.
        holder.IV_icon1.setImageBitmap(item.image1);
        holder.IV_icon2.setImageBitmap(item.image2);



        // A new listener is set on every bind, so a recycled row deletes the item it now shows.
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView tv=(TextView)dialog_yes_no.findViewById(R.id.body);
                Resources res=context.getResources();
                // The body shows the localized intro, a newline, and the name of item.imagesFile,
                // so that file must be set for the dialog to build.
                tv.setText(res.getString(R.string.image_delete_intro)+"\n"+item.imagesFile.getName()+" ?");

                TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_yes_no.dismiss();

                        // The item is removed at the position captured when the row was bound, and
                        // the adapter is notified so the row disappears. The backing file is
                        // deleted afterwards.
                        listData.remove(position);
                        notifyDataSetChanged();
                        item.imagesFile.delete();
                        dialog_yes_no.dismiss();
                    }
                });
                // NO only closes the dialog, leaving the item and its file in place.
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });
        return convertView;
    }


}
