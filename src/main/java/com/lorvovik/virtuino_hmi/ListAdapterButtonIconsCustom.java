/*
 * Lists custom button image files. Each row previews four sample images read from its file and
 * offers a delete icon. Every bind opens a ClassDatabaseCustomButton on the file's absolute path
 * and loads its samples, so the file is read again whenever the row is redrawn. The delete icon
 * opens a yes/no dialog; YES removes the entry from the list, refreshes the adapter and deletes
 * the file from storage.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ListAdapterButtonIconsCustom extends BaseAdapter {

    /**
     * The same list object the caller passed in, so a delete made here also shrinks the caller's
     * list.
     */
    private   ArrayList<File> listData;
    private LayoutInflater layoutInflater;
    private Context context;

    public ListAdapterButtonIconsCustom(Context aContext, ArrayList<File> listData) {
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
        ImageView IV_icon3;
        ImageView IV_icon4;
        ImageView IV_delete;


    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final File imagesFile = listData.get(position);
        // Any exception while opening is swallowed. db stays null, bitmapsList stays null, and the
        // row shows four empty previews.
        ClassDatabaseCustomButton db=null;
        try {
            db = new ClassDatabaseCustomButton(context, imagesFile.getAbsolutePath());
        } catch (Exception e) {}
        ArrayList<Bitmap> bitmapsList=null;
        // Samples are loaded during getView itself, so the cost of reading the file falls on each
        // scroll or refresh that binds this row.
        if(db!=null) bitmapsList=db.loadCustomButtonImagesSamples();



        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_four_icons, null);

            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.IV_icon3 = (ImageView) convertView.findViewById(R.id.image3);
            holder.IV_icon4 = (ImageView) convertView.findViewById(R.id.image4);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Previews are shown only when exactly four samples load; null samples are skipped and
        // leave their slot empty.
        holder.IV_icon1.setImageDrawable(null);
        holder.IV_icon2.setImageDrawable(null);
        holder.IV_icon3.setImageDrawable(null);
        holder.IV_icon4.setImageDrawable(null);
        // A list with fewer or more than four samples shows no previews at all, because the slots
        // were already cleared above.
        if(bitmapsList!=null && bitmapsList.size()==4){
            Bitmap bitmap1=bitmapsList.get(0);
            if(bitmap1!=null)holder.IV_icon1.setImageBitmap(bitmap1);

            Bitmap bitmap2=bitmapsList.get(1);
            if(bitmap2!=null)holder.IV_icon2.setImageBitmap(bitmap2);

            Bitmap bitmap3=bitmapsList.get(2);
            if(bitmap3!=null)holder.IV_icon3.setImageBitmap(bitmap3);

            Bitmap bitmap4=bitmapsList.get(3);
            if(bitmap4!=null)holder.IV_icon4.setImageBitmap(bitmap4);

        }


        // The listener is replaced on every bind so it captures this row's file and position
        // rather than those of the row's earlier use.
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built on the context given to the constructor, and uses the shared
                // yes/no layout without a title bar.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView tv=(TextView)dialog_yes_no.findViewById(R.id.body);
                Resources res=context.getResources();
                // The body reads: localized intro, a newline, the file name, then " ?".
                tv.setText(res.getString(R.string.image_delete_intro)+"\n"+imagesFile.getName()+" ?");

                TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_yes_no.dismiss();

                        // The entry is removed by the position captured at bind time, the adapter
                        // is notified so the row disappears, and only then is the file deleted
                        // from storage.
                        listData.remove(position);
                        notifyDataSetChanged();
                        imagesFile.delete();
                        dialog_yes_no.dismiss();
                    }
                });
                // NO only closes the dialog; the list and the file are left untouched.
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
