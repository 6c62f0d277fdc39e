/*
 * Binds a list of MQTT topic JSON-extraction entries to rows that show each entry's pin and
 * server, plus its JSON value path and date path. The server is looked up in the database by the
 * entry's server id. getView reuses recycled rows through a ViewHolder stored as the row tag, and
 * wires each row's delete icon to a yes/no dialog. Confirming removes the entry from the same list
 * object the caller passed in and then refreshes the list, so the caller sees the removal without
 * any data being copied back.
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

public class ListAdapterJsonConverter extends BaseAdapter {
    /**
     * Public and not copied, so the adapter and its caller share this list, and deletions made
     * here change it directly.
     */
    public ArrayList<ClassMqttTopic_extraJsonVariables> listData;
    private LayoutInflater layoutInflater;
    private Resources res;
    /**
     * Kept for the database lookup in getView and for building the delete dialog, which needs a
     * Context to create its window.
     */
    Context context_;

    public ListAdapterJsonConverter(Context aContext, ArrayList<ClassMqttTopic_extraJsonVariables> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res =aContext.getResources();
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
    public View getView (final int position , View convertView, ViewGroup parent) {
        final ClassMqttTopic_extraJsonVariables myTopic = listData.get(position);
        final ViewHolder holder;

        // A new row is inflated only when the list offers no recycled view; the holder caches the
        // child lookups so that rebinding a recycled row skips findViewById.
        if (convertView == null) {

            holder = new ViewHolder();
            // Inflating with a null parent means the list is not used as the parent when the row's
            // XML root layout params are resolved.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_json_converter, null);
            holder.TV_pin = (TextView) convertView.findViewById(R.id.TV_Pin);
            holder.TV_server = (TextView) convertView.findViewById(R.id.TV_server);
            holder.TV_valuePath = (TextView) convertView.findViewById(R.id.TV_valuePath);
            holder.TV_datePath = (TextView) convertView.findViewById(R.id.TV_datePath);
            holder.IV_delbutton =(ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The server is read again each time a row is bound, so a server renamed or deleted
        // elsewhere shows up on the next redraw.
        ClassDatabase db=new ClassDatabase(context_);
        ClassServer server= db.getOneServer(myTopic.serverID);
        // When the server is missing the pin text is cleared, so a recycled row does not show
        // the pin of an earlier item.
        if (server!=null) {
            // The server object formats the pin label from the entry's pin number and pin mode.
            String pinText = server.getPinText(res, myTopic.pin, myTopic.pinMode, -1,0,0);
            holder.TV_pin.setText(pinText);
            holder.TV_server.setText(server.name);
        }
        else {
            holder.TV_pin.setText("");
            holder.TV_server.setText("Error: cannot find server");
        }

        holder.TV_valuePath.setText(myTopic.jsonValuePath);
        holder.TV_datePath.setText(myTopic.jsonDatePath);
        // A new listener is attached on every bind, so the delete icon of a recycled row acts on
        // the entry bound now, not on the one it showed before.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(Html.fromHtml(context_.getResources().getString(R.string.ubidots_delete_label)));
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();

                        // The removal is followed by notifyDataSetChanged so the list redraws with
                        // the shorter data; every later entry moves down one position.
                        listData.remove(position);
                        notifyDataSetChanged();
                            }
                });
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



    static class ViewHolder {
        TextView TV_pin,TV_server;
        TextView  TV_valuePath,TV_datePath  ;
        ImageView IV_delbutton;
    }
}
