/*
 * Lists a panel's child views in a dialog and reports the view the user taps through a callback.
 * The list is rebuilt from the panel into the static widgetList. That list and the static panel
 * are therefore shared by every instance and by any caller of refreshWidgetList. The same list
 * object goes to ListAdapterWidget, so the adapter rows and the tap handler read the same data.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ClassSelectorPanelWidgets {
    static RelativeLayout panel=null;
    CallbackInterface callBack=null;
    static ArrayList<ClassWidgetInfo> widgetList=new ArrayList<ClassWidgetInfo>();

    public ClassSelectorPanelWidgets(final Context context, RelativeLayout a_panel, final CallbackInterface _callBack) {
        // With no panel or an empty panel, no dialog is shown and the static panel keeps its
        // earlier value.
        if (a_panel==null) return;
        if (a_panel.getChildCount()==0)return;
        panel = a_panel;
        this.callBack = _callBack;

        refreshWidgetList(panel);

        // DIALOG INITIALIZATION-------------------------------------------------------------------------------
        final int dialogLayout = R.layout.dialog_string_list_selector_no_title;
        final Dialog dialogSelect;
        dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(dialogLayout);

        //  END  OF  DIALOG INITIALIZATION---------------------------------------------------------------------

        ListView list = (ListView) dialogSelect.findViewById(R.id.LV_list);
        ListAdapterWidget adapter = new ListAdapterWidget(context, widgetList);
        adapter.callBack = _callBack;
        adapter.dialog = dialogSelect;
        list.setAdapter(adapter);
        // button pressed on list
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>  parent, final View view,
                                    int position, long id) {

                dialogSelect.dismiss();
                // The position is used as an index into widgetList, which lines up with the rows
                // because the adapter was built on this same list.
                final ClassWidgetInfo info = widgetList.get(position);
                if (callBack != null)
                    callBack.onSelect(info.widgetView);
                dialogSelect.dismiss();
            }

        });

        dialogSelect.show();
    }


    /**
     * Clears the list and fills it in child-index order. Each child must be a CustomView_base or a
     * CustomView_baseRelative; any other view fails the cast with ClassCastException.
     */
    static  void  refreshWidgetList(RelativeLayout panel){
        widgetList.clear();
        for( int i = 0; i< panel.getChildCount(); i++ ) {

            ClassWidgetInfo info = new ClassWidgetInfo();
            View v = panel.getChildAt(i);
            if (v instanceof CustomView_base){
                CustomView_base baseView = (CustomView_base) v;

                info.ID = baseView.getType();
                info.databaseID = baseView.getDatabaseID();
            }
            else{
                CustomView_baseRelative baseView = (CustomView_baseRelative) v;

                info.ID = baseView.getType();
                info.databaseID = baseView.getDatabaseID();
            }
            // For a panel with three children, the entries get order 0, 1 and 2.
            info.order=i;
            info.name = ActivityMain.getWidgetNameByType(info.ID);
            info.widgetView=v;

            widgetList.add(info);
        }
    }


    /**
     * Holds one child's type code as ID, its database ID, its index on the panel, a display name
     * looked up from the type, and the view itself.
     */
    static class ClassWidgetInfo {
        public String name = "";        int ID = 0, databaseID = 0, order = 0;
        View widgetView=null;
        public ClassWidgetInfo() {
        }

    }


    interface CallbackInterface {
        void onSelect(View selectedWidget);
        void onBack(View selectedWidget);
        void onBackOne(View selectedWidget);
        void onFront(View selectedWidget);
        void onFrontOne(View selectedWidget);
        void onSettings(View selectedWidget);
    }


}
