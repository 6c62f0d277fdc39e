/*
 * Binds if-then command rows to a list view. For each ClassCommandIfThen it looks up the owning
 * server through ClassDatabase, then shows three things: the pin label that server builds, the
 * value to send, and a readable form of the compare condition. Rows reuse inflated views through a
 * ViewHolder stored as the view tag. The delete icon opens a yes/no dialog. Confirming removes the
 * item from listData, the same list object the caller passed in, and notifyDataSetChanged redraws
 * the list.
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

public class ListAdapterCommandsIfThen extends BaseAdapter {
    /**
     * Stored by reference, not copied, so removals made by the delete dialog are also seen by
     * whoever built the adapter.
     */
    public ArrayList<ClassCommandIfThen>  listData;
    private LayoutInflater layoutInflater;
    Context context_;
    /**
     * Taken from the constructor's context and used to look up every label string shown in a row.
     */
    private Resources res;
    public ListAdapterCommandsIfThen(Context aContext, ArrayList<ClassCommandIfThen> listData) {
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
        // Row ids are plain positions, so an item's id shifts when an earlier row is deleted.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassCommandIfThen item = (ClassCommandIfThen) listData.get(position);
        ViewHolder holder;
        // A row is inflated only when the list has no view to recycle; otherwise the holder kept
        // in the tag saves the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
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
        // A new ClassDatabase is made on each bind to find the server by item.serverID; a null
        // result is treated as a server that cannot be found.
        ClassDatabase controller= new ClassDatabase(context_);
        ClassServer server=controller.getOneServer(item.serverID);
        String serverName="";
        String compareText="";
        // With no server found, the pin, command-type and compare views are cleared.
        if (server!=null) {

            // getPinText builds the pin label from pin, pinMode, unitID, registerFormat and
            // functionID, and the same text goes into the pin view.
            serverName=server.getPinText(res,item.pin,item.pinMode,item.unitID,item.registerFormat,item.functionID);
            holder.TV_commandPin.setText(serverName);

            // sendValueType picks the action text: 0 shows the numeric sendValue, 1 the
            // sendValueText string, 2 a fixed send-input-value label. For example, type 0 with
            // sendValue 5 shows the set-to label, a space, then the doubleToString form of 5.
            if(item.sendValueType==0) holder.TV_command_type.setText(res.getString(R.string.command_set_to)+" "+ActivityMain.doubleToString(item.sendValue));
            else if(item.sendValueType==1) holder.TV_command_type.setText(res.getString(R.string.command_set_to)+" "+item.sendValueText);
            else if(item.sendValueType==2) holder.TV_command_type.setText(res.getString(R.string.send_input_value));



            // inputType 0 means the condition compares numbers; any other value compares text.
            if(item.inputType==0){

                // States 0 to 5 append an operator and compareValue1, 6 and 7 show the range as
                // (compareValue1 , compareValue2), and 8 shows the changed label. Any other state
                // leaves compareText empty. For example, state 4 with compareValue1 10 gives the
                // equal label followed by " >= 10".
                switch (item.compareState){
                    case 0:
                        compareText=res.getString(R.string.command_equal)+" = "+ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 1:
                        compareText=res.getString(R.string.command_equal)+" != "+ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 2:
                        compareText=res.getString(R.string.command_equal)+" > "+ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 3:
                        compareText=res.getString(R.string.command_equal)+" < "+ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 4:
                        compareText=res.getString(R.string.command_equal)+" >= "+ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 5:
                        compareText=res.getString(R.string.command_equal)+" <= "+ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 6:
                        compareText=res.getString(R.string.command_in_range)+"  ( "+ActivityMain.doubleToString(item.compareValue1) +" , "+ActivityMain.doubleToString(item.compareValue2)+" )";
                        break;
                    case 7:compareText=res.getString(R.string.command_out_of_range)+"  ( "+ActivityMain.doubleToString(item.compareValue1) +" , "+ActivityMain.doubleToString(item.compareValue2)+" )";
                        break;
                    case 8:
                        compareText=""+res.getString(R.string.command_changed);
                        break;
                    default:
                        break;


                }
            }else{
                // For text input only = (state 0), != (state 1) and changed (state 8) build a
                // condition from item.compareText. States 2 to 7 show the email_error string
                // instead.
                switch (item.compareState){
                    case 0:
                        compareText=res.getString(R.string.command_equal)+" = "+item.compareText;

                        break;
                    case 1:
                        compareText=res.getString(R.string.command_equal)+" != "+item.compareText;
                        break;
                    case 2:
                        compareText=""+res.getString(R.string.email_error);
                        break;
                    case 3:
                        compareText=""+res.getString(R.string.email_error);
                        break;
                    case 4:
                        compareText=""+res.getString(R.string.email_error);
                        break;
                    case 5:
                        compareText=""+res.getString(R.string.email_error);
                        break;
                    case 6:
                        compareText=""+res.getString(R.string.email_error);
                        break;
                    case 7:compareText=""+res.getString(R.string.email_error);
                        break;

                    case 8:
                        compareText=""+res.getString(R.string.command_changed);
                        break;
                    default:
                        break;
                }
            }
        } else {
            holder.TV_commandPin.setText("");
            holder.TV_command_type.setText("");
        }
        // Set outside the server check, so a missing server or an unknown state still overwrites
        // text left over from a recycled row.
        holder.TV_compare.setText(compareText);

        // The server name view doubles as the error marker when the lookup returned null.
        if(server!=null)  holder.TV_serverName.setText(server.name);
        else holder.TV_serverName.setText("Error: cannot find server");


        // The position is captured at bind time, and the dialog removes whatever item sits at that
        // index when YES is tapped.
        final int position1=position;

        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap, with no title bar and the shared yes/no
                // layout. Its intro string is parsed as HTML.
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
                        // The removal edits listData in memory; notifyDataSetChanged makes the
                        // list re-query getCount and rebind its rows.
                        dialog_yes_no.dismiss();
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
     * Caches a row's views so getView can skip findViewById on recycled rows.
     */
    class ViewHolder {
        TextView TV_commandPin,TV_command_type,TV_compare,TV_serverName;
        ImageView IV_delbutton;
    }

}
