/*
 * Opens the settings dialog for an alarm widget on the active panel. The same dialog creates a new
 * widget or edits an existing one. When an existing view is passed in, the dialog is filled from
 * that view's component object and writes back into the same object. Otherwise it starts from a
 * fresh component placed on the active panel at the current scroll position. Selector helper
 * objects are wired to the dialog's views and read back only when OK is pressed, which is when the
 * record is inserted or updated through the database controller. The static
 * ActivityMain.isDialogShown flag stops a second dialog from opening, and every closing path (OK,
 * delete, back, cancel) clears it.
 */
package com.lorvovik.virtuino_hmi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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

/**
 * Holds the context, database controller and resources that showDialogAlarm relies on; all three
 * must be set by the caller before the dialog is shown, because the method uses them without null
 * checks.
 */
public class Class_IO_settings {
    /**
     * Used to build the Dialog and every selector helper, and to show toasts and info dialogs, so
     * it must be an activity-capable context.
     */
    public Context context;
    /**
     * Starts as null and is never assigned here; the pin, sound and command selectors receive it,
     * and the OK handler calls its getSound, insertAlarmView and updateAlarmView, so it must be
     * set first.
     */
    ClassDatabase controller = null;
    /**
     * Source of every localized label in the selector lists and of the refresh help text.
     */
    Resources res;

    //************************************************   dialogs   ************************************************************************************************************************************************************//

    //****************************************************** dialog alarm *********************************************************************************************************************//

    public void showDialogAlarm(final CustomView_alarm viewButton) {
        // Only one settings dialog may be open at a time: while the flag is set, a second call
        // shows a toast and returns without building anything.
        if (ActivityMain.isDialogShown) {
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;
        // Defaults for a new widget: it is placed on the active panel with its y set to the
        // panel's current scroll offset, so it appears in the visible area.
        ClassComponentAlarmView buttonIO = new ClassComponentAlarmView();
        buttonIO.panelID = ActivityMain.getActivePanelID();
        buttonIO.y = ActivityMain.SV_panels.getScrollY();
        // When editing, buttonIO is the live component of the view, not a copy, so the OK handler
        // below writes straight into it.
        if (viewButton != null) buttonIO = viewButton.io;
        // Saved before any edits so the OK handler can restore the widget's stacking order; new
        // widgets get a fresh order at insert time instead.
        int viewOrder = buttonIO.viewOrder;


        final Dialog D = new Dialog(context);
        D.requestWindowFeature(Window.FEATURE_NO_TITLE);
        D.setContentView(R.layout.dialog_settings_alarm_view);
        // Touching outside cannot dismiss the dialog, so the flag is only cleared through the
        // buttons or a cancel such as the back key.
        D.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens, even though many of its fields are
        // EditTexts.
        D.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final EditText ET_x = D.findViewById(R.id.ET_x);
        final EditText ET_y = D.findViewById(R.id.ET_y);
        final EditText ET_sizeX = D.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = D.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = D.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = D.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = D.findViewById(R.id.TV_server);
        final EditText ET_multiplier = D.findViewById(R.id.ET_multiplier);
        final EditText ET_digits = D.findViewById(R.id.ET_digits);
        final EditText ET_symbol = D.findViewById(R.id.ET_symbol);
        final EditText ET_title = D.findViewById(R.id.ET_title);
        final EditText ET_message = D.findViewById(R.id.ET_message);
        final EditText ET_textValue = D.findViewById(R.id.ET_textValue);
        final TextView TV_valueType = D.findViewById(R.id.TV_valueType);
        final CheckBox CB_alwaysHide = D.findViewById(R.id.CB_alwaysHide);
        final CheckBox CB_enableOnConnect = D.findViewById(R.id.CB_enableOnConnectAlarm);
        final CheckBox CB_allowUserConfigureAlarm = D.findViewById(R.id.CB_allowUserConfigureAlarm);
        final CheckBox CB_isDigital = D.findViewById(R.id.CB_isDigital);
        final EditText ET_longClick = D.findViewById(R.id.ET_longClick);
        final TextView TV_display = D.findViewById(R.id.TV_display);
        final RelativeLayout RL_displaytext = D.findViewById(R.id.RL_displaytext);
        final EditText ET_displaytext = D.findViewById(R.id.ET_displaytext);
        final EditText ET_textX = D.findViewById(R.id.ET_textX);
        final EditText ET_textY = D.findViewById(R.id.ET_textY);

        final ListView LV_commandsList = D.findViewById(R.id.LV_commandsList);
        final ImageView IV_addCommand = D.findViewById(R.id.IV_add_command);

        final CheckBox CB_widgetAlarm = D.findViewById(R.id.CB_widgetAlarm);
        final CheckBox CB_alarmEnable = D.findViewById(R.id.CB_alarmEnable);
        final TextView TV_stateTrue = D.findViewById(R.id.TV_stateTrue);
        final EditText ET_stateTrueValue1 = D.findViewById(R.id.ET_stateTrueValue1);
        final TextView TV_sound = D.findViewById(R.id.TV_alarm_sound);
        final TextView TV_alarmOptions = D.findViewById(R.id.TV_alarm_time);
        final TextView TV_duration = D.findViewById(R.id.TV_alarm_options);
        final EditText ET_duration = D.findViewById(R.id.ET_duration);
        final RelativeLayout RL_alarmTime = D.findViewById(R.id.RL_alarmTime);

        final CheckBox CB_widgetSms = D.findViewById(R.id.CB_widgetSms);
        final CheckBox CB_smsEnable = D.findViewById(R.id.CB_smsEnable);
        final EditText ET_delaySms = D.findViewById(R.id.ET_delaySms);

        final CheckBox CB_widgetEmail = D.findViewById(R.id.CB_widgetEmail);
        final CheckBox CB_emailEnable = D.findViewById(R.id.CB_emailEnable);
        final EditText ET_delayEmail = D.findViewById(R.id.ET_delayEmail);


        final TextView TV_pinValue = D.findViewById(R.id.TV_pinValue);
        final TextView TV_pinValueIntro = D.findViewById(R.id.TV_pinValue_intro);
        final TextView TV_pinValueServer = D.findViewById(R.id.TV_serverValue);

        final CheckBox CB_userSmsCalls = D.findViewById(R.id.CB_userSmsCalls);
        final CheckBox CB_smsCallsEnable = D.findViewById(R.id.CB_smsCallsEnable);
        final EditText ET_delaySmsCalls = D.findViewById(R.id.ET_delaySmsCalls);

        final TextView TV_pinDisabled = D.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisabledIntro = D.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_pinDisabledServer = D.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = D.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = D.findViewById(R.id.ET_disabledState1);

        final TextView TV_colorTextNormal = D.findViewById(R.id.TV_colorTextNormal);
        final TextView TV_colorBackgroundNormal = D.findViewById(R.id.TV_colorBackgroundNormal);
        final TextView TV_colorTextActive = D.findViewById(R.id.TV_colorTextActive);
        final TextView TV_colorBackgroundActive = D.findViewById(R.id.TV_colorBackgroundActive);
        final TextView TV_colorTextDisabled = D.findViewById(R.id.TV_colorTextDisabled);
        final TextView TV_colorBackgroundDisabled = D.findViewById(R.id.TV_colorBackgroundDisabled);
        final TextView TV_colorBorder = D.findViewById(R.id.TV_colorBorder);
        final TextView TV_font = D.findViewById(R.id.TV_font);
        final TextView TV_align = D.findViewById(R.id.TV_align);
        final TextView TV_textStyle = D.findViewById(R.id.TV_textStyle);
        final EditText ET_roundCorners = D.findViewById(R.id.ET_roundCorners);
        final EditText ET_border = D.findViewById(R.id.ET_border);
        final EditText ET_textHeight = D.findViewById(R.id.ET_textHeight);


        final ImageView IV_ok = D.findViewById(R.id.IV_OK);
        final ImageView IV_del = D.findViewById(R.id.IV_del);

        // The seven tab containers; tab 2 is a RelativeLayout rather than a ScrollView, but all
        // are handled as plain Views in tabList below.
        final ScrollView SV1 = D.findViewById(R.id.SV_tab1);
        final RelativeLayout RL2 = D.findViewById(R.id.RL_tab2);
        final ScrollView SV3 = D.findViewById(R.id.SV_tab3);
        final ScrollView SV4 = D.findViewById(R.id.SV_tab4);
        final ScrollView SV5 = D.findViewById(R.id.SV_tab5);
        final ScrollView SV6 = D.findViewById(R.id.SV_tab6);
        final ScrollView SV7 = D.findViewById(R.id.SV_tab7);
        final TextView TV_tab1 = D.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = D.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = D.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = D.findViewById(R.id.TV_tab4);
        final TextView TV_tab5 = D.findViewById(R.id.TV_tab5);
        final TextView TV_tab6 = D.findViewById(R.id.TV_tab6);
        final TextView TV_tab7 = D.findViewById(R.id.TV_tab7);


        //--------------------------set distances---------------------------------------------------

        ET_x.setText(ActivityMain.doubleToString(buttonIO.x));
        // Coordinates go through doubleToString because they are doubles, while sizes are shown as
        // plain integer text.
        ET_y.setText(ActivityMain.doubleToString(buttonIO.y));
        ET_sizeX.setText(buttonIO.sizeX + "");
        ET_sizeY.setText(buttonIO.sizeY + "");
        ET_textX.setText(ActivityMain.doubleToString(buttonIO.textX));
        ET_textY.setText(ActivityMain.doubleToString(buttonIO.textY));

//------------------------ PIN SELECTOR ---------------------------------------------------------------------------------------------------------------------------------------------------------

        ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pinIntro, null);
        // The main pin selector is set up in read-function mode; on OK its pin, mode, server,
        // format, unit index and function are copied back into the component.
        modbuspinSelector.setServerPin(buttonIO.serverID, 0, buttonIO.pinMode, buttonIO.pin, 0, buttonIO.registerFormat, buttonIO.unitID, buttonIO.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        //--------------------------get refresh time---------------------------------------------------
        final EditText ET_refreshTime = D.findViewById(R.id.ET_refreshTime);
        // Times are stored in milliseconds and edited in seconds, so stored values are divided by
        // 1000 here and multiplied by 1000 on save.
        ET_refreshTime.setText(ActivityMain.doubleToString(buttonIO.refreshTime / 1000));


        //dialog help
        ImageView IV_help = D.findViewById(R.id.IV_refreshHelp);
        IV_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        //--------------------------multiplier & digits---------------------------------------------------
        ET_multiplier.setText(ActivityMain.doubleToString(buttonIO.multiplier));
        ET_digits.setText(buttonIO.decimal + "");
        ET_symbol.setText(buttonIO.symbol);

        //--------------------------Always hide---------------------------------------------------
        if (buttonIO.alwaysHide == 1) CB_alwaysHide.setChecked(true);
        else CB_alwaysHide.setChecked(false);

        //------------------------------------commandsList Variables------------------------------------
        final ArrayList<ClassCommand> commandsList = buttonIO.commandsList;

        // ArrayList's copy constructor is shallow: the list itself is new, but the ClassCommand
        // elements are the same objects as in the component's list. Adds and removes made through
        // the adapter only reach the component when OK assigns this list to commandsList.
        final ArrayList<ClassCommand> commandsListTemp = new ArrayList<ClassCommand>(commandsList); // copy of the command list, edited in the dialog

        //============================================commandsList Set Function======================= =============================================================

        ListAdapterCommandsSecurity ad = new ListAdapterCommandsSecurity(context, commandsListTemp, 1);
        LV_commandsList.setAdapter(ad);

        //================================================= commandsList OnClick Function  =========================================================================================================
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the command from the list view at the tapped position, so it is the
                // element held in the temporary list that is passed to the command dialog.
                ClassCommand icon = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogCommandSecurity(context, controller, icon, LV_commandsList, 1);
            }
        });
//============================================= IV_add Onclick Function ===========================================================================================================================

        IV_addCommand.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new command with preset field values is opened in the same dialog used for
                // editing, with the same list view, so the list view can receive the result.
                ClassCommand icon = new ClassCommand(0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 100, 0, 0, 0, "");
                CommandsDialogs.showDialogCommandSecurity(context, controller, icon, LV_commandsList, 1);
            }
        });
        IV_addCommand.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //====================Widget & Alarm Function======================================================================


        if (buttonIO.alarmFunction == 1) CB_widgetAlarm.setChecked(true);
        else CB_widgetAlarm.setChecked(false);

        ET_title.setText(buttonIO.name);
        ET_message.setText(buttonIO.message);

        if (buttonIO.onOffStatus == 1) CB_alarmEnable.setChecked(true);
        else CB_alarmEnable.setChecked(false);

        // The selection callback is empty; the chosen sound is read from soundSelector.selectedID
        // when OK is pressed.
        ClassSelectorSound soundSelector = new ClassSelectorSound(context, controller, buttonIO.soundID, TV_sound, 0, new ClassSelectorSound.CallbackInterface() {
            @Override
            public void onSelect(ClassSound selectedItem) {


            }
        });

        final ArrayList<String> texts = new ArrayList<String>();
        texts.add(res.getString(R.string.alarm_options1));
        texts.add(res.getString(R.string.alarm_options2));
        // Two priority entries; the chosen index is stored directly as the component's priority.
        ClassTextSelector soundPrioritySelector = new ClassTextSelector(context, TV_duration, buttonIO.priority, texts, res.getString(R.string.public_priority));

        final ArrayList<String> texts2 = new ArrayList<String>();
        texts2.add(res.getString(R.string.alarm_item_time_1));
        texts2.add(res.getString(R.string.alarm_item_time_2));
        texts2.add(res.getString(R.string.alarm_item_time_3));
        texts2.add(res.getString(R.string.alarm_item_time_4));

        // Sound duration modes: the index is stored as soundDurationState. Index 3 shows the
        // manual duration row; index 2 makes OK compute the duration from the sound data instead
        // of the field.
        ClassSelectorText par1Selector = new ClassSelectorText(context, buttonIO.soundDurationState, TV_alarmOptions, texts2, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {
                if (selectedIndex != 3) RL_alarmTime.setVisibility(View.GONE);
                else RL_alarmTime.setVisibility(View.VISIBLE);
            }
        });
        // Selecting the stored state here runs the callback once, so the duration row's visibility
        // matches the saved mode.
        par1Selector.select(buttonIO.soundDurationState);
        RL_alarmTime.setVisibility(View.VISIBLE);
        ET_duration.setText(ActivityMain.doubleToString(buttonIO.soundDuration / 1000));
        //---------------function_Buttons-------------------------------------------------------------

        if (buttonIO.onConnectDisable == 1) CB_enableOnConnect.setChecked(true);
        else CB_enableOnConnect.setChecked(false);

        if (buttonIO.allowUserChangeValue == 1)
            CB_allowUserConfigureAlarm.setChecked(true);
        else CB_allowUserConfigureAlarm.setChecked(false);

        if (buttonIO.isDigitalInput == 1) CB_isDigital.setChecked(true);
        else CB_isDigital.setChecked(false);

        ET_longClick.setText(ActivityMain.doubleToString(buttonIO.longClickTime / 1000));

        //---------------HMI Settings-------------------------------------------------------------
        CB_enableOnConnect.setVisibility(View.GONE);

        //---------------Value Type-------------------------------------------------------------


        ET_stateTrueValue1.setText(ActivityMain.doubleToString(buttonIO.value1));

        // The position of each operator is what gets saved as compareState, so the order of this
        // list fixes the meaning of stored values: 0 is "=", 1 is "!=", 2 is ">=", 3 is "<=", 4 is
        // ">" and 5 is "<".
        ArrayList<String> stateTrueItems = new ArrayList<>();
        stateTrueItems.add("=");
        stateTrueItems.add("!=");
        stateTrueItems.add(">=");
        stateTrueItems.add("<=");
        stateTrueItems.add(">");
        stateTrueItems.add("<");

        // Built before the value-type selector because that selector's callback resets this one
        // and must capture it as an effectively final local.
        ClassSelectorText stateTrueSelector = new ClassSelectorText(context, buttonIO.compareState, TV_stateTrue, stateTrueItems, ClassSelectorText.MODE_CHANGE_TEXT, null);
        stateTrueSelector.select(buttonIO.compareState);


        ET_textValue.setText(buttonIO.textAlarmValue);
        ArrayList<String> valueTypeItems = new ArrayList<>();
        valueTypeItems.add(res.getString(R.string.terminal_text_type_1));
        valueTypeItems.add(res.getString(R.string.value_text));

        // Index 0 compares a number: the numeric field shows and any operator is allowed. Index 1
        // compares text: the text field shows, the operator is reset to index 0 ("=") and its
        // selector is disabled, so text alarms only test equality.
        ClassSelectorText valueTypeSelector = new ClassSelectorText(context, buttonIO.valueType, TV_valueType, valueTypeItems, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {
                if (selectedIndex == 0) {
                    ET_stateTrueValue1.setVisibility(View.VISIBLE);
                    ET_textValue.setVisibility(View.INVISIBLE);
                    TV_stateTrue.setEnabled(true);
                } else {
                    ET_stateTrueValue1.setVisibility(View.INVISIBLE);
                    ET_textValue.setVisibility(View.VISIBLE);
                    stateTrueSelector.select(0);
                    TV_stateTrue.setEnabled(false);
                }
            }
        });
        // Applies the stored type once so field visibility and the operator lock are correct
        // before the user touches anything.
        valueTypeSelector.select(buttonIO.valueType);


        //--------------- Display------------------------------------------------------------

        final ArrayList<String> texts99 = new ArrayList<String>();
        texts99.add(res.getString(R.string.alert_display0));
        texts99.add(res.getString(R.string.alert_display1));

        // Display mode 1 reveals the custom display text row; any other index hides it.
        ClassSelectorText selectorDisplay = new ClassSelectorText(context, buttonIO.displayStatus, TV_display, texts99, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {
                if (selectedIndex == 1) RL_displaytext.setVisibility(View.VISIBLE);
                else RL_displaytext.setVisibility(View.GONE);

            }
        });
        // Runs the callback for the stored mode so the display text row starts in the right
        // visibility.
        selectorDisplay.select(buttonIO.displayStatus);
        ET_displaytext.setText(buttonIO.displayText);

        if (buttonIO.smsOnOff == 1) CB_smsEnable.setChecked(true);
        else CB_smsEnable.setChecked(false);

        // Shown in seconds; the same divide-by-1000 rule as the other delays.
        ET_delaySms.setText(ActivityMain.doubleToString(buttonIO.smsDelay / 1000));

        if (buttonIO.smsFunction == 1) CB_widgetSms.setChecked(true);
        else CB_widgetSms.setChecked(false);


        if (buttonIO.emailOnOff == 1) CB_emailEnable.setChecked(true);
        else CB_emailEnable.setChecked(false);

        ET_delayEmail.setText(ActivityMain.doubleToString(buttonIO.emailDelay / 1000));

        if (buttonIO.emailFunction == 1) CB_widgetEmail.setChecked(true);
        else CB_widgetEmail.setChecked(false);

        if (buttonIO.smsSendState == 1) CB_smsCallsEnable.setChecked(true);
        else CB_smsCallsEnable.setChecked(false);

        ET_delaySmsCalls.setText(ActivityMain.doubleToString(buttonIO.smsDelayAfterSend / 1000));

        if (buttonIO.allowUserToSendSMS == 1) CB_userSmsCalls.setChecked(true);
        else CB_userSmsCalls.setChecked(false);

        if (buttonIO.emailOnOff == 1) CB_emailEnable.setChecked(true);
        else CB_emailEnable.setChecked(false);

        ET_delayEmail.setText(ActivityMain.doubleToString(buttonIO.emailDelay / 1000));

        if (buttonIO.emailFunction == 1) CB_widgetEmail.setChecked(true);
        else CB_widgetEmail.setChecked(false);

        //---------------value pin----------------------------------------------------------
        ClassSelectorPinCloud modbuspinSelectorValue = new ClassSelectorPinCloud(context, TV_pinValueServer, TV_pinValue, controller, TV_pinValueIntro, null);
        // The value pin is read from the value fields of the component; only its pin, mode and
        // server are copied back on OK.
        modbuspinSelectorValue.setServerPin(buttonIO.valueServerID, 0, buttonIO.valuePinMode, buttonIO.valuePin, 2, buttonIO.valueRegisterFormat, 0, 0, 0);
        modbuspinSelectorValue.clearState = true;
        //---------------disabled pin----------------------------------------------------------
        ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_pinDisabledServer, TV_pinDisabled, controller, TV_pinDisabledIntro, null);
        // Same setup for the pin whose value makes the widget disabled or hidden; the two fields
        // below hold the values that mean disabled and hidden.
        modbuspinSelectorDisable.setServerPin(buttonIO.disableServerID, 0, buttonIO.disabledPinMode, buttonIO.disabledPin, 2, buttonIO.registerFormatDisabled, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;
        ET_disabledState0.setText(ActivityMain.doubleToString(buttonIO.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(buttonIO.disabledState_hidden));

        //---------------------------------colors----------------------------------------------------

        ClassSelectorColor colorSelectorTextColorNormal = new ClassSelectorColor(context, TV_colorTextNormal, buttonIO.colorTextNormal);
        ClassSelectorColor colorSelectorBackgroundColor = new ClassSelectorColor(context, TV_colorBackgroundNormal, buttonIO.colorBackgroundNormal);
        ClassSelectorColor colorSelectorTextColorActive = new ClassSelectorColor(context, TV_colorTextActive, buttonIO.colorTextActive);
        ClassSelectorColor colorSelectorBackgroundColorActive = new ClassSelectorColor(context, TV_colorBackgroundActive, buttonIO.colorBackgroundActive);
        ClassSelectorColor colorSelectorTextColorDisabled = new ClassSelectorColor(context, TV_colorTextDisabled, buttonIO.colorTextDisabled);
        ClassSelectorColor colorSelectorBackgroundColorDisabled = new ClassSelectorColor(context, TV_colorBackgroundDisabled, buttonIO.colorBackgroundDisabled);
        ClassSelectorColor colorSelectorBorderColor = new ClassSelectorColor(context, TV_colorBorder, buttonIO.colorBorder);

        //---------------font ----------------------------------------------------------
        ClassSelectorFont selectorFont = new ClassSelectorFont(context, buttonIO.fontID, TV_font, null);

        //---------------------------text style------------------------------------------------------------

        ArrayList<String> texts_style = new ArrayList<String>();
        // List order fixes the stored fontStyle: 0 Normal, 1 Bold, 2 Italic, 3 Bold Italic.
        texts_style.add("Normal");
        texts_style.add("Bold");
        texts_style.add("Italic");
        texts_style.add("Bold Italic");
        ClassSelectorText selectorStyle = new ClassSelectorText(context, buttonIO.fontStyle, TV_textStyle, texts_style, 0, null);


        //---------------------------text align------------------------------------------------------------
        ArrayList<String> texts_align = new ArrayList<String>();
        // List order fixes the stored align value: 0 center, 1 left, 2 right.
        texts_align.add(res.getString(R.string.io_align_center));
        texts_align.add(res.getString(R.string.io_align_left));
        texts_align.add(res.getString(R.string.io_align_right));
        ClassSelectorText selectorAlign = new ClassSelectorText(context, buttonIO.align, TV_align, texts_align, 0, null);

        //--------------Round Corners && Border----------------
        String roundCornersText = ActivityMain.doubleToString(buttonIO.roundCorners);
        ET_roundCorners.setText(roundCornersText);
        String border = ActivityMain.doubleToString(buttonIO.border);
        ET_border.setText(border);
        //--------------Text Height---------------------------------------------------------
        String textHeightString = ActivityMain.doubleToString(buttonIO.textHeight);
        ET_textHeight.setText(textHeightString);

        //============================================= IV_ok Onclick Function ===========================================================================================================================
        final int viewOrderHolder = viewOrder;
        IV_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // As at the start of the method, a new component is used only when creating; when
                // editing, io is the view's live component, so every assignment below changes it
                // directly.
                ClassComponentAlarmView io = new ClassComponentAlarmView();
                io.panelID = ActivityMain.getActivePanelID();
                if (viewButton != null) io = viewButton.io;

                // The second argument is the fallback used when the field gives no number, 100 by
                // 60 here; the result is then held to at least 10 by 5.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 100);
                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 60);

                if (sizeX < 10) sizeX = 10;
                if (sizeY < 5) sizeY = 5;

                io.sizeX = sizeX;
                io.sizeY = sizeY;

                // The right limit keeps at least 10 dp of the widget inside the panel. Example: a
                // 1080 px panel with 10 dp equal to 30 px gives a maximum x of 1050. Negative
                // coordinates are raised to 0, and y has no upper limit.
                double mSizeX = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);

                double widthRight = ActivityMain.getPanelWidth() - mSizeX;

                if (x > widthRight) x = widthRight;
                if (y < 0) y = 0;
                if (x < 0) x = 0;

                io.x = x;
                io.y = y;

                // Text position fields default to 0.5 and are capped at 1; values below 0 are not
                // clamped.
                double textX = PublicVoids.getDoubleFromEditText(ET_textX, 0.5);
                if (textX > 1) textX = 1;
                double textY = PublicVoids.getDoubleFromEditText(ET_textY, 0.5);
                if (textY > 1) textY = 1;
                io.textX = textX;
                io.textY = textY;


                //=======================value type===========================
                io.valueType = valueTypeSelector.index;
                io.textAlarmValue = ET_textValue.getText().toString();

                //======================Pin variable==================================

                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.serverID = modbuspinSelector.serverID;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;
                //================refresh time=====================================
                 io.refreshTime = (long)(PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                //===================multiplier & digits===================================
                io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1);
                io.decimal = PublicVoids.getIntFromEditText(ET_digits, 0);
                io.symbol = ET_symbol.getText().toString();

                if (CB_alwaysHide.isChecked()) io.alwaysHide = 1;
                else io.alwaysHide = 0;
                //================hmi options
                io.displayStatus = selectorDisplay.index;
                io.displayText = ET_displaytext.getText().toString();

                //=======================================================================================================

                io.name = ET_title.getText().toString();
                io.message = ET_message.getText().toString();

                if (CB_alarmEnable.isChecked()) io.onOffStatus = 1;
                else io.onOffStatus = 0;
                io.compareState = stateTrueSelector.index;
                io.value1 = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1, 0);
                //--------------set sound value---------------------
                io.soundID = soundSelector.selectedID;
                io.priority = soundPrioritySelector.index;
                //------sound duration-----------------------

                io.soundDurationState = par1Selector.index;
                if (io.soundDurationState == 2) {
                    ClassSound soundClass = controller.getSound(io.soundID);
                    if (soundClass != null)
                        io.soundDuration = PublicVoids.getSoundLength(context, soundClass.soundBytesArray);
                    else io.soundDuration = 0;
                } else {
                    io.soundDuration = PublicVoids.getIntFromEditText(ET_duration, 0) * 1000;
                }


                io.onConnectDisable = 0;


                if (CB_widgetAlarm.isChecked()) io.alarmFunction = 1;
                else io.alarmFunction = 0;


                if (CB_allowUserConfigureAlarm.isChecked()) io.allowUserChangeValue = 1;
                else io.allowUserChangeValue = 0;

                if (CB_isDigital.isChecked()) io.isDigitalInput = 1;
                else io.isDigitalInput = 0;

                // Long-click time is converted like the refresh time, seconds to milliseconds.
                io.longClickTime = (long)(PublicVoids.getDoubleFromEditText(ET_longClick, 0) * 1000);

                //sms alert
                if (CB_widgetSms.isChecked()) io.smsFunction = 1;
                else io.smsFunction = 0;
                if (CB_smsEnable.isChecked()) io.smsOnOff = 1;
                else io.smsOnOff = 0;
                io.smsDelay = (long)(PublicVoids.getDoubleFromEditText(ET_delaySms, 0) * 1000);

                //email alert
                if (CB_widgetEmail.isChecked()) io.emailFunction = 1;
                else io.emailFunction = 0;
                if (CB_emailEnable.isChecked()) io.emailOnOff = 1;
                else io.emailOnOff = 0;
                io.emailDelay = (long)(PublicVoids.getDoubleFromEditText(ET_delayEmail, 0) * 1000);

                //--------------- value pin----------------------------------------------------------
                io.valuePin = modbuspinSelectorValue.pin;
                io.valuePinMode = modbuspinSelectorValue.pinMode;
                io.valueServerID = modbuspinSelectorValue.serverID;
                //---------------disabled pin----------------------------------------------------------
                io.disabledPin = modbuspinSelectorDisable.pin;
                io.disabledPinMode = modbuspinSelectorDisable.pinMode;
                io.disableServerID = modbuspinSelectorDisable.serverID;
                // The fallbacks are 1 for the disabled value and 2 for the hidden value when the
                // fields give no number.
                io.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                io.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);

                //============GSM Sim Card Calls===================================================================================================================================================================================================

                if (CB_smsCallsEnable.isChecked()) io.smsSendState = 1;
                else io.smsSendState = 0;
                if (CB_userSmsCalls.isChecked()) io.allowUserToSendSMS = 1;
                else io.allowUserToSendSMS = 0;
                // Parsed as whole seconds with 10 as the fallback, so an unreadable field stores
                // 10000 ms.
                io.smsDelayAfterSend = PublicVoids.getIntFromEditText(ET_delaySmsCalls, 10) * 1000;

                io.colorTextNormal = colorSelectorTextColorNormal.color;
                io.colorBackgroundNormal = colorSelectorBackgroundColor.color;
                io.colorTextActive = colorSelectorTextColorActive.color;
                io.colorBackgroundActive = colorSelectorBackgroundColorActive.color;
                io.colorTextDisabled = colorSelectorTextColorDisabled.color;
                io.colorBackgroundDisabled = colorSelectorBackgroundColorDisabled.color;
                io.colorBorder = colorSelectorBorderColor.color;

                io.fontID = selectorFont.fontID;
                io.fontStyle = selectorStyle.index;
                io.align = selectorAlign.index;

                io.roundCorners = PublicVoids.getIntFromEditText(ET_roundCorners, 0);
                io.border = PublicVoids.getIntFromEditText(ET_border, 0);
                // Text height falls back to 0.8 and is capped at 1, the same rule as textX and
                // textY.
                io.textHeight = PublicVoids.getDoubleFromEditText(ET_textHeight, 0.8);
                if (io.textHeight > 1) io.textHeight = 1;

                // Only now does the edited temporary command list replace the component's list;
                // leaving without OK leaves the list's membership as it was.
                io.commandsList = commandsListTemp;
                // Restores the order captured when the dialog opened; a new widget replaces it
                // just below.
                io.viewOrder = viewOrderHolder;

                // Only creation is gated: when isWidgetAvailable rejects id 39000, an intro
                // selector is shown and the handler returns before anything is saved, leaving the
                // dialog open and the flag set.
                if (viewButton == null && !ActivityMain.isWidgetAvailable(39000)) {
                    new ClassSelectorShowProVersionIntro(context,0,39000,null);
                    return;
                }

                //----------insert or update-----------------------------------------------------------------------------------------
                if (io.ID == -1)//new
                {
                    // A new widget is placed last in the view order, then inserted; the view is
                    // only created and added when the insert returns a positive row id, which
                    // becomes the component's ID.
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    long index = controller.insertAlarmView(io);
                    if (index > 0) {
                        io.ID = (int) index;
                        final CustomView_alarm btn = new CustomView_alarm(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), btn);
                        // The panel's widget order is saved again because a view was just added to
                        // it.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // Updating writes the edited component, then setSettings makes the existing
                    // view pick up its changed fields.
                    controller.updateAlarmView(io);
                    if (viewButton != null) viewButton.setSettings();
                }

                // Hides the keyboard before dismissing, since the dialog's edit fields may still
                // hold input focus.
                PublicVoids.hideKeyboard(context, ET_sizeX);

                D.dismiss();
                ActivityMain.isDialogShown = false;
            }
        });
//============================================= IV_del Onclick Function ===========================================================================================================================

        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Deletion asks for confirmation first. Only ID_OK closes the dialog, and only an
                // existing view's onDelete is called; for a new widget, confirming just closes the
                // dialog.
                new ClassSelectorYesNo(context, context.getResources().getString(R.string.io_setting_delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int index) {
                        if (index == ClassSelectorYesNo.ID_OK) {
                            D.dismiss();
                            ActivityMain.isDialogShown = false;
                            if (viewButton != null) viewButton.onDelete();
                        }
                    }
                });
            }
        });
        // Covers cancellation such as the back key, which does not pass through the buttons and
        // would otherwise leave the flag set.
        D.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        //------------------------------ tab select-----------------------------------------------------------------------------------------------------------------

        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV1);
        tabList.add(RL2);
        tabList.add(SV3);
        tabList.add(SV4);
        tabList.add(SV5);
        tabList.add(SV6);
        tabList.add(SV7);
        final ArrayList<TextView> tabTextList = new ArrayList<>();
        tabTextList.add(TV_tab1);
        tabTextList.add(TV_tab2);
        tabTextList.add(TV_tab3);
        tabTextList.add(TV_tab4);
        tabTextList.add(TV_tab5);
        tabTextList.add(TV_tab6);
        tabTextList.add(TV_tab7);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each label passes its own zero-based position, matching its place in tabList and
                // tabTextList.
                selectTab(0, tabList, tabTextList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tabList, tabTextList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2, tabList, tabTextList);
            }
        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3, tabList, tabTextList);
            }
        });
        TV_tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(4, tabList, tabTextList);
            }
        });
        TV_tab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(5, tabList, tabTextList);
            }
        });
        TV_tab7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(6, tabList, tabTextList);
            }
        });

        // Shares the common touch listener used by the other image buttons.
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back = D.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back closes without saving anything; edits already made to the live component by
        // selectors are not applied, because OK is the only place fields are written.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                D.dismiss();
            }
        });

        // A Dialog keeps one cancel listener, so this one replaces the listener set earlier; it
        // also clears the flag before dismissing.
        D.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        // Shown only after every listener and selector is wired, so no handler can fire against a
        // half-built dialog.
        D.show();
    }



}
