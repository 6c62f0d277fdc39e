/*
 * Lists stored contacts (ClassPeople). Each row shows the name, the number and a phone icon, plus
 * two labels that appear only when the receive and receiveCalls flags are nonzero. Each row's
 * delete icon opens a yes/no dialog. Confirming deletes the contact from the ClassDatabase by ID
 * and asks the main activity to reload its phone numbers when ActivityMain.appContext is an
 * ActivityMain. It then removes the row from this list and redraws it.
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

public class ListAdapter_people extends BaseAdapter {
    private ArrayList<ClassPeople> listData;//the list data
    private Context mcontext;
    ClassDatabase controller = null;
    Resources res;
    private LayoutInflater layoutInflater;
    public ListAdapter_people(Context ctx, ArrayList<ClassPeople> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(ctx);
        mcontext=ctx;
        controller=new ClassDatabase(mcontext);
        res=ctx.getResources();
    }

    @Override
    public int getCount() {            return listData.size();        }

    @Override
    public Object getItem(int position) {            return listData.get(position);        }

    @Override
    public long getItemId(int position) {            return position;        }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        //  check if the view already exists   if so, no need to inflate and findViewById again!
        ViewHolder holder;
        View myView=convertView;
        if (myView == null) {
            // A fresh row is inflated once and its child views are cached in the ViewHolder tag.
            // Recycled rows read them back from that tag.
            myView = layoutInflater.inflate(R.layout.list_row_layout_phone_number, null);
            holder = new ViewHolder();
            holder.TV_name= (TextView) myView.findViewById(R.id.TV_name);
            holder.TV_phoneNumber= (TextView) myView.findViewById(R.id.TV_phoneNumber);
            holder.TV_receive_info= (TextView) myView.findViewById(R.id.TV_receive_info);
            holder.TV_receive_calls= (TextView) myView.findViewById(R.id.TV_receive_calls);
            holder.TV_send_info= (TextView) myView.findViewById(R.id.TV_send_info);
            holder.IV_del= (ImageView) myView.findViewById(R.id.IV_del);
            holder.IV_phone= (ImageView) myView.findViewById(R.id.IV_icon);
            myView.setTag(holder);
        }
        else   holder = (ViewHolder) myView.getTag();

        final ClassPeople num=listData.get(position);
        holder.TV_name.setText(num.name);
        holder.TV_phoneNumber.setText(num.number);
        // A nonzero flag shows the label and zero hides it. Each flag sets visibility in both
        // branches, so a recycled row never keeps the previous contact's labels.
        if (num.receive==0)  holder.TV_receive_info.setVisibility(View.GONE);
        else holder.TV_receive_info.setVisibility(View.VISIBLE);
        if (num.receiveCalls==0)  holder.TV_receive_calls.setVisibility(View.GONE);
        else holder.TV_receive_calls.setVisibility(View.VISIBLE);
        // Every row gets the same phone icon.
        holder.IV_phone.setImageResource(R.drawable.icon_phone);

        final int peopleId=num.ID;
        // The listener is set again on each bind so it deletes the position this row shows now.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNumber(position);
            }
        });
        return myView;
    }
private void deleteNumber (final int pos){
    // The contact is read when the dialog opens, so the database delete uses that contact's ID.
    final ClassPeople num = listData.get(pos);
    final Dialog dialog_yes_no = new Dialog(mcontext);
    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE); //hide the title
    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);// layout of the window
    TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
    body.setText(mcontext.getResources().getString(R.string.people_number_delete_intro));
    TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
    TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
    yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The database delete must come before getAllPhoneNumbers, so that the reload no
            // longer finds the deleted contact.
            controller.deletePeople(num.ID);
            // The instanceof test is false for null or for any other context type, and then the
            // reload is skipped.
            if (ActivityMain.appContext instanceof ActivityMain) {
                ((ActivityMain)ActivityMain.appContext).getAllPhoneNumbers();
            }
            // The row is removed by index, then the list is notified and the dialog closed.
            // Choosing No changes nothing.
            listData.remove(pos);
            notifyDataSetChanged();
            dialog_yes_no.dismiss();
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
static class ViewHolder {
    TextView TV_name;
    TextView TV_phoneNumber;
    TextView TV_receive_info;
    TextView TV_receive_calls;
    TextView TV_send_info;
    ImageView IV_del;
    ImageView IV_phone;
}
}
