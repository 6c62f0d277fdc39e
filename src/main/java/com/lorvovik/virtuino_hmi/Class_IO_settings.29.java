/*
 * Builds and runs the settings dialog for a button-group widget, both for creating a new group and
 * for editing an existing one. The form is filled from a ClassComponentButtonGroup, and the
 * group's action items are kept in a local list shared with a list adapter and with sub-dialogs
 * that edit or append items. On OK the form values and the two pin selectors are copied into the
 * component. Every action item is then inserted or updated through ClassDatabase, so its ID can go
 * into buttonsIDList, before the group itself is inserted and added to the panel, or updated. The
 * static ActivityMain.isDialogShown flag is set on opening and cleared on each path that closes
 * the dialog, which keeps a second dialog from opening.
 */
package com.lorvovik.virtuino_hmi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * context, res and controller are read without null checks inside showDialogButtonGroup, so the
 * caller must assign all three before calling it.
 */
public class Class_IO_settings {
    public Context context;
    /**
     * Supplies the labels for the action-type and orientation selectors and the refresh help text.
     */
    Resources res;
    /**
     * Loads the stored action items and inserts or updates both the items and the group when OK is
     * pressed.
     */
    ClassDatabase controller = null;


    /**
     * Pass null to create a new group; pass an existing view to edit it, in which case OK writes
     * straight into viewButton.io.
     */
    public void showDialogButtonGroup(CustomView_buttonGroup viewButton) {


        // On Android 6 and later a missing storage permission only shows a toast and starts a
        // request; the method carries on without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//ask for external storage permission
            boolean permissionGranted = PublicVoids.doesUserHaveStoragePermission(context);//check for storage permission
            if (!permissionGranted) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }


        // While another dialog is open the call returns at once with a toast. The flag is cleared
        // again by OK, by confirming delete, by the close icon and by cancel.
        if (ActivityMain.isDialogShown) {
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;


        // Built on every call but used only when viewButton is null; its y is the current panel
        // scroll offset, so a new group starts in the part of the panel the user is looking at.
        final ClassComponentButtonGroup ioDefault = new ClassComponentButtonGroup();
        ioDefault.panelID = ActivityMain.getActivePanelID();
        ioDefault.y = ActivityMain.SV_panels.getScrollY();
        final ClassComponentButtonGroup io = (viewButton != null) ? viewButton.io : ioDefault;
        // Captured before any editing so the OK handler can put it back on the component; a new
        // group gets a fresh order at insert time instead.
        final int viewOrder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_button_group);
        // Touching outside cannot close the dialog, but the back key still cancels it, which the
        // cancel listener below handles.
        dialog.setCanceledOnTouchOutside(false);//canceled the dialog by touching outside of the dialog window.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        EditText ET_space = (EditText) dialog.findViewById(R.id.ET_space);

        final TextView TV_TYPE = (TextView) dialog.findViewById(R.id.TV_action);
        final TextView TV_orientationType = (TextView) dialog.findViewById(R.id.TV_orientationType);
        final TextView TV_width_height = (TextView) dialog.findViewById(R.id.TV_width_height);

        final RelativeLayout RL_pin = (RelativeLayout) dialog.findViewById(R.id.RL_pin);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final ListView LV_buttonsList = (ListView) dialog.findViewById(R.id.LV_buttonsList);
        ImageView ImageView_addButton = (ImageView) dialog.findViewById(R.id.IV_add_button);
        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);


        ImageView ImageView_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView ImageView_del = (ImageView) dialog.findViewById(R.id.IV_del);


        final ScrollView tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final ScrollView tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);


        // Coordinates and spacing are doubles formatted through doubleToString, while the sizes
        // are ints written as they are.
        ET_x.setText("" + ActivityMain.doubleToString(io.x));
        ET_y.setText("" + ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);
        ET_sizeY.setText("" + io.sizeY);
        ET_space.setText("" + ActivityMain.doubleToString(io.buttonSpace));


        // A working copy of the items referenced by buttonsIDList; this dialog writes them to the
        // database only in the OK handler.
        final ArrayList<ClassButtonGroupActionItem> tempList = controller.getAllButtonGroupItems(io.buttonsIDList);
        // An ID of -1 marks a new group: delete is hidden and two starter items are added with
        // valueON 1 and 2. Their ID stays below 1, so OK inserts them as new rows.
        if (io.ID == -1) {//new item
            ImageView_del.setVisibility(View.INVISIBLE);
            ClassButtonGroupActionItem newButton = new ClassButtonGroupActionItem();
            newButton.useDifferentImageSet = 1;
            newButton.imagesDefaultID = -100;
            newButton.valueON = 1;
            tempList.add(newButton);

            ClassButtonGroupActionItem newButton2 = new ClassButtonGroupActionItem();
            newButton2.useDifferentImageSet = 0;
            newButton2.imagesDefaultID = -100;
            newButton2.valueON = 2;
            tempList.add(newButton2);
        }

        // The adapter wraps the same list instance, so changing tempList and then calling
        // notifyDataSetChanged is enough to refresh the rows.
        final ListAdapterButtonGroupItem buttonsAdapter = new ListAdapterButtonGroupItem(context, tempList);


        for (int x = 0; x < tempList.size(); x++) {
            ClassButtonGroupActionItem item = tempList.get(x);
        }


        //action type selection
        ArrayList<String> typesList = new ArrayList<>();


        // The order of these two labels fixes the indexes 0 and 1 that are stored in
        // io.serverType.
        typesList.add(res.getString(R.string.button_group_output_type0));
        typesList.add(res.getString(R.string.button_group_output_type1));


        // Index 0 shows the single group pin row and tells the adapter to hide per-item pin
        // settings; index 1 hides the group pin row and shows per-item pin settings instead.
        final ClassSelectorText selectorForSave = new ClassSelectorText(context, io.serverType, TV_TYPE, typesList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 0) {
                    RL_pin.setVisibility(View.VISIBLE);
                    buttonsAdapter.showPinSettings = false;
                    LV_buttonsList.invalidate();
                } else {
                    RL_pin.setVisibility(View.GONE);
                    buttonsAdapter.showPinSettings = true;
                    LV_buttonsList.invalidate();
                }
            }
        });


        //set orientation selection
        ArrayList<String> orientationList = new ArrayList<>();
        orientationList.add(res.getString(R.string.io_settings_vertical));
        orientationList.add(res.getString(R.string.io_settings_horizontal));
        // The selected index is saved as io.type, where 0 is the first label
        // (io_settings_vertical) and 1 is the second.
        final ClassSelectorText orientationSelector = new ClassSelectorText(context, io.type, TV_orientationType, orientationList, 0, null);


        //pin selection
        final ClassSelectorPinCloud pinCloudSelector;
        // Selects the pin the group writes to; it is initialised with the server, pin mode, pin,
        // register format, unit and function stored on io.
        pinCloudSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The Modbus selector is opened in write-function mode, and the result fields are read
        // back from this object in the OK handler.
        pinCloudSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        //disabled pin selection
        final ClassSelectorPinCloud pinCloudSelector_disabledState;

        // A second selector for the disable pin, whose server, mode and pin are saved as
        // disableServerID, disabledPinMode and disabledPin.
        pinCloudSelector_disabledState = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        pinCloudSelector_disabledState.setServerPin(io.disableServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.registerFormatDisabled, 0, 0, 0);
        // Set after setServerPin, so the initial selection has already been applied when the flag
        // changes.
        pinCloudSelector_disabledState.clearState = true;
        // Saved as disabledState_disabled and disabledState_hidden; on OK, unparsable fields fall
        // back to 1 and 2.
        ET_disabledState0.setText("" + ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText("" + ActivityMain.doubleToString(io.disabledState_hidden));


        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // Stored in milliseconds and shown in seconds, so a refreshTime of 1500 appears as 1.5; OK
        // multiplies by 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString((io.refreshTime / 1000.0)));
        ImageView ET_refreshTime_help = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        ET_refreshTime_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String information = res.getString(R.string.public_refresh_info);
                PublicVoids.showInfoDialogHtml((context), information);
            }
        });


        LV_buttonsList.setAdapter(buttonsAdapter);
        LV_buttonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, final int position, long id) {
                // horizontal is true once the list holds three or more items, and specialImageSize
                // follows the action type; with two items and type 0 both are false.
                final ClassButtonGroupActionItem b = (ClassButtonGroupActionItem) LV_buttonsList.getItemAtPosition(position);
                boolean horizontal = tempList.size() >= 3;
                boolean specialImageSize = (selectorForSave.index == 1);

                new ClassSelectorButtonGroupItem(context, controller, position, b, specialImageSize, horizontal, new ClassSelectorButtonGroupItem.callbackInterface() {
                    @Override
                    public void onClose(int actionID, ClassButtonGroupActionItem item) {
                        // An actionID of -1 removes the item at that position and any other value
                        // replaces it. The removed item's row is not touched here; its ID is just
                        // left out of buttonsIDList on save.
                        if (actionID == -1) tempList.remove(position);
                        else tempList.set(position, item);
                        buttonsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        ImageView_addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new item gets position tempList.size(), which is the index it will have once
                // appended.
                boolean specialImageSize = (selectorForSave.index == 1);
                new ClassSelectorButtonGroupItem(context, controller, tempList.size(), new ClassButtonGroupActionItem(), specialImageSize, false, new ClassSelectorButtonGroupItem.callbackInterface() {
                    @Override
                    public void onClose(int actionID, ClassButtonGroupActionItem item) {
                        // The item is appended whatever actionID the sub-dialog returns.
                        tempList.add(item);
                        buttonsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // apply the pin/list visibility of the stored action type
        selectorForSave.select(io.serverType);


        /////// final button actions//////
        ImageView_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a new group this fresh object replaces ioDefault, but the y shown in the
                // form already carries the scroll offset from opening. When editing it is swapped
                // for the live component, so its ID and every other field are kept.
                ClassComponentButtonGroup io = new ClassComponentButtonGroup();
                io.panelID = ActivityMain.getActivePanelID();
                if (viewButton != null) io = viewButton.io;

                // Falls back to 200 when the field cannot be parsed and never goes below 10, so
                // "5" is saved as 10. The height is always stored as 0.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 10) sizeX = 10;
                io.sizeX = sizeX;
                io.sizeY = 0;
                // The 10dp margin keeps at least part of the widget on the panel: on a 1080px wide
                // panel at density 3 the margin is 30px, so x is clamped to 1050.
                int margine = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);

                if (x > (ActivityMain.getPanelWidth() - margine)) x = ActivityMain.getPanelWidth() - margine;
                // Only the lower bound is applied to y, since the panel scrolls vertically.
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;
                // Spacing falls back to 0.1 when the field is empty or unparsable.
                io.buttonSpace = PublicVoids.getDoubleFromEditText(ET_space, 0.1);

                io.serverType = selectorForSave.index;
                io.pin = pinCloudSelector.pin;
                io.pinMode = pinCloudSelector.pinMode;
                io.serverID = pinCloudSelector.serverID;

                io.registerFormat = pinCloudSelector.registerFormat;
                io.unitID = pinCloudSelector.unitIndex;
                io.functionID = pinCloudSelector.functionID;


                io.disabledPin = pinCloudSelector_disabledState.pin;
                io.disabledPinMode = pinCloudSelector_disabledState.pinMode;
                io.disableServerID = pinCloudSelector_disabledState.serverID;

                io.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                io.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);


                // Converts seconds back to milliseconds and truncates, so 2.5 becomes 2500 and
                // 0.0015 becomes 1.
                io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                io.type = orientationSelector.index;

                //save actions

                ArrayList<Integer> actionIDs = new ArrayList<Integer>();
                // Items whose ID is below 1 are inserted and take the new row ID; the others are
                // updated. The IDs are collected in list order, and that order becomes the group's
                // button order.
                for (int i = 0; i < tempList.size(); i++) {
                    ClassButtonGroupActionItem item = tempList.get(i);
                    if (item.ID < 1) {
                        long itemID = controller.insertButtonGroupItem(item);
                        item.ID = (int) itemID;
                    } else {
                        controller.updateButtonGroupItem(item);
                    }
                    actionIDs.add(item.ID);
                }


                io.buttonsIDList = actionIDs;
                // Restores the order captured at opening, because the edited fields are written
                // onto the same component.
                io.viewOrder = viewOrder;


                // Only new groups go through this availability check. When it fails the intro
                // selector opens, and this dialog stays open with isDialogShown still set.
                if (viewButton == null && !ActivityMain.isWidgetAvailable(38000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 38000,null);
                    return;
                }

                // Here getLastViewOrder overrides the restored value. A positive row ID counts as
                // success, and only then are the view created, added to the selected panel and the
                // panel's view order saved.
                if (io.ID == -1) {//new io
                    io.viewOrder = ActivityMain.getLastViewOrder();

                    long itemID = controller.insertButtonGroup(io);
                    if (itemID > 0) {
                        io.ID = (int) itemID;
                        CustomView_buttonGroup newOutput = new CustomView_buttonGroup(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), newOutput);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // Writes the changes to the database, then setSettings makes the on-screen
                    // widget show them.
                    controller.updateButtonGroup(io);
                    if (viewButton != null) viewButton.setSettings();
                }
                // The keyboard is hidden before dismiss, while ET_sizeX is still attached to a
                // window.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
                ActivityMain.isDialogShown = false;

            }
        });


        ImageView_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A yes/no confirmation. Yes closes both dialogs, clears the flag and hands
                // deletion to viewButton.onDelete; this handler deletes no item rows itself.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView content_text = (TextView) dialog_yes_no.findViewById(R.id.body);
                content_text.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView btn_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView btn_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown = false;
                        if (viewButton != null) viewButton.onDelete();
                    }
                });
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });


        ///// controller dialog actions////
        //close button
        ImageView ImageView_close = (ImageView) dialog.findViewById(R.id.IV_back);
        // Closes without saving, so changes in the form and in tempList are dropped; rows already
        // written by item sub-dialogs are outside this dialog's control.
        ImageView_close.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }

        });

        // Handles the back key. The parameter shadows the outer dialog, but both refer to the same
        // window.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });


        ////////handle tabs///////////
        final ArrayList<View> tabList = new ArrayList<>();
        // Tab content views and their header labels are kept index-aligned, so index 0 to 2 passed
        // to selectTab refers to the same pair in both lists.
        tabList.add(tab1);
        tabList.add(tab2);
        tabList.add(tab3);

        final ArrayList<TextView> textViewTabList = new ArrayList<>();
        textViewTabList.add(TV_tab1);
        textViewTabList.add(TV_tab2);
        textViewTabList.add(TV_tab3);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0, tabList, textViewTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1, tabList, textViewTabList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2, tabList, textViewTabList);
            }
        });

        // The shared touch listener is also set on OK and delete, as on the close icon.
        ImageView_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Shown only after every listener and the initial selector state are in place, so the
        // first frame already has the right pin visibility.
        dialog.show();
    }

}
