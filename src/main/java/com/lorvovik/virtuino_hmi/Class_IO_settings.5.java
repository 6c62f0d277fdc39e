/*
 * Builds and shows a modal settings dialog that creates a new analog-instrument widget or edits an
 * existing one. The single method seeds a ClassComponentAnalogInput, either from the passed view
 * or from fresh defaults. It copies that component's fields into text fields and helper selector
 * objects, and small mutable holders collect choices made in nested picker dialogs. When the save
 * icon is tapped, every field is re-read, and failed parses fall back to defaults and are clamped.
 * The result is written into the component, which is then inserted into or updated in the database
 * through controller. The context, res and controller fields must be assigned before the method is
 * called, because the dialog, string lookups and database calls all read them.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {// show IO setting dialog
    /**
     * Database helper passed to the pin selector and the command editor, and used on save to
     * insert or update the component; it stays null until the caller assigns it.
     */
    ClassDatabase controller = null;
    /**
     * Context for every dialog and selector built here, including the nested pickers and the
     * delete confirmation.
     */
    public Context context;
    /**
     * Source of every localized string shown in titles, lists and the refresh help popup;
     * listeners read it lazily, so it must still be set when they fire.
     */
    Resources res;

    /**
     * A null customView means a new widget of type _katigoria is being created; otherwise
     * customView must be a CustomView_analogInstrument, and its io object is edited in place.
     * Types 5000 and 6000 switch parts of the form on or off.
     */
    public void showDialogAnalogInstrument(CustomView_base customView, final int _katigoria) {

// EDIT Mode values
        final ClassComponentAnalogInput cIO;

        // A new component starts on the active panel, with its vertical position taken from the
        // panel scroller's current scroll offset.
        if (customView == null) { //create new instrument
            cIO = new ClassComponentAnalogInput();
            cIO.panelID = ActivityMain.getActivePanelID();
            cIO.type = _katigoria;
            cIO.y = ActivityMain.SV_panels.getScrollY();
        } else {//edit existing instrument
            // This is the same io object the view holds, so the save handler writes straight into
            // it; the cast throws if the view is a different subclass.
            cIO = ((CustomView_analogInstrument) customView).io;
        }

        // Captured once so the save handler can write the original order back; new components get
        // a fresh order just before the insert.
        final int viewOrderEdit = cIO.viewOrder;
        // Final holders let anonymous listeners change values after setup; the holders that no
        // listener here changes simply carry the component's current value through to save.
        final ClassIntHolder  fontType = new ClassIntHolder(cIO.fontType);
        final ClassIntHolder border = new ClassIntHolder(cIO.border);
        final ClassIntHolder needleID = new ClassIntHolder(cIO.needleID);
        final ClassIntegerHolder alignDate = new ClassIntegerHolder(cIO.refreshDateAlign);
        final ClassIntHolder dateFont = new ClassIntHolder(cIO.refreshDateFont);
        final ClassIntHolder dateFormat = new ClassIntHolder(cIO.refreshDateFormat);
        final ClassIntHolder valueTransparencyHolder = new ClassIntHolder(cIO.pointerAreaTransparency);
        // Read and reset to 0 at the start of every save.
        final ClassIntegerHolder saveTemplateClick = new ClassIntegerHolder(0);

        // Touching outside does not close the dialog, so it only closes through the back arrow, a
        // successful save or a confirmed delete; the soft keyboard starts hidden.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_analog_instrument);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);// Title
        TextView TV_Pin_description = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_Pin_introduction = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server_description = (TextView) dialog.findViewById(R.id.TV_server);
        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        TextView TV_introSizeY = (TextView) dialog.findViewById(R.id.TV_sizeY_intro);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);
        final EditText ET_symbol = (EditText) dialog.findViewById(R.id.ET_symbol);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_digits);
        TextView TV_align = (TextView) dialog.findViewById(R.id.TV_align);
        TextView TV_font = (TextView) dialog.findViewById(R.id.TV_font);
        TextView TV_valueTransparency = (TextView) dialog.findViewById(R.id.TV_transparency);
        final ImageView IV_background = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
        final ImageView IV_needle = (ImageView) dialog.findViewById(R.id.IV_imageNeedle);
        final CheckBox CB_hideAll = (CheckBox) dialog.findViewById(R.id.CB_hideText);
        final CheckBox CB_hideNeedle = (CheckBox) dialog.findViewById(R.id.CB_hideNeedle);
        final EditText ET_angle = (EditText) dialog.findViewById(R.id.ET_angle);
        final EditText ET_angleStart = (EditText) dialog.findViewById(R.id.ET_startAngle);
        TextView textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        TextView smalllineColor = (TextView) dialog.findViewById(R.id.TV_colorSmallLines);
        TextView middlelineColor = (TextView) dialog.findViewById(R.id.TV_colorMiddleLines);
        TextView biglineColor = (TextView) dialog.findViewById(R.id.TV_colorBigLines);
        TextView textScaleColor = (TextView) dialog.findViewById(R.id.TV_colorScaleText);
        final EditText ET_scaleRadius = (EditText) dialog.findViewById(R.id.ET_scaleRadius);
        final EditText ET_scaleTextRadius = (EditText) dialog.findViewById(R.id.ET_scaleTextRadius);
        final EditText ET_fontSize = (EditText) dialog.findViewById(R.id.ET_fontSize);
        TextView area0Color = (TextView) dialog.findViewById(R.id.TV_coloredAreaBackground);
        TextView area1Color = (TextView) dialog.findViewById(R.id.TV_coloredArea1);
        TextView area2Color = (TextView) dialog.findViewById(R.id.TV_coloredArea2);
        TextView area3Color = (TextView) dialog.findViewById(R.id.TV_coloredArea3);
        final EditText ET_area1Start = (EditText) dialog.findViewById(R.id.ET_area1_start);
        final EditText ET_area1End = (EditText) dialog.findViewById(R.id.ET_area1_end);
        final EditText ET_area2Start = (EditText) dialog.findViewById(R.id.ET_area2_start);
        final EditText ET_area2End = (EditText) dialog.findViewById(R.id.ET_area2_end);
        final EditText ET_area3Start = (EditText) dialog.findViewById(R.id.ET_area3_start);
        final EditText ET_area3End = (EditText) dialog.findViewById(R.id.ET_area3_end);
        final EditText ET_areaRadius = (EditText) dialog.findViewById(R.id.ET_areaRadius);
        final EditText ET_areaWidth = (EditText) dialog.findViewById(R.id.ET_areaWidth);
        TextView areaPointer = (TextView) dialog.findViewById(R.id.TV_pointerArea);
        final EditText ET_areaPointerRadius = (EditText) dialog.findViewById(R.id.ET_pointerAreaRadius);
        final EditText ET_areaPointerWidth = (EditText) dialog.findViewById(R.id.ET_pointerAreaWidth);
        TextView TV_valueText = (TextView) dialog.findViewById(R.id.TV_allValues);
        final EditText ET_textX = (EditText) dialog.findViewById(R.id.ET_textX);
        final EditText ET_textY = (EditText) dialog.findViewById(R.id.ET_textY);
        final EditText ET_centerX = (EditText) dialog.findViewById(R.id.ET_centerX);
        final EditText ET_centerY = (EditText) dialog.findViewById(R.id.ET_centerY);
        final EditText ET_needleSize = (EditText) dialog.findViewById(R.id.ET_needleSize);
        final EditText ET_scaleStep = (EditText) dialog.findViewById(R.id.ET_scaleStep);
        final EditText ET_scaleMiddle = (EditText) dialog.findViewById(R.id.ET_scaleMiddle);
        final EditText ET_scaleSeparate = (EditText) dialog.findViewById(R.id.ET_scaleSeparator);
        final EditText ET_scaleText = (EditText) dialog.findViewById(R.id.ET_scaleText);
        final EditText ET_scaleTextDecimal = (EditText) dialog.findViewById(R.id.ET_scaleTextDecimal);
        // Type 6000 hides the value-text label.
        if (cIO.type == 6000)
            TV_valueText.setVisibility(View.GONE);
        ImageView back = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView del = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks a component that has no database row yet, so there is nothing to
        // delete and the delete icon is hidden, while keeping its space in the layout.
        if (cIO.ID == -1) del.setVisibility(View.INVISIBLE);// new component add
        final ListView list = (ListView) dialog.findViewById(R.id.LV_commandsList);
        // New ArrayList, so adding or removing entries does not touch cIO.commandsList until save
        // assigns this list back; the ClassCommand objects themselves are the same references.
        final ArrayList<ClassCommand> commandsList = new ArrayList<>(cIO.commandsList);
        ImageView add = (ImageView) dialog.findViewById(R.id.IV_add_command);
        RelativeLayout RL_indicator = (RelativeLayout) dialog.findViewById(R.id.RL_typeNumber);
        RelativeLayout RL_align = (RelativeLayout) dialog.findViewById(R.id.RL_align);
        RelativeLayout RL_needle = (RelativeLayout) dialog.findViewById(R.id.RL_needle);
// Tab layouts & names
        final ScrollView tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final ScrollView tab2 = (ScrollView) dialog.findViewById(R.id.tab2);
        final RelativeLayout tab6 = (RelativeLayout) dialog.findViewById(R.id.RL_tab6);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab6 = (TextView) dialog.findViewById(R.id.TV_tab6);
// end tab
// add server pin description and selector action
        final ClassSelectorPinCloud cSelectorModbusPin = new ClassSelectorPinCloud(context, TV_server_description, TV_Pin_description, controller, TV_Pin_introduction, null);
        // The selector is seeded with the current server, pin mode, pin, register format, unit and
        // function, and is opened in read-function mode.
        cSelectorModbusPin.setServerPin(cIO.serverID, 0, cIO.pinMode, cIO.pin, 0, cIO.registerFormat, cIO.unitID, cIO.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds but edited in seconds; a stored 5000 shows as 5,
        // and save multiplies the entry back by 1000.
        ET_refreshTime.setText(ActivityMain.doubleToString(cIO.refreshTime / 1000L));
        // The help icon only opens an HTML info popup and does not change any value.
        final ImageView IV_refresh_help = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refresh_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        // List position doubles as the stored fontType value: 0 is the digital font and 1 the
        // default font. A stored value outside 0..1 makes the get on the next lines throw.
        final ArrayList<String> list_Items = new ArrayList<>();
        list_Items.add(res.getString(R.string.public_digital_font));
        list_Items.add(res.getString(R.string.public_default_font));

        fontType.value = cIO.fontType;
        TV_font.setText(list_Items.get(fontType.value));
        // Opens a list picker; the tapped position becomes fontType directly and the label is
        // refreshed to match.
        TV_font.setOnClickListener(new View.OnClickListener() {// select font
            public void onClick(View view) {
                // This local dialog shadows the outer settings dialog, so the dismiss inside the
                // item listener closes only the picker.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector);
                TextView tv_title = (TextView) dialog.findViewById(R.id.TV_title);
                ListView list = (ListView) dialog.findViewById(R.id.LV_list);
                tv_title.setText(res.getString(R.string.io_font));
                ListAdapterText adapter = new ListAdapterText(context, list_Items);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        fontType.value = position;
                        TV_font.setText(list_Items.get(fontType.value));
                    }
                });
                dialog.show();
            }
        });

        // Each color selector is bound to its label, starts from the component's stored color, and
        // exposes the current choice in its color field, which save reads.
        final ClassSelectorColor textColorSelector = new ClassSelectorColor(context, textColor, cIO.color);
        final ClassSelectorColor smalllineColorSelector = new ClassSelectorColor(context, smalllineColor, cIO.smalllineColor);
        final ClassSelectorColor middlelineColorSelector = new ClassSelectorColor(context, middlelineColor, cIO.middlelineColor);
        final ClassSelectorColor biglineColorSelector = new ClassSelectorColor(context, biglineColor, cIO.biglineColor);
        final ClassSelectorColor textScaleColorSelector = new ClassSelectorColor(context, textScaleColor, cIO.textScaleColor);
        final ClassSelectorColor area0ColorSelector = new ClassSelectorColor(context, area0Color, cIO.area0Color);
        final ClassSelectorColor area1ColorSelector = new ClassSelectorColor(context, area1Color, cIO.area1Color);
        final ClassSelectorColor area2ColorSelector = new ClassSelectorColor(context, area2Color, cIO.area2Color);
        final ClassSelectorColor area3ColorSelector = new ClassSelectorColor(context, area3Color, cIO.area3Color);
        final ClassSelectorColor areaPointerColorSelector = new ClassSelectorColor(context, areaPointer, cIO.areaPointerColor);

// setup pointer area transparency
        if (cIO.pointerAreaTransparency >= 0 & cIO.pointerAreaTransparency <= 100) {
            valueTransparencyHolder.value = cIO.pointerAreaTransparency;
        } else valueTransparencyHolder.value = 0;
        TV_valueTransparency.setText(valueTransparencyHolder.value + " %");
        TV_valueTransparency.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector);
                TextView tv_title = (TextView) dialog.findViewById(R.id.TV_title);
                ListView list = (ListView) dialog.findViewById(R.id.LV_list);
                tv_title.setText(res.getString(R.string.indicator_transparency));
                ArrayList<String> Items = new ArrayList<>();
                // Eleven entries from 0 % to 100 % in steps of 10, so list position p maps to
                // p*10; tapping the fourth entry (position 3) stores 30.
                for (int i = 0; i <= 10; i++)
                    Items.add(i * 10 + " %");

                ListAdapterText adapter = new ListAdapterText(context, Items);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        valueTransparencyHolder.value = position * 10;
                        TV_valueTransparency.setText(valueTransparencyHolder.value + " %");
                    }
                });
                dialog.show();
            }
        });

        // The dialog title depends only on whether the type is 5000.
        if (cIO.type == 5000)
            TV_title.setText(res.getString(R.string.io_type_description_300_pro));
        else TV_title.setText(res.getString(R.string.io_type_description_301_pro));

        ET_x.setText(ActivityMain.doubleToString(cIO.x));
        ET_y.setText(ActivityMain.doubleToString(cIO.y));

// Indicator size
        ET_sizeX.setText("" + cIO.sizeX);
        ET_sizeY.setText("" + cIO.sizeY);
// Pin and multiplier
        ET_multiplier.setText(ActivityMain.doubleToString(cIO.multiplier));
/// Text ,decimal, symbol
        ET_startValue.setText(ActivityMain.doubleToString(cIO.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(cIO.endValue));
        ET_symbol.setText(cIO.symbol);
        ET_decimal.setText("" + cIO.decimal);
        ET_textX.setText(ActivityMain.doubleToString(cIO.textX));
        ET_textY.setText(ActivityMain.doubleToString(cIO.textY));
        ET_centerX.setText(ActivityMain.doubleToString(cIO.centerX));
        ET_centerY.setText(ActivityMain.doubleToString(cIO.centerY));
        ET_needleSize.setText(ActivityMain.doubleToString(cIO.needleSize));
        ET_scaleStep.setText(ActivityMain.doubleToString(cIO.minDiv));
        ET_scaleMiddle.setText(ActivityMain.doubleToString(cIO.middleDiv));
        ET_scaleSeparate.setText(ActivityMain.doubleToString(cIO.maxDiv));
        ET_scaleText.setText(ActivityMain.doubleToString(cIO.textDiv));
        ET_scaleTextDecimal.setText("" + cIO.scaleDecimal);

        CB_hideAll.setChecked((cIO.hideText == 1));
        CB_hideNeedle.setChecked((cIO.hideNeedle == 1));
        ET_angle.setText("" + cIO.angle);
        ET_angleStart.setText("" + cIO.angleStart);

        ET_scaleRadius.setText(ActivityMain.doubleToString(cIO.scaleRadius));
        ET_scaleTextRadius.setText(ActivityMain.doubleToString(cIO.scaleTextRadius));
        ET_fontSize.setText(ActivityMain.doubleToString(cIO.fontHeightRadius));
        ET_area1Start.setText(ActivityMain.doubleToString(cIO.area1Start));
        ET_area1End.setText(ActivityMain.doubleToString(cIO.area1End));
        ET_area2Start.setText(ActivityMain.doubleToString(cIO.area2Start));
        ET_area2End.setText(ActivityMain.doubleToString(cIO.area2End));
        ET_area3Start.setText(ActivityMain.doubleToString(cIO.area3Start));
        ET_area3End.setText(ActivityMain.doubleToString(cIO.area3End));
        ET_areaRadius.setText(ActivityMain.doubleToString(cIO.areaRadius));
        ET_areaWidth.setText(ActivityMain.doubleToString(cIO.areaWidth));
        ET_areaPointerRadius.setText(ActivityMain.doubleToString(cIO.areaPointerRadius));
        ET_areaPointerWidth.setText(ActivityMain.doubleToString(cIO.areaPointerWidth));

        // For type 5000 the second tab's label is narrowed to one pixel; for type 6000 the height
        // field and its caption are hidden, although save still parses the hidden height field.
        if (cIO.type == 5000) {
            TV_tab2.setWidth(1);
        } else if (cIO.type == 6000) {
            TV_introSizeY.setVisibility(View.GONE);
            ET_sizeY.setVisibility(View.GONE);
        }

        // Entry order defines the stored align index: 0 is center, 1 is left and 2 is right. The
        // text selector starts from cIO.align and exposes the choice through index.
        ArrayList<String> Aalignment = new ArrayList<>();
        Aalignment.add(res.getString(R.string.io_align_center));
        Aalignment.add(res.getString(R.string.io_align_left));
        Aalignment.add(res.getString(R.string.io_align_right));
        final ClassTextSelector cSelectorMultiplexerChipType;
        cSelectorMultiplexerChipType = new ClassTextSelector(context, TV_align, cIO.align, Aalignment, res.getString(R.string.io_align));

        // Type 5000 hides the needle section and the hide-text checkbox; their checked states
        // still reach save with the component's earlier values.
        if (cIO.type == 5000) {//hide
            RL_needle.setVisibility(View.GONE);
            CB_hideAll.setVisibility(View.GONE);
        }

// setup images loader
        final ClassSelectorImageWithLoadder imageSelectorBackground = new ClassSelectorImageWithLoadder(context, cIO.imagesDefaultID, cIO.backgroundImage, IV_background, ClassImages.analogInstruments, new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
            @Override
            public void onSelect(Bitmap bitmap) {

            }
        });

        // A needle selector exists only for type 6000 and is null otherwise; save dereferences it
        // only inside its own type 6000 branch, so that check must stay in step with this one.
        final ClassSelectorImageWithLoadder imageSelectorNeedle;
        if (cIO.type == 6000)
            imageSelectorNeedle = new ClassSelectorImageWithLoadder(context, cIO.imagesDeedleDefaultID, cIO.needleImage, IV_needle, ClassImages.needles, new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
                @Override
                public void onSelect(Bitmap bitmap) {

                }
            });
        else imageSelectorNeedle = null;

        // The adapter shows the local copy of the commands; tapping a row passes that command and
        // the ListView to the analog command editor.
        ListAdapterCommandsAnalog adapter1 = new ListAdapterCommandsAnalog(context, commandsList);
        list.setAdapter(adapter1);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {// Click edit command
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ClassCommand myCommand = (ClassCommand) list.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context, controller, myCommand, list);
            }
        });
// add command
        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommandsDialogs.showDialogAnalogCommand(context, controller, new ClassCommand(0, 0, 0, 0d, 0, 0d, 0d, 3, 0, 0d, 0d, 0, 0, 100, 0, 0, 0, ""), list);
            }
        });
        add.setOnTouchListener(PublicVoids.imageViewTouchListener);

//Button SAVE
        back.setOnClickListener(new View.OnClickListener() {
                                    // Save handler: re-reads every field, applies defaults and
                                    // limits, writes into the component, then stores it and
                                    // updates the panel.
                                    public void onClick(View view) {
                                        int loadSaveTemplate = saveTemplateClick.value;
                                        saveTemplateClick.value = 0;

                                        // When editing, the fresh object is replaced by the view's
                                        // io. When creating, this new object is used instead of
                                        // the outer one, so its position comes only from the X and
                                        // Y fields.
                                        ClassComponentAnalogInput cIO = new ClassComponentAnalogInput();
                                        if (customView != null) { //edit existing instrument
                                            cIO = ((CustomView_analogInstrument) customView).io;
                                        } else {//create new instrument
                                            cIO.panelID = ActivityMain.getActivePanelID();
                                            cIO.type = _katigoria;
                                        }

                                        cIO.viewOrder = viewOrderEdit;

                                        // **** TAB1
                                        int newSizeX = 200;
                                        try {
                                            newSizeX = Integer.parseInt(ET_sizeX.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (newSizeX < 20) newSizeX = 20;
                                        // Height defaults to 0 on a bad parse and gets no limits.
                                        int newSizeY = 0;
                                        try {
                                            newSizeY = Integer.parseInt(ET_sizeY.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        DisplayMetrics displaymetrics = new DisplayMetrics();
                                        ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                        int mScreenWidth = displaymetrics.widthPixels;
                                        if (newSizeX > mScreenWidth) newSizeX = mScreenWidth;
                                        // X is capped at the panel width minus 10 dp so the widget
                                        // keeps part of itself on the panel, and negatives become
                                        // 0. For example, with a 1000 px panel and a 30 px offset,
                                        // an X of 1200 becomes 970. Y is only floored at 0.
                                        int offsetX = PublicVoids.dpToPx(10);

                                        double newX = PublicVoids.getDoubleFromEditText(ET_x, 0);
                                        double newY = PublicVoids.getDoubleFromEditText(ET_y, 0);
                                        double panelWidth = ActivityMain.getPanelWidth() - offsetX;
                                        if (newX > panelWidth) newX = panelWidth;
                                        if (newY < 0) newY = 0;
                                        if (newX < 0) newX = 0;

                                        cIO.x = newX;
                                        cIO.y = newY;
                                        // Start and end values both fall back to 4 when their text
                                        // does not parse; no ordering between them is enforced.
                                        double newStartValue = 4;
                                        try {
                                            newStartValue = Double.parseDouble(ET_startValue.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        double newEndValue = 4;
                                        try {
                                            newEndValue = Double.parseDouble(ET_endValue.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        int newDecimal = 0;
                                        try {
                                            newDecimal = Integer.parseInt(ET_decimal.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }


                                        // Text position, center position and similar fractions
                                        // default to 0.5 and are capped at 1, but are not floored,
                                        // so negative entries pass through.
                                        double textX = 0.5d;
                                        try {
                                            textX = Double.parseDouble(ET_textX.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (textX > 1) textX = 1;

                                        double textY = 0.5d;
                                        try {
                                            textY = Double.parseDouble(ET_textY.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (textY > 1) textY = 1;

                                        double centerX = 0.5d;
                                        try {
                                            centerX = Double.parseDouble(ET_centerX.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (centerX > 1) centerX = 1;

                                        double centerY = 0.5d;
                                        try {
                                            centerY = Double.parseDouble(ET_centerY.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (centerY > 1) centerY = 1;

                                        // Needle size defaults to 0.5 and is clamped to 0.1..2;
                                        // for example, 0.05 becomes 0.1 and 3 becomes 2.
                                        double needleSize = 0.5d;
                                        try {
                                            needleSize = Double.parseDouble(ET_needleSize.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (needleSize > 2) needleSize = 2;
                                        if (needleSize < 0.1) needleSize = 0.1;
                                        // The scale divisions and the scale decimal count default
                                        // to 0 on a bad parse and are stored without limits.
                                        double minDiv = 0;
                                        try {
                                            minDiv = Double.parseDouble(ET_scaleStep.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        double middleDiv = 0;
                                        try {
                                            middleDiv = Double.parseDouble(ET_scaleMiddle.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        double maxDiv = 0;
                                        try {
                                            maxDiv = Double.parseDouble(ET_scaleSeparate.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        double textDiv = 0;
                                        try {
                                            textDiv = Double.parseDouble(ET_scaleText.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        int scaleDecimal = 0;
                                        try {
                                            scaleDecimal = Integer.parseInt(ET_scaleTextDecimal.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        //- save values

                                        cIO.serverID = cSelectorModbusPin.serverID;
                                        cIO.pin = cSelectorModbusPin.pin;
                                        cIO.pinMode = cSelectorModbusPin.pinMode;
                                        cIO.registerFormat = cSelectorModbusPin.registerFormat;// BYTE, INT etc
                                        cIO.unitID = cSelectorModbusPin.unitIndex;
                                        cIO.functionID = cSelectorModbusPin.functionID;// REGISTER READ, INPUT READ etc

                                        // Multiplier falls back to 1 when the field is not a
                                        // number.
                                        cIO.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1);
                                        cIO.sizeX = newSizeX;
                                        cIO.sizeY = newSizeY;
                                        cIO.startValue = newStartValue;
                                        cIO.endValue = newEndValue;
                                        cIO.symbol = ET_symbol.getText().toString();
                                        cIO.decimal = newDecimal;
                                        cIO.border = border.value;

                                        // Read time is always reset to 30 on every save, whatever
                                        // it was before.
                                        cIO.readTime = 30;
                                        cIO.minDiv = minDiv;
                                        cIO.maxDiv = maxDiv;
                                        cIO.textDiv = textDiv;
                                        cIO.middleDiv = middleDiv;
                                        cIO.scaleDecimal = scaleDecimal;

                                        // The checkboxes are stored as 1 or 0.
                                        if (CB_hideAll.isChecked()) cIO.hideText = 1;
                                        else cIO.hideText = 0;
                                        if (CB_hideNeedle.isChecked()) cIO.hideNeedle = 1;
                                        else cIO.hideNeedle = 0;

                                        // Sweep angle defaults to 240 and is clamped to 10..360,
                                        // so "5" becomes 10; unlike most fields, the text is
                                        // trimmed before parsing.
                                        int myangle = 240;
                                        try {
                                            myangle = Integer.parseInt(ET_angle.getText().toString().trim());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (myangle < 10) myangle = 10;
                                        else if (myangle > 360) myangle = 360;
                                        cIO.angle = myangle;

                                        // The same variable is reused for the start angle, which
                                        // defaults to -120 and is clamped to -180..180; for
                                        // example, 200 becomes 180.
                                        myangle = -120;
                                        try {
                                            myangle = Integer.parseInt(ET_angleStart.getText().toString().trim());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (myangle < -180) myangle = -180;
                                        else if (myangle > 180) myangle = 180;
                                        cIO.angleStart = myangle;

                                        // Scale radius and scale text radius default to 0.35 and
                                        // 0.38 and are capped at 1.
                                        double scaleRadius = 0.35;
                                        try {
                                            scaleRadius = Double.parseDouble(ET_scaleRadius.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (scaleRadius > 1) scaleRadius = 1;
                                        cIO.scaleRadius = scaleRadius;

                                        double scaleTextRadius = 0.38;
                                        try {
                                            scaleTextRadius = Double.parseDouble(ET_scaleTextRadius.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (scaleTextRadius > 1) scaleTextRadius = 1;
                                        cIO.scaleTextRadius = scaleTextRadius;
                                        // The default font height depends on type: 0.63 for type
                                        // 5000 and 0.1 otherwise. Either is capped at 1.
                                        double fontRadius = 0.1;
                                        if (cIO.type == 5000)
                                            fontRadius = 0.63;
                                        try {
                                            fontRadius = Double.parseDouble(ET_fontSize.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (fontRadius > 1) fontRadius = 1;
                                        cIO.fontHeightRadius = fontRadius;

                                        // One variable is reset before each parse, so a bad entry
                                        // becomes 0 instead of inheriting the previous field's
                                        // value; the colored-area bounds get no limits.
                                        double value = 0;
                                        try {
                                            value = Double.parseDouble(ET_area1Start.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        cIO.area1Start = value;
                                        value = 0;
                                        try {
                                            value = Double.parseDouble(ET_area1End.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        cIO.area1End = value;

                                        value = 0;
                                        try {
                                            value = Double.parseDouble(ET_area2Start.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        cIO.area2Start = value;
                                        value = 0;
                                        try {
                                            value = Double.parseDouble(ET_area2End.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        cIO.area2End = value;

                                        value = 0;
                                        try {
                                            value = Double.parseDouble(ET_area3Start.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        cIO.area3Start = value;
                                        value = 0;
                                        try {
                                            value = Double.parseDouble(ET_area3End.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        cIO.area3End = value;

                                        // Area radius and width, and pointer-area radius and
                                        // width, default to 0.35 and 0.03 and are capped at 1.5.
                                        value = 0.35d;
                                        try {
                                            value = Double.parseDouble(ET_areaRadius.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (value > 1.5d) value = 1.5d;
                                        cIO.areaRadius = value;
                                        value = 0.03d;
                                        try {
                                            value = Double.parseDouble(ET_areaWidth.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (value > 1.5d) value = 1.5d;
                                        cIO.areaWidth = value;

                                        value = 0.35d;
                                        try {
                                            value = Double.parseDouble(ET_areaPointerRadius.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (value > 1.5d) value = 1.5d;
                                        cIO.areaPointerRadius = value;
                                        value = 0.03d;
                                        try {
                                            value = Double.parseDouble(ET_areaPointerWidth.getText().toString());
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (value > 1.5d) value = 1.5d;
                                        cIO.areaPointerWidth = value;

                                        cIO.backgroundImage = imageSelectorBackground.image;
                                        cIO.imagesDefaultID = imageSelectorBackground.defautImageID;
                                        // Type 6000 takes the needle image from its selector.
                                        // Every other type clears the needle image and copies the
                                        // background default ID into the needle default ID. Both
                                        // branches reset the value-type and date fields to 0 and
                                        // an empty string.
                                        if (cIO.type == 6000) {
                                            cIO.needleImage = imageSelectorNeedle.image;
                                            cIO.imagesDeedleDefaultID = imageSelectorNeedle.defautImageID;
                                            cIO.valueType = 0;// initialize
                                            cIO.dateValueFormatID = 0;
                                            cIO.dateValueInput = 0;
                                            cIO.dataValueCustomFormat = "";
                                        } else {
                                           cIO.needleImage = null;
                                            cIO.imagesDeedleDefaultID = cIO.imagesDefaultID;
                                            cIO.valueType = 0;// initialize
                                            cIO.dateValueFormatID = 0;
                                            cIO.dateValueInput = 0;
                                            cIO.dataValueCustomFormat = "";
                                        }
                                        cIO.needleID = needleID.value;
                                        cIO.textX = textX;
                                        cIO.textY = textY;
                                        cIO.centerX = centerX;
                                        cIO.centerY = centerY;
                                        cIO.needleSize = needleSize;
                                        cIO.color = textColorSelector.color;
                                        cIO.smalllineColor = smalllineColorSelector.color;
                                        cIO.middlelineColor = middlelineColorSelector.color;
                                        cIO.biglineColor = biglineColorSelector.color;
                                        cIO.textScaleColor = textScaleColorSelector.color;
                                        cIO.area0Color = area0ColorSelector.color;
                                        cIO.area1Color = area1ColorSelector.color;
                                        cIO.area2Color = area2ColorSelector.color;
                                        cIO.area3Color = area3ColorSelector.color;
                                        cIO.areaPointerColor = areaPointerColorSelector.color;

                                        // The holders and selectors are read back here; the
                                        // transparency holder always carries a value from 0 to
                                        // 100.
                                        cIO.align = cSelectorMultiplexerChipType.index;
                                        cIO.refreshDateAlign = alignDate.value;

                                        cIO.fontType = fontType.value;
                                        cIO.refreshDateFont = dateFont.value;
                                        cIO.refreshDateFormat = dateFormat.value;
                                        // Seconds are converted back to milliseconds: "2.5"
                                        // becomes 2500, and an unparsable entry gives 0.
                                        cIO.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                                        cIO.pointerAreaTransparency = valueTransparencyHolder.value;
                                        // The edited command list replaces the component's list
                                        // only now, so cancelling through the back arrow leaves
                                        // the component's original list in place.
                                        cIO.commandsList = commandsList;
                                        cIO.viewOrder = viewOrderEdit;

                                        // A new widget whose type is not available is handed to
                                        // ClassSelectorShowProVersionIntro, and the handler
                                        // returns before any database write, leaving the settings
                                        // dialog open. Editing an existing widget skips this
                                        // check.
                                        if (customView == null && !ActivityMain.isWidgetAvailable(cIO.type)) {
                                            ClassSelectorShowProVersionIntro cClassSelectorAndroidVersion = new ClassSelectorShowProVersionIntro(context, 0, cIO.type, null);
                                            return;
                                        }

                                        // An ID of -1 means insert: the widget first takes the
                                        // last view order, and only a positive row ID produces a
                                        // view on the selected panel and a saved widget order. If
                                        // the insert fails, nothing is added, but the dialog is
                                        // still dismissed.
                                        if (cIO.ID == -1) {
                                            cIO.viewOrder = ActivityMain.getLastViewOrder();
                                            long id = controller.insert_AI_300(cIO);//add to database
                                            if (id > 0) {//code added to database ok
                                                cIO.ID = (int) id;
                                                CustomView_analogInstrument myInstrument = new CustomView_analogInstrument(ActivityMain.appContext, cIO);
                                                ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), myInstrument);
                                                ActivityMain.savePanelWidgetsViewOrder();
                                            }
                                        } else {
                                            // An existing row is updated, and the view is told to
                                            // re-apply its settings from the io object it shares
                                            // with this dialog.
                                            controller.update_AI_300(cIO);//update database
                                            if (customView != null)
                                                customView.setSettings();//apply settings
                                        }

                                        // The keyboard is hidden using one of the dialog's fields
                                        // before the dialog closes.
                                        PublicVoids.hideKeyboard(context, ET_sizeX);
                                        dialog.dismiss();
                                    }
                                }

        );
//END OF Button SAVE
// delete widget
        del.setOnClickListener(new View.OnClickListener() {
            // Deletion asks for confirmation in a separate dialog; only Yes closes both dialogs
            // and asks the view to delete itself.
            public void onClick(View view) {



                final Dialog dialog_yes_no;
                dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_Yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_Yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (customView != null)
                            customView.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();


            }
        });
        // The tab layouts and their labels are parallel lists: index i of one matches index i of
        // the other, so selectTab receives the same index for both and the order must stay
        // aligned.
        final ArrayList<View> tabList = new ArrayList<>();// the tab layouts
        tabList.add(tab1);
        tabList.add(tab2);
        tabList.add(tab6);
        final ArrayList<TextView> textViewList = new ArrayList<>();//the text version of tabs
        textViewList.add(TV_tab1);
        textViewList.add(TV_tab2);
        textViewList.add(TV_tab6);

// add click and touch listeners on text tab names
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectTab(0, tabList, textViewList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectTab(1, tabList, textViewList);
            }
        });
        TV_tab6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectTab(2, tabList, textViewList);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab6.setOnTouchListener(PublicVoids.textViewTouchListener);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The back arrow closes the dialog without saving and clears ActivityMain.isDialogShown;
        // in this method only this path clears that flag.
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);// back arrow top  image
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });// onClick
        // The dialog is shown only after every listener is attached, so no tap can reach a
        // half-built form.
        dialog.show();


    }

    /**
     * A mutable int box, so that final locals captured by the anonymous listeners can still be
     * changed after the method has returned.
     */
    private class ClassIntHolder {
        public int value;

        public ClassIntHolder(int initialValue) {
            value = initialValue;
        }
    }


}
