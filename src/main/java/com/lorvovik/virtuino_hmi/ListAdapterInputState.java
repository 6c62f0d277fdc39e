/*
 * Lists input-pin conditions, numbering each row IN1, IN2 and so on by position, and showing the
 * pin label, the comparison and the owning server's name. On each bind the server is looked up by
 * serverID through a new ClassDatabase. The server's type and the item's pinMode decide the pin
 * label, and a missing server turns the server name into an error text. The delete icon opens a
 * yes/no dialog whose yes choice removes the entry from the public listData and refreshes the
 * rows; no database call is made there. Rows are recycled through a ViewHolder.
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

public class ListAdapterInputState extends BaseAdapter {

    private LayoutInflater layoutInflater;
    public ArrayList<ClassInputPinState> listData;
    private Resources res;
    Context context_;

    public ListAdapterInputState(Context aContext,  ArrayList<ClassInputPinState> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res=aContext.getResources();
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
        // The position is the id, so ids shift after a delete.
        return position;
    }


    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassInputPinState item = listData.get(position);


        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_input_state, null);
            holder.TV_input_intro = (TextView) convertView.findViewById(R.id.TV_input_intro);
            holder.TV_inputPin = (TextView) convertView.findViewById(R.id.TV_inputPin);
            holder.TV_compare_state = (TextView) convertView.findViewById(R.id.TV_compare_state);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Numbering follows list position rather than a stored number, so position 0 shows IN1 and
        // rows renumber after a delete.
        String text="IN"+(position+1);
        holder.TV_input_intro.setText(text);

        // A new database helper is built for every bound row to fetch its server.
        ClassDatabase controller = new ClassDatabase(context_);
        ClassServer oneServer = controller.getOneServer(item.serverID);
        // With no server found, the pin label is left empty.
        holder.TV_inputPin.setText("");
        if (oneServer != null) {
                 text = "";

                // Server type 4 labels by field number counted from 1, so pin 0 shows Field1.
                // Otherwise pinMode 1001 shows V plus the raw pin, so pin 3 gives V3. Any other
                // combination leaves the label empty.
                if (oneServer.type == 4) {
                    int pinn=item.pin+1;
                    text = "Field" + pinn;
                }
                else if (item.pinMode == 1001) {
                    text = "V" + item.pin;
                }

                holder.TV_inputPin.setText(text);


        }
        // compareType 0 to 5 put an operator before compareValue1, and 6 and 7 show a range from
        // compareValue1 to compareValue2. Type 6, for example, shows " in range: ", then value1,
        // then " to ", then value2. Any other type leaves the text as the recycled row had it.
        switch (item.compareType){
            case 0:
                holder.TV_compare_state.setText(" = "+item.compareValue1);
                break;
            case 1:
                holder.TV_compare_state.setText(" != "+item.compareValue1);
                break;
            case 2:
                holder.TV_compare_state.setText(" >= "+item.compareValue1);
                break;
            case 3:
                holder.TV_compare_state.setText(" <= "+item.compareValue1);
                break;
            case 4:
                holder.TV_compare_state.setText(" > "+item.compareValue1);
                break;
            case 5:
                holder.TV_compare_state.setText(" < "+item.compareValue1);
                break;
            case 6:
                holder.TV_compare_state.setText(" in range: "+item.compareValue1+" to "+item.compareValue2);
                break;
            case 7:
                holder.TV_compare_state.setText(" out of range: "+item.compareValue1+" to "+item.compareValue2);
                break;
        }

        // The name is set in both branches, so a recycled row never keeps another row's server
        // name.
        if (oneServer != null){
            holder.TV_serverName.setText(oneServer.name);
        }
        else {
            holder.TV_serverName.setText("Error: cannot find server");
        }

        // A fresh listener is set per bind and captures this row's position, so a recycled row
        // deletes the entry it now displays.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView bodyText = (TextView) dialog_yes_no.findViewById(R.id.body);
                String text = context_.getResources().getString(R.string.dialog_input_pin_state_delete);
                // The prompt string is parsed as HTML, so markup in it is rendered rather than
                // shown as text.
                bodyText.setText(Html.fromHtml(text));

                TextView yesButton = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView noButton = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                //--- YES ---

                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is removed only from listData and the rows rebind, which moves
                        // every later IN number down by one.
                        dialog_yes_no.dismiss();
                        listData.remove(position);
                        notifyDataSetChanged();

                    }
                });
                //   --- NO ---
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the dialog without touching the list.
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }

        });

        return convertView;
    }
    class ViewHolder {
        TextView TV_input_intro;
        TextView TV_inputPin;
        TextView TV_compare_state;
        TextView TV_serverName;
        ImageView IV_delbutton;
    }
}
