/*
 * Shows the configured ClassServer entries, one row each, with an icon picked by server type, the
 * name, an address line and an enable checkbox. Toggling the checkbox is the one path here that
 * changes data: it sets server.status to 1 or 0, saves the server through the ClassDatabase
 * created in the constructor, and adds it to or removes it from the enabled-servers list kept by
 * ActivityServers. Enabling can be refused by an address check for type 2, and disabling can be
 * vetoed by ActivityMain.disableServerDisconnect, in which case the box is checked again and
 * nothing is saved.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterServers extends BaseAdapter
{
    private ArrayList<ClassServer> listData;
    private Context mcontext;
    private LayoutInflater layoutInflater;
    Resources res;


    /**
     * One database helper per adapter, shared by every row's click listener for updateServer.
     */
    ClassDatabase controller=null;
    public ListAdapterServers(Context aContext, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        mcontext = aContext;
        controller=new ClassDatabase(mcontext);
        res = aContext.getResources();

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
        // The position doubles as the id, so ids shift when servers are added or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.list_row_layout_server, null);
            holder = new ViewHolder();
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.TV_board = (TextView) convertView.findViewById(R.id.TV_board);
            holder.TV_board_intro = (TextView) convertView.findViewById(R.id.TV_board_intro);

            holder.IV_server_icon =(ImageView)convertView.findViewById(R.id.IV_server_icon) ;
            holder.CB_enable = (CheckBox) convertView.findViewById(R.id.CB_enable);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassServer server= listData.get(position);
        // Types 9, 3, 4 and 10 get their own icons; any other type falls back to the default
        // server icon.
        switch (server.type) {
            case 9:
                holder.IV_server_icon.setImageResource(R.drawable.mqtt_icon2);
                break;
            case 3:
                holder.IV_server_icon.setImageResource(R.drawable.icon_connect_emulator);
                break;
             case 4:
                holder.IV_server_icon.setImageResource(R.drawable.thingspeak_icon);
                break;
             case 10:
                holder.IV_server_icon.setImageResource(R.drawable.modbus);
                break;
            default:holder.IV_server_icon.setImageResource(R.drawable.icon_virtuino_server);
        }

        // The checkbox is enabled only while server changes are allowed; set on every bind
        // because rows are recycled.
        holder.CB_enable.setEnabled(ActivityMain.isServerChangesEnabled());
        holder.TV_serverName.setText(server.name);

        // Only status 1 counts as enabled; any other value shows the disabled text and colour.
        if (server.status==1)
        {
            holder.CB_enable.setChecked(true);
            holder.CB_enable.setText(res.getString(R.string.servers_enabled));
            holder.CB_enable.setTextColor(Color.parseColor("#088A08"));
        }
        else {
            holder.CB_enable.setChecked(false);
            holder.CB_enable.setText(res.getString(R.string.servers_disabled));
            holder.CB_enable.setTextColor(Color.parseColor("#FA5858"));
        }


        // Type 3 rows show the emulator name with an empty label; every other type shows its
        // ipAddress after "URL:".
        if (server.type!=3)
        {
            holder.TV_board_intro.setText("URL:");
            holder.TV_board.setText(server.ipAddress);
        }
        else {
            holder.TV_board_intro.setText("");
            holder.TV_board.setText(res.getString(R.string.emulator_name));
        }
        // A new listener is attached on every bind so it captures this position's server and
        // holder, replacing the one left by a recycled row's previous item.
        holder.CB_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // By the time onClick runs the checkbox has already toggled, so isChecked being
                // true means the user is trying to enable.
                if (holder.CB_enable.isChecked())
                {
                    boolean allowEnable=true;

                    // only this server type needs a valid address and port before enabling
                    if (server.type==2) {
                        // Needs a non-null address, a port above 0, and an address that passes
                        // checkURL or matches IPADDRESS_PATTERN; for example port 0 refuses
                        // enabling whatever the address.
                        allowEnable=((server.ipAddress !=null) & (server.portNumber >0)) && (PublicVoids.checkURL(server.ipAddress) || server.ipAddress.matches(ActivityMain.IPADDRESS_PATTERN));

                    }
                    if (allowEnable)
                    {
                        holder.CB_enable.setChecked(true);
                        holder.CB_enable.setTextColor(Color.parseColor("#088A08"));
                        holder.CB_enable.setText(res.getString(R.string.servers_enabled));
                        server.status = 1;
                        controller.updateServer(server);
                        // The server joins the live enabled list only while connectionState is 1;
                        // otherwise only the saved status records the change.
                        if (ActivityMain.connectionState == 1) ActivityServers.addServerToEnabledServersList(server);

                    }
                    else
                    {
                        PublicVoids.showInfoDialog(mcontext,res.getString(R.string.wifi_alert_no_ip_port));
                        // Reverts the click so the box matches the unchanged status.
                        holder.CB_enable.setChecked(false);
                    }

                }
                else
                {
                    // When disableServerDisconnect returns true the disable is cancelled: the box
                    // is re-checked and neither status nor database changes.
                    if (ActivityMain.disableServerDisconnect() ){holder.CB_enable.setChecked(true);return;}
                    holder.CB_enable.setChecked(false);
                    holder.CB_enable.setTextColor(Color.parseColor("#FA5858"));
                    server.status = 0;
                    holder.CB_enable.setText(res.getString(R.string.servers_disabled));
                    controller.updateServer(server);
                    // Removal from the enabled list is by server ID.
                    ActivityServers.clearServerFromEnabledserversList(server.ID);
                }
            }
        });




        return convertView;
    }
    /**
     * Holds the row's views, found once at inflate time; the click listener reads the checkbox
     * through it.
     */
    static class ViewHolder {
        TextView TV_serverName;
        TextView TV_board;
        TextView TV_board_intro;
        ImageView IV_server_icon;
        CheckBox CB_enable;
    }
}
