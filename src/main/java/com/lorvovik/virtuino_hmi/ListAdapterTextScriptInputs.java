/*
 * Lists the input variables of a text script, labelling each row "#value" plus its 1-based
 * position. Each row shows the pin text and server name from the ClassDatabase passed in. Only the
 * last row shows a delete icon, and tapping it removes that entry at once, without asking. Because
 * of this, the labels of the earlier rows never change.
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

public class ListAdapterTextScriptInputs  extends BaseAdapter {
    /**
     * Supplied by the caller and used for each row's server lookup; the adapter never opens a
     * database of its own.
     */
    ClassDatabase controller=null;
    public ArrayList<ClassInputTextScriptVariables> listData;
    Context context_;
    private LayoutInflater layoutInflater;
    private Resources res;

    public ListAdapterTextScriptInputs(Context aContext,ClassDatabase controller, ArrayList<ClassInputTextScriptVariables>listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res = aContext.getResources();
        context_=aContext;
        this.controller = controller;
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
        ClassInputTextScriptVariables item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_text_script, null);
            holder.TV_scriptInput = (TextView) convertView.findViewById(R.id.TV_scriptInput);
            holder.TV_inputPin = (TextView) convertView.findViewById(R.id.TV_inputPin);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The label comes from the position, not from the item: position 0 shows "#value1" and
        // position 2 shows "#value3".
        holder.TV_scriptInput.setText("#value"+(position+1));
        ClassServer server=controller.getOneServer(item.serverID);;
        // Stays empty when the server is not found, so a recycled row does not keep an older pin
        // text.
        String pinText="";
        if (server!=null) {

            pinText= server.getPinText(res,item.pin,item.pinMode,item.unitID,item.registerFormat,item.functionID);
        }
        holder.TV_inputPin.setText(pinText);
        // Both states are set on every bind because rows are recycled. INVISIBLE hides the icon on
        // every row but the last while keeping its space, so the rows stay aligned.
        if (position==listData.size()-1) holder.IV_delbutton.setVisibility(View.VISIBLE); else holder.IV_delbutton.setVisibility(View.INVISIBLE);
        if (server!=null) {
            holder.TV_serverName.setText(server.name);
        }
        else holder.TV_serverName.setText("Error: cannot find server");
        // The removal changes the caller's list directly. The redraw then moves the visible icon
        // to the new last row.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //delete item
                listData.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView TV_scriptInput;
        TextView TV_inputPin;
        TextView TV_serverName;
        ImageView IV_delbutton;

    }
}
