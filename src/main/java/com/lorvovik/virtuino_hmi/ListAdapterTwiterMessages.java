/*
 * Lists ClassTwitterInfo message records and lets the user delete one. Each row shows the message
 * text, a date and time, the sender and the send status. Rows are recycled through a ViewHolder
 * kept in the view tag. Tapping a row's delete icon calls deleteEmail, which asks for confirmation
 * through ClassSelectorYesNo. On OK it deletes the record through ClassDatabase by its ID, removes
 * the entry from the shared list and calls notifyDataSetChanged so the ListView redraws.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTwiterMessages extends BaseAdapter {
    private ArrayList<ClassTwitterInfo> listData;
    private LayoutInflater layoutInflater;
    ClassDatabase controller=null;
    private Context mcontext;
    Resources res;

    /**
     * The raw ArrayList is stored in the typed field without a check, so callers must pass
     * ClassTwitterInfo items or getView fails when it casts a row's entry.
     */
    public ListAdapterTwiterMessages(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller = new ClassDatabase(mcontext);
        res = mcontext.getResources();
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


    static class ViewHolder {
        TextView TV_status;
        TextView TV_user;
        TextView TV_message;
        TextView TV_date;
        ImageView IV_email;
        ImageView IV_del;
        TextView TV_status2;



    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_twitter_message, null);
            holder = new ViewHolder();
            holder.TV_message = (TextView) convertView.findViewById(R.id.TV_smsText);
            holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);
            holder.TV_status = (TextView) convertView.findViewById(R.id.TV_status);
            holder.TV_user = (TextView) convertView.findViewById(R.id.TV_user);
            holder.TV_status2 = (TextView) convertView.findViewById(R.id.TV_status2);
            holder.IV_del=(ImageView)convertView.findViewById(R.id.IV_del);
            holder.IV_email=(ImageView)convertView.findViewById(R.id.IV_email);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassTwitterInfo email = listData.get(position);
        holder.TV_message.setText(email.message);
        // Date and time are formatted separately with ActivityMain's shared formats and joined by
        // one space.
        holder.TV_date.setText((String)ActivityMain.TheDateFormat.format(email.date)+" "+(String)ActivityMain.TheTimeFormat.format(email.date));
        // An empty friendly name falls back to the Twitter name, so the user line is never left
        // blank when a Twitter name exists.
        if(email.friendlyName.length()==0)  holder.TV_user.setText(email.twitterName); else  holder.TV_user.setText(email.friendlyName);
        // Status 0 means success: the success text in a fixed colour, the green icon and an empty
        // second status line. Any other value shows the failure text in red, the red icon and the
        // stored statusText. Each branch sets all four views, so a recycled row keeps nothing from
        // its last item.
        if(email.status==0)
        {
            holder.TV_status.setText(res.getString(R.string.email_send_successfully));
            holder.TV_status.setTextColor(Color.parseColor("#0B610B"));
            holder.IV_email.setImageResource(R.drawable.twitter_green);
            holder.TV_status2.setText("");
        }
        else
        {
            holder.TV_status.setText(res.getString(R.string.email_send_failure));
            holder.TV_status.setTextColor(Color.RED);
            holder.IV_email.setImageResource(R.drawable.twitter_red);
            holder.TV_status2.setText(email.statusText);
        }
        // A new listener replaces the old one on every bind, so the captured position matches the
        // item this row currently shows.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEmail(position);
            }
        });
        return convertView;
    }

    /**
     * The record is read before the dialog opens and captured for the callback. On ID_OK the
     * database row goes first by email.ID, then the list entry, then notifyDataSetChanged so
     * getCount and the visible rows match the shorter list.
     */
    private void deleteEmail(final int position)
    {
        final ClassTwitterInfo email=listData.get(position);

        new ClassSelectorYesNo(mcontext, mcontext.getResources().getString(R.string.fragment_sms_delete_intro),
                new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int result) {
                        if(result== ClassSelectorYesNo.ID_OK)
                        {
                            controller.deleteEmailMessage(email.ID);
                            listData.remove(position);
                            notifyDataSetChanged();
                        }

                    }
                });

    }




}
