/*
 * Shows the settings dialog for a ThingSpeak uploader widget, either editing the component of an
 * existing view or creating a new one. Stored values are loaded into the form, and the field list
 * is cloned so that edits stay local until OK is pressed. The server selector sets the list
 * adapter's server type, which limits which fields can be opened. OK reads the form back, clamps
 * size and position, then inserts the component and adds a new view to the panel, or updates the
 * stored one. Every close path clears ActivityMain.isDialogShown.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {


    /**
     * Must be assigned before the dialog method is called; the dialog, selectors, adapters and
     * sub-dialogs are all built on it.
     */
    public Context context;
    /**
     * Null until the caller sets it, yet it is dereferenced for custom image lookup, insert and
     * update, so it must be set first.
     */
    ClassDatabase controller = null;
    Resources res;

    /**
     * open the dialog for thingspeak uploader settings
     */
    public void showDialogThingspeakUploader(CustomView_thingspeakUploader view) {
        // A new component starts on the active panel at the current scroll offset, so it appears
        // where the user is looking; a passed view's own component replaces these defaults and is
        // edited in place.
        ClassComponentThingspeakUploader io = new ClassComponentThingspeakUploader();
        io.panelID = ActivityMain.getActivePanelID();
        io.y = ActivityMain.SV_panels.getScrollY();
        if (view != null) io = view.io;
        // Kept aside because the OK handler works on a rebuilt or reused object and writes this
        // order back before saving.
        final int viewOrder = io.viewOrder;
        //--------  set dialog layout ---------------------------------------
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_thingspeak_uploader);
        // Touches outside the dialog are ignored so a stray tap cannot discard unsaved edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);

        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        TextView TV_pin0COM_disable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TextView tv_INFO0COM_disable = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView tv_server0COM_disable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        EditText ET_size = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        EditText ET_size_x = (EditText) dialog.findViewById(R.id.ET_sizeX);
        EditText ET_upoloadTime = (EditText) dialog.findViewById(R.id.ET_upoloadTime);
        CheckBox CB_alwaysHidden = (CheckBox) dialog.findViewById(R.id.CB_alwaysHide);
        ListView LV_fieldsList = (ListView) dialog.findViewById(R.id.LV_fieldsList);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        // A component whose ID is -1 has no stored record, so there is nothing to delete.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);
        ET_size.setText(ActivityMain.doubleToString(io.disabledPinValue));
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size_x.setText(io.sizeX + "");
        // The interval is kept in milliseconds and shown in seconds, e.g. 20000 is displayed as
        // 20.
        ET_upoloadTime.setText(ActivityMain.doubleToString(io.upoloadTime / 1000));

        if (io.alwaysHide == 1)
            CB_alwaysHidden.setChecked(true);
        else CB_alwaysHidden.setChecked(false);

        //-----------  disable widget  --------------------------------
        ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, tv_server0COM_disable, TV_pin0COM_disable, controller, tv_INFO0COM_disable, null);
        // Seeds the visibility-control pin selector with the stored server, pin mode, pin and
        // register format; OK reads its serverID, pinMode and pin back.
        modbuspinSelectorDisable.setServerPin(io.disabledServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.disabledRegisterFormat, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;
        //--------------  widget name -------------------------------------
        TV_title.setText(res.getString(R.string.thingspeal_uploader));


        // Items are cloned so that field edits touch only this list; closing without OK leaves the
        // stored fields unchanged. An item whose clone fails is silently left out.
        final ArrayList<ClassComponentThingspeakUploaderItem> list = new ArrayList<>();
        for (int i = 0; i < io.fieldsList.size(); i++) {
            ClassComponentThingspeakUploaderItem item1 = io.fieldsList.get(i);
            try {
                list.add((ClassComponentThingspeakUploaderItem) item1.clone());
            } catch (CloneNotSupportedException e) {
            }
        }
        final ListAdapterThingspeakField statesAdapter = new ListAdapterThingspeakField(context, controller, list);
        LV_fieldsList.setAdapter(statesAdapter);
        LV_fieldsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
                // server type 4 accepts only the first 8 fields
                boolean a1 = statesAdapter.serverType == 4;
                // Positions 0 to 7 are the first eight fields, e.g. position 7 opens its dialog
                // while position 8 returns at once.
                boolean a2 = position > 7;
                if (a1 & a2) return;


                final ClassComponentThingspeakUploaderItem item = (ClassComponentThingspeakUploaderItem) LV_fieldsList.getItemAtPosition(position);
                // The field sub-dialog gets the cloned item, and its result replaces the entry at
                // the same position, after which the list redraws.
                new ClassThingspeakFieldDialog(context, controller, statesAdapter.serverType, item, new ClassThingspeakFieldDialog.CallbackInterface() {
                    @Override
                    public void onSelect(ClassComponentThingspeakUploaderItem thingspeakUploaderItem) {
                        list.set(position, thingspeakUploaderItem);
                        statesAdapter.notifyDataSetChanged();
                    }
                });


            }
        });


        final ClassSelectorServer serverSelector = new ClassSelectorServer(context, TV_server, io.serverID, controller, 2, new ClassSelectorServer.CallbackInterface() {
            @Override
            public void onSelect(ClassServer server) {
                // A new server choice changes the field limit, so the list is redrawn to reflect
                // it.
                statesAdapter.serverType = server.type;
                statesAdapter.notifyDataSetChanged();
            }
        });
        // When the selector reports type 0, the adapter falls back to type 3, so the eight-field
        // limit of type 4 does not apply.
        if (serverSelector.selectedServerType != 0) statesAdapter.serverType = serverSelector.selectedServerType;
        else statesAdapter.serverType = 3;

        //-----------------  images selector --------------------------------------------
        ImageView image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        ImageView image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.thingspeakUploaderButtons, image1, image2, null);
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            // A custom set must yield at least two bitmaps, since the first two are read without a
            // size check.
            ArrayList<Bitmap> bmpList = controller.getButtonImages(io.imagesID);
            selectorButtons.select(bmpList.get(0), bmpList.get(1));
        } else {
            selectorButtons.select(io.imagesDefaultID);
        }
        RL_images.setOnClickListener(selectorButtons.imageClickListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // OK builds the component again: a fresh object for a new widget, or the view's
                // own object when editing.
                ClassComponentThingspeakUploader io = new ClassComponentThingspeakUploader();
                io.panelID = ActivityMain.getActivePanelID();
                if (view != null) io = view.io;

                // Custom bitmaps are attached only for the custom set; default sets are stored by
                // ID alone.
                io.imagesDefaultID = selectorButtons.defautButtonSetID;
                if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                    io.bmpList = new ArrayList<>();
                    io.bmpList.add(selectorButtons.image1);
                    io.bmpList.add(selectorButtons.image2);
                }

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int max_x_screen = displaymetrics.widthPixels;

                // Width defaults to 200 when the text cannot be parsed and is clamped to 10 up to
                // the screen width, e.g. 5 becomes 10 and 5000 on a 1080-pixel screen becomes
                // 1080.
                int temp_size = PublicVoids.getIntFromEditText(ET_size_x, 200);
                if (temp_size < 10) temp_size = 10;
                io.sizeX = temp_size > max_x_screen ? max_x_screen : temp_size;
                // Height follows the first image's aspect ratio, e.g. width 200 with a 100x50
                // image gives ratio 2 and height 100. With no image the widget is square.
                float imageRatio = 1;
                if (selectorButtons.image1 != null)
                    imageRatio = (float) selectorButtons.image1.getWidth() / selectorButtons.image1.getHeight();

                io.sizeY = (int) (io.sizeX / imageRatio);

                int alafa = PublicVoids.dpToPx(10);
                double xx = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double yy = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // X is capped at the panel width minus 10dp and floored at 0, e.g. with a
                // 1000-pixel panel and 10dp equal to 30 pixels, 2000 becomes 970. Y is only
                // floored at 0.
                xx = xx > (ActivityMain.getPanelWidth() - alafa) ? (ActivityMain.getPanelWidth() - alafa) : xx;
                yy = yy < 0 ? 0 : yy;

                xx = xx < 0 ? 0 : xx;
                io.x = xx;
                io.y = yy;
                io.type = 0;

                if (CB_alwaysHidden.isChecked())
                    io.alwaysHide = 1;
                else
                    io.alwaysHide = 0;

                // The server and type come from the selector's current choice, not from the values
                // loaded when the dialog opened.
                io.serverID = serverSelector.selectedServerID;
                io.type = serverSelector.selectedServerType;


                //--------------------  show or hide widget data ------------------
                io.disabledPin = modbuspinSelectorDisable.pin;
                io.disabledPinMode = modbuspinSelectorDisable.pinMode;
                io.disabledServerID = modbuspinSelectorDisable.serverID;
                // The disable value defaults to 1; the upload interval defaults to 20 seconds and
                // is converted to milliseconds, e.g. 2.5 becomes 2500.
                io.disabledPinValue = PublicVoids.getDoubleFromEditText(ET_size, 1);
                io.upoloadTime = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_upoloadTime, 20));

                io.viewOrder = viewOrder;

                io.fieldsList = list;

                // Only new widgets are checked: when the feature is unavailable, an intro is shown
                // and the method returns with the dialog still open and nothing saved.
                if (view == null && !ActivityMain.isWidgetAvailable(33000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 33000, null);
                    return;
                }

                // New components take the last view order instead of the restored one. The view is
                // added and the panel order saved only when the insert returns a positive ID;
                // otherwise the dialog still closes with nothing added.
                if (io.ID == -1) {
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    long id = controller.insertThingspeakUploader(io);
                    if (id > 0) {
                        io.ID = (int) id;
                        CustomView_thingspeakUploader CV = new CustomView_thingspeakUploader(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), CV);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // An existing record is updated, and its view reapplies the settings so the
                    // panel shows them at once.
                    controller.updateThingspeakUploader(io);
                    if (view != null) view.setSettings();
                }


                // The keyboard is hidden before dismissing, so it does not stay open over the
                // panel.
                PublicVoids.hideKeyboard(context, ET_upoloadTime);
                dialog.dismiss();
                ActivityMain.isDialogShown = false;
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Deletion asks for confirmation first; NO closes only the question and leaves the
                // settings dialog open.
                Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown = false;
                        // YES closes both dialogs before the view removes itself; without a view
                        // nothing is deleted.
                        if (view != null) view.onDelete();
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

        // With outside touches ignored, a cancel comes from the back key; the flag is cleared as
        // on the other close paths.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                ActivityMain.isDialogShown = false;
                arg0.dismiss();
            }
        });



        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Closes without saving; the cloned field list and all form edits are dropped.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });


        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only one tab is visible at a time; the tab labels swap their active and inactive
                // background and text colour to match.
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the first tab handler, showing the field list tab and hiding the
                // settings tab.
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.GONE);

                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        // All listeners are attached before the dialog is shown, so no control is live without its
        // handler.
        dialog.show(); //end dialog
    }


}
