/*
 * Shows the fields of an uploader, one per row. Each label names the upload target, worded by
 * serverType, and the row then shows the item's description, server name and pin description.
 * userMode hides the server and pin lines. An item with a negative pinMode shows a red "disabled"
 * message instead. Rows are recycled through a ViewHolder, and this adapter sets no click handling
 * on them.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterThingspeakField extends BaseAdapter {

    /**
     * When true, rows of enabled items hide the pin description and the server name, leaving only
     * the field label and the description.
     */
    public boolean userMode=false;
    /**
     * Read in every getView call, so a change takes effect only after the rows are bound again,
     * for example through notifyDataSetChanged.
     */
    public int serverType=0;
    public ArrayList<ClassComponentThingspeakUploaderItem> listData;
    /**
     * May be null. In that case every enabled row shows the server error text.
     */
    ClassDatabase controller;
    private LayoutInflater layoutInflater;
    Context context_;
    private Resources res;

    public ListAdapterThingspeakField(Context context,ClassDatabase controller, ArrayList<ClassComponentThingspeakUploaderItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
        context_=context;
        this.controller=controller;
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
        ClassComponentThingspeakUploaderItem item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_thingspeak_field, null);
            holder.TV_field = (TextView) convertView.findViewById(R.id.TV_field);
            holder.TV_pinInfo = (TextView) convertView.findViewById(R.id.TV_pinInfo);
            holder.TV_description = (TextView) convertView.findViewById(R.id.TV_description);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type 4 uses 1-based field numbers: fieldID 0 shows as field 1. Only the first eight
        // positions get a label. From position 8 onward the label is empty and the description is
        // hidden.
        if (this.serverType==4 ) {
            if (position<8)
            {
                holder.TV_field.setText(res.getString(R.string.upload_to) + " " + res.getString(R.string.public_select_pin_dialog_field_intro) + " " + (item.fieldID + 1));
                holder.TV_description.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.TV_field.setText("");
                holder.TV_description.setVisibility(View.GONE);
            }

        }
        else if (this.serverType==9) {
            // Type 9 shows the variable as "V" followed by the raw fieldID, without adding 1.
            holder.TV_field.setText(res.getString(R.string.upload_to) + " " + res.getString(R.string.public_variable) + " V" + item.fieldID);

        }
        else if (this.serverType==3) {
            // Type 3 shows the target as a memory "M" followed by the raw fieldID.
            holder.TV_field.setText(res.getString(R.string.upload_to) + " " + res.getString(R.string.public_memory_intro) + " M" + item.fieldID);

        }
        else  {
            // Every other server type shows the memory wording with a "V" prefix and the raw
            // fieldID.
            holder.TV_field.setText(res.getString(R.string.upload_to) + " " + res.getString(R.string.public_memory_intro) + " V" + item.fieldID);

        }

        // A pinMode below zero marks the field as disabled, and the else branch then shows the red
        // message.
        if (item.pinMode>=0) {
            holder.TV_description.setText(item.description);
            // The colour is set again on every bind because the disabled branch turns it red, and
            // a recycled row would otherwise keep that colour.
            holder.TV_description.setTextColor(Color.parseColor("#2E2EFE"));
            if (!userMode) {
                // These two are set back to VISIBLE because other branches hide them, and rows are
                // recycled.
                holder.TV_pinInfo.setVisibility(View.VISIBLE);
                holder.TV_serverName.setVisibility(View.VISIBLE);
                ClassServer server=null;
                if(controller!=null) server=controller.getOneServer(item.serverID);
                if (server!=null)
                {
                    holder.TV_serverName.setText(server.name);
                }
                else  holder.TV_serverName.setText(res.getString(R.string.public_server_error));
                // The server is passed even when it is null, so the pin description is built with
                // or without server data.
                String infoText=ClassArduinoBoardSettings.getPinDescription( context_,item.pinMode, item.pin,server);


                holder.TV_pinInfo.setText(infoText);
            }
            else
            {
                holder.TV_pinInfo.setVisibility(View.GONE);
                holder.TV_serverName.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.TV_description.setText( res.getString(R.string.command_led_disabled_change));
            holder.TV_description.setTextColor(Color.parseColor("#FF0000"));
            holder.TV_pinInfo.setVisibility(View.GONE);
            holder.TV_serverName.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {
        TextView TV_field;
        TextView TV_pinInfo;
        TextView TV_description;
        TextView TV_serverName;
        ImageView IV_delbutton;

    }
}
