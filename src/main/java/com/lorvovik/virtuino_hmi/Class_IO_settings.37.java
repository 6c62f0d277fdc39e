/*
 * Shows the settings dialog for a programmable-timer button widget, used both to edit an existing
 * view's component and to create a new one. The component's values are loaded into text fields and
 * selector helpers (pin, disable pin, button images, password level). The OK handler reads them
 * back into the component, clamps size and position, and then either inserts it and adds a new
 * view to the selected panel, or updates it and refreshes the existing view. The fields context,
 * res and controller must be assigned before the method is called, because the dialog, strings and
 * database calls all go through them.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    Resources res;
    /**
     * Starts as null and is dereferenced for image loading, insert and update, so a caller has to
     * assign it before opening the dialog.
     */
    ClassDatabase controller = null;

      /**
       * Pass null to create a new widget; pass an existing view to edit the component it holds in
       * its io field.
       */
      public void showDialogProgTimerButtonSettings(final CustomView_progTimerButton viewOutput) {
        ClassComponentProgTimerButton io = new ClassComponentProgTimerButton();
        // A fresh component starts at the panel's current scroll position, so a new widget appears
        // where the user is looking; when editing, the next line replaces the whole object and
        // this value is dropped.
        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewOutput != null) io = viewOutput.io;
        // Captured here because the OK handler builds or reuses its own component object and
        // copies ID and view order back into it.
        int ID = io.ID;
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_prog_timer_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final ImageView IV_value_table_image = (ImageView) dialog.findViewById(R.id.IV_value_table_image);
//main part
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pin, TV_pin_intro, TV_server, TV_type;
        TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final EditText ET_intro = (EditText) dialog.findViewById(R.id.ET_intro);

// settings
        final TextView TV_pinDisable, TV_pinDisable_intro, TV_serverDisable;
        TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        final TextView TV_passwordLevel = (TextView) dialog.findViewById(R.id.TV_passwordLevel);

        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        // An ID of -1 marks a component not yet stored, so there is nothing to delete and the
        // delete icon is hidden.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //-------------------
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 2, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        TV_type.setText(res.getString(R.string.prog_timer_type_1));
// disabled
        final ClassSelectorPinCloud modbuspinSelector_disabled = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelector_disabled.setServerPin(io.disabledServerID, 0, io.disabledPinMode, io.disabledPin, 2, 0, 0, 0, 0);
        modbuspinSelector_disabled.clearState = true;
        // These two boxes show disabledPinValue and hiddenPinValue; on OK they are read back with
        // fallbacks of 1 and 2.
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledPinValue));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.hiddenPinValue));

        ET_intro.setText(io.intro);
//images
        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);


        final ClassSelectorButtons selector = new ClassSelectorButtons(context, controller, ClassImages.timerButtons, IV_image1, IV_image2, null);
        // A custom image set is stored in the database under imagesID and has to be loaded as
        // bitmaps; index 0 and 1 are used as the pair, so the stored list needs at least two
        // entries. Built-in sets are selected by their ID alone.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> list = controller.getButtonImages(io.imagesID);
            selector.select(list.get(0), list.get(1));
        } else selector.select(io.imagesDefaultID);
        RL_images.setOnClickListener(selector.imageClickListener);
        // The four level strings are added in order, so the selector's index is the password level
        // saved on OK.
        ArrayList<String> levelList = new ArrayList<>();
        levelList.add(res.getString(R.string.button_password_level_0));
        levelList.add(res.getString(R.string.button_password_level_1));
        levelList.add(res.getString(R.string.button_password_level_2));
        levelList.add(res.getString(R.string.button_password_level_3));

        final ClassSelectorText passLevel_selector = new ClassSelectorText(context, io.passwordLevel, TV_passwordLevel, levelList, 0, null);


        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When editing, the view's own component object is changed in place, so the view
                // sees the new values once setSettings runs.
                final ClassComponentProgTimerButton io = (viewOutput != null) ? viewOutput.io : new ClassComponentProgTimerButton();
                // Only a new widget is given the active panel; an existing one keeps its panel.
                if (viewOutput == null) io.panelID = ActivityMain.getActivePanelID();
                io.ID = ID;
                io.viewOrder = viewOrderHolder;
//size
                Activity activity = (Activity) (ActivityMain.appContext);
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int wPixels = metrics.widthPixels;
                // Width comes from the text box, with 200 passed as the fallback, and is clamped
                // between 10 and the screen width in pixels; for example, 5 becomes 10 and 5000 on
                // a 1080-pixel screen becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > wPixels) sizeX = wPixels;

                double w, h;
                // Height is not typed in but comes from the first image's aspect ratio; with no
                // image the ratio is 1 and the button is square. Example: a 200x100 image gives w
                // = 2, so sizeX 300 gives sizeY 150.
                if (selector.image1 != null) {
                    w = selector.image1.getWidth();
                    h = selector.image1.getHeight();
                } else w = h = 1;
                // width / height ratio of the first image
                w = w / h;
                io.sizeX = sizeX;
                io.sizeY = (int) (sizeX / w);
//-------------------
                int padding = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                double panelWidth = ActivityMain.getPanelWidth() - padding;
                if (x > panelWidth) x = panelWidth;
                if (y < 0) y = 0;
                if (x < 0) x = 0;

                io.x = x;
                io.y = y;

                // The main pin settings are copied from the selector, which holds whatever the
                // user picked in its own dialogs.
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.serverID = modbuspinSelector.serverID;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;
                //----

                io.passwordLevel = passLevel_selector.index;
                // Refresh time, input type and type are always written with these fixed values,
                // whatever the component held before.
                io.refreshTime = 30000;
                io.inputType = 0;
                io.type = 0;
                io.intro = ET_intro.getText().toString();
                io.imagesDefaultID = selector.defautButtonSetID;
                // Bitmaps are attached only for a custom set so the insert or update can store
                // them; built-in sets are kept by ID alone.
                if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                    io.bmpList = new ArrayList<>();
                    io.bmpList.add(selector.image1);
                    io.bmpList.add(selector.image2);
                }

                //advanced settings
                io.disabledPin = modbuspinSelector_disabled.pin;
                io.disabledPinMode = modbuspinSelector_disabled.pinMode;
                io.disabledServerID = modbuspinSelector_disabled.serverID;
                io.disabledPinValue = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                io.hiddenPinValue = PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);


                // A new widget is saved only if isWidgetAvailable(50000) allows it; otherwise the
                // method returns before saving and the settings dialog stays open. Editing an
                // existing widget skips this check.
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(50000)) {
                    ClassSelectorShowProVersionIntro proversion = new ClassSelectorShowProVersionIntro(context, 0, 50000, null);
                    return;
                }
                // A new component gets the last view order, and a view is built and added to the
                // selected panel only if the insert returns a positive row id, which becomes the
                // component's ID. The panel's view order is then saved so the new widget keeps its
                // place.
                if (io.ID == -1) {  //insert new button
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    long id = controller.insertProgTimerButtonComponent(io);
                    if (id > 0) {
                        io.ID = (int) id;
                        CustomView_progTimerButton view = new CustomView_progTimerButton(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {   //update old value
                    // The database is updated first, then the existing view applies the changed
                    // component through setSettings.
                    controller.updateProgTimerButtonComponent(io);
                    if (viewOutput != null) viewOutput.setSettings();
                }
                // The keyboard is hidden before the dialog closes, whether the insert succeeded or
                // not.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting asks for confirmation in a second dialog; YES closes both dialogs and
                // passes removal to the view's onDelete, while NO closes only the question.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView question = (TextView) dialog_yes_no.findViewById(R.id.body);
                question.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput != null) viewOutput.onDelete();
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
        // Tab switching shows one scroll view and hides the other, and swaps the active and
        // inactive background and text color between the two tab labels.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the back icon clears the flag and drops all edits, since nothing is
                // written to the component on this path.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        TextView TV_jsonexampleIntro = (TextView) dialog.findViewById(R.id.TV_jsonexampleIntro);
        TV_jsonexampleIntro.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_jsonexampleIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a viewer with an example picture; it has no effect on the stored settings.
                new ClassSelectorImageViewer(context, R.drawable.json_schedule_example);
            }
        });
        dialog.show();
    }
}
