/*
 * Builds and runs the settings dialog for a virtual text widget, for both creating a new widget
 * and editing an existing one. Its own fields and the widget's current settings fill the form.
 * Edits to the text item list are made on cloned copies held in a local list, so nothing reaches
 * the widget until OK is pressed. On OK the form values, the pin selector's choice and the listed
 * items are written into a settings object, which is then inserted or updated through the database
 * controller and shown on the active panel. Back discards the edits and delete asks for
 * confirmation before calling the widget's own delete.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Class_IO_settings {

    /**
     * Used for the refresh help text and the empty-list toast, so it must be assigned before the
     * dialog is shown.
     */
    Resources res;
    public Context context;
    /**
     * Starts as null and must be assigned by the caller before OK is pressed, since the insert and
     * update calls dereference it.
     */
    ClassDatabase controller = null;

    /**
     * Orders items by value1 in ascending order; the add and edit callbacks re-sort the list with
     * it after every change.
     */
    public static Comparator<ClassComponentTextVirtualItem> virtualTextComparator = new Comparator<ClassComponentTextVirtualItem>() {
        @Override
        public int compare(ClassComponentTextVirtualItem lhs, ClassComponentTextVirtualItem rhs) {
            if(lhs.value1 > rhs.value1) return 1;
            else return -1;
        }
    };

    /**
     * Passing null opens a blank form for a new widget whose ID is -1; passing a widget edits that
     * widget's own io object in place.
     */
    public void showDialog_TextVirtual_setting(final CustomView_textVirtual viewTextComponent) {

        // The defaults place a new widget at the panel's current vertical scroll position, 200 by
        // 50.
        ClassComponentTextVirtual settings =new ClassComponentTextVirtual(-1, 0, 0, ActivityMain.SV_panels.getScrollY(), 200, 50, ActivityMain.getActivePanelID(), 1, null,1,0,100,0,0,0);
        if (viewTextComponent != null) settings = viewTextComponent.io;
        // Kept so that saving an existing widget does not change its stacking order; new widgets
        // get a fresh order on save.
        final int viewOrder_memo = settings.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_settings_text_virtual_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);
        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);


        if (settings.ID == -1) IV_del.setVisibility(View.INVISIBLE); //new component

        // The selector keeps the chosen server, pin and register details in its public fields, and
        // OK copies them from there.
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(settings.serverID, 0, settings.pinMode, settings.pin, 0, settings.registerFormat, settings.unitID, settings.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);


        // A one-element array gives the anonymous listeners below access to the adapter.
        final ListAdapterTextVirtualItem[] myAdapter = new ListAdapterTextVirtualItem[1];

        LV_list.setAdapter(null);
        if (settings.textListItems == null) {
            settings.textListItems = new ArrayList<>();
        }
        // A working copy of cloned items, so that adding or editing items while the dialog is open
        // does not touch the saved list until OK. Any item whose clone throws
        // CloneNotSupportedException is left out of the copy.
        final ArrayList<ClassComponentTextVirtualItem> tempList = new ArrayList<>();
        for(int i=0;i<settings.textListItems.size();i++) {
            ClassComponentTextVirtualItem item = settings.textListItems.get(i);
            try {
                tempList.add(( ClassComponentTextVirtualItem)item.clone());
            } catch (CloneNotSupportedException e) {}
        }
        final ListAdapterTextVirtualItem myAdapter2 = new ListAdapterTextVirtualItem (context, tempList);
        myAdapter[0] = myAdapter2;
        LV_list.setAdapter(myAdapter[0]);

        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
                new ClassSelectorVirtualTextItem(context, (ClassComponentTextVirtualItem) LV_list.getItemAtPosition(position), new ClassSelectorVirtualTextItem.TextVirtualSelectorCallbackInterface() {
                    @Override
                    public void onSelect(ClassComponentTextVirtualItem selectorItem) {

                        // The edited item replaces the one at the clicked row. The list is then
                        // re-sorted, so the item may move to another row.
                        tempList.set(position, selectorItem);
                        Collections.sort(tempList, virtualTextComparator);
                        myAdapter[0].notifyDataSetChanged();

                    }
                });
            }
        });

        ET_x.setText(ActivityMain.doubleToString(settings.x));
        ET_y.setText(ActivityMain.doubleToString(settings.y));
        ET_sizeX.setText(settings.width + "");
        ET_sizeY.setText(settings.height + "");

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        ET_refreshTime.setText(ActivityMain.doubleToString((double) (settings.refreshTime / 1000)));
        final ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A widget with no text items cannot be saved; the dialog stays open after the
                // toast.
                if(LV_list.getCount()==0){
                    PublicVoids.showToast(context,res.getString(R.string.text_virtual_list_empty_intro));
                    return;
                }
                ClassComponentTextVirtual settings = new ClassComponentTextVirtual(-1, 0, 0, 0, 200, 30, ActivityMain.getActivePanelID(), 0, null,1,0,100,0,0,0);
                if (viewTextComponent != null) {
                    settings = viewTextComponent.io;
                }

                int newWidth = 200;
                try {
                    // Text that does not parse leaves the default of 200. For example, "abc" gives
                    // 200 and "5" is raised to 10 by the next line.
                    newWidth = Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if(newWidth<10)newWidth=10;

                int newHight = 60;
                try {
                    // A height that does not parse falls back to 60, even though a new widget's
                    // form opens showing 50.
                    newHight = Integer.parseInt(ET_sizeY.getText().toString());
                } catch (NumberFormatException e) {
                }
                if(newHight<10)newHight=10;
                //get display dimentions (max)
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int maxHeight =(int) displaymetrics.heightPixels;
                int maxWidth = (int) displaymetrics.widthPixels;
                // Size is capped at the display's pixel size. On a display 1080 pixels wide, a
                // width of 3000 becomes 1080.
                if(newHight>maxHeight)newHight= maxHeight;
                if(newWidth>maxWidth)newWidth= maxWidth;
                settings.width = newWidth;settings.height = newHight;




                // X is kept between 0 and the panel width less this margin, so part of the widget
                // stays on the panel. With a margin of 30 and a panel width of 1000, an x of 995
                // becomes 970. Y has only the lower bound of 0.
                int epsilon = PublicVoids.dpToPx(10);
                double newX = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double newY = PublicVoids.getDoubleFromEditText(ET_y, 0);
                if (newX > ActivityMain.getPanelWidth()-epsilon) newX = ActivityMain.getPanelWidth()-epsilon;
                if (newY < 0)
                    newY = 0;
                if (newX < 0)
                    newX = 0;
                settings.x = newX;
                settings.y = newY;

                settings.pinMode = modbuspinSelector.pinMode;

                settings.pin = modbuspinSelector.pin;
                settings.registerFormat = modbuspinSelector.registerFormat;
                settings.serverID = modbuspinSelector.serverID;
                settings.unitID = modbuspinSelector.unitIndex;
                settings.functionID = modbuspinSelector.functionID;
                // Rebuilt from the list view's rows, which hold the sorted, edited items, and not
                // from the original settings list.
                ArrayList<ClassComponentTextVirtualItem> tempList = new ArrayList<>();
                for(int i=0;i<LV_list.getCount();i++){
                    ClassComponentTextVirtualItem item =  (ClassComponentTextVirtualItem) LV_list.getItemAtPosition(i);
                    tempList.add(item);
                }
                settings.textListItems = tempList;
                settings.viewOrder =viewOrder_memo;
                settings.refreshTime = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_refreshTime, 0));

                // Creating a new widget requires widget 14000 to be available. If it is not, the
                // intro dialog is shown and nothing is saved. The form stays open, and for a new
                // widget the values were written only into the fresh object.
                if (viewTextComponent == null && !ActivityMain.isWidgetAvailable(14000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 14000,null);
                    return;
                }

                if (settings.ID == -1) { // new component
                    settings.viewOrder = ActivityMain.getLastViewOrder();
                    // Only a positive row id gets a view created and added to the panel. Otherwise
                    // nothing is shown, but the dialog still closes below.
                    long id = controller.insertTextVirtual(settings);
                    if (id > 0) {
                        settings.ID = (int) id;
                        CustomView_textVirtual item = new CustomView_textVirtual(ActivityMain.appContext, settings);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), item);
                        // Saves the panel's widget order so the new widget's order is stored.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }


                } else { //update component
                    // The widget's io object already holds the new values; setSettings makes the
                    // widget redraw from them after the database update.
                    controller.updateTextVirtual(settings);
                    if (viewTextComponent != null) viewTextComponent.setSettings();
                }
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A second dialog asks for confirmation, so a single tap cannot delete the widget.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView TVbody = (TextView) dialog_yes_no.findViewById(R.id.body);
                TVbody.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Both dialogs close before onDelete runs. For a new widget the delete
                        // button is hidden, so the null check only guards against it.
                        dialog.dismiss();
                        if (viewTextComponent != null)
                            viewTextComponent.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();

                    }
                });
                dialog_yes_no.show();

            }
        });
        IV_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new blank item starts with 50 in its fifth constructor argument. It joins the
                // list only if the selector calls onSelect.
                new ClassSelectorVirtualTextItem(context, new ClassComponentTextVirtualItem("",0,0,0,50,0,0,0,0), new ClassSelectorVirtualTextItem.TextVirtualSelectorCallbackInterface() {
                    @Override
                    public void onSelect(ClassComponentTextVirtualItem selectorItem) {

                        tempList.add(selectorItem);
                        Collections.sort(tempList, virtualTextComparator);
                        myAdapter[0].notifyDataSetChanged();

                    }
                });
            }
        });

        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes without saving. The cloned items and any form edits are dropped, and the
                // widget's settings are left unchanged.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }



}
