/*
 * Shows stored email recipients as rows with name, address and a receive indicator, each with a
 * delete icon. The adapter opens its own ClassDatabase when it is constructed. Deleting goes
 * through a yes/no dialog. Confirming removes the recipient from the database and from the shared
 * list, refreshes the rows and then asks the running ActivityMain to reload its recipients. Rows
 * are recycled through a ViewHolder stored in the view tag.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterEmail_users extends BaseAdapter {

        private ArrayList<ClassEmailUser> listData;
        private LayoutInflater layoutInflater;
        Resources res;
        /**
         * Created from the context in the constructor and used here only for deletes.
         */
        ClassDatabase controller = null;
        private Context mcontext;
        public ListAdapterEmail_users(Context context, ArrayList<ClassEmailUser> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
            mcontext = context;
            // Opened here, so the caller does not have to hand in a database for deletes to work.
            controller = new ClassDatabase(mcontext);
            res = context.getResources();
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

        /**
         * Binds one recipient; child views are looked up only when the row is first inflated.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_row_layout_email_user, null);
                holder = new ViewHolder();
                holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
                holder.TV_usersEmail = (TextView) convertView.findViewById(R.id.TV_usersEmail);
                holder.TV_receive_info = (TextView) convertView.findViewById(R.id.TV_receive_info);
                holder.TV_send_info = (TextView) convertView.findViewById(R.id.TV_send_info);
                holder.IV_del = (ImageView) convertView.findViewById(R.id.IV_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ClassEmailUser oneItem = listData.get(position);
            holder.TV_name.setText(oneItem.name);
            holder.TV_usersEmail.setText(oneItem.email);
            // Both branches are needed. receive 0 hides the indicator with GONE so it takes no
            // space, and any other value shows it. Without both, a recycled row would keep the
            // previous row's state.
            if(oneItem.receive==0){
                holder.TV_receive_info.setVisibility(View.GONE);
            }
            else {
                holder.TV_receive_info.setVisibility(View.VISIBLE);
            }

            final int userId=oneItem.ID;

            // A fresh listener is set on each bind and captures this row's position, so a recycled
            // row deletes the recipient it now shows.
            holder.IV_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteEmailUser(position);

                }

            });
            return convertView;
        }

        static class ViewHolder {
            TextView TV_name;
            TextView TV_usersEmail;
            ImageView IV_del;
            TextView TV_receive_info;
            TextView TV_send_info;
        }


        /**
         * Asks before deleting the recipient at position. The entry is read when the dialog opens,
         * and its ID is what the yes button deletes from the database.
         */
        private void deleteEmailUser(final int position){
            final ClassEmailUser emailUser = listData.get(position);
            final Dialog dialog_yes_no = new Dialog(mcontext);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView bodyText = (TextView) dialog_yes_no.findViewById(R.id.body);
            String text=mcontext.getResources().getString(R.string.people_number_delete_intro);
            bodyText.setText(text);
            TextView yesButton = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            TextView noButton = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            //--- OK ---

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database row is deleted by the recipient's ID. The list entry is then
                    // removed by the captured position, the rows rebind and the dialog closes
                    // before ActivityMain is told to reload.
                    controller.deleteEmailUser(emailUser.ID);
                    listData.remove(position);
                    notifyDataSetChanged();
                    dialog_yes_no.dismiss();

                    // reload user email in main activity
                    if(ActivityMain.appContext instanceof ActivityMain){
                        ((ActivityMain)ActivityMain.appContext).reloadUsersEmail();
                    }

                }
            });
            //   --- CANCEL  ---
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; neither the database nor the list changes.
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();
        }






    }
