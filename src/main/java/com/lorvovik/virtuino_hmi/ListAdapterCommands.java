/*
 * Lists stored commands, looking up each command's server through ClassDatabase on every row bind
 * to build a pin description, a comparison summary and the server name. Commands with type 0 get a
 * comparison phrased as a state change chosen by compareState; other types get an operator and one
 * or two formatted compare values. The delete icon opens a yes/no dialog. Confirming removes the
 * entry at the row's position from the shared public listData and then notifies the list to
 * redraw.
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

public class ListAdapterCommands  extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Public and shared with the caller, so deletions made from the dialog change this same list.
     */
    public ArrayList<ClassCommand> listData;
    private Resources res;
    Context context_;

    public ListAdapterCommands(Context aContext, ArrayList<ClassCommand> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res=aContext.getResources();
        context_=aContext;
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
    public View getView(final int  position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassCommand command = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_command, null);
            holder.TV_commandInfo = (TextView) convertView.findViewById(R.id.TV_commandInfo);
            holder.TV_compare = (TextView) convertView.findViewById(R.id.TV_compare);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton =(ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A new database helper is created and queried for every row shown, so each bound row
        // costs one server lookup.
        ClassDatabase classDatabase = new ClassDatabase(context_);
        ClassServer server = classDatabase.getOneServer(command.serverID);
        if (server != null) {
            // Only filled when the server is found; otherwise the pin and compare text are cleared
            // below so a recycled row shows nothing from its previous item.
            String txt=server.getPinText(res,command.pin, command.pinMode, command.unitID, command.registerFormat,command.functionID);
            holder.TV_commandInfo.setText(txt);
            // compareState values outside 0 to 3 for type 0, or outside 0 to 4 for other types,
            // append nothing and leave only the base text.
            String compareInfo=res.getString(R.string.command_compare_info);
            if (command.type==0){
                switch (command.compareState){
                    case 0:
                        compareInfo+=" "+res.getString(R.string.command_led_on_change);
                        break;
                    case 1:
                        compareInfo+=" "+res.getString(R.string.command_led_off_change);
                        break;
                    case 2:
                        compareInfo+=" "+res.getString(R.string.command_led_hidden_change);
                        break;
                    case 3:
                        compareInfo+=" "+res.getString(R.string.command_led_disabled_change);
                        break;
                }
            }
            else //analog command
            {
                // For example, state 3 appends ' > v1 and  < v2' and state 4 appends ' < v1 or  >
                // v2'. Here v1 and v2 are compareValue1 and compareValue2 as formatted by
                // ActivityMain.doubleToString, and the concatenation produces the double spaces.
                switch (command.compareState){
                    case 0:
                        compareInfo+=" = "+ActivityMain.doubleToString(command.compareValue1);
                        break;
                    case 1:
                        compareInfo+=" > "+ActivityMain.doubleToString(command.compareValue1);
                        break;
                    case 2:
                        compareInfo+=" < "+ActivityMain.doubleToString(command.compareValue1);
                        break;
                    case 3:
                        compareInfo+=" > "+ActivityMain.doubleToString(command.compareValue1)+" and "+" < "+ActivityMain.doubleToString(command.compareValue2);
                        break;
                    case 4:
                        compareInfo+=" < "+ActivityMain.doubleToString(command.compareValue1)+" or  > "+ActivityMain.doubleToString(command.compareValue2);
                        break;
                }
            }
            holder.TV_compare.setText(compareInfo);
            holder.TV_serverName.setText(server.name);
        }
        else {
            holder.TV_commandInfo.setText("");
            holder.TV_compare.setText("");
            // The server name field is reused to report that the lookup failed.
            holder.TV_serverName.setText("Error: cannot find server");
        }


        // The listener is set on each bind so the click uses this row's current position. The
        // dialog is built afresh on every tap.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_yes_no=new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body =(TextView)dialog_yes_no.findViewById(R.id.body);
                body.setText(Html.fromHtml(context_.getResources().getString(R.string.command_delete_intro)));
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Removing by index shifts later commands up one place.
                        // notifyDataSetChanged then makes the list rebind its rows so their
                        // positions and listeners match the shorter list.
                        listData.remove(position);
                        notifyDataSetChanged();
                    }
                });
                // Declining only closes the dialog and leaves the list unchanged.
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
    /**
     * Declared non-static, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        TextView   TV_commandInfo;
        TextView   TV_compare;
        TextView   TV_serverName;
        ImageView  IV_delbutton;
    }
}
