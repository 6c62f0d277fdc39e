/*
 * Feeds a list view with one row per MQTT uploader item. Each row shows the topic that the item's
 * variable pin maps to on the chosen Ubidots server. Unless the item has a negative pin mode or
 * the adapter is in user mode, it also shows the item's own server name and a description of its
 * pin. getView builds each row and reuses inflated views through a ViewHolder kept in the view
 * tag. Topic lookup needs serverUbidots, which stays null until setServer is called, so until then
 * rows show the error text. The database controller is queried on every row bind.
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

public class ListAdapterMqttField extends BaseAdapter {
    /**
     * Held by reference, so changes the owner makes to this list appear after
     * notifyDataSetChanged.
     */
    public ArrayList<ClassComponentMqttUploaderItem> listData;
    private LayoutInflater layoutInflater;
    private Resources res;
    ClassDatabase controller;
    Context context_;
    public ClassServerUbidots serverUbidots;
    /**
     * When true, server and pin details are hidden on every row, whatever the pin mode.
     */
    public boolean userMode=false;

    /**
     * No server is looked up here, so setServer must run before any row can show a topic name.
     */
    public ListAdapterMqttField(Context context, ClassDatabase controller, ArrayList<ClassComponentMqttUploaderItem> listData,int serverID) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
        context_=context;
        this.controller=controller;
    }


    /**
     * Replaces the server used to resolve topics and redraws all rows. The cast throws
     * ClassCastException if the server stored under this ID is not a ClassServerUbidots.
     */
    public void setServer(int serverID){
        serverUbidots=(ClassServerUbidots) controller.getOneServer(serverID);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {return listData.get(position);}

    @Override
    public long getItemId(int position) {return position;}

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ClassComponentMqttUploaderItem field;
        field=listData.get(position);
        // Only a freshly inflated row looks up its text views; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_mqtt_field, null);
            holder.TV_variable = (TextView) convertView.findViewById(R.id.TV_variable);
            holder.TV_pinInfo = (TextView) convertView.findViewById(R.id.TV_pinInfo);
            holder.TV_serverName=(TextView) convertView.findViewById(R.id.TV_serverName);
            holder.TV_variable_pin=(TextView)convertView.findViewById(R.id.TV_variable_pin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind starts from the error text, so a recycled row never keeps an earlier topic
        // when the lookup fails or no server is set.
        String errorText="Error Variable";
        holder.TV_variable.setText(errorText);
        ClassMqttTopic variable = (serverUbidots==null) ? null : serverUbidots.getVariableFromPin(field.variablePin);
        if (variable!=null) holder.TV_variable.setText(variable.topic);
        holder.TV_pinInfo.setVisibility(View.GONE);
        holder.TV_serverName.setVisibility(View.GONE);

        // The non-short-circuit | evaluates both booleans, which gives the same result as ||. For
        // example, pinMode -1 or userMode true hides both detail views.
        if (((field.pinMode<0) | userMode)) {
            holder.TV_pinInfo.setVisibility(View.GONE);
            holder.TV_serverName.setVisibility(View.GONE);
        } else{
            holder.TV_pinInfo.setVisibility(View.VISIBLE);
            holder.TV_serverName.setVisibility(View.VISIBLE);
            ClassServer server=null;
            // A null controller leaves server null, so the row falls to the error branch.
            if (controller!=null) server=(ClassServer) controller.getOneServer(field.serverID);
            if (server!=null) {  // if server exists
                holder.TV_serverName.setText(server.name);
                holder.TV_pinInfo.setText(ClassArduinoBoardSettings.getPinDescription(context_, field.pinMode, field.pin, server));
                holder.TV_pinInfo.setVisibility(View.VISIBLE);
                holder.TV_serverName.setVisibility(View.VISIBLE);
            }else{  // server missing: show error
                holder.TV_serverName.setText(res.getString(R.string.public_server_error));
                // The pin text is cleared so a recycled row does not keep another item's pin
                // description.
                holder.TV_pinInfo.setText("");
                holder.TV_serverName.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    class ViewHolder {
        TextView TV_variable;
        TextView TV_variable_pin;
        TextView TV_serverName;
        TextView TV_pinInfo;
        ImageView IV_delbutton;
    }



}//ListAdapterMqttField---------------------------------------------------------------------------------
