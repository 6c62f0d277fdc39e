/*
 * Builds and shows a modal settings dialog for a recorded-values file viewer widget, either
 * creating a new one or editing the one passed in. The dialog is filled from the widget's io
 * object; OK copies the fields back into that object and then either inserts a new row and adds a
 * view to the panel, or updates the row and refreshes the view. The static
 * ActivityMain.isDialogShown flag keeps a second dialog from opening, and each closing path (OK,
 * delete confirm, cancel, back) sets it back to false. context, controller and res must be set
 * before the method is called.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {

    public Context context;
    /**
     * Stays null unless the caller sets it, yet the pin selector, custom button image loading and
     * saving all use it.
     */
    ClassDatabase controller = null;
    /**
     * Only read when OK is pressed with an empty filename, to build the info message.
     */
    Resources res;

    //***********************************************************************************
    public void showDialogRecordedValuesViewer(final CustomView_recordedValuesViewerFile view) {
        // On API 23 and later a missing storage permission only shows a toast and starts a
        // request; the dialog still opens either way.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }


        // Reentry guard: while any settings dialog is open a second call only shows a toast and
        // returns.
        if (ActivityMain.isDialogShown) {
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;

        // A new widget starts on the active panel at the current scroll offset, so it appears in
        // the visible area; when editing, this object is replaced by the view's own io, and the
        // dialog fills its fields from it.
        ClassComponentRecordedValuesViewerFile io = new ClassComponentRecordedValuesViewerFile();

        io.panelID = ActivityMain.getActivePanelID();
        io.y = ActivityMain.SV_panels.getScrollY();
        if (view != null) io = view.io;

        final int viewOrder = io.viewOrder;


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_recorded_values_file_viewer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final TextView pinDisableLabel;
        final TextView pinDisableIntro;
        final TextView serverDisableLabel;
        final EditText ET_disabledState0;
        final EditText ET_disabledState1;
        final EditText ET_x;
        final EditText ET_y;
        final EditText ET_size;
        final EditText ET_filename;
        final TextView folderLabel;
        final TextView extensionLabel;
        final CheckBox CB_allow_load_file;
        final ImageView okButton;
        final ImageView delButton;

        pinDisableLabel = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        pinDisableIntro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        serverDisableLabel = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        ET_size = (EditText) dialog.findViewById(R.id.ET_sizeX);
        ET_filename = (EditText) dialog.findViewById(R.id.ET_filename);
        folderLabel = (TextView) dialog.findViewById(R.id.TV_folder);
        extensionLabel = (TextView) dialog.findViewById(R.id.TV_extentionInfo);
        CB_allow_load_file = (CheckBox) dialog.findViewById(R.id.CB_enable_load_file);
        okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
        delButton = (ImageView) dialog.findViewById(R.id.IV_del);


        // Captured for the OK handler, which copies it back into io before an update; a new widget
        // replaces it with the last view order.
        final int viewOrderHolder = viewOrder;

        // An ID of -1 marks an unsaved widget, so there is nothing to delete.
        if (io.ID == -1) delButton.setVisibility(View.INVISIBLE);


        //******************************* Show query on existing object

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText("" + io.sizeX);
        String filename = io.filename;
        // The extension is shown in its own label, so it is cut from the editable name here and
        // appended again on OK; a stored name of "data" plus the extension shows as "data".
        if (filename.endsWith(ActivityMain.chart_extention)) {
            filename = filename.substring(0, filename.lastIndexOf(ActivityMain.chart_extention));
        }
        ET_filename.setText(filename);
        folderLabel.setText(ActivityMain.charts_folder);
        extensionLabel.setText(ActivityMain.chart_extention);

        if (io.enableLoadFile == 1) CB_allow_load_file.setChecked(true);
        else CB_allow_load_file.setChecked(false);

        // The selector writes into the two labels and intro text; OK later reads its pin, pinMode
        // and serverID fields back.
        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, serverDisableLabel, pinDisableLabel, controller, pinDisableIntro, null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.disabledRegisterFormat, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;

        // *************************  SELECT IMAGE
        final ImageView image1View;
        final ImageView image2View;
        final RelativeLayout imagesLayout;
        image1View = (ImageView) dialog.findViewById(R.id.IV_image1);
        image2View = (ImageView) dialog.findViewById(R.id.IV_image2);
        imagesLayout = (RelativeLayout) dialog.findViewById(R.id.RL_images);

        imagesLayout.setOnTouchListener(PublicVoids.colorEffeTouchListener);

        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.fileViewerButtons, image1View, image2View, null);
        // Custom buttons keep their two bitmaps in the database under imagesID; index 0 and 1
        // become the two images shown.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> bmp = controller.getButtonImages(io.imagesID);
            selectorButtons.select(bmp.get(0), bmp.get(1));
        } else selectorButtons.select(io.imagesDefaultID);
        imagesLayout.setOnClickListener(selectorButtons.imageClickListener);



        // ==============  OK BUTTON
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A filename is only required when the user cannot pick a file at runtime; the
                // dialog stays open so the entry can be corrected.
                if ((ET_filename.getText().toString().trim().length() == 0 & CB_allow_load_file.isChecked() == false)) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.public_enter_filename2));
                    return;
                }
                ClassComponentRecordedValuesViewerFile io = new ClassComponentRecordedValuesViewerFile();
                io.panelID = ActivityMain.getActivePanelID();
                // When editing, io is the view's live object, so every assignment below changes
                // the widget's settings directly.
                if (view != null) io = view.io;

                io.imagesDefaultID = selectorButtons.defautButtonSetID;
                if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                    io.bmpList = new ArrayList<Bitmap>();
                    io.bmpList.add(selectorButtons.image1);
                    io.bmpList.add(selectorButtons.image2);
                }

//                ************************* AUTO
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);// this object contains screen data (width x height)
                int width = displaymetrics.widthPixels;
                // The width is kept between 10 pixels and the screen width in pixels; 200 is the
                // value passed for an unreadable field.
                int sizeX = PublicVoids.getIntFromEditText(ET_size, 200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > width) sizeX = width;
                io.sizeX = sizeX;
                float wh = 1;
                // Height follows the first image's aspect ratio: a 100x50 image gives wh = 2, so a
                // width of 300 gives a height of 150; with no image wh stays 1 and the widget is
                // square.
                if (selectorButtons.image1 != null) wh = (float) selectorButtons.image1.getWidth() / (float) selectorButtons.image1.getHeight();
                io.sizeY = (int) (io.sizeX / wh);

                int dif = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // x is capped so at least 10 dp stay inside the panel, then negatives go to 0;
                // with a panel 1000 px wide and dif 30 px, an x of 1200 becomes 970.
                if (x > ActivityMain.getPanelWidth() - dif) x = ActivityMain.getPanelWidth() - dif;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;
                io.type = 0;

                if (CB_allow_load_file.isChecked()) io.enableLoadFile = 1;
                else io.enableLoadFile = 0;

                //================ DISABLED
                io.disabledPin = modbuspinSelectorDisable.pin;
                io.disabledPinMode = modbuspinSelectorDisable.pinMode;
                io.disabledServerID = modbuspinSelectorDisable.serverID;
                // 1 and 2 are passed as the values used when the fields cannot be read.
                io.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                io.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);


                io.filename = ET_filename.getText().toString().trim();
                // Appends the extension only when missing, so "data" and "data" plus the extension
                // store the same name.
                if (!io.filename.endsWith(ActivityMain.chart_extention)) io.filename += ActivityMain.chart_extention;

                io.viewOrder = viewOrderHolder;
                // Only a new widget is checked; when the check fails the pro intro is shown,
                // nothing is saved and the dialog stays open with the flag still set.
                if (view == null && !ActivityMain.isWidgetAvailable(31000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 31000, null);
                    return;


                } else {
                    if (io.ID == -1) {// ********************** NEW
                        // A new widget goes after every existing one in the panel's draw order.
                        io.viewOrder = ActivityMain.getLastViewOrder();

                        final long ID = controller.insertRecordedValuesFileViewer(io);
                        // Only a positive row ID counts as a successful insert; otherwise no view
                        // is created, but the dialog still closes below.
                        if (ID > 0) {
                            io.ID = (int) ID;
                            final CustomView_recordedValuesViewerFile iov = new CustomView_recordedValuesViewerFile(ActivityMain.appContext, io);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), iov);
                            // Stores the panel's order after the new view is added, so the order
                            // includes it.
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {// ************************** UPDATE
                        controller.updateRecordedValuesFileViewer(io);
                        // Redraws the existing view from the io fields just written.
                        if (view != null) view.setSettings();
                    }

                }

                // Hides the keyboard opened for the filename before the dialog goes away.
                PublicVoids.hideKeyboard(context, ET_filename);
                dialog.dismiss();
                ActivityMain.isDialogShown = false;
            }
        });


        //***************************  DELETE
        delButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                // A second confirmation dialog; declining only closes it and leaves the settings
                // dialog open.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = ((TextView) dialog_yes_no.findViewById(R.id.body));
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yesButton = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView noButton = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown = false;
                        // This handler never touches the database; all removal work is left to the
                        // view's onDelete, and with no view nothing is removed.
                        if (view != null) view.onDelete();

                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();


            }
        });

        // Covers the system back key; touches outside were already turned off, so this path and
        // the back image are the only ways to leave without saving.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });




        // The same shared touch listener is attached to all three image buttons.
        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        delButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.IV_back);
        cancelButton.setOnTouchListener(PublicVoids.imageViewTouchListener);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();

    }


}
