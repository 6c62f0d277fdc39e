/*
 * Builds and runs the settings dialog for a widget that draws three charts, and serves both for
 * creating a new widget and for editing an existing one. The method fills every field from a
 * ClassComponentMultipleCharts object, which is either a fresh one or the widget's own io object.
 * It then wires up color selectors, file pickers, four tabs and the delete and back icons, shows
 * the dialog and returns. All later work happens in the listeners. Only the OK handler writes
 * anything back: it reads every field, clamps size and position, fills the three chart items, and
 * then either inserts a database row and adds a new view to the active panel, or updates the row
 * and calls setSettings on the edited widget. The fields context, res and controller are shared by
 * all the handlers and must be set before the call.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Keeps no state of its own beyond the three fields below. Each call to showDialogMultipleCharts
 * builds a new dialog, and all per-dialog state lives in final locals that the anonymous listeners
 * capture.
 */
public class Class_IO_settings {
    /**
     * Database access is used when OK is pressed (insertMultipleChart for a new widget,
     * updateMultipleChart for an existing one) and is also handed to the memory selector. It
     * starts as null, so it must be assigned before the user can press OK.
     */
    ClassDatabase controller = null;
    /**
     * Used to build the dialogs, the color selectors and the pickers, and for the permission
     * check. If it is null, the call fails as soon as the Dialog is constructed.
     */
    public Context context;
    /**
     * Read while building the line labels and on every tab switch. If it is left null, the first
     * getString call in the chart 1 label loop throws a NullPointerException, so it must be
     * assigned together with context.
     */
    Resources res;

    /**
     * Dialog with multiple charts settings
     * @param customView the widget to edit, or null for a new widget
     */
    public void showDialogMultipleCharts(final CustomView_multipleCharts customView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ //Android 6: ask for permissions
            // The dialog opens whether or not permission is granted. The toast and the request run
            // alongside the dialog, not in place of it, so nothing here waits for the user's
            // answer.
            if (PublicVoids.doesUserHaveStoragePermission(context)==false){
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }

        // ID and viewOrder are captured once when the dialog opens, so the OK handler writes back
        // the identity the dialog started with. Declaring them final is what lets the anonymous
        // listeners read them.
        final int viewOrder;
        final int ID;


        // For a new widget, defaults come from a fresh object. The fresh object's y is set to the
        // panel's current vertical scroll, so the widget starts in the visible part of the panel.
        // When editing, the next line replaces the object and that y is discarded.
        ClassComponentMultipleCharts settings = new ClassComponentMultipleCharts();
        settings.y = ActivityMain.SV_panels.getScrollY();
        if (customView != null) settings = customView.io;//use the settings of the existing widget


        // An ID of -1 marks a widget that is not yet in the database. That value hides the delete
        // icon below, and in the OK handler it selects insert rather than update.
        viewOrder = settings.viewOrder;
        ID = settings.ID;


        //Show regular Edit Widget Dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain every view id looked up below. A missing id makes findViewById
        // return null, and the later setText or listener call then throws.
        dialog.setContentView(R.layout.dialog_settings_multiple_chart);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//keep the keyboard hidden when the dialog opens
        //
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_vLineColor = (TextView) dialog.findViewById(R.id.TV_vLineColor);
        final TextView TV_backgroundColor = (TextView) dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final EditText ET_textSize = (EditText) dialog.findViewById(R.id.ET_textSize);
        final CheckBox CB_allowLoad = (CheckBox) dialog.findViewById(R.id.CB_allowLoad);
        final EditText ET_chartDescription1 = (EditText) dialog.findViewById(R.id.ET_chartDescription1);
        final TextView TV_select1 = (TextView) dialog.findViewById(R.id.TV_select1);
        final EditText ET_filename1 = (EditText) dialog.findViewById(R.id.ET_filename1);
        final TextView TV_folder1 = (TextView) dialog.findViewById(R.id.TV_folder1);
        final EditText ET_valueLimitDown1 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
        final EditText ET_valueLimitUp1 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
        final EditText ET_decimal1 = (EditText) dialog.findViewById(R.id.ET_decimal1);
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
        // Holds the six labels for chart 1's horizontal-line value fields in an array, so one loop
        // can set their text. The six EditTexts stay as separate locals and are filled one by one.
        final TextView[] verLinePosIntro1 = new TextView[]{
                (TextView) dialog.findViewById(R.id.TV_verLinePos1_intro1),
                (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro1),
                (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro1),
                (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro1),
                (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro1),
                (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro1)};

        final EditText ET_chartDescription2 = (EditText) dialog.findViewById(R.id.ET_chartDescription2);
        final TextView TV_select2 = (TextView) dialog.findViewById(R.id.TV_select2);
        final EditText ET_filename2 = (EditText) dialog.findViewById(R.id.ET_filename2);
        final TextView TV_folder2 = (TextView) dialog.findViewById(R.id.TV_folder2);
        final EditText ET_valueLimitDown2 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown2);
        final EditText ET_valueLimitUp2 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp2);
        final EditText ET_decimal2 = (EditText) dialog.findViewById(R.id.ET_decimal2);
        final EditText ET_symbol2 = (EditText) dialog.findViewById(R.id.ET_symbol2);
        final TextView TV_lineColor2 = (TextView) dialog.findViewById(R.id.TV_lineColor2);
        final TextView TV_horLineColor2 = (TextView) dialog.findViewById(R.id.TV_horLineColor2);
        final TextView TV_scaleTextColor2 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor2);
        final EditText ET_verLinePos1_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos1_2);
        final EditText ET_verLinePos2_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos2_2);
        final EditText ET_verLinePos3_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos3_2);
        final EditText ET_verLinePos4_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos4_2);
        final EditText ET_verLinePos5_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos5_2);
        final EditText ET_verLinePos6_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos6_2);
        final EditText ET_lineThickness2 = (EditText) dialog.findViewById(R.id.ET_lineThickness2);
        final EditText ET_dotThickness2 = (EditText) dialog.findViewById(R.id.ET_dotThickness2);
        final TextView TV_dotColor2 = (TextView) dialog.findViewById(R.id.TV_dotColor2);
        // Holds the six labels for chart 2, filled by the same kind of loop as chart 1.
        final TextView[] verLinePosIntro2 = new TextView[]{
                (TextView) dialog.findViewById(R.id.TV_verLinePos1_intro2),
                (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro2),
                (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro2),
                (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro2),
                (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro2),
                (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro2)};


        final EditText ET_chartDescription3 = (EditText) dialog.findViewById(R.id.ET_chartDescription3);
        final TextView TV_select3 = (TextView) dialog.findViewById(R.id.TV_select3);
        final EditText ET_filename3 = (EditText) dialog.findViewById(R.id.ET_filename3);
        final TextView TV_folder3 = (TextView) dialog.findViewById(R.id.TV_folder3);
        final EditText ET_valueLimitDown3 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown3);
        final EditText ET_valueLimitUp3 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp3);
        final EditText ET_decimal3 = (EditText) dialog.findViewById(R.id.ET_decimal3);
        final EditText ET_symbol3 = (EditText) dialog.findViewById(R.id.ET_symbol3);
        final TextView TV_lineColor3 = (TextView) dialog.findViewById(R.id.TV_lineColor3);
        final TextView TV_horLineColor3 = (TextView) dialog.findViewById(R.id.TV_horLineColor3);
        final TextView TV_scaleTextColor3 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor3);
        final EditText ET_verLinePos1_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos1_3);
        final EditText ET_verLinePos2_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos2_3);
        final EditText ET_verLinePos3_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos3_3);
        final EditText ET_verLinePos4_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos4_3);
        final EditText ET_verLinePos5_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos5_3);
        final EditText ET_verLinePos6_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos6_3);
        final EditText ET_lineThickness3 = (EditText) dialog.findViewById(R.id.ET_lineThickness3);
        final EditText ET_dotThickness3 = (EditText) dialog.findViewById(R.id.ET_dotThickness3);
        final TextView TV_dotColor3 = (TextView) dialog.findViewById(R.id.TV_dotColor3);
        // Holds the six labels for chart 3. The index in each array matches the
        // horizontalLine_value slot whose field sits next to it.
        final TextView[] verLinePosIntro3 = new TextView[]{
                (TextView) dialog.findViewById(R.id.TV_verLinePos1_intro3),
                (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro3),
                (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro3),
                (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro3),
                (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro3),
                (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro3)};


        //tabs
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        // Each tab pairs a TextView header with a ScrollView page. The four click handlers at the
        // end of the method show one page and restyle all four headers.
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
        final ScrollView SV_tab4 = (ScrollView) dialog.findViewById(R.id.SV_tab4);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // The icon is hidden with INVISIBLE rather than GONE, so it keeps its space and the other
        // icons in the layout do not move.
        if (ID == -1) {
            IV_del.setVisibility(View.INVISIBLE); //hide delete widget option
        }

        //set image views pressed effect
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);


        //****  SETTINGS from ClassComponentMultichart  *****
        ET_x.setText(ActivityMain.doubleToString(settings.x));
        ET_y.setText(ActivityMain.doubleToString(settings.y));
        ET_sizeX.setText("" + settings.sizeX);
        ET_sizeY.setText("" + settings.sizeY);
        // Each ClassSelectorColor is bound to a TextView and starts from the stored color. The OK
        // handler later reads each selector's color field, so a color picked and then abandoned
        // with the back icon is never saved.
        final ClassSelectorColor colorSelector = new ClassSelectorColor(context, TV_vLineColor, settings.vLineColor);
        final ClassSelectorColor backColorSelector = new ClassSelectorColor(context, TV_backgroundColor, settings.backgroundColor);
        final ClassSelectorColor timeColorSelector = new ClassSelectorColor(context, TV_textColor, settings.timeColor);
        ET_textSize.setText("" + settings.textSize);
        // allowLoad is kept as an int. Only the value 1 checks the box; any other stored value
        // leaves it unchecked, and saving writes back 1 or 0.
        if (settings.allowLoad == 1) CB_allowLoad.setChecked(true);
        else CB_allowLoad.setChecked(false);


        //****** settings from ClassComponentMultichartItem
        final ClassComponentMultipleChartsItem chart1 = settings.charts.get(0);
        final ClassComponentMultipleChartsItem chart2 = settings.charts.get(1);
        final ClassComponentMultipleChartsItem chart3 = settings.charts.get(2);
        //chart 1

        ET_chartDescription1.setText(chart1.description);
        ET_filename1.setText(chart1.filename);
        // The folder text is the global ActivityMain.charts_folder, the same for all three charts.
        // The OK handler never reads it back.
        TV_folder1.setText(ActivityMain.charts_folder);
        // startValue and endValue form the chart's value range. On save, they are read back with 0
        // and 1023 passed as the second argument.
        ET_valueLimitDown1.setText(ActivityMain.doubleToString(chart1.startValue));
        ET_valueLimitUp1.setText(ActivityMain.doubleToString(chart1.endValue));
        ET_decimal1.setText("" + chart1.decimal);
        ET_symbol1.setText(chart1.symbol);
        final ClassSelectorColor colorSelectorLine1 = new ClassSelectorColor(context, TV_lineColor1, chart1.lineColor);
        final ClassSelectorColor colorSelectorHorLine1 = new ClassSelectorColor(context, TV_horLineColor1, chart1.horizontalLineColor);
        final ClassSelectorColor colorScaleTextColor1 = new ClassSelectorColor(context, TV_scaleTextColor1, chart1.scaleTextColor);
        final ClassSelectorColor colorSelectorDot1 = new ClassSelectorColor(context, TV_dotColor1, chart1.dotColor);
        ET_dotThickness1.setText("" + chart1.dotThickness);
        ET_lineThickness1.setText("" + chart1.lineThickness);
        // The label index counts from 0. Chart 1's six labels therefore read: the multiple_line
        // string, a space, a number from 0 to 5, a space, then the public_value string.
        for (int i = 0; i < 6; i++){
            verLinePosIntro1[i].setText(res.getString(R.string.multiple_line)+ ' ' + i + ' ' + res.getString(R.string.public_value));
        }
        // A slot holding noValue leaves its field empty instead of printing the marker number. On
        // save, each field is read with noValue as the second argument, so an untouched empty
        // field keeps standing for "no line".
        if (chart1.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos1_1.setText(ActivityMain.doubleToString(chart1.horizontalLine_value[0]));
        if (chart1.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos2_1.setText(ActivityMain.doubleToString(chart1.horizontalLine_value[1]));
        if (chart1.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos3_1.setText(ActivityMain.doubleToString(chart1.horizontalLine_value[2]));
        if (chart1.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos4_1.setText(ActivityMain.doubleToString(chart1.horizontalLine_value[3]));
        if (chart1.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos5_1.setText(ActivityMain.doubleToString(chart1.horizontalLine_value[4]));
        if (chart1.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos6_1.setText(ActivityMain.doubleToString(chart1.horizontalLine_value[5]));
        TV_select1.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Opens the recorder picker. Its callback fills in both the description and the file name
        // of chart 1, replacing whatever was typed there. The picker is only constructed; the
        // local reference is not kept or used afterwards.
        TV_select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSelectorRecorder classSelectorRecorder = new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String description, String filename) {
                        ET_chartDescription1.setText(description);
                        ET_filename1.setText(filename);
                    }
                });
            }
        });

        //chart 2
        ET_chartDescription2.setText(chart2.description);
        ET_filename2.setText(chart2.filename);
        TV_folder2.setText(ActivityMain.charts_folder);
        ET_valueLimitDown2.setText(ActivityMain.doubleToString(chart2.startValue));
        ET_valueLimitUp2.setText(ActivityMain.doubleToString(chart2.endValue));
        ET_decimal2.setText("" + chart2.decimal);
        ET_symbol2.setText(chart2.symbol);
        final ClassSelectorColor colorSelectorLine2 = new ClassSelectorColor(context, TV_lineColor2, chart2.lineColor);
        final ClassSelectorColor colorSelectorHorLine2 = new ClassSelectorColor(context, TV_horLineColor2, chart2.horizontalLineColor);
        final ClassSelectorColor colorScaleTextColor2 = new ClassSelectorColor(context, TV_scaleTextColor2, chart2.scaleTextColor);
        final ClassSelectorColor colorSelectorDot2 = new ClassSelectorColor(context, TV_dotColor2, chart2.dotColor);
        ET_dotThickness2.setText("" + chart2.dotThickness);
        ET_lineThickness2.setText("" + chart2.lineThickness);
        for (int i = 0; i < 6; i++){
            verLinePosIntro2[i].setText(res.getString(R.string.multiple_line)+ ' ' + i + ' ' + res.getString(R.string.public_value));
        }
        if (chart2.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos1_2.setText(ActivityMain.doubleToString(chart2.horizontalLine_value[0]));
        if (chart2.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos2_2.setText(ActivityMain.doubleToString(chart2.horizontalLine_value[1]));
        if (chart2.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos3_2.setText(ActivityMain.doubleToString(chart2.horizontalLine_value[2]));
        if (chart2.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos4_2.setText(ActivityMain.doubleToString(chart2.horizontalLine_value[3]));
        if (chart2.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos5_2.setText(ActivityMain.doubleToString(chart2.horizontalLine_value[4]));
        if (chart2.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos6_2.setText(ActivityMain.doubleToString(chart2.horizontalLine_value[5]));
        TV_select2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSelectorSelectMemory classSelectorSelectMemory = new ClassSelectorSelectMemory(context, controller, 1, new ClassSelectorSelectMemory.CallbackInterface() {
                    @Override
                    public void onSelect(String memoryAddress) {
                        ET_filename2.setText(memoryAddress);
                    }
                });
            }
        });

        TV_select2.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Opens the recorder picker for chart 2. The callback writes the chosen description and
        // file name into chart 2's fields; the extension is added later, on save.
        TV_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSelectorRecorder classSelectorRecorder = new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String description, String filename) {
                        ET_chartDescription2.setText(description);
                        ET_filename2.setText(filename);
                    }
                });
            }
        });
        //chart 3
        ET_chartDescription3.setText(chart3.description);
        ET_filename3.setText(chart3.filename);
        TV_folder3.setText(ActivityMain.charts_folder);
        ET_valueLimitDown3.setText(ActivityMain.doubleToString(chart3.startValue));
        ET_valueLimitUp3.setText(ActivityMain.doubleToString(chart3.endValue));
        ET_decimal3.setText("" + chart3.decimal);
        ET_symbol3.setText(chart3.symbol);
        final ClassSelectorColor colorSelectorLine3 = new ClassSelectorColor(context, TV_lineColor3, chart3.lineColor);
        final ClassSelectorColor colorSelectorHorLine3 = new ClassSelectorColor(context, TV_horLineColor3, chart3.horizontalLineColor);
        final ClassSelectorColor colorScaleTextColor3 = new ClassSelectorColor(context, TV_scaleTextColor3, chart3.scaleTextColor);
        final ClassSelectorColor colorSelectorDot3 = new ClassSelectorColor(context, TV_dotColor3, chart3.dotColor);
        ET_dotThickness3.setText("" + chart3.dotThickness);
        ET_lineThickness3.setText("" + chart3.lineThickness);
        for (int i = 0; i < 6; i++){
            verLinePosIntro3[i].setText(res.getString(R.string.multiple_line)+ ' ' + i + ' ' + res.getString(R.string.public_value));
        }
        if (chart3.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos1_3.setText(ActivityMain.doubleToString(chart3.horizontalLine_value[0]));
        if (chart3.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos2_3.setText(ActivityMain.doubleToString(chart3.horizontalLine_value[1]));
        if (chart3.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos3_3.setText(ActivityMain.doubleToString(chart3.horizontalLine_value[2]));
        if (chart3.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos4_3.setText(ActivityMain.doubleToString(chart3.horizontalLine_value[3]));
        if (chart3.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos5_3.setText(ActivityMain.doubleToString(chart3.horizontalLine_value[4]));
        if (chart3.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos6_3.setText(ActivityMain.doubleToString(chart3.horizontalLine_value[5]));

        TV_select3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSelectorSelectMemory classSelectorSelectMemory = new ClassSelectorSelectMemory(context, controller, 1, new ClassSelectorSelectMemory.CallbackInterface() {
                    @Override
                    public void onSelect(String memoryAddress) {
                        ET_filename3.setText(memoryAddress);
                    }
                });
            }
        });
        TV_select3.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Opens the recorder picker for chart 3. The callback fills chart 3's description and file
        // name fields.
        TV_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSelectorRecorder classSelectorRecorder = new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String description, String filename) {
                        ET_chartDescription3.setText(description);
                        ET_filename3.setText(filename);
                    }
                });
            }
        });



        ////////////////Listeners for buttons & objects////////////

        //OK button
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentMultipleCharts s = new ClassComponentMultipleCharts();//new widget, or the existing one when editing
                if (customView != null) s = customView.io;
                // The panel id is taken from whichever panel is active at the moment OK is
                // pressed, not from the object that was loaded.
                s.panelID = ActivityMain.getActivePanelID();
                s.ID = ID;
                s.viewOrder = viewOrder;

                // chartServerType here, together with type below and each item's inputType and
                // refreshTime, is written as a fixed value on every save, whatever the loaded
                // object held.
                s.chartServerType = 0;

                // A width of 0 is kept as entered, and any width from 1 to 49 is raised to 50. For
                // example, 30 becomes 50, while 0 and 120 stay unchanged. The single & evaluates
                // both comparisons, but the result is the same as with &&.
                int sizeX1 = PublicVoids.getIntFromEditText(ET_sizeX, 0);
                if ((sizeX1 > 0 & sizeX1 < 50) == true) sizeX1 = 50;
                // Height gets no clamping; only the width is checked against the screen.
                int sizeY1 = PublicVoids.getIntFromEditText(ET_sizeY, 100);
                //in case new size is larger than the screen width, set to zero
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(dm);
                // A width larger than the display is reset to 0, the same value the lower check
                // leaves alone. For example, 1500 on a display 1080 pixels wide becomes 0.
                if (sizeX1 > dm.widthPixels) sizeX1 = 0;
                // Converts 10 density-independent pixels to pixels, for example 20 on a screen
                // with density 2.0. It is used only to keep x inside the panel.
                final int borderSize = PublicVoids.dpToPx(10);

                double x1 = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y1 = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // With a panel 800 px wide and a 20 px border, wpans is 780, so an x of 900
                // becomes 780 and an x of -5 becomes 0. The upper clamp runs first, so if the
                // panel were narrower than the border the lower clamp would still finish at 0. y
                // has no upper bound.
                double wpans = ActivityMain.getPanelWidth() - borderSize;
                if (x1 > wpans) x1 = wpans;
                if (y1 < 0) y1 = 0;
                if (x1 < 0) x1 = 0;

                s.x = x1;
                s.y = y1;
                s.sizeX = sizeX1;
                s.sizeY = sizeY1;
                // Colors are read from the selectors, not from the TextViews, so they reflect the
                // last pick made in this dialog.
                s.vLineColor = colorSelector.color;
                s.backgroundColor = backColorSelector.color;
                s.timeColor = timeColorSelector.color;
                s.textSize = PublicVoids.getIntFromEditText(ET_textSize, 12);
                s.type = 2;
                // The check box state is stored back as the int 1 or 0, matching the test used
                // when the dialog was filled.
                if (CB_allowLoad.isChecked() == true) s.allowLoad = 1;
                else s.allowLoad = 0;


                // When editing, s.charts holds the same item objects the dialog was filled from,
                // so these writes change the widget's items in place before the database update.
                // For a new widget, the fresh object's list must hold three items.
                ClassComponentMultipleChartsItem ss = s.charts.get(0);
                //chart 1
                ss.description = ET_chartDescription1.getText().toString();
                ss.inputType = 0;
                // The file name is trimmed, and ActivityMain.chart_extention is appended when the
                // name does not already end with it. For example, "temp" becomes "temp" plus the
                // extension, and a name that already ends with it is stored unchanged. An empty
                // name stays empty, so no bare extension is saved.
                String filename1 = ET_filename1.getText().toString().trim();
                if (filename1.length() > 0) {
                    if (filename1.endsWith(ActivityMain.chart_extention) == false) filename1 += ActivityMain.chart_extention;
                }
                ss.filename = filename1;
                ss.startValue = PublicVoids.getDoubleFromEditText(ET_valueLimitDown1, 0);
                // The range is read back with 0 and 1023 passed as the second argument, the same
                // pair used for all three charts.
                ss.endValue = PublicVoids.getDoubleFromEditText(ET_valueLimitUp1, 1023);
                ss.decimal = PublicVoids.getIntFromEditText(ET_decimal1, 0);
                // String.valueOf applied to a String gives the same text, so the symbol is stored
                // exactly as typed, including spaces, with no trimming.
                ss.symbol = String.valueOf(ET_symbol1.getText().toString());
                ss.lineColor = colorSelectorLine1.color;
                ss.horizontalLineColor = colorSelectorHorLine1.color;
                ss.scaleTextColor = colorScaleTextColor1.color;
                // Each of the six line fields is read with noValue as the second argument,
                // matching the load step that shows noValue as an empty field.
                ss.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(ET_verLinePos1_1, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(ET_verLinePos2_1, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(ET_verLinePos3_1, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(ET_verLinePos4_1, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(ET_verLinePos5_1, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(ET_verLinePos6_1, ClassComponentMultipleChartsItem.noValue);
                ss.refreshTime = 3000;
                ss.dotColor = colorSelectorDot1.color;
                // Dot and line thickness are read as ints, with 6 and 3 passed as the second
                // argument.
                ss.dotThickness = PublicVoids.getIntFromEditText(ET_dotThickness1, 6);
                ss.lineThickness = PublicVoids.getIntFromEditText(ET_lineThickness1, 3);
                //chart 2
                ss = s.charts.get(1);
                ss.description = ET_chartDescription2.getText().toString();
                ss.inputType = 0;
                String filename2 = ET_filename2.getText().toString().trim();
                if (filename2.length() > 0) {
                    if (filename2.endsWith(ActivityMain.chart_extention) == false) filename2 += ActivityMain.chart_extention;
                }
                ss.filename = filename2;
                ss.startValue = PublicVoids.getDoubleFromEditText(ET_valueLimitDown2, 0);
                ss.endValue = PublicVoids.getDoubleFromEditText(ET_valueLimitUp2, 1023);
                ss.decimal = PublicVoids.getIntFromEditText(ET_decimal2, 0);
                ss.symbol = String.valueOf(ET_symbol2.getText().toString());
                ss.lineColor = colorSelectorLine2.color;
                ss.horizontalLineColor = colorSelectorHorLine2.color;
                ss.scaleTextColor = colorScaleTextColor2.color;
                ss.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(ET_verLinePos1_2, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(ET_verLinePos2_2, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(ET_verLinePos3_2, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(ET_verLinePos4_2, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(ET_verLinePos5_2, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(ET_verLinePos6_2, ClassComponentMultipleChartsItem.noValue);
                ss.refreshTime = 3000;
                ss.dotColor = colorSelectorDot2.color;
                ss.dotThickness = PublicVoids.getIntFromEditText(ET_dotThickness2, 6);
                ss.lineThickness = PublicVoids.getIntFromEditText(ET_lineThickness2, 3);
                //chart 3
                ss = s.charts.get(2);
                ss.description = ET_chartDescription3.getText().toString();
                ss.inputType = 0;
                String filename3 = ET_filename3.getText().toString().trim();
                if (filename3.length() > 0) {
                    if (filename3.endsWith(ActivityMain.chart_extention) == false) filename3 += ActivityMain.chart_extention;
                }
                ss.filename = filename3;
                ss.startValue = PublicVoids.getDoubleFromEditText(ET_valueLimitDown3, 0);
                ss.endValue = PublicVoids.getDoubleFromEditText(ET_valueLimitUp3, 1023);
                ss.decimal = PublicVoids.getIntFromEditText(ET_decimal3, 0);
                ss.symbol = String.valueOf(ET_symbol3.getText().toString());
                ss.lineColor = colorSelectorLine3.color;
                ss.horizontalLineColor = colorSelectorHorLine3.color;
                ss.scaleTextColor = colorScaleTextColor3.color;
                ss.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(ET_verLinePos1_3, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(ET_verLinePos2_3, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(ET_verLinePos3_3, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(ET_verLinePos4_3, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(ET_verLinePos5_3, ClassComponentMultipleChartsItem.noValue);
                ss.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(ET_verLinePos6_3, ClassComponentMultipleChartsItem.noValue);
                ss.dotColor = colorSelectorDot3.color;
                ss.dotThickness = PublicVoids.getIntFromEditText(ET_dotThickness3, 6);
                ss.lineThickness = PublicVoids.getIntFromEditText(ET_lineThickness3, 3);
                ss.refreshTime = 3000;

                /////////////////////////////widget is ready to UPDATE/////////////////////////////////
                if (customView == null) {//new widget
                    // The availability check runs only for new widgets; edits skip it. When
                    // isWidgetAvailable(32000) returns false, ClassSelectorShowProVersionIntro is
                    // created and the handler returns before any database write, leaving this
                    // dialog open with its fields intact.
                    if (ActivityMain.isWidgetAvailable(32000) == false) {
                        ClassSelectorShowProVersionIntro  classSelectorShowProVersionIntro=new ClassSelectorShowProVersionIntro(context, 0, 32000, null);
                        return;
                    }

                }


                if (s.ID == -1)//new widget: insert it into the database
                {
                    // A new widget takes ActivityMain.getLastViewOrder(), replacing the viewOrder
                    // captured when the dialog opened.
                    s.viewOrder = ActivityMain.getLastViewOrder();

                    long newID = controller.insertMultipleChart(s);//create new widget at database
                    // Only a positive row id counts as saved and gets a view. Otherwise nothing is
                    // added to the panel, but the dialog is still dismissed below.
                    if (newID > 0) {
                        s.ID = (int) newID;

                        //SUCCESSFULLY saved
                        CustomView_multipleCharts newSchw = new CustomView_multipleCharts(ActivityMain.appContext, s);//create new widget
                        // The new view is built from s after s.ID holds the database id, so the
                        // view carries its row id from the start.
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), newSchw);//add widget at active panel
                        // Runs after addViewToPanel, once the new view is on the panel.
                        ActivityMain.savePanelWidgetsViewOrder();

                    }
                } else {
                    controller.updateMultipleChart(s);//UPDATE existing widget at database
                    // The null check covers an object whose ID is set but where no view was passed
                    // in. In that case only the database row changes.
                    if (customView != null) {

                        // setSettings is called on the widget whose io object is s, after its
                        // database row has been updated.
                        customView.setSettings();
                    }

                }
                //hide keyboard
                PublicVoids.hideKeyboard(context, ET_sizeX);
                // Reached for both insert and update, including a failed insert. Only the early
                // return above keeps the dialog open.
                dialog.dismiss();//EXIT
            }
        });

        //Delete button
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second dialog asks for confirmation. The settings dialog stays open behind it
                // until YES is chosen.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view_pressed) {
                        // YES closes the confirmation and the settings dialog, then calls onDelete
                        // on the edited widget. With no widget passed in, the two dialogs simply
                        // close.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (customView != null) customView.onDelete();

                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view_pressed) {
                        // NO closes only the confirmation, returning to the settings dialog with
                        // its edits intact.
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();

            }
        });
        //*************Tab1 onClick**************
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages are hidden with INVISIBLE, so all four ScrollViews keep their layout space
                // and only the chosen one is visible.
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);

                // The chosen tab gets the active background and text color, and the other three
                // get the inactive ones. Each handler names all four tabs, so adding a tab means
                // editing every handler.
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        //*************Tab2 onClick**************
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same pattern as tab 1, with page 2 shown and header 2 marked active.
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        //*************Tab3 onClick**************
        TV_tab3.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // Follows the same pattern, with page 3 shown and
                                           // header 3 marked active.
                                           SV_tab3.setVisibility(View.VISIBLE);
                                           SV_tab2.setVisibility(View.INVISIBLE);
                                           SV_tab1.setVisibility(View.INVISIBLE);
                                           SV_tab4.setVisibility(View.INVISIBLE);
                                           TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                                           TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                                           TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                                           TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                                           TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                                           TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                                           TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                                           TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                                       }
                                   }
        );

        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same pattern, with page 4 shown and header 4 marked active.
                SV_tab4.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        // go to previous dialog
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        // The back icon gets the same pressed effect as the OK and delete icons.
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears ActivityMain.isDialogShown before closing. Back discards every edit,
                // because nothing is written until OK, although picks made in the color selectors
                // are not applied either.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        // Every field and listener is set before show. The method returns right after, and
        // everything else happens in the listeners.
        dialog.show();
    }
}
