/*
 * Builds and runs a modal settings dialog for a calibration widget, either for a new widget or for
 * one already on a panel. The dialog is filled from the widget's stored settings, and the selector
 * helpers hold whatever the user picks. When OK is pressed, the form values are read back, clamped
 * and written into a calibration record. That record is then inserted or updated through the
 * database controller, and the panel view is created or refreshed. The caller must set
 * `controller`, `context` and `res` before opening the dialog, because the listeners use all
 * three.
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

public class Class_IO_settings {
    /**
     * Database access used on OK to insert or update the record; it stays null unless the caller
     * assigns it.
     */
    ClassDatabase controller = null;
    public Context context;
    /**
     * Resources used for help text and the localized entries in the align and display lists.
     */
    Resources res;

    public void showDialogCalibrationSettings(CustomView_calibration viewOutput) {
        // DATA
        ClassComponentCalibration calibration = new ClassComponentCalibration();
        // The current panel scroll offset is the default y position of a new widget. For an
        // existing widget the next line replaces the whole object, so this value is discarded.
        calibration.y = ActivityMain.SV_panels.getScrollY();
        // When editing, `calibration` is the same object as `viewOutput.io`. Every assignment in
        // the OK handler therefore changes the live widget's settings directly.
        if (viewOutput != null) calibration = viewOutput.io;
        // The ID and view order are captured here so the OK handler can restore them onto
        // whichever record it fills.
        int calibrationID = calibration.ID;
        int viewOrder = calibration.viewOrder;

        // Dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_calibration);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // VIEWS
        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        //inputs
        final TextView TV_input1Pin = dialog.findViewById(R.id.TV_input1Pin);
        TextView TV_input1Pin_intro = dialog.findViewById(R.id.TV_input1Pin_intro);
        final TextView TV_input1Server = dialog.findViewById(R.id.TV_input1Server);
        //outputs
        final TextView TV_pinOutput = dialog.findViewById(R.id.TV_pinOutput);
        TextView TV_pinOutput_intro = dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = dialog.findViewById(R.id.TV_serverOutput_);
        //advance
        final EditText ET_decimal = dialog.findViewById(R.id.ET_decimal);
        final EditText ET_coefficient = dialog.findViewById(R.id.ET_coefficient);
        final CheckBox CB_alwaysHide = dialog.findViewById(R.id.CB_alwaysHide);
        final TextView TV_colorText = dialog.findViewById(R.id.TV_colorTextNormal);
        final TextView TV_font = dialog.findViewById(R.id.TV_font);
        final TextView TV_textStyle = dialog.findViewById(R.id.TV_textStyle);
        final TextView TV_align = dialog.findViewById(R.id.TV_align);
        final EditText ET_textHeight = dialog.findViewById(R.id.ET_textHeight);
        final TextView TV_display = dialog.findViewById(R.id.TV_display);
        final EditText ET_displaytext = dialog.findViewById(R.id.ET_displaytext);
        final EditText ET_longClick = dialog.findViewById(R.id.ET_longClick);
        final RelativeLayout RL_displaytext = dialog.findViewById(R.id.RL_displaytext);

        final ScrollView SV_tab1 = dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = dialog.findViewById(R.id.SV_tab2);
        TextView TV_tab1 = dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = dialog.findViewById(R.id.TV_tab2);

        ImageView IV_OK = dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks a widget that has not been saved yet, so there is nothing to delete.
        if (calibration.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        // ON TOUCH
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Show current settings
        ET_x.setText(ActivityMain.doubleToString(calibration.x));
        ET_y.setText(ActivityMain.doubleToString(calibration.y));
        ET_sizeX.setText("" + calibration.sizeX);
        // The height field is left blank because the height is not read from the form; on save it
        // is derived from the width.
        ET_sizeY.setText("");


        //INPUTS LISTENERS
        final ClassSelectorPinCloud input1Selector = new ClassSelectorPinCloud(context, TV_input1Server, TV_input1Pin, controller, TV_input1Pin_intro, null);
        // The input selector is opened in read-function mode and the output selector below in
        // write-function mode. Each one keeps the user's choice in its public fields, which the OK
        // handler copies back.
        input1Selector.setServerPin(calibration.input1ServerID, 0, calibration.input1PinMode, calibration.input1Pin, 0, calibration.input1RegisterFormat, calibration.unitID_input, calibration.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input1Selector.clearState = true;

        final ClassSelectorPinCloud modbuspinSelectorOutput = new ClassSelectorPinCloud(context, TV_serverOutput, TV_pinOutput, controller, TV_pinOutput_intro, null);
        modbuspinSelectorOutput.setServerPin(calibration.serverID, 0, calibration.pinMode, calibration.pin, 2, calibration.registerFormatOutput, calibration.unitID_output, calibration.functionID_output, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // advanced
        ET_decimal.setText("" + calibration.decimal);
        ET_coefficient.setText(ActivityMain.doubleToString(calibration.coefficient));
        final EditText ET_refreshTime1 = dialog.findViewById(R.id.ET_refreshTime1);
        // The refresh time is stored in milliseconds but shown in seconds, for example 1500 is
        // shown as 1.5.
        ET_refreshTime1.setText(ActivityMain.doubleToString(calibration.refreshTime1 / (double) 1000));
        ImageView IV_refreshHelp1 = dialog.findViewById(R.id.IV_refreshHelp1);
        IV_refreshHelp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialog(context, res.getString(R.string.public_refresh_info));
            }
        });

        // `alwaysHide` is stored as an int flag where 1 means checked; any other value leaves the
        // box unchecked.
        if (calibration.alwaysHide == 1) CB_alwaysHide.setChecked(true);
        else CB_alwaysHide.setChecked(false);

        ClassSelectorColor selectorColor = new ClassSelectorColor(context, TV_colorText, calibration.colorText);
        ClassSelectorFont selectorFont = new ClassSelectorFont(context, calibration.fontID, TV_font, null);

        // The position in this list is the stored `fontStyle` index, so 0 is Normal and 3 is Bold
        // Italic. Reordering the list would change how saved widgets are styled.
        ArrayList<String> textStyleList = new ArrayList<>();
        textStyleList.add("Normal");
        textStyleList.add("Bold");
        textStyleList.add("Italic");
        textStyleList.add("Bold Italic");

        ClassSelectorText style_selector = new ClassSelectorText(context, calibration.fontStyle, TV_textStyle, textStyleList, 0, null);

        // The align index follows this order: 0 center, 1 left, 2 right.
        ArrayList<String> alignList = new ArrayList<>();
        alignList.add(res.getString(R.string.io_align_center));
        alignList.add(res.getString(R.string.io_align_left));
        alignList.add(res.getString(R.string.io_align_right));
        ClassSelectorText alignSelector = new ClassSelectorText(context, calibration.align, TV_align, alignList, 0, null);

        ET_textHeight.setText(ActivityMain.doubleToString(calibration.fontSize));


        // The long-click time is also converted from milliseconds to seconds for display, for
        // example 2000 is shown as 2.
        String longclickStr = ActivityMain.doubleToString(calibration.longClickTime / (double) 1000);
        ET_longClick.setText(longclickStr);

        ArrayList<String> displayList = new ArrayList<>();
        displayList.add(res.getString(R.string.calibration_value));
        displayList.add(res.getString(R.string.alert_display1));
        ET_displaytext.setText(calibration.viewText);
        // Choosing index 1 shows the custom display-text row, and index 0 hides it. The stored
        // `viewText` is loaded even when the row is hidden.
        ClassSelectorText selector_display = new ClassSelectorText(context, calibration.viewType, TV_display, displayList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 1) RL_displaytext.setVisibility(View.VISIBLE);
                else RL_displaytext.setVisibility(View.GONE);
            }
        });

        //ON CLICK - ON TOUCH


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new widget gets a fresh record, while an existing one reuses the same live
                // object that was loaded when the dialog opened.
                ClassComponentCalibration calibration = new ClassComponentCalibration();
                if (viewOutput != null) calibration = viewOutput.io;
                calibration.panelID = ActivityMain.getActivePanelID();

                // The captured ID is restored, so -1 still means insert and any other value means
                // update. The type is always 0.
                calibration.ID = calibrationID;
                calibration.viewOrder = viewOrder;
                calibration.type = 0;

                //size
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 40) sizeX = 40;

                // The height is half the width. For example, an entered width of 30 is raised to
                // 40, which gives a height of 20.
                int sizeY = sizeX / 2;
                if (sizeY < 10) sizeY = 10;

                // The width is capped at the default display's pixel width.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int panelWidth = displayMetrics.widthPixels;
                if (sizeX > panelWidth) sizeX = panelWidth;

                calibration.sizeX = sizeX;
                calibration.sizeY = sizeY;

                //position
                int theLimitX = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                if (x > ActivityMain.getPanelWidth() - theLimitX) x = ActivityMain.getPanelWidth() - theLimitX;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                calibration.x = x;
                calibration.y = y;


                //inputs
                calibration.input1Pin = input1Selector.pin;
                calibration.input1PinMode = input1Selector.pinMode;
                calibration.input1ServerID = input1Selector.serverID;
                calibration.input1RegisterFormat = input1Selector.registerFormat;
                calibration.unitID_input = input1Selector.unitIndex;
                calibration.functionID_input = input1Selector.functionID;

                //output
                calibration.pin = modbuspinSelectorOutput.pin;
                calibration.pinMode = modbuspinSelectorOutput.pinMode;
                calibration.serverID = modbuspinSelectorOutput.serverID;
                calibration.registerFormatOutput = modbuspinSelectorOutput.registerFormat;
                calibration.unitID_output = modbuspinSelectorOutput.unitIndex;
                calibration.functionID_output = modbuspinSelectorOutput.functionID;

                //advanced
                calibration.decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                // Seconds are converted back to milliseconds and truncated, so 2.5 becomes 2500.
                calibration.refreshTime1 = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime1, 0) * 1000);
                // An empty or invalid coefficient defaults to 1, and an invalid text height
                // defaults to 0.8.
                calibration.coefficient = PublicVoids.getDoubleFromEditText(ET_coefficient, 1);
                calibration.functionText = "";

                if (CB_alwaysHide.isChecked()) calibration.alwaysHide = 1;
                else calibration.alwaysHide = 0;
                calibration.colorText = selectorColor.color;
                calibration.fontID = selectorFont.fontID;
                calibration.fontStyle = style_selector.index;
                calibration.align = alignSelector.index;
                calibration.fontSize = PublicVoids.getDoubleFromEditText(ET_textHeight, 0.8);

                calibration.viewType = selector_display.index;
                calibration.viewText = ET_displaytext.getText().toString();
                calibration.longClickTime = (long) (PublicVoids.getDoubleFromEditText(ET_longClick, 0) * 1000);


                //SAVE
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(40000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 40000, null);
                    return;
                }


                // A new record is placed last in the view order. The panel view is created, added
                // and its order saved only when the insert returns a positive ID. If the insert
                // fails, nothing is added, yet the dialog still closes.
                if (calibration.ID == -1) {
                    calibration.viewOrder = ActivityMain.getLastViewOrder();
                    long ID = controller.insertCalibration(calibration);
                    if (ID > 0) {
                        calibration.ID = (int) ID;
                        CustomView_calibration newPanelView = new CustomView_calibration(ActivityMain.appContext, calibration);
                        int selectedPanel = ActivityMain.getSelectedpanelPosition();
                        ActivityMain.addViewToPanel(selectedPanel, newPanelView);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // The update is written to the database first, and then the existing view
                    // re-applies its settings so the change shows at once.
                    controller.updateCalibration(calibration);
                    if (viewOutput != null) viewOutput.setSettings();
                }
                // The keyboard is hidden before dismissing so it does not stay open over the
                // panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for a yes/no confirmation first. YES closes both dialogs and then
                // hands removal to the widget's own `onDelete`. NO closes only the confirmation,
                // so the settings dialog stays open.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                final TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // With no widget there is nothing to remove, and the delete icon is hidden
                        // in that case anyway.
                        if (viewOutput != null) viewOutput.onDelete();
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

        // Top bar
        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back button clears `ActivityMain.isDialogShown`; the OK and delete
                // paths close the dialog without touching that flag.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();

            }
        });

        // The dialog is shown before the tab lists and handlers are set up. Those handlers are
        // attached to views that already exist, so this order causes no problem.
        dialog.show();

        // Tab index 0 refers to the first entry in both lists and index 1 to the second, so each
        // tab label is paired with its scroll view by list position.
        ArrayList<View> tabViews = new ArrayList<>();
        tabViews.add(SV_tab1);
        tabViews.add(SV_tab2);

        ArrayList<TextView> TV_tabs = new ArrayList<>();
        TV_tabs.add(TV_tab1);
        TV_tabs.add(TV_tab2);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0, tabViews, TV_tabs);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1, tabViews, TV_tabs);
            }
        });

    }

}
