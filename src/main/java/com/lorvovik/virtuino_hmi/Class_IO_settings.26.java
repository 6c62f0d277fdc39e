/*
 * Shows and handles a settings dialog that creates or edits a chart widget fed from a cloud server
 * pin, with one data series. The form is filled from the widget's current settings object, or from
 * a new object when there is no widget yet. Pressing OK reads the form back into a settings
 * object, clamps the position and size, and then either inserts a database row and adds a new view
 * to the selected panel, or updates the existing row and refreshes the view. Delete asks for
 * confirmation and then hands removal to the widget view. Two tabs switch between the form's
 * pages. The caller must set the context, resources and database controller fields before calling
 * the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Holds the context, resources and database controller that the dialog uses. They are public or
 * package fields, not constructor arguments, so the caller must assign them before calling
 * showDialogThingspeakChart.
 */
public class Class_IO_settings {
    /**
     * Read when building the line labels and the warning texts. A null value fails as soon as the
     * dialog is built.
     */
    Resources res;

    public Context context;

    /**
     * Used by the pin selector and by the insert and update calls on OK. It must be non-null
     * before the dialog is shown.
     */
    ClassDatabase controller = null;


    /**
     * A null viewOutput means a new widget is being added. Otherwise the widget's own settings
     * object is edited in place.
     */
    public void showDialogThingspeakChart(CustomView_thingspeakChart viewOutput) {
        // On API 23 and later a missing storage permission triggers a toast and a request. The
        // dialog still opens either way, because the request does not block.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean permition = PublicVoids.doesUserHaveStoragePermission(context);
            if (!permition) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }
        final int viewID;
        final int viewOrderHolder;
        final ClassComponentMultipleCharts io;
        // A fresh settings object starts at the panel's current scroll offset, so a new chart
        // first appears in the visible part of the panel.
        ClassComponentMultipleCharts io2 = new ClassComponentMultipleCharts();
        io2.y = ActivityMain.SV_panels.getScrollY();
        if (viewOutput == null) io = io2;
        else io = viewOutput.io;
        // ID and view order are captured into finals here so the OK listener keeps this identity.
        // An ID of -1 marks a widget that is not yet in the database.
        viewID = io.ID;
        viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_thingspeak_chart);
        // Touching outside does not close the dialog, so only the OK, back and delete paths
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_vLineColor = (TextView) dialog.findViewById(R.id.TV_vLineColor);
        final TextView TV_backgroundColor = (TextView) dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_toolBarColor = (TextView) dialog.findViewById(R.id.TV_toolBarColor);
        final TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final EditText ET_textSize = (EditText) dialog.findViewById(R.id.ET_textSize);


        final TextView TV_pin1 = (TextView) dialog.findViewById(R.id.TV_pin1);
        final TextView TV_pin_intro1 = (TextView) dialog.findViewById(R.id.TV_pin_intro1);
        final TextView TV_server1 = (TextView) dialog.findViewById(R.id.TV_server1);
        final EditText ET_chartDescription1 = (EditText) dialog.findViewById(R.id.ET_chartDescription1);
        final EditText ET_valueLimitDown1 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
        final EditText ET_valueLimitUp1 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
        final EditText ET_decimal1 = (EditText) dialog.findViewById(R.id.ET_digits);
        final EditText ET_symbol1 = (EditText) dialog.findViewById(R.id.ET_symbol1);
        final TextView TV_lineColor1 = (TextView) dialog.findViewById(R.id.TV_lineColor1);
        final TextView TV_horLineColor1 = (TextView) dialog.findViewById(R.id.TV_horLineColor1);
        final TextView TV_scaleTextColor1 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor1);
        final EditText ET_lineThickness1 = (EditText) dialog.findViewById(R.id.ET_lineThickness1);
        final EditText ET_dotThickness1 = (EditText) dialog.findViewById(R.id.ET_dotThickness1);
        final TextView TV_dotColor1 = (TextView) dialog.findViewById(R.id.TV_dotColor1);


        final EditText ET_verLinePos1_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos1_1);
        final EditText ET_verLinePos2_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos2_1);
        final EditText ET_verLinePos3_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos3_1);
        final EditText ET_verLinePos4_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos4_1);
        final EditText ET_verLinePos5_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos5_1);
        final EditText ET_verLinePos6_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos6_1);


        final TextView[] TV_verLinePos_intro1 = new TextView[6];
        TV_verLinePos_intro1[0] = (TextView) dialog.findViewById(R.id.TV_verLinePos1_intro1);
        TV_verLinePos_intro1[1] = (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro1);
        TV_verLinePos_intro1[2] = (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro1);
        TV_verLinePos_intro1[3] = (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro1);
        TV_verLinePos_intro1[4] = (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro1);
        TV_verLinePos_intro1[5] = (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro1);


        final ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);


        // A new widget has nothing to delete, so its delete icon is hidden. INVISIBLE rather than
        // GONE keeps the toolbar layout unchanged.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);
        ET_sizeY.setText("" + io.sizeY);

        // Each color selector holds its chosen color in its color field, and the OK listener reads
        // that field back.
        final ClassSelectorColor selector_vLineColor = new ClassSelectorColor(context, TV_vLineColor, io.vLineColor);
        ClassSelectorColor selector_backgrColor = new ClassSelectorColor(context, TV_backgroundColor, io.backgroundColor);
        final ClassSelectorColor selector_toolBarColor = new ClassSelectorColor(context, TV_toolBarColor, io.toolBarColor);
        ClassSelectorColor selector_textColor = new ClassSelectorColor(context, TV_textColor, io.timeColor);
        ET_textSize.setText("" + io.textSize);

        // Only the first series is edited, so charts must contain at least one item.
        ClassComponentMultipleChartsItem chartItem = io.charts.get(0);
        ET_chartDescription1.setText(chartItem.description);
        // Shows the item's server, pin mode and pin in the server and pin TextViews. The OK
        // listener reads its serverID, pinMode and pin fields.
        final ClassSelectorPinCloud pinSelector1 = new ClassSelectorPinCloud(context, TV_server1, TV_pin1, controller, TV_pin_intro1, null);
        pinSelector1.setServerPin(chartItem.serverID, 1, chartItem.pinMode, chartItem.pin,1,0,0,0,0);
        ET_valueLimitDown1.setText(ActivityMain.doubleToString(chartItem.startValue));
        ET_valueLimitUp1.setText(ActivityMain.doubleToString(chartItem.endValue));
        ET_decimal1.setText(chartItem.decimal + "");
        ET_symbol1.setText(chartItem.symbol);
        ClassSelectorColor selector_lineColor1 = new ClassSelectorColor(context, TV_lineColor1, chartItem.lineColor);
        ClassSelectorColor selector_horLineColor1 = new ClassSelectorColor(context, TV_horLineColor1, chartItem.horizontalLineColor);
        ClassSelectorColor selector_scaleTextColor1 = new ClassSelectorColor(context, TV_scaleTextColor1, chartItem.scaleTextColor);

        ClassSelectorColor selector_dotColor1 = new ClassSelectorColor(context, TV_dotColor1, chartItem.dotColor);
        ET_dotThickness1.setText(chartItem.dotThickness + "");
        ET_lineThickness1.setText(chartItem.lineThickness + "");



        // Fills in the six line labels. Their numbers come straight from the loop index.
        for (int i = 0; i < 6; i++) {
            TV_verLinePos_intro1[i].setText(res.getString(R.string.multiple_line) + " " + i + " " + res.getString(R.string.public_value));
        }

        // Slots holding the noValue sentinel are left blank. On save, a blank field is read back
        // with noValue as its fallback, so unused lines survive a round trip.
        if (chartItem.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue)
            ET_verLinePos1_1.setText(ActivityMain.doubleToString(chartItem.horizontalLine_value[0]));
        if (chartItem.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue)
            ET_verLinePos2_1.setText(ActivityMain.doubleToString(chartItem.horizontalLine_value[1]));
        if (chartItem.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue)
            ET_verLinePos3_1.setText(ActivityMain.doubleToString(chartItem.horizontalLine_value[2]));
        if (chartItem.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue)
            ET_verLinePos4_1.setText(ActivityMain.doubleToString(chartItem.horizontalLine_value[3]));
        if (chartItem.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue)
            ET_verLinePos5_1.setText(ActivityMain.doubleToString(chartItem.horizontalLine_value[4]));
        if (chartItem.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue)
            ET_verLinePos6_1.setText(ActivityMain.doubleToString(chartItem.horizontalLine_value[5]));


        IV_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No server selected means serverID is 0 or less. The info dialog is shown and the
                // settings dialog stays open with nothing saved.
                if (pinSelector1.serverID <= 0) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.terminal_no_server_selected));

                    return;
                }

                // When editing, this points at the live widget's settings object, so its fields
                // change before the database update. When adding, it is a second fresh object,
                // distinct from the one used to fill the form.
                ClassComponentMultipleCharts io2 = new ClassComponentMultipleCharts();
                if (viewOutput != null) io2 = viewOutput.io;
                // The widget is tied to whichever panel is active at the moment OK is pressed.
                io2.panelID = ActivityMain.getActivePanelID();
                io2.ID = viewID;
                io2.viewOrder = viewOrderHolder;
                io2.chartServerType=1;

                final int sizeX1 = PublicVoids.getIntFromEditText(ET_sizeX, 0);
                // Widths from 1 to 49 are raised to 50, while 0 and anything from 50 up pass
                // through. For example 30 becomes 50, 0 stays 0 and 200 stays 200.
                final int sizeX2 = (sizeX1 > 0 & sizeX1 < 50) ? 50 : sizeX1;
                final int sizeY2 = PublicVoids.getIntFromEditText(ET_sizeY, 100);
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // a width larger than the screen falls back to 0
                int sizeX = sizeX2 > metrics.widthPixels ? 0 : sizeX2;
                // Ten dp of right margin keeps the chart's left edge inside the panel.
                final int margin = 10;
                final int margin2 = PublicVoids.dpToPx(margin);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // x is clamped to [0, panelWidth - margin2] and y only has a floor of 0. For
                // example, with a panel width of 1080 and margin2 of 30, x = 1200 becomes 1050, x
                // = -5 becomes 0, and y has no upper limit.
                final double maxX = ActivityMain.getPanelWidth() - margin2;
                x = x > maxX ? maxX : x;
                y = y < 0 ? 0 : y;
                x = x < 0 ? 0 : x;
                io2.x = x;
                io2.y = y;
                io2.sizeX = sizeX;
                io2.sizeY = sizeY2;

                io2.vLineColor = selector_vLineColor.color;
                io2.backgroundColor = selector_backgrColor.color;
                io2.toolBarColor = selector_toolBarColor.color;
                io2.timeColor = selector_textColor.color;
                // Empty or unreadable number fields take the fallback passed as the second
                // argument: 12 here, 1023 for the upper limit, 6 and 3 for dot and line thickness.
                io2.textSize = PublicVoids.getIntFromEditText(ET_textSize, 12);


                ClassComponentMultipleChartsItem item = io2.charts.get(0);
                item.description = ET_chartDescription1.getText().toString();
                item.serverID = pinSelector1.serverID;
                item.pinMode = pinSelector1.pinMode;
                item.pin = pinSelector1.pin;
                item.startValue = PublicVoids.getDoubleFromEditText(ET_valueLimitDown1, 0);
                item.endValue = PublicVoids.getDoubleFromEditText(ET_valueLimitUp1, 1023);
                item.decimal = PublicVoids.getIntFromEditText(ET_decimal1, 0);
                item.symbol = ET_symbol1.getText().toString();
                item.lineColor = selector_lineColor1.color;
                item.horizontalLineColor = selector_horLineColor1.color;
                item.scaleTextColor = selector_scaleTextColor1.color;

                item.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(ET_verLinePos1_1, ClassComponentMultipleChartsItem.noValue);
                item.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(ET_verLinePos2_1, ClassComponentMultipleChartsItem.noValue);
                item.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(ET_verLinePos3_1, ClassComponentMultipleChartsItem.noValue);
                item.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(ET_verLinePos4_1, ClassComponentMultipleChartsItem.noValue);
                item.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(ET_verLinePos5_1, ClassComponentMultipleChartsItem.noValue);
                item.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(ET_verLinePos6_1, ClassComponentMultipleChartsItem.noValue);


                // The refresh time is not taken from the form; every save writes 3000.
                item.refreshTime = 3000;


                item.dotColor = selector_dotColor1.color;
                item.dotThickness = PublicVoids.getIntFromEditText(ET_dotThickness1, 6);
                item.lineThickness = PublicVoids.getIntFromEditText(ET_lineThickness1, 3);
                item.settingsLimit=chartItem.settingsLimit;
                item.settingsEnable=chartItem.settingsEnable;
                item.settingsOptions=chartItem.settingsOptions;
                item.settingsAverage=chartItem.settingsAverage;
                item.settingsOnConnection=chartItem.settingsOnConnection;
                item.settingsMinEnable=chartItem.settingsMinEnable;
                item.settingsMaxEnable=chartItem.settingsMaxEnable;
                item.settingsRoundEnable=chartItem.settingsRoundEnable;
                item.settingsMinValue=chartItem.settingsMinValue;
                item.settingsMaxValue=chartItem.settingsMaxValue;

                // The availability check runs only when adding. If it fails, the intro dialog
                // opens, nothing is saved and the settings dialog stays open with its input.
                if (viewOutput == null) {
                    if (!ActivityMain.isWidgetAvailable(32001)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 32001, null);
                        return;
                    }
                }


                // The insert returns the new row ID. Only a positive ID leads to creating the
                // view, adding it to the selected panel and saving the panel's widget order, so a
                // failed insert adds nothing. The dialog is still dismissed afterwards.
                if (io2.ID == -1) {
                    // A new widget gets the order after the last existing one, so it is drawn on
                    // top of the panel's other widgets.
                    io2.viewOrder = ActivityMain.getLastViewOrder();
                    long ID2 = controller.insertMultipleChart(io2);
                    if (ID2 > 0) {
                        io2.ID = (int) ID2;
                        CustomView_thingspeakChart btn = new CustomView_thingspeakChart(ActivityMain.appContext, io2);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), btn);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // setSettings makes the live view pick up the values just written into its
                    // settings object.
                    controller.updateMultipleChart(io2);
                    if (viewOutput != null) viewOutput.setSettings();
                }
                // Hides the keyboard through one of the dialog's fields before dismissing, so it
                // does not stay up over the panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        // Asks for confirmation in a second dialog. Only Yes closes the settings dialog as well.
        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView IDt = (TextView) dialog_yes_no.findViewById(R.id.body);
                IDt.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView dialogButtonYes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView dialogButtonNo = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                // if yes button is clicked, close both dialogs and delete the widget
                dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // Removal is left to the widget view. For a new widget there is no view
                        // and the delete icon is hidden anyway.
                        if (viewOutput != null) viewOutput.onDelete();
                    }
                });
                // if Cancel button is clicked, close the custom dialog
                dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });


        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        // Index i in tab_view must match index i in tab_textView, because selectTab receives the
        // index and both lists.
        ArrayList<View> tab_view = new ArrayList<>();
        tab_view.add(SV_tab1);
        tab_view.add(SV_tab2);
        ArrayList<TextView> tab_textView = new ArrayList<>();
        tab_textView.add(TV_tab1);
        tab_textView.add(TV_tab2);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(0, tab_view, tab_textView);
            }
        });
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(1, tab_view, tab_textView);
            }
        });

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back icon clears the shared isDialogShown flag before closing, and nothing
                // is saved.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
