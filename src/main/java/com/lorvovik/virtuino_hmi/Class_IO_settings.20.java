/*
 * Builds and runs the settings dialog for one timer/counter advanced widget. It loads the widget's
 * current values, or defaults for a new widget, into text fields, two pin selectors, a comparison
 * selector and an editable list of timed commands. On OK it reads everything back into a component
 * object and clamps size and position. It then either inserts the object into the database and
 * adds a new view to the active panel, or updates the stored record and refreshes the existing
 * view. Delete asks for confirmation and then hands off to the view. context, res and controller
 * must be set before the dialog opens, because its listeners read them later.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

public class Class_IO_settings {

    // === Fields ===
    public Context context;
    /**
     * Used for help text, tab drawables and tab colours.
     */
    Resources res;
    /**
     * Passed to the pin selectors and the command dialogs, and used by OK to insert or update the
     * record, so it must not be null when OK is pressed.
     */
    ClassDatabase controller = null;

    // === Timer counter advanced widget settings ===

    /**
     * Shows the dialog that edits the settings of a timer/counter advanced widget.
     * A null view creates a new widget.
     */
    public void showDialogTimerCounterAdvanced_setting(final CustomView_timerCounterAdvanced IOview) {
        ClassComponentTimerCounterAdvanced io;
        // A new widget's default y is the panel's current scroll offset, so it appears in the
        // visible part of the panel.
        io = new ClassComponentTimerCounterAdvanced();
        io.y = ActivityMain.SV_panels.getScrollY();
        final int ID, viewOrder;
        // An existing view replaces the defaults, so the scroll-based y applies only to new
        // widgets.
        if (IOview != null) io = IOview.io;
        // ID and viewOrder are captured as finals because the OK handler rebuilds io and must
        // restore them.
        ID = io.ID;
        viewOrder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_timer_counter_advanced);
        // Touches outside the dialog do not close it; only OK, delete-confirm or back dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pinInput = (TextView) dialog.findViewById(R.id.TV_pinInput);
        final TextView TV_pinInput_intro = (TextView) dialog.findViewById(R.id.TV_pinInput_intro);
        final TextView TV_serverInput = (TextView) dialog.findViewById(R.id.TV_serverInput);
        final TextView TV_stateOn = (TextView) dialog.findViewById(R.id.TV_stateOn);
        final EditText ET_stateONValue1 = (EditText) dialog.findViewById(R.id.ET_stateONValue1);
        final EditText ET_stateONValue2 = (EditText) dialog.findViewById(R.id.ET_stateONValue2);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_pinOutput = (TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro = (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = (TextView) dialog.findViewById(R.id.TV_serverOutput);


        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);

        // An ID of -1 marks a widget that is not stored yet (the OK handler inserts it), so there
        // is nothing to delete.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is kept in milliseconds but edited in seconds; for example, 1500 ms is shown
        // as 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);

        final ClassSelectorPinCloud modbuspinSelectorInput = new ClassSelectorPinCloud(context, TV_serverInput, TV_pinInput, controller, TV_pinInput_intro, null);
        // The input selector is opened in read mode with the stored register format, unit and
        // function, which OK copies back.
        modbuspinSelectorInput.setServerPin(io.inputPinServerID, 0, io.inputPinMode, io.inputPin, 0, io.inputRegisterFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        ET_stateONValue1.setText(ActivityMain.doubleToString(io.inputPinValue1));
        ET_stateONValue2.setText(ActivityMain.doubleToString(io.inputPinValue2));

        // The list order defines the index stored in inputPinOnState: 0 is "=" through 5 is "<",
        // and 6 "In" and 7 "Out" are range tests that need two values.
        final ArrayList<String> stateList = new ArrayList<String>();
        stateList.add("=");
        stateList.add("!=");
        stateList.add(">=");
        stateList.add(">");
        stateList.add("<=");
        stateList.add("<");
        stateList.add("In");
        stateList.add("Out");

        // With a stored state of 6 ("In"), the second value and the "to" label are shown; with 2
        // (">="), they are hidden.
        if (io.inputPinOnState < 6) {
            ET_stateONValue2.setVisibility(View.GONE);
            TV_to.setVisibility(View.GONE);
        } else {
            ET_stateONValue2.setVisibility(View.VISIBLE);
            TV_to.setVisibility(View.VISIBLE);
        }
        final ClassTextSelector onStateSelector = new ClassTextSelector(context, TV_stateOn, io.inputPinOnState, stateList, res.getString(R.string.command_value_comparison));
        // The selector changes TV_stateOn's text on each pick, so this watcher re-reads its index
        // to keep the second-value field in step.
        TV_stateOn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (onStateSelector.index < 6) {
                    ET_stateONValue2.setVisibility(View.GONE);
                    TV_to.setVisibility(View.GONE);
                } else {
                    ET_stateONValue2.setVisibility(View.VISIBLE);
                    TV_to.setVisibility(View.VISIBLE);
                }
            }
        });
        final ClassSelectorPinCloud modbuspinSelectorOutput = new ClassSelectorPinCloud(context, TV_serverOutput, TV_pinOutput, controller, TV_pinOutput_intro, null);
        // Unlike the input selector, the output selector gets zeros for format, unit and function,
        // and clearState is set on it.
        modbuspinSelectorOutput.setServerPin(io.outputPinServerID, 0, io.outputPinMode, io.outputPin, 2, 0, 0, 0, 0);
        modbuspinSelectorOutput.clearState = true;
        // The dialog works on its own list, backed by the adapter; only OK assigns it to
        // io.commandsList.
        final ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>(io.commandsList);
        final ListAdapterCommandsTime commandsAdapter = new ListAdapterCommandsTime(context, commandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClassCommand item = (ClassCommand) LV_commandsList.getItemAtPosition(i);
                // Tapping a row opens the time-command dialog on that existing command, with the
                // list view passed in so it can be refreshed.
                CommandsDialogs.showDialogTimeCommand(context, controller, item, LV_commandsList, true);
            }
        });
        IV_add_command.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The add button opens the same dialog on a fresh command built with fixed default
                // values.
                CommandsDialogs.showDialogTimeCommand(context, controller,
                        new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, ""),
                        LV_commandsList, true);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClassComponentTimerCounterAdvanced io;
                io = new ClassComponentTimerCounterAdvanced();
                // For an existing view this is the same object the view holds, so its fields
                // change in place before the database update.
                if (IOview != null) io = IOview.io;
                io.panelID = ActivityMain.getActivePanelID();
                io.ID = ID;
                io.viewOrder = viewOrder;
                // size X is limited to the display width
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                // An empty field yields 200, then the width is kept between 20 and the display
                // width; for example, 5 becomes 20, and 5000 on a 1080-pixel screen becomes 1080.
                if (sizeX < 20) sizeX = 20;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int displayWidth = metrics.widthPixels;
                if (sizeX > displayWidth) sizeX = displayWidth;
                io.sizeX = sizeX;
                // Height is always stored as 0.
                io.sizeY = 0 * sizeX;
                int space = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // x is capped so that at least 10 dp of the widget starts inside the panel width,
                // and negative coordinates are raised to 0; y has no upper limit.
                if (x > (ActivityMain.getPanelWidth() - space)) x = ActivityMain.getPanelWidth() - space;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;
                io.inputPin = modbuspinSelectorInput.pin;
                io.inputPinMode = modbuspinSelectorInput.pinMode;
                io.inputPinServerID = modbuspinSelectorInput.serverID;
                io.inputRegisterFormat = modbuspinSelectorInput.registerFormat;
                io.unitID = modbuspinSelectorInput.unitIndex;
                io.functionID = modbuspinSelectorInput.functionID;
                io.inputPinOnState = onStateSelector.index;
                // Empty comparison fields default to 1 and 0.
                io.inputPinValue1 = PublicVoids.getIntFromEditText(ET_stateONValue1, 1);
                io.inputPinValue2 = PublicVoids.getIntFromEditText(ET_stateONValue2, 0);

                io.outputPin = modbuspinSelectorOutput.pin;
                io.outputPinMode = modbuspinSelectorOutput.pinMode;
                io.outputPinServerID = modbuspinSelectorOutput.serverID;
                // Seconds are converted back to milliseconds; for example, 2.5 becomes 2500, and
                // an empty field gives 0.
                io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000.0);
                io.commandsList = commandsList;
                // Only a new widget is checked against availability; when it is not available, the
                // intro is shown and the return leaves the dialog open without saving.
                if (IOview == null && !ActivityMain.isWidgetAvailable(25000)) {// Not Available
                    new ClassSelectorShowProVersionIntro(context, 0, 25000, null);
                    return;
                } else {
                    if (io.ID == -1) {/// create a new one
                        // Calculate the last view
                        io.viewOrder = ActivityMain.getLastViewOrder();
                        long id = controller.insertTimerCounterAdvanced(io);
                        // A positive row id means the insert succeeded; otherwise no view is
                        // added, but the dialog still closes.
                        if (id > 0) {
                            io.ID = (int) id;
                            CustomView_timerCounterAdvanced view;
                            view = new CustomView_timerCounterAdvanced(ActivityMain.appContext, io);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                            // The panel's widget order is saved again so that the new view's
                            // position persists.
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {////Update
                        controller.updateTimerCounterAdvanced(io);
                        // setSettings makes the view pick up the edited fields.
                        if (IOview != null) IOview.setSettings();
                    }
                }
                // The keyboard is hidden before dismissing, so it does not stay open over the
                // panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Deletion needs a yes/no confirmation; YES closes both dialogs and leaves removal
                // to the view's onDelete.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (IOview != null) IOview.onDelete();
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
        // START TAB HANDLERS
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        // END TAB HANDLERS
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Back discards every edit, including command list changes, and clears the shared
                // isDialogShown flag.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
