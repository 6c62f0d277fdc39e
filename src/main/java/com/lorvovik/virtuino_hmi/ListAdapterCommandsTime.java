/*
 * Binds timer commands to list rows. Each ClassCommand is shown with a target label, the value
 * action selected by valueSetState, and a time condition built from timeIndex and compareState.
 * The owning server is looked up per bind through ClassDatabase, and the target label depends on
 * the server type or the pin mode. Rows reuse views through a ViewHolder. The delete icon confirms
 * in a yes/no dialog before removing the item from the caller's list.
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

public class ListAdapterCommandsTime extends BaseAdapter {
    /**
     * Held by reference, so deletions made here are visible to the code that built the adapter.
     */
    public ArrayList<ClassCommand>  listData;
    private LayoutInflater layoutInflater;
    Context context_;
    private Resources res;
    public ListAdapterCommandsTime(Context aContext, ArrayList<ClassCommand> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res=aContext.getResources();
        this.context_=aContext;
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
            // Uses the analog command row layout, so the holder looks up the same view ids as the
            // if-then adapter.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_command_analog, null);
            holder.TV_commandPin = (TextView) convertView.findViewById(R.id.TV_commandPin);
            holder.TV_command_type = (TextView) convertView.findViewById(R.id.TV_command_type);
            holder.TV_compare = (TextView) convertView.findViewById(R.id.TV_compare_info);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton=(ImageView)convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassDatabase controller= new ClassDatabase(context_);
        ClassServer server=controller.getOneServer(item.serverID);
        String serverName="";
        String compareText="";
        // Both texts are cleared first, so a missing server or an unmatched case leaves no text
        // from a recycled row.
        holder.TV_commandPin.setText("");
        holder.TV_command_type.setText("");
        if (server!=null){
            // A type 4 server labels the target as a 1-based field with the command value; for
            // example, pin 0 and commandValue 7 give "Field1=7". Otherwise pinMode 1001 gives "V"
            // plus the pin, such as "V3". Any other combination leaves the label empty.
            if (server.type==4)serverName="Field"+ (item.pin+1)+"="+ActivityMain.doubleToString(item.commandValue);
            else if (item.pinMode==1001) {
               serverName="V"+item.pin;
            }
            holder.TV_commandPin.setText(serverName);
            // valueSetState selects set, increase, decrease or set-current. An unknown state
            // leaves the action text empty.
            switch (item.valueSetState){
                case 1:
                    holder.TV_command_type.setText(res.getString(R.string.command_increase_by)+" "+ActivityMain.doubleToString(item.commandValue));
                    break;
                case 2:
                    holder.TV_command_type.setText(res.getString(R.string.command_decrease_by)+" "+ActivityMain.doubleToString(item.commandValue));
                    break;
                case 0:
                    holder.TV_command_type .setText(res.getString(R.string.command_set_to)+" "+ActivityMain.doubleToString(item.commandValue));
                    break;
                case 3:
                    holder.TV_command_type.setText(res.getString(R.string.command_set_current));
                    break;
            }

            // timeIndex 1 picks the second timer's name; every other value falls back to the
            // first.
            String timeText=res.getString(R.string.timer_advanced_timer_time1);
            if(item.timeIndex==1) timeText=res.getString(R.string.timer_advanced_timer_time2);

            // State 0 describes the timer reading zero after a reset. State 1 compares it with
            // compareValue1; for example, 30 gives " >= 30". Other states leave compareText empty.
            switch (item.compareState){
                case 0:
                    compareText=res.getString(R.string.timer_advanced_timer_command_equal)+" "+timeText+" =0 (after reset)";
                    break;
                case 1:
                    compareText=res.getString(R.string.timer_advanced_timer_command_equal)+" "+timeText+" >= "+ActivityMain.doubleToString(item.compareValue1);
                    break;


            }
        }
        // Runs whether or not the server was found, so the compare view is rewritten on every
        // bind.
        holder.TV_compare.setText(compareText);

        if(server!=null)  holder.TV_serverName.setText(server.name);
        else holder.TV_serverName.setText("Error: cannot find server");


        // The index is fixed at bind time and used when YES is tapped.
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
                        // Removes the item from listData only, then asks the list to rebind its
                        // rows.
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
     * Caches a row's views for reuse through the view tag.
     */
    class ViewHolder {
        TextView TV_commandPin,TV_command_type,TV_compare,TV_serverName;
        ImageView IV_delbutton;
    }

}
