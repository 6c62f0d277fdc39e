/*
 * Builds the main menu list, each row an icon and text taken from a menu item. In edit mode a
 * second icon shows whether an item is set to the visible or invisible lock state. Tapping that
 * icon flips the item's state and stores it through the database object; for three menu ids it
 * also copies the new state into the app-wide lock options. Outside edit mode, and for items in
 * state 2 or 3, that icon is removed from the layout.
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

public class ListAdapterMainMenu extends BaseAdapter {
    private ArrayList<ClassMainMenuItem> listData;
    private LayoutInflater layoutInflater;
    Context context;
    /**
     * Fixed at construction; it decides whether rows get the toggleable lock icon.
     */
    boolean editmode=false;
    /**
     * Used by the toggle to persist menu item states and two of the lock options.
     */
    final ClassDatabase controller;

    public ListAdapterMainMenu(Context aContext, ClassDatabase controller, boolean editMode, ArrayList<ClassMainMenuItem> listData) {
        this.context = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.controller = controller;
        editmode=editMode;
        context= aContext;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassMainMenuItem item = listData.get(position);

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_main_menu, null);

            holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_text.setText(item.text);
        // icon holds a drawable resource id, which is applied directly.
        holder.IV_icon.setImageResource(item.icon);
        // The lock icon is set GONE for every item outside edit mode and for items in states 2 and
        // 3, so a recycled row never keeps an icon or a listener meant for another item.
        if (editmode) {
            if (item.visibleState != 2 && item.visibleState != 3) {
                holder.IV_icon2.setVisibility(View.VISIBLE);
                // Only states 0 and 1 reach here; 0 shows the visible-lock image and 1 shows the
                // invisible-lock image.
                switch (item.visibleState) {
                    case 0:
                        holder.IV_icon2.setImageResource(R.drawable.menu_lock_visible);
                        break;
                    case 1:
                        holder.IV_icon2.setImageResource(R.drawable.menu_lock_invisible);
                        break;
                }
                // A shared touch listener from PublicVoids is applied to every lock icon.
                holder.IV_icon2.setOnTouchListener(PublicVoids.imageViewTouchListener);
                holder.IV_icon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Starts at 0 and ends as the state just stored: for example, state 0
                        // becomes 1 with newState 1, and state 1 becomes 0 with newState 0.
                        int newState = 0;
                        if (item.visibleState == 0) {
                            item.visibleState = 1;
                            newState=1;
                            holder.IV_icon2.setImageResource(R.drawable.menu_lock_invisible);
                            // The item is changed in place before it is saved, so the next bind of
                            // this row shows the new state without reloading the list.
                            controller.updateMenuItemState(item.menuID, item.visibleState);
                        } else if (item.visibleState == 1) {
                            item.visibleState = 0;
                            newState=0;
                            holder.IV_icon2.setImageResource(R.drawable.menu_lock_visible);
                            controller.updateMenuItemState(item.menuID, item.visibleState);
                        }
                        // some menu items also mirror their lock state into the lock options
                        switch (item.menuID){
                            // For menu 114 the info dialog appears only when the item becomes
                            // invisible (newState 1), and the alarm lock option is written through
                            // ActivityMain's controller rather than this adapter's.
                            case 114:{
                                if(newState==1) PublicVoids.showInfoDialog(ActivityMain.appContext,context.getResources().getString(R.string.export_settings_alarm));
                                ActivityMain.lockOptions.disableAlarm=newState;
                                ActivityMain.controller.updateLockOptionAlarm(newState);
                                break;
                            }
                            // Menu 125 copies its new state into the hide-servers lock option and
                            // saves it.
                            case 125:{
                                ActivityMain.lockOptions.hideServers=newState;
                                controller.updateLockOptionsHideServerSettings(newState);
                                break;
                            }
                            // Menu 124 does the same for the disable-server-disconnect lock
                            // option.
                            case 124:{
                                ActivityMain.lockOptions.disableServerDisconnect=newState;
                                controller.updateLockOptionsDisableServerDisconnect(newState);
                                break;
                            }
                        }
                    }
                });
            } else holder.IV_icon2.setVisibility(View.GONE);
        } else holder.IV_icon2.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView TV_text;
        ImageView IV_icon, IV_icon2;
    }
}
