/*
 * Compact server list: each row shows a ClassServer's name and a type label taken from string
 * resources. Rows are recycled through a ViewHolder kept in the view's tag, and every bind sets
 * both text fields, including for a null entry.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterServers_mini extends BaseAdapter
{
    private ArrayList<ClassServer> listData;
    private Context mcontext;
    private LayoutInflater layoutInflater;
    Resources res;

    ClassDatabase controller=null;
    public ListAdapterServers_mini(Context aContext, ArrayList listData) {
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

            // Inflated only for new rows; recycled rows reuse the views stored in their tag.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_server_mini, null);
            holder = new ViewHolder();
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.TV_boardName = (TextView) convertView.findViewById(R.id.TV_boardName);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassServer server= listData.get(position);



        if (server != null ) {
            holder.TV_serverName.setText(server.name);

            // Types 3, 9 and 10 get their own labels; every other type, for example 2 or 4, is
            // labelled as public IoT.
            if (server.type == 3) {
                holder.TV_boardName.setText(res.getString(R.string.emulator_name));
            }
            else if (server.type == 9) {
                holder.TV_boardName.setText(res.getString(R.string.mqtt));
            }
            else if (server.type == 10) {
                holder.TV_boardName.setText(res.getString(R.string.modbus));
            }


            else  {
                holder.TV_boardName.setText(res.getString(R.string.public_iot));
            }
        }
        else
        {
            // A null entry clears both fields so a recycled row does not keep the previous
            // server's text.
            holder.TV_serverName.setText("");
            holder.TV_boardName.setText("");
        }




        return convertView;
    }

    /**
     * Holds the two text views found once at inflate time.
     */
    static class ViewHolder {
        TextView TV_serverName;
        TextView TV_boardName;

    }

}
