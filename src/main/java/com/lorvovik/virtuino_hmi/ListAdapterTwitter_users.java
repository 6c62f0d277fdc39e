/*
 * Shows the stored Twitter users. Each row has the Twitter name, the friendly name and two labels
 * that appear only when the user's receive or send flag is non-zero. A delete icon per row opens a
 * yes/no dialog. On confirmation the user is removed from ClassDatabase by ID and dropped from the
 * list, and the view is refreshed. ActivityMain is then asked to reload its Twitter users, but
 * only when ActivityMain.appContext is an ActivityMain.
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

public class ListAdapterTwitter_users extends BaseAdapter {
    private ArrayList<ClassTwitterUser> listData;
    private LayoutInflater layoutInflater;
    ClassDatabase controller=null;
    private Context mcontext;
    Resources res;

    public ListAdapterTwitter_users(Context context, ArrayList<ClassTwitterUser> listData) {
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
        TextView TV_name;
        TextView TV_usersEmail;
        TextView TV_receive_info;
        TextView TV_send_info;
        ImageView IV_del;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflation and the view lookups happen only for a fresh row; recycled rows reuse the
        // holder kept in their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_twitter_user, null);
            holder = new ViewHolder();
            holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
            holder.TV_usersEmail = (TextView) convertView.findViewById(R.id.TV_usersEmail);
            holder.TV_receive_info=(TextView)convertView.findViewById(R.id.TV_receive_info);
            holder.TV_send_info=(TextView)convertView.findViewById(R.id.TV_send_info);
            holder.IV_del=(ImageView) convertView.findViewById(R.id.IV_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassTwitterUser user=listData.get(position);
        holder.TV_name.setText(user.twitterName);
        holder.TV_usersEmail.setText(user.friendlyName);
       // Visibility is set in both branches because rows are recycled: a label hidden for one user
       // must be shown again for the next. GONE also frees the label's space, unlike INVISIBLE.
       if(user.receive==0) holder.TV_receive_info.setVisibility(View.GONE); else holder.TV_receive_info.setVisibility(View.VISIBLE);
        if(user.send==0) holder.TV_send_info.setVisibility(View.GONE);else holder.TV_send_info.setVisibility(View.VISIBLE);
        final int theID=user.ID;
        // The listener is replaced on every bind so it deletes the item at this row's current
        // position.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEmailUser(position);
            }
        });

        return convertView;
    }

    /**
     * The user is taken before the dialog, so the callback deletes the tapped record by its ID
     * even though the removal from the list uses the captured position.
     */
    private void deleteEmailUser(final int position)
    {
        final ClassTwitterUser user=listData.get(position);
        new ClassSelectorYesNo(mcontext, mcontext.getResources().getString(R.string.question_delete_user),
                new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int result) {
                        if(result== ClassSelectorYesNo.ID_OK)
                        {
                            controller.deleteTwitterUser(user.ID);
                            listData.remove(position);
                            notifyDataSetChanged();

                            // The instanceof check guards the cast. The reload runs only when the
                            // shared appContext is the main activity, keeping that activity's user
                            // list in step with the database.
                            if(ActivityMain.appContext instanceof ActivityMain)
                            {
                                ((ActivityMain)ActivityMain.appContext).reloadUsersTwitter();
                            }

                        }
                    }
                });
    }


}
