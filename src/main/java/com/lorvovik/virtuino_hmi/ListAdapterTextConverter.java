/*
 * Shows a list of text converter items as rows, each with the pin text and server name found in
 * ClassDatabase by the item's serverID, plus the item's prefix and suffix text and a delete icon.
 * Row views are recycled: the first inflation stores a ViewHolder in the view's tag, and later
 * calls reuse it. Tapping delete opens a yes/no dialog, and only a yes removes the item from
 * listData and redraws the list. listData refers to the caller's list, so these removals also
 * change that list.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTextConverter extends BaseAdapter {
    /**
     * Public and not copied, so the caller and this adapter share one list and see the same
     * removals.
     */
    public ArrayList<ClassTextConverterItem> listData;
    Context context_;
    private LayoutInflater layoutInflater;
    private Resources res;

    /**
     * The context is kept because each getView call needs it to open the database and to build the
     * delete dialog.
     */
    public ListAdapterTextConverter(Context aContext, ArrayList<ClassTextConverterItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res = aContext.getResources();
        context_=aContext;
    }

    public int getCount() {
        return listData.size();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    public long getItemId(int position) {
        // The id is just the index, so after a removal every later row's id drops by one.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassTextConverterItem item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so no parent layout params are applied at inflation.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_json_converter, null);
            holder.TV_pin = (TextView) convertView.findViewById(R.id.TV_Pin);
            holder.TV_server = (TextView) convertView.findViewById(R.id.TV_server);
            holder.TV_valuePath = (TextView) convertView.findViewById(R.id.TV_valuePath);
            holder.TV_datePath = (TextView) convertView.findViewById(R.id.TV_datePath);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
             // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
             convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new database controller is created for every row that is bound, so the server lookup
        // runs each time a row scrolls into view.
        ClassDatabase controller = new ClassDatabase(context_);
        ClassServer server =controller.getOneServer(item.serverID);
        // When the server is missing, TV_pin is cleared, so a recycled row does not keep the pin
        // text of an earlier item.
        if (server!=null) {
            String item_text=server.getPinText(res,item.pin,item.pinMode,-1,0,0);
            holder.TV_pin.setText(item_text);
            holder.TV_server.setText(server.name);
        }
        else {
            holder.TV_pin.setText("");
            holder.TV_server.setText("Error: cannot find server");
        }
        holder.TV_valuePath.setText(item.prefix);
        holder.TV_datePath.setText(item.suffix);
        // The listener is replaced on each bind, so a recycled row's delete icon acts on its
        // current position and not on the item it showed before.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //delete item
                final Dialog dialog_yes_no;
                dialog_yes_no=new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = dialog_yes_no.findViewById(R.id.body);
                body.setText(Html.fromHtml(context_.getResources().getString( R.string.ubidots_delete_label ) ));
                TextView yes = dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog_yes_no.dismiss();
                        // The position was captured when the row was bound. notifyDataSetChanged
                        // rebinds the visible rows, so their listeners pick up the shifted
                        // indexes. For example, after index 2 of 5 is removed, the old index 3 is
                        // bound again as 2.
                        listData.remove(position);
                        notifyDataSetChanged();

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        return convertView;
    }

     class ViewHolder {
        TextView TV_pin;
        TextView TV_server;
        TextView TV_valuePath;
        TextView TV_datePath;
        ImageView IV_delbutton;

    }
}
