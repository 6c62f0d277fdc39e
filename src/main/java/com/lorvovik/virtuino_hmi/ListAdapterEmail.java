/*
 * Shows stored email send records in a list, each with its message, its formatted send date and
 * time, and a coloured success or failure status. Deleting goes through deleteEmail, which asks
 * for confirmation. On YES it removes the record from the database by its ID and from the
 * adapter's list, then refreshes. One ClassDatabase is created in the constructor and reused for
 * every delete.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterEmail extends BaseAdapter {
    private ArrayList<ClassEmailInfo> listData;
    private LayoutInflater layoutInflater;
    private Context mcontext;
    Resources res;
    ClassDatabase controller=null;

    public ListAdapterEmail(Context aContext, ArrayList listData) {
        // Kept by reference, so deletions also change the caller's list.
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.mcontext = aContext;
        controller = new ClassDatabase(mcontext);
        res=aContext.getResources();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_email, null);
            holder = new ViewHolder();
            holder.TV_message = (TextView) convertView.findViewById(R.id.TV_smsText);
            holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);
            holder.TV_status=(TextView) convertView.findViewById(R.id.TV_status);
            holder.IV_del=(ImageView)convertView.findViewById(R.id.IV_del);
            holder.IV_email=(ImageView)convertView.findViewById(R.id.IV_email);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassEmailInfo item = (ClassEmailInfo)listData.get(position);
        holder.TV_message.setText(item.message);
        // Date and time are formatted with the shared formats from ActivityMain and joined by a
        // space.
        holder.TV_date.setText(ActivityMain.TheDateFormat.format(item.date)+" "+ ActivityMain.TheTimeFormat.format(item.date));
        // Only status 1 counts as sent and is shown in green with the green icon. Any other status
        // is shown as a failure, with red text and the red icon.
        if(item.status==1) {
            holder.TV_status.setText(res.getString(R.string.email_send_successfully));
            holder.TV_status.setTextColor(Color.parseColor("#0B610B"));
            holder.IV_email.setImageResource(R.drawable.icon_email_green);

        }
        else {
            holder.TV_status.setText(res.getString(R.string.email_send_failure));
            holder.TV_status.setTextColor(Color.RED);
            holder.IV_email.setImageResource(R.drawable.icon_email_red);

        }

        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position from this bind; deleteEmail reads the item at that index
                // when the icon is tapped.
                deleteEmail(position);
            }
        });
        return convertView;
    }

    private void deleteEmail(int position){

        // The record is read before the dialog opens, so the database delete uses this item's ID,
        // while the list removal goes by index.
        final ClassEmailInfo email=listData.get(position);
        final Dialog dialog_yes_no = new Dialog(mcontext);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView info=(TextView) dialog_yes_no.findViewById(R.id.body);
        info.setText(mcontext.getResources().getString(R.string.fragment_sms_delete_intro));
        TextView yesTV=(TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView noTV=(TextView) dialog_yes_no.findViewById(R.id.TV_NO);
        yesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is deleted first, then the list entry. notifyDataSetChanged
                // redraws the rows before the dialog closes.
                controller.deleteEmailMessage(email.ID);
                listData.remove(position);
                notifyDataSetChanged();
                dialog_yes_no.dismiss();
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
    /**
     * Caches a row's views, including both icons, for reuse through the view tag.
     */
    static class ViewHolder {
        TextView TV_message,TV_date,TV_status;
        ImageView IV_del,IV_email;
    }

}
