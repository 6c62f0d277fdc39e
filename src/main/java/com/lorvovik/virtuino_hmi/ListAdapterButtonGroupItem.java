/*
 * Lists the actions of a button group. Each row shows its 1-based index with a label naming the
 * image set it uses, plus its ON and OFF values formatted by ActivityMain.doubleToString. The
 * public showPinSettings flag switches every row between two modes: one shows the extra pin area
 * with the ON-value caption, the other hides that area and uses another caption. Rows are recycled
 * through a holder in the tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterButtonGroupItem extends BaseAdapter {

    /**
     * Read on each getView call, so a change takes effect only when rows are rebound, for example
     * after notifyDataSetChanged.
     */
    public   boolean showPinSettings=false;
    private   ArrayList<ClassButtonGroupActionItem> listData;
    private LayoutInflater layoutInflater;
    Resources res;

    public ListAdapterButtonGroupItem(Context aContext, ArrayList<ClassButtonGroupActionItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res=aContext.getResources();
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
    /**
     * Holds the five child views of a row, filled once when the row is inflated.
     */
    static class ViewHolder {

        TextView TV_value1;
        TextView TV_value2;
        TextView TV_buttonIndex;
        TextView TV_valueOnIntro;
        RelativeLayout RL_extra;

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ClassButtonGroupActionItem  item = listData.get(position);

        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_button_group_item, null);

            holder.TV_value1 = (TextView) convertView.findViewById(R.id.TV_valueON);
            holder.TV_value2 = (TextView) convertView.findViewById(R.id.TV_valueOFF);
            holder.TV_buttonIndex = (TextView) convertView.findViewById(R.id.TV_buttonIndex);
            holder.TV_valueOnIntro = (TextView) convertView.findViewById(R.id.TV_valueOnIntro);
            holder.RL_extra=(RelativeLayout)convertView.findViewById(R.id.RL_extra);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Label choice: any useDifferentImageSet value other than 1 gives "Default image set". A
        // value of 1 gives "Selected image set", or "User image set" when imagesDefaultID equals
        // ClassSelectorButtons.CUSTOM_BUTTON.
        String image="Default image set";
        if(item.useDifferentImageSet==1){
            image="Selected image set";
            if(item.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
                image="User image set";
            }
        }

        if(item!=null){
            // Positions start at 0, so the third row shows 3, followed by spaces and the image-set
            // label.
            holder.TV_buttonIndex.setText((position+1)+"     "+image);
            holder.TV_value1.setText(ActivityMain.doubleToString(item.valueON));
            holder.TV_value2.setText(ActivityMain.doubleToString(item.valueOFF));
        }

        // Both branches set the visibility and the caption, so a recycled row never keeps the
        // other mode's layout.
        if(showPinSettings){
            holder.RL_extra.setVisibility(View.VISIBLE);
            holder.TV_valueOnIntro.setText(res.getString(R.string.io_settings_button_on_value));

        }else{
            holder.RL_extra.setVisibility(View.GONE);
            holder.TV_valueOnIntro.setText(res.getString(R.string.buttons_action_event_box1_text));
        }

        return convertView;
    }

}
