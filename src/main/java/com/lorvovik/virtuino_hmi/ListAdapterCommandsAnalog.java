/*
 * Lists analog commands, looking up each command's server through ClassDatabase for every row.
 * Each row shows the server's pin text, an action line built from valueSetState and commandValue,
 * a condition line built from compareState and the compare values, and the server name. All four
 * texts are written on every bind, so a recycled row never keeps text from an earlier command. The
 * delete icon asks for confirmation in a yes/no dialog, then removes the command at that position
 * from the public listData and refreshes the list.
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

public class ListAdapterCommandsAnalog extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Public and shared with the caller, which sees deletions made from the dialog.
     */
    public ArrayList<ClassCommand> listData;
    private Resources res;
    Context context_;

    public ListAdapterCommandsAnalog(Context aContext, ArrayList<ClassCommand> listData) {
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
            convertView = layoutInflater.inflate(R.layout.list_row_layout_command_analog, null);
            holder.TV_commandPin = (TextView) convertView.findViewById(R.id.TV_commandPin);
            holder.TV_command_type = (TextView) convertView.findViewById(R.id.TV_command_type);
            holder.TV_compare = (TextView) convertView.findViewById(R.id.TV_compare_info);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton =(ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // One database helper is created and queried per bound row.
        ClassDatabase classDatabase = new ClassDatabase(context_);
        ClassServer server = classDatabase.getOneServer(command.serverID);
        // Starts empty so an unknown compareState, or a missing server, clears the condition text.
        String compareInfo="";
        holder.TV_commandPin.setText("");
        holder.TV_command_type.setText("");
        if (server != null)
        {
            String pinText=server.getPinText(res,command.pin, command.pinMode, command.unitID, command.registerFormat,command.functionID);
            holder.TV_commandPin.setText(pinText);

            // Only known valueSetState values 0 to 3 set the text. Any other value, or a missing
            // server, leaves the action text empty, and the pin text likewise.
            switch ( command.valueSetState){
                // Values 0, 1 and 2 show the same commandValue with a different leading string.
                // Value 3 shows only its own text, without commandValue.
                case 0: // set value to
                    holder.TV_command_type.setText(res.getString(R.string.command_set_to)+" "+ActivityMain.doubleToString(command.commandValue));
                    break;
                case 1://increment
                    holder.TV_command_type.setText(res.getString(R.string.command_increase_by)+" "+ActivityMain.doubleToString(command.commandValue));
                    break;
                case 2://decrement
                    holder.TV_command_type.setText(res.getString(R.string.command_decrease_by)+" "+ActivityMain.doubleToString(command.commandValue));
                    break;
                case 3:// set current
                    holder.TV_command_type.setText(res.getString(R.string.command_set_current));
                    break;
            }
            // States 0 to 2 compare against compareValue1 alone, and states 3 and 4 show a range
            // built from compareValue1 and compareValue2. State 5 uses no value, and state 6
            // places compareValue1 between two period strings.
            switch (command.compareState){
                case 0:
                    compareInfo+=res.getString(R.string.command_equal)+" = "+ActivityMain.doubleToString(command.compareValue1);
                    break;
                case 1:
                    compareInfo+=res.getString(R.string.command_equal)+" > "+ActivityMain.doubleToString(command.compareValue1);
                    break;
                case 2:
                    compareInfo+=res.getString(R.string.command_equal)+" < "+ActivityMain.doubleToString(command.compareValue1);
                    break;
                case 3:
                    // For example, state 3 yields the in-range text, two spaces, then '( v1 , v2
                    // )' with the two formatted values.
                    compareInfo+=res.getString(R.string.command_in_range)+"  ( "+ActivityMain.doubleToString(command.compareValue1)+" , "+ActivityMain.doubleToString(command.compareValue2)+" )";
                    break;
                case 4:
                    compareInfo+=res.getString(R.string.command_out_of_range)+"  ( "+ActivityMain.doubleToString(command.compareValue1)+" , "+ActivityMain.doubleToString(command.compareValue2)+" )";
                    break;
                case 5:
                    compareInfo+=""+res.getString(R.string.command_changed);
                    break;
                case 6:
                    compareInfo+=res.getString(R.string.command_compare_info_period1)+" "+ActivityMain.doubleToString(command.compareValue1)+" "+res.getString(R.string.command_compare_info_period2);
                    break;
            }
        }
        holder.TV_compare.setText(compareInfo);
        // Checked again because the server name must be set in both cases, or a recycled row would
        // keep the last name shown.
        if (server != null)
        holder.TV_serverName.setText(server.name);
        else holder.TV_serverName.setText("Error: cannot find server");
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
                        // Removing by index shifts later commands forward. The refresh then
                        // rebinds the rows so each listener captures its new position.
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
        TextView   TV_commandPin;
        TextView   TV_command_type;
        TextView   TV_compare;
        TextView   TV_serverName;
        ImageView  IV_delbutton;
    }
}
