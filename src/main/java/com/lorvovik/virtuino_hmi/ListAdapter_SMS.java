/*
 * Lists stored ClassSMS records. Each row shows the text, the phone number, and the date and time
 * formatted with ActivityMain's shared formats. A status line depends on whether the record is an
 * SMS or a phone call and, for an SMS, whether it failed. Each row's delete icon opens a yes/no
 * dialog. Confirming deletes the record from the ClassDatabase by its ID, removes it from this
 * adapter's list and redraws the list.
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

public class ListAdapter_SMS extends BaseAdapter {
    private ArrayList<ClassSMS> listData;//the list data
    private Context mcontext;
    ClassDatabase controller = null;
    Resources res;
    private LayoutInflater layoutInflater;
    /**
     * Takes a raw ArrayList and stores it in the typed field, so every element must be a ClassSMS.
     * A wrong element type only shows up as a ClassCastException in getView.
     */
    public ListAdapter_SMS(Context ctx, ArrayList listData) {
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
        // A fresh row is inflated once and its seven child views are cached in the ViewHolder tag.
        // Recycled rows read them back from that tag.
        if (myView == null) {
            myView = layoutInflater.inflate(R.layout.list_row_layout_sms, null);
            holder = new ViewHolder();
            holder.TV_smsText= (TextView) myView.findViewById(R.id.TV_smsText);
            holder.TV_phoneNumber= (TextView) myView.findViewById(R.id.TV_phoneNumber);
            holder.TV_date= (TextView) myView.findViewById(R.id.TV_date);
            holder.TV_status= (TextView) myView.findViewById(R.id.TV_status);
            holder.TV_status2= (TextView) myView.findViewById(R.id.TV_status2);
            holder.IV_del= (ImageView) myView.findViewById(R.id.IV_del);
            holder.IV_SMS= (ImageView) myView.findViewById(R.id.IV_SMS);
            myView.setTag(holder);
        }
        else  holder = (ViewHolder) myView.getTag();

        final ClassSMS smsItem=listData.get(position);
        holder.TV_smsText.setText(smsItem.smsText);
        holder.TV_phoneNumber.setText(smsItem.phoneNumber);
        // Date and time come from the same timestamp and are joined by a single space.
        holder.TV_date.setText(ActivityMain.TheDateFormat.format(smsItem.date)+" "+ActivityMain.TheTimeFormat.format(smsItem.date));
        // A state of 1 marks an SMS and gets the send icon. Any other state is shown as a phone
        // call with a fixed green label.
        if (smsItem.state==1) {
            holder.IV_SMS.setImageResource(R.drawable.icon_sms_send);
            // Status 0 means success: the info text is shown in green and the second line is
            // hidden. Any other status shows the failed label in red and puts the info on the
            // second line. Every branch sets the second line's visibility, so recycled rows are
            // reset.
            if (smsItem.status == 0) {
                holder.TV_status.setText(smsItem.info);
                holder.TV_status.setTextColor(Color.parseColor("#0B610B"));
                holder.TV_status2.setVisibility(View.GONE);
            } else {
                holder.TV_status.setText(res.getString(R.string.fragment_sms_failed));
                holder.TV_status.setTextColor(Color.RED);
                holder.TV_status2.setVisibility(View.VISIBLE);
                holder.TV_status2.setText(smsItem.info);
            }
        }
        else {
            holder.IV_SMS.setImageResource(R.drawable.phone_call);
            holder.TV_status.setText(res.getString(R.string.make_phone_call));
            holder.TV_status.setTextColor(Color.parseColor("#0B610B"));
            holder.TV_status2.setVisibility(View.GONE);
        }

        // The delete listener is set again on each bind so it uses the position this row shows
        // now.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSMS(position);
            }
        });
        return myView;
    }
private void deleteSMS(final int pos){
    // The record is read when the dialog opens, so the database delete uses that record's ID.
    final ClassSMS smsItem = listData.get(pos);
    final Dialog dialog_yes_no = new Dialog(mcontext);
    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE); //hide the title
    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);// layout of the window
    TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
    body.setText(mcontext.getResources().getString(R.string.fragment_sms_delete_intro));
    TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
    TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
    yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row is deleted from the database first, then removed from the in-memory list by
            // index, then the list is notified and the dialog closed. Choosing No changes nothing.
            controller.deleteSMS_item(smsItem.ID);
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
    TextView TV_smsText;
    TextView TV_phoneNumber;
    TextView TV_status;
    TextView TV_status2;
    TextView TV_date;
    ImageView IV_del;
    ImageView IV_SMS;
}

}
