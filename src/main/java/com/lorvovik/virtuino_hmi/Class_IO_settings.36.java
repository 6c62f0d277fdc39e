/*
 * Builds and runs the settings dialog for an RGB widget, either preparing a fresh
 * ClassComponentRGB when no view is given or editing the io object of an existing CustomView_RGB.
 * The component's values fill the dialog's text fields and selector helpers. On OK they are read
 * back, clamped and written into a component, which is then inserted through controller.insertRgb
 * and added to the selected panel, or updated through controller.updateRgb and re-applied to its
 * view. The fields controller, context and res are read inside the dialog and its listeners, so
 * they must be assigned before the method is called. A delete button confirms and then hands
 * removal to the view, and two tab labels switch between two scroll views through selectTab.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Shared handles for the dialog code: context builds the dialogs and selectors, res supplies the
 * strings, and controller performs the database insert or update when OK is pressed.
 */
public class Class_IO_settings {
    /**
     * Starts as null and must be assigned before OK is pressed, because both the insert and the
     * update branch call into it.
     */
    ClassDatabase controller = null;
    public Context context;
    Resources res;

    /**
     * A null customView means a new widget is being placed; otherwise the view must be a
     * CustomView_RGB, since its io is taken by cast.
     */
    public void showDialogRgbSettings(final CustomView_base customView) {
        final ClassComponentRGB rgb;
        if (customView == null) {
            // A new component goes on the active panel, with y set to the panel scroll view's
            // current vertical offset so its default position matches the visible part of the
            // panel.
            rgb = new ClassComponentRGB();
            rgb.panelID = ActivityMain.getActivePanelID();
            rgb.y = ActivityMain.SV_panels.getScrollY();

        } else {
            rgb = ((CustomView_RGB) customView).io;
        }
        // Captured here because the OK handler builds a separate component for a new widget and
        // copies this order onto it.
        final int viewOrder = rgb.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_rgb);
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard closed when the dialog opens, even though the first controls are
        // text fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Get Controls
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_serverRed = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_pinMode = (TextView) dialog.findViewById(R.id.TV_pinMode);
        final TextView TV_r = (TextView) dialog.findViewById(R.id.TV_pinRed);
        final TextView TV_g = (TextView) dialog.findViewById(R.id.TV_pinGreen);
        final TextView TV_b = (TextView) dialog.findViewById(R.id.TV_pinBlue);
        final RelativeLayout RL_modbus = (RelativeLayout) dialog.findViewById(R.id.RL_modbus);
        final TextView TV_modbus_unitID = (TextView) dialog.findViewById(R.id.TV_modbus_unitID);
        final TextView TV_registerFormat = (TextView) dialog.findViewById(R.id.TV_registerFormat);
        final TextView TV_function = (TextView) dialog.findViewById(R.id.TV_function);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);

        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final RelativeLayout RL_moveMode = (RelativeLayout) dialog.findViewById(R.id.RL_moveMode);
        final TextView TV_moveMode = (TextView) dialog.findViewById(R.id.TV_moveMode);

        final CheckBox CB_popup = (CheckBox) dialog.findViewById(R.id.CB_popup);
        final RelativeLayout RL_popupTitle = (RelativeLayout) dialog.findViewById(R.id.RL_popupTitle);
        final EditText ET_sliderWidth = (EditText) dialog.findViewById(R.id.ET_sliderWidth);
        final EditText ET_popupTile = (EditText) dialog.findViewById(R.id.ET_popupTile);
        final TextView TV_disablePin = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_disablePin_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_disablePin_serverName = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        final TextView TV_colorPin = (TextView) dialog.findViewById(R.id.TV_colorPin);
        final TextView TV_colorPin_intro = (TextView) dialog.findViewById(R.id.TV_colorPinIntro);
        final TextView TV_colorServer = (TextView) dialog.findViewById(R.id.TV_colorServer);


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);


        // An ID of -1 marks a component that is not stored yet, so there is nothing to delete and
        // the button is hidden.
        if (rgb.ID == -1) {
            IV_del.setVisibility(View.INVISIBLE);
        }


        ET_x.setText(ActivityMain.doubleToString(rgb.x));
        ET_y.setText(ActivityMain.doubleToString(rgb.y));
        ET_sizeX.setText(ActivityMain.doubleToString(rgb.sizeX));


        // This selector owns the server, pin mode, red, green and blue pin views and the Modbus
        // row; on OK its serverID, pinR, pinG, pinB, pinMode, registerFormat, unitIndex and
        // functionID fields are copied back.
        ClassSelectorRGBPin selectorRGBPin = new ClassSelectorRGBPin(context, TV_serverRed, TV_pinMode,
                TV_r, TV_g, TV_b, TV_modbus_unitID, TV_registerFormat, TV_function, RL_modbus,
                controller, null);
        // Seeds the selector with the stored server, mode, the three channel pins and the Modbus
        // settings, and asks for Modbus functions in write mode.
        selectorRGBPin.setServerPin(rgb.serverID, 0, rgb.pinMode, rgb.pin_R, rgb.pin_G, rgb.pin_B, 0, rgb.registerFormat, rgb.unitID, rgb.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        // refreshTime is kept in milliseconds but edited in seconds, so 3000 is shown as 3 and OK
        // multiplies the entry by 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(rgb.refreshTime / 1000));

        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });
        ET_multiplier.setText(ActivityMain.doubleToString(rgb.multiplier));

        // Selects the pin whose value disables or hides the widget; the two edit fields below hold
        // the values that mean disabled and hidden.
        ClassSelectorPinCloud pinSelectorDisable = new ClassSelectorPinCloud(context, TV_disablePin_serverName, TV_disablePin, controller, TV_disablePin_intro, null);
        pinSelectorDisable.setServerPin(rgb.disabledServerID, 0, rgb.disabledPinMode, rgb.disabledPin, 2, 0, 0, 0, 0);
        pinSelectorDisable.clearState = true;
        ET_disabledState0.setText(ActivityMain.doubleToString(rgb.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(rgb.disabledState_hidden));


        // A second single-pin selector for the pin that supplies the widget's colour; its server,
        // mode and pin are copied back on OK.
        ClassSelectorPinCloud pinSelectorColor = new ClassSelectorPinCloud(context, TV_colorServer, TV_colorPin, controller, TV_colorPin_intro, null);
        pinSelectorColor.setServerPin(rgb.colorServerID, 0, rgb.colorPinMode, rgb.colorPin, 2, 0, 0, 0, 0);
        pinSelectorColor.clearState = true;


        // Type
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add(res.getString(R.string.rgb_type0));
        typeList.add(res.getString(R.string.rgb_type1));

        // The type list has two entries: choosing index 0 shows the moving-mode row, and choosing
        // index 1 hides it unless the popup box is ticked.
        final ClassSelectorText typeSelector = new ClassSelectorText(context, rgb.type, TV_type, typeList, 0,
                new ClassSelectorText.TextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int index) {
                        if (index == 0) {
                            RL_moveMode.setVisibility(View.VISIBLE);
                        } else {
                            if (!CB_popup.isChecked()) {
                                RL_moveMode.setVisibility(View.GONE);
                            }
                        }
                    }
                });

        // Ticking the popup box shows both the moving-mode and the popup-title rows; unticking it
        // hides the title row and also hides moving mode when the type index is 1.
        CB_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CB_popup.isChecked()) {
                    RL_moveMode.setVisibility(View.VISIBLE);
                    RL_popupTitle.setVisibility(View.VISIBLE);

                } else {
                    RL_popupTitle.setVisibility(View.GONE);
                    if (typeSelector.index == 1) {
                        RL_moveMode.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Sets the starting visibility of the moving-mode row from the checkbox and the type
        // selector as they stand at this point, which is before the stored popup flag and type are
        // applied below.
        if (!CB_popup.isChecked()) {
            if (typeSelector.index == 1) {
                RL_moveMode.setVisibility(View.VISIBLE);
            } else {
                RL_moveMode.setVisibility(View.GONE);
            }
        } else {
            RL_moveMode.setVisibility(View.VISIBLE);
        }

        // showPopUp is stored as 1 for ticked and any other value for unticked; OK writes only 0
        // or 1 back.
        CB_popup.setChecked(rgb.showPopUp == 1);
        ET_popupTile.setText(rgb.popUpTitle);
        ET_sliderWidth.setText(ActivityMain.doubleToString(rgb.sliderWidth));
        typeSelector.select(rgb.type);

        // Moving Mode
        ArrayList<String> moveModeList = new ArrayList<String>();
        moveModeList.add(res.getString(R.string.moving_mode_1));
        moveModeList.add(res.getString(R.string.moving_mode_2));

        // The moving-mode index starts from sendImmediatelly and is stored back into that field
        // unchanged on OK.
        final ClassSelectorText moveModeSelector = new ClassSelectorText(context, rgb.sendImmediatelly, TV_moveMode, moveModeList, 0, null);


        // initialize click events
        //----------------------------------------------------------------------------------------------
        // OK button
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When editing, r is the view's own io object, so every assignment below changes
                // the live component directly; for a new widget a fresh object receives the active
                // panel ID.
                ClassComponentRGB r = new ClassComponentRGB();
                if (customView != null) {
                    r = ((CustomView_RGB) customView).io;
                } else {
                    r.panelID = ActivityMain.getActivePanelID();
                }
                r.viewOrder = viewOrder;

                // x is clamped to the range 0 to panel width minus 10 dp, so a corner of the
                // widget always stays on the panel; for example a panel 1080 px wide at 3 px per
                // dp caps x at 1050. y is only kept from going negative.
                int minSize = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                if (x > (ActivityMain.getPanelWidth() - minSize)) {
                    x = ActivityMain.getPanelWidth() - minSize;
                }
                if (y < 0) {
                    y = 0;
                }
                if (x < 0) {
                    x = 0;
                }
                r.x = x;
                r.y = y;


                // Width falls back to 200 when the field is empty or unreadable and is clamped
                // between 20 and the device's screen width in pixels; for example 15 becomes 20.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int deviceWidth = displaymetrics.widthPixels;

                int size = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (size < 20) {
                    size = 20;
                } else if (size > deviceWidth) {
                    size = deviceWidth;
                }
                r.sizeX = size;
                // Only the width is edited here; sizeY is always saved as 0.
                r.sizeY = 0;


                r.serverID = selectorRGBPin.serverID;
                r.pin_R = selectorRGBPin.pinR;
                r.pin_G = selectorRGBPin.pinG;
                r.pin_B = selectorRGBPin.pinB;
                r.pinMode = selectorRGBPin.pinMode;


                r.registerFormat = selectorRGBPin.registerFormat;
                r.unitID = selectorRGBPin.unitIndex;
                r.functionID = selectorRGBPin.functionID;


                // Seconds typed by the user become milliseconds, so 1.5 is stored as 1500 and an
                // empty field gives 0.
                double refTime = PublicVoids.getDoubleFromEditText(ET_refreshTime, 0);
                r.refreshTime = (long) (refTime * 1000);

                // An empty field gives 1, and an entered 0 is also turned into 1, so the stored
                // multiplier is never zero.
                r.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1);
                if (r.multiplier == 0) {
                    r.multiplier = 1;
                }


                r.type = typeSelector.index;
                r.sendImmediatelly = moveModeSelector.index;

                // The checkbox state is saved as the integer flag 1 or 0.
                r.showPopUp = 0;
                if (CB_popup.isChecked()) {
                    r.showPopUp = 1;
                }


                r.popUpTitle = ET_popupTile.getText().toString();


                r.disabledPin = pinSelectorDisable.pin;
                r.disabledPinMode = pinSelectorDisable.pinMode;
                r.disabledServerID = pinSelectorDisable.serverID;
                // Empty fields fall back to 1 for the disabled value and 2 for the hidden value.
                r.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                r.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);

                r.colorPin = pinSelectorColor.pin;
                r.colorPinMode = pinSelectorColor.pinMode;
                r.colorServerID = pinSelectorColor.serverID;

                // Slider width defaults to 0.06 and is capped at 0.15, so 0.2 is saved as 0.15; no
                // lower limit is applied.
                r.sliderWidth = PublicVoids.getDoubleFromEditText(ET_sliderWidth, 0.06);
                if (r.sliderWidth > 0.15) {
                    r.sliderWidth = 0.15;
                }


                // A new widget is only created when isWidgetAvailable(49000) allows it; otherwise
                // the intro selector is shown and the handler returns with nothing saved and the
                // dialog still open.
                if (customView == null) {
                    if (!ActivityMain.isWidgetAvailable(49000)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 49000, null);

                        return;
                    }
                }

                // A new component takes the last view order instead of the captured one, and its
                // ID becomes the value returned by insertRgb.
                if (r.ID == -1) {  // Insert new io
                    r.viewOrder = ActivityMain.getLastViewOrder();

                    // insert to database
                    r.ID = (int) controller.insertRgb(r);

                    // Add the new widget to the panel
                    CustomView_RGB customView1 = new CustomView_RGB(ActivityMain.appContext, r);
                    // The view is attached to the selected panel position and the panel's widget
                    // order is saved afterwards.
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), customView1);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {    // update io
                    // The database row is updated from r, and because r is the view's own io,
                    // setSettings lets the view apply the new values.
                    controller.updateRgb(r);
                    if (customView != null) {
                        customView.setSettings();
                    }

                }
                // Hides the keyboard that editing may have opened before the dialog closes.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });


        // Delete Button
        //----------------------------------------------------------------------------------------------
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs a second yes/no dialog so that a single tap does not remove the
                // widget.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView text = (TextView) dialog_yes_no.findViewById(R.id.body);
                text.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Yes closes both dialogs; onDelete is only called for an existing view,
                        // which matches the delete button being hidden for new components.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (customView != null) {
                            customView.onDelete();
                        }
                    }
                });
                NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });


        //----------------------------------------------------------------------------------------------

        // Tabs
        TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);

        // Views and TV are parallel lists, so index 0 pairs the first tab label with the first
        // scroll view and index 1 pairs the second ones; selectTab receives both lists.
        final ArrayList<View> Views = new ArrayList<View>();
        Views.add(SV_tab1);
        Views.add(SV_tab2);

        final ArrayList<TextView> TV = new ArrayList<TextView>();
        TV.add(TV_tab1);
        TV.add(TV_tab2);


        // initialize click events
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, Views, TV);
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, Views, TV);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        // Back Button
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the dialog without saving and clears ActivityMain.isDialogShown
                // first.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        // The dialog is shown only after every field, selector and listener is set up.
        dialog.show();
    }
}
