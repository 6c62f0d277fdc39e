/*
 * Feeds a ListView with one row per widget entry, showing the entry's name and an "ID-databaseID"
 * label, and colouring the row whose index equals ActivityMain.selectedView. Tapping a row's
 * settings icon opens a titleless menu dialog with five actions. Each action passes the entry's
 * widgetView to the optional callBack and closes the dialog. The four ordering actions then
 * rebuild the widget list from the static ClassSelectorPanelWidgets.panel and ask the ListView to
 * redraw. The constructor keeps the caller's list reference, not a copy, so changes the owner
 * makes to that list appear after notifyDataSetChanged.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

class ListAdapterWidget extends BaseAdapter {
    /**
     * Entries shown by the list; a row position is used directly as an index into it.
     */
    private ArrayList<ClassSelectorPanelWidgets.ClassWidgetInfo> listData;//the list data
    Context adapterContext;
    private LayoutInflater layoutInflater;
    /**
     * Optional receiver of the menu actions. While it is null, a menu choice still closes the
     * dialog and may refresh the list, but no callback method is called.
     */
    ClassSelectorPanelWidgets.CallbackInterface callBack=null;//widget action callbacks
    Dialog dialog=null;

    public ListAdapterWidget(Context ctx, ArrayList<ClassSelectorPanelWidgets.ClassWidgetInfo> listData) {
        this.listData = listData;
        this.adapterContext=ctx;
        layoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {            return listData.size();        }

    @Override
    public Object getItem(int position) {            return listData.get(position);        }

    /**
     * The id is just the position, so it does not follow an entry when the ordering actions change
     * the row order.
     */
    @Override
    public long getItemId(int position) {            return position;        }

    @Override
    public boolean isEnabled(int position) {
        // Defers to BaseAdapter, which reports every row as enabled.
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        //  check if the view already exists   if so, no need to inflate and findViewById again!
        ViewHolder holder;
        View myView=convertView;
        ClassSelectorPanelWidgets.ClassWidgetInfo myWidget=listData.get(position);
        // Only a fresh row is inflated and searched with findViewById. Its three child views are
        // cached in a ViewHolder stored as the view's tag, and recycled rows read them back from
        // that tag.
        if (myView == null) {
            holder = new ViewHolder();
            myView = layoutInflater.inflate(R.layout.list_row_layout_widget, null);
            holder.TV_id = (TextView) myView.findViewById(R.id.TV_id);
            holder.TV_name = (TextView) myView.findViewById(R.id.TV_name);
            holder.IV_settings = (ImageView) myView.findViewById(R.id.IV_settings);
            myView.setTag(holder);
        }
        else {
            holder=(ViewHolder)myView.getTag();
        }
        if (myWidget != null) {
            holder.TV_name.setText(myWidget.name);
            // For example, ID 5 and databaseID 12 are shown as "5-12".
            holder.TV_id.setText(myWidget.ID+"-"+myWidget.databaseID);
            // Both branches set a colour, so a recycled row never keeps the highlight of the
            // position it showed before.
            if (ActivityMain.selectedView==position) holder.TV_name.setTextColor(Color.parseColor("#08088A"));
            else holder.TV_name.setTextColor(Color.parseColor("#585858"));
        }
        // Listeners are set again on every bind because a recycled row may have served another
        // position. The click listener captures the position being bound now.
        holder.IV_settings.setOnTouchListener(PublicVoids.imageViewTouchListener);
        holder.IV_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 showMenu(position);
            }
        });
        return myView;
    }
    /**
     * Builds a menu dialog from dialog_connections_menu and fills its LV_list with five icon/text
     * items. The third constructor argument of each item is the id that the click handler switches
     * on.
     */
    private void showMenu(final int pos){
        final Dialog pd=new Dialog(adapterContext);
        pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_mainlist = (ListView) pd.findViewById(R.id.LV_list);
        Resources res = adapterContext.getResources();
        ArrayList<ClassIconTextListItem>itemMenuList=new ArrayList<ClassIconTextListItem>();
        // Item ids 0 to 4 stand for settings, move to front, move to back, one step forward and
        // one step back.
        itemMenuList.add(new ClassIconTextListItem(res.getString(R.string.action_settings), R.drawable.icon_settings,0));
        itemMenuList.add(new ClassIconTextListItem(res.getString(R.string.public_widget_move_to_front), R.drawable.front,1));
        itemMenuList.add(new ClassIconTextListItem(res.getString(R.string.public_widget_move_to_back), R.drawable.back,2));
        itemMenuList.add(new ClassIconTextListItem(res.getString(R.string.front_one), R.drawable.front_one,3));
        itemMenuList.add(new ClassIconTextListItem(res.getString(R.string.back_one), R.drawable.back_one,4));

        LV_mainlist.setAdapter(new ListAdapterIconText(adapterContext,itemMenuList));
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, final View vlist, int pos1, long id) {
                ClassIconTextListItem item=(ClassIconTextListItem) LV_mainlist.getItemAtPosition(pos1);
                // The entry is looked up when a menu item is clicked, using the row position
                // captured when the menu was opened.
                ClassSelectorPanelWidgets.ClassWidgetInfo mywidget=listData.get(pos);
                switch (item.id){
                    // Settings only forwards the call and closes the dialog; it does not rebuild
                    // the list or notify it.
                    case 0:
                        if (callBack!=null) callBack.onSettings(mywidget.widgetView);
                        if (pd!=null) pd.dismiss();
                        break;
                    // Order: the callback first, then dismiss, then the list rebuild and notify,
                    // but only when the static panel is set. Cases 2 to 4 follow the same steps
                    // with their own callback method.
                    case 1:
                        if (callBack!=null) callBack.onFront(mywidget.widgetView);
                        if (pd!=null) pd.dismiss();
                        if (ClassSelectorPanelWidgets.panel!=null ) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (callBack!=null) callBack.onBack(mywidget.widgetView);
                        if (pd!=null) pd.dismiss();
                        if (ClassSelectorPanelWidgets.panel!=null ) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        if (callBack!=null) callBack.onFrontOne(mywidget.widgetView);
                        if (pd!=null) pd.dismiss();
                        if (ClassSelectorPanelWidgets.panel!=null ) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        if (callBack!=null) callBack.onBackOne(mywidget.widgetView);
                        if (pd!=null) pd.dismiss();
                        if (ClassSelectorPanelWidgets.panel!=null ) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
        pd.show();
    }
    /**
     * Non-static inner class that caches the three child views of a row so getView can reuse them.
     */
    class ViewHolder {
        TextView TV_id;
        TextView TV_name;
        ImageView IV_settings;
    }
}
