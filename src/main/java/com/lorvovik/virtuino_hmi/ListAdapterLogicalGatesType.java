/*
 * Fills a picker of logic gate types, each row showing the given label and a gate picture. The
 * label comes from the string list, but the picture is chosen from the row position alone, so the
 * caller's list must put the gates in the order the switch expects. Rows reuse the timer-type row
 * layout and are recycled through a ViewHolder tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterLogicalGatesType extends BaseAdapter {

    private ArrayList<String> listData;
    private LayoutInflater layoutInflater;
    public ListAdapterLogicalGatesType(Context aContext, ArrayList<String> listData) {
        this.listData = listData;
        layoutInflater =LayoutInflater.from(aContext);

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

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String gateType=listData.get(position);
        final ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // The timer-type layout is reused, and its name and image views hold the gate label
            // and picture.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_timer_type, null);
            holder.TV_timerName=(TextView) convertView.findViewById(R.id.TV_timerName) ;
            holder.IV_timerImage=(ImageView) convertView.findViewById(R.id.IV_timerImage) ;
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

         // A null entry shows as an empty label, which also clears any text left from a recycled
         // row.
         if(gateType!=null) {
             holder.TV_timerName.setText(gateType);
         }
        else holder.TV_timerName.setText("");

        // Positions map to pictures: 0 AND, 1 OR, 2 NAND, 3 NOR, 4 XOR, 5 XNOR, 6 NOT, 7 BUF.
        // Position 3 therefore shows the NOR image whatever its string says, and every position
        // from 8 up falls through to the AND picture.
        switch(position)
        {
            case 0:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_and);
                break;
            case 1:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_or);
                break;
            case 2:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_nand);
                break;
            case 3:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_nor);
                break;
            case 4:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_xor);
                break;
            case 5:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_xnor);
                break;
            case 6:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_not);
                break;
            case 7:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_buf);
                break;
            default:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_and);
        }

        return convertView;
    }



    static class ViewHolder {
        ImageView IV_timerImage;
        TextView TV_timerName ;
    }
}
