/*
 * Binds ClassCommand rows for the security screens, where the type given to the constructor
 * decides how each command's compareState is described. Each bind looks up the command's server
 * through ClassDatabase. With a server, the row shows the pin label from getPinText and a
 * type-specific condition text; without one, it clears both and shows an error in the server name
 * view. The delete icon asks for confirmation in a yes/no dialog, then removes the item from the
 * caller's listData and refreshes the list.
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

public class ListAdapterCommandsSecurity extends BaseAdapter {
    /**
     * Kept by reference, so the delete dialog's removals change the caller's list too.
     */
    public ArrayList<ClassCommand>  listData;
    private LayoutInflater layoutInflater;
    Context context_;
    private Resources res;
    /**
     * Set once in the constructor and read on every bind. getView handles 0, 1, 2 and 3; any other
     * value keeps the pin label as the compare text.
     */
    int type=0;/// 0=button 1=alert
    public ListAdapterCommandsSecurity(Context aContext, ArrayList<ClassCommand> listData, int type) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res=aContext.getResources();
        this.context_=aContext;
        this.type=type;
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
    public boolean isEnabled(int position) {
            return super.isEnabled(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassCommand item = (ClassCommand) listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A row is inflated only when no recycled view is passed in; otherwise its holder
            // comes from the tag.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_command, null);
            holder.TV_commandInfo = (TextView) convertView.findViewById(R.id.TV_commandInfo);
            holder.TV_compare = (TextView) convertView.findViewById(R.id.TV_compare);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton=(ImageView)convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new ClassDatabase is opened per bind to find the server by item.serverID; null means
        // it was not found.
        ClassDatabase controller= new ClassDatabase(context_);
        ClassServer server=controller.getOneServer(item.serverID);
        String serverName="";
        String compareText="";
        if (server!=null){

            serverName=server.getPinText(res,item.pin,item.pinMode,item.unitID,item.registerFormat,item.functionID);
            holder.TV_commandInfo.setText(serverName);
            // for an unknown type the pin text is shown again
            compareText=serverName;

            // Alert commands show the alert info label plus a state word: 0 active, 1 deactive, 2
            // disabled-change. Any other state leaves just the label and a trailing space.
            if (this.type==1) {

                compareText=res.getString(R.string.alert_command_info)+" ";
                switch (item.compareState){
                    case 0:
                        compareText=compareText+res.getString(R.string.alert_state_active);
                        break;
                    case 1:
                        compareText=compareText+res.getString(R.string.alert_state_deactive);
                        break;

                    case 2:  compareText=compareText+res.getString(R.string.command_led_disabled_change);
                        break;
                    default:
                        break;
                }
            }else if (this.type==0) {
                // Button commands have two texts. State 1 gets the first, and every other state, 0
                // included, gets the second.
                if(item.compareState==1) compareText=res.getString(R.string.security_button_commands_state1);
                else compareText=res.getString(R.string.security_button_commands_state2);
            }else if (this.type==2) {
                // Type 2 starts with the info0 label and appends one of three state texts for
                // states 0 to 2. For example, state 1 gives info0, a space, then
                // button_command_state1.
                compareText=res.getString(R.string.security_button_commands_info0)+" ";
                switch (item.compareState){
                    case 0:compareText=compareText+res.getString(R.string.button_command_state0);
                        break;
                    case 1:
                        compareText=compareText+res.getString(R.string.button_command_state1);
                        break;
                    case 2:  compareText=compareText+res.getString(R.string.button_command_state2);
                        break;
                    default:
                        break;
                }
            }else if (this.type==3) {
                // Type 3 ignores compareState and shows a fixed talkback text.
                compareText=res.getString(R.string.talkback_pin_command);
            }
            // Compare text is set only when the server exists. With a missing server, the pin and
            // compare text are cleared below.
            holder.TV_compare.setText(compareText);
            holder.TV_serverName.setText(server.name);
        }
        else {
            holder.TV_commandInfo.setText("");
            holder.TV_compare.setText("");
            // All three views are written in this branch, so no text from a recycled row survives.
            holder.TV_serverName.setText("Error: cannot find server");
        }


        // Captured at bind time; YES removes whichever item is at this index then.
        final int position1=position;

        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView info=(TextView) dialog_yes_no.findViewById(R.id.body);
                info.setText(Html.fromHtml(context_.getResources().getString(R.string.command_delete_intro)));
                TextView yesTV=(TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView noTV=(TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yesTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Only the in-memory list changes here; notifyDataSetChanged rebinds the
                        // rows so positions match again.
                        listData.remove(position1);
                        notifyDataSetChanged();
                    }
                });
                noTV.setOnClickListener(new View.OnClickListener() {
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
     * Caches a row's views so a recycled row needs no findViewById calls.
     */
    class ViewHolder {
        TextView TV_commandInfo,TV_compare,TV_serverName;
        ImageView IV_delbutton;
    }
}
