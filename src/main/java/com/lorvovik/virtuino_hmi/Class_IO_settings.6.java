/*
 * Builds and runs the settings dialog for a value-display widget, either to create a new one (no
 * view passed) or to edit an existing one. The method loads the widget's settings object into edit
 * fields and selector helpers, wires selector callbacks that show or hide groups of fields, and
 * attaches handlers for OK, delete, back and the three tabs. Nothing is written back until OK:
 * that handler reads every field, clamps the numeric ones and copies selector results into the
 * settings object. It then either inserts a database row and adds a new view to the active panel,
 * or updates the stored row and refreshes the existing view.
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
 * Holds the context, database controller and resources that the dialog method reads; the caller
 * must assign them before calling it, and no other state is kept between calls.
 */
public class Class_IO_settings {





    /**
     * Used to build the dialog, every selector and the command dialogs; it is read with no null
     * check, so it must be set before the dialog method runs.
     */
    public Context context;
    /**
     * Starts null; it is passed to both pin selectors and the command dialogs, and the OK handler
     * uses it to insert or update the stored record, so the caller must set it first.
     */
    ClassDatabase controller = null;
    /**
     * Supplies the localized option lists and help text; it is read with no null check, like
     * context.
     */
    Resources res;



    /**
     * viewBase is the widget being edited, or null to create one. type is recorded on a new
     * settings object and also decides which parts of the dialog are hidden and whether a new
     * widget may be saved. An existing view is cast to CustomView_valueDisplay, so only that view
     * class may be passed.
     */
    public void showDialogValueDisplaySetting(final CustomView_base viewBase, final int type){
        ClassComponentValueDisplay io;
        // A new widget gets a fresh settings object placed on the active panel at the panel's
        // current vertical scroll offset, so its default y lies at the top of the visible area.
        if (viewBase==null){
            io=new ClassComponentValueDisplay();
        io.panelID = ActivityMain.getActivePanelID();
        io.y=ActivityMain.SV_panels.getScrollY();
        }
        else io=((CustomView_valueDisplay)viewBase).io;

        // The current stacking order is captured here and written back on OK, so an edit keeps its
        // place; a new widget gets a fresh order in the insert branch instead.
        final int viewOrder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_settings_value_display);
        // An outside touch cannot close the dialog and silently drop the edits.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard closed when the dialog opens, even though many edit fields are
        // present.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = dialog.findViewById(R.id.ET_refreshTime);

        //text tab
        final RelativeLayout RL_textPosition = dialog.findViewById(R.id.RL_textPosition);
        final TextView TV_textColor = dialog.findViewById(R.id.TV_textColor);
        final TextView TV_align = dialog.findViewById(R.id.TV_align);
        final EditText ET_fontHeight = dialog.findViewById(R.id.ET_fontSize);
        final EditText  ET_textX= dialog.findViewById(R.id.ET_textX);
        final EditText  ET_textY= dialog.findViewById(R.id.ET_textY);
        final TextView  TV_font= dialog.findViewById(R.id.TV_font);
        final TextView  TV_fontStyle= dialog.findViewById(R.id.TV_fontStyle);

        final RelativeLayout RL_background = dialog.findViewById(R.id.RL_background);
        final TextView  TV_backgroundColor= dialog.findViewById(R.id.TV_backgroundColor);
        final TextView  TV_borderColor= dialog.findViewById(R.id.TV_borderColor);
        final EditText ET_roundCorners = dialog.findViewById(R.id.ET_roundCorners);
        final EditText ET_border = dialog.findViewById(R.id.ET_border);

        //value tab
        final TextView TV_valueType = dialog.findViewById(R.id.TV_valueType);
        final RelativeLayout RL_typeNumber=dialog.findViewById(R.id.RL_typeNumber);
        final EditText ET_multiplier = dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_startValue = dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = dialog.findViewById(R.id.ET_endValue);
        final EditText ET_symbol = dialog.findViewById(R.id.ET_symbol);
        final EditText ET_decimal = dialog.findViewById(R.id.ET_digits);

        final  RelativeLayout RL_valueFormat1 = dialog.findViewById(R.id.RL_valueFormat1);
        final  RelativeLayout RL_valueFormat2 = dialog.findViewById(R.id.RL_valueFormat2);
        final CheckBox CB_useValueFormat = dialog.findViewById(R.id.CB_useValueFormat);
        final EditText ET_valueFormat = dialog.findViewById(R.id.ET_valueFormat);



        final RelativeLayout RL_typeTime=dialog.findViewById(R.id.RL_typeTime);
        final TextView TV_dateValue_format = dialog.findViewById(R.id.TV_dateValue_format);
        final TextView TV_dateValueInput = dialog.findViewById(R.id.TV_dateValueInput);
        final EditText ET_dateFormat = dialog.findViewById(R.id.ET_dateFormat);

        final RelativeLayout RL_defaultText = dialog.findViewById(R.id.RL_defaultText);
        final EditText ET_defaultText = dialog.findViewById(R.id.ET_defaultText);

        final RelativeLayout RL_valueDate = dialog.findViewById(R.id.RL_valueDate);
        final TextView TV_dateValue_format2 = dialog.findViewById(R.id.TV_dateValue_format2);

        //Action tab
        final TextView TV_action = dialog.findViewById(R.id.TV_action);
        final RelativeLayout RL_actionExtra = dialog.findViewById(R.id.RL_actionExtra);
        final TextView TV_clickType = dialog.findViewById(R.id.TV_clickType);
        final TextView TV_passwordLevel = dialog.findViewById(R.id.TV_passwordLevel);


        final RelativeLayout RL_valueSettings = dialog.findViewById(R.id.RL_valueSettings);
        final EditText ET_value = dialog.findViewById(R.id.ET_value);
        final EditText ET_step = dialog.findViewById(R.id.ET_step);
        final EditText ET_limitUp = dialog.findViewById(R.id.ET_limitUp);
        final EditText ET_limitDown = dialog.findViewById(R.id.ET_limitDown);
        final EditText ET_userValueDecimal = dialog.findViewById(R.id.ET_decimal);
        final EditText ET_title = dialog.findViewById(R.id.ET_title);

        final RelativeLayout RL_timeSettings = dialog.findViewById(R.id.RL_timeSettings);
        final EditText ET_timeLimitUp = dialog.findViewById(R.id.ET_timeLimitUp);
        final EditText ET_timeLimitDown = dialog.findViewById(R.id.ET_timeLimitDown);
        final EditText ET_timeTitle = dialog.findViewById(R.id.ET_timeTitle);


        final TextView TV_serverHidden = dialog.findViewById(R.id.TV_serverHidden);
        final TextView TV_pinHiddden= dialog.findViewById(R.id.TV_pinHiddden);
        final TextView TV_pinHidden_intro= dialog.findViewById(R.id.TV_pinHidden_intro);
        final EditText ET_hiddenState=dialog.findViewById(R.id.ET_hiddenState);


        final TextView TV_tab1=dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3=dialog.findViewById(R.id.TV_tab3);


        final ImageView IV_OK = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = dialog.findViewById(R.id.IV_del);
        // Delete is hidden while the settings have no stored record (ID -1), since there is no row
        // or view to remove yet.
        if (io.ID==-1)IV_del.setVisibility(View.INVISIBLE);

        //commandList
        final ListView LV_commandsList=dialog.findViewById(R.id.LV_commandsList);
        // The dialog works on a copy of the command list, so commands added or removed here reach
        // the settings object only when OK assigns the copy; back leaves the stored list as it
        // was.
        final ArrayList<ClassCommand> commandsList=new ArrayList<>(io.commandsList );






        // Widget type 3000 gets a reduced dialog: text position, background, the second and third
        // tabs and the custom-format option are hidden, and the value type cannot be changed.
        if (type== 3000){
            RL_textPosition.setVisibility(View.GONE);
            RL_background.setVisibility(View.GONE);
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_valueType.setEnabled(false);

            CB_useValueFormat.setVisibility(View.GONE);
            RL_valueFormat2.setVisibility(View.GONE);
        }






        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX ));
        ET_sizeY.setText(ActivityMain.doubleToString(io.sizeY ));



        // PIN SettingsAnalog
        final ClassSelectorPinCloud modbuspinSelector= new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // The pin selector is seeded with the stored server, pin mode, pin, register format, unit
        // and function in read mode; OK later reads the user's choice back from its public fields.
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // refreshTime is kept in milliseconds but edited in seconds, so a stored 2500 appears as
        // 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));


         ImageView IV_refreshHelp=dialog.findViewById(R.id.IV_refreshHelp);
        // The help icon only shows a static HTML info text about refreshing.
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String body=res.getString(R.string.public_refresh_info);
                PublicVoids.showInfoDialogHtml(context,body);


            }
        });


        //text
        final ClassSelectorColor colorSelectorTextColor= new ClassSelectorColor(context,TV_textColor,io.textColor);
        // io.align stores the index into this list (0 center, 1 left, 2 right), so reordering the
        // entries would change the meaning of saved values.
        ArrayList<String> alignNames=new ArrayList<>();
        alignNames.add(res.getString(R.string.io_align_center));
        alignNames.add(res.getString(R.string.io_align_left));
        alignNames.add(res.getString(R.string.io_align_right));
        final ClassSelectorText alignSelector=new ClassSelectorText(context,io.align,TV_align,alignNames,ClassSelectorText.MODE_CHANGE_TEXT,null);

        ET_textX.setText(ActivityMain.doubleToString(io.textX));
        ET_textY.setText(ActivityMain.doubleToString(io.textY));
        ET_fontHeight.setText(ActivityMain.doubleToString(io.textHeight));
        final   ClassSelectorFont fontSelector=new ClassSelectorFont(context,io.fontID,TV_font,null);
        ArrayList<String> fontStyleNames=new ArrayList<>();

        // textType stores the index into these four styles, in this order.
        fontStyleNames.add("Normal");
        fontStyleNames.add("Bold");
        fontStyleNames.add("Italic");
        fontStyleNames.add("Bold Italic");
        ClassSelectorText selectorStyle=new ClassSelectorText(context,io.textType,TV_fontStyle,fontStyleNames,0,null);



        //background
        ClassSelectorColor colorSelectorBackgroundColor= new ClassSelectorColor(context,TV_backgroundColor,io.backgroundColor);
        // Only the background color offers the clear option; text and border colors do not.
        colorSelectorBackgroundColor.showClearColor=true;
        final ClassSelectorColor colorSelectorBorderColor= new ClassSelectorColor(context,TV_borderColor,io.borderColor);
        // borderSize is shown rounded to a whole number; OK reads it back as an int.
        ET_border.setText(""+Math.round(io.borderSize) );
        ET_roundCorners.setText(ActivityMain.doubleToString(io.borderCorner));


        //value type
        ArrayList<String> typeNames=new ArrayList<>();
        // io.type indexes this list: 0 number, 1 time, 2 default text, 3 date, matching the four
        // field groups the callback below toggles.
        typeNames.add(res.getString(R.string.terminal_text_type_1));
        typeNames.add(res.getString(R.string.prog_timer_time));
        typeNames.add(res.getString(R.string.terminal_default_text));
        typeNames.add(res.getString(R.string.value_date));
        // The callback shows exactly one of the four type groups and hides the other three.
        final ClassSelectorText selectorValueType=new ClassSelectorText(context,io.type,TV_valueType,typeNames,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index==0)RL_typeNumber.setVisibility(View.VISIBLE);
                else RL_typeNumber.setVisibility(View.GONE);

                if (index==1)RL_typeTime.setVisibility(View.VISIBLE);
                else RL_typeTime.setVisibility(View.GONE);


                if (index==2)RL_defaultText.setVisibility(View.VISIBLE);
                else RL_defaultText.setVisibility(View.GONE);


                if (index==3)RL_valueDate.setVisibility(View.VISIBLE);
                else RL_valueDate.setVisibility(View.GONE);

            }
        });
        // Called after the callback is attached; nothing else in this method sets the visibility
        // of the four type groups.
        selectorValueType.select(io.type);

        String mult=ActivityMain.doubleToString(io.multiplier);
        ET_multiplier.setText(mult);
        String sVal=ActivityMain.doubleToString(io.startValue);
        ET_startValue.setText(sVal);
        String eVal=ActivityMain.doubleToString(io.endValue);
        ET_endValue .setText(eVal);
        String symb=io.symbol;
        ET_symbol.setText(symb);
        ET_decimal.setText(""+io.decimal);


        // The checkbox swaps between the two format groups: checked shows the custom format field
        // group and hides the plain number settings group.
        CB_useValueFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_useValueFormat.isChecked()){
                    RL_valueFormat2.setVisibility(View.VISIBLE);
                    RL_valueFormat1.setVisibility(View.GONE);
                }
                else  {
                    RL_valueFormat2.setVisibility(View.GONE);
                    RL_valueFormat1.setVisibility(View.VISIBLE);
                }
            }
        });

        // The stored flag is applied directly here; when it is off, the two format groups keep the
        // visibility the layout gives them.
        if (io.useValueCustomFormat==1){
            CB_useValueFormat.setChecked(true);
            RL_valueFormat2.setVisibility(View.VISIBLE);
            RL_valueFormat1.setVisibility(View.GONE);
            }
            else {
                CB_useValueFormat.setChecked(false);
            }
        String format=io.valueCustomFormat;
        ET_valueFormat.setText(format);


        ArrayList<String> dateFormatSamples=new ArrayList<>();
        // The shared sample array is copied into a list, because the selector takes a list.
        for (int i=0;i<ActivityMain.dateFormatSamples.length;i++)dateFormatSamples.add(ActivityMain.dateFormatSamples[i]);
        final ClassSelectorText selectorDateFormat=new ClassSelectorText(context,io.dateFormat,TV_dateValue_format,dateFormatSamples,ClassSelectorText.MODE_CHANGE_TEXT,null);


        ArrayList<String> valueDateTimeFormat=new ArrayList<>();
        // One pattern is listed per shared date formatter, with the time-ago entry appended last,
        // so its index equals the formatter array length.
        for (int i=0;i<ActivityMain.instrumentDateFormat.length;i++)valueDateTimeFormat.add(ActivityMain.instrumentDateFormat[i].toPattern());
        valueDateTimeFormat.add(res.getString(R.string.time_ago));
        final ClassSelectorText selectorValueDateFormat=new ClassSelectorText(context,io.valueDateFormat,TV_dateValue_format2,valueDateTimeFormat,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Only the entry at index 10 enables the custom date format field. This method
                // never selects an entry here, so at open the field keeps the layout's enabled
                // state until the user picks one.
                if (index==10)ET_dateFormat.setEnabled(true);
                else ET_dateFormat.setEnabled(false);
            }
        });



        ArrayList<String>  secMillisNames=new ArrayList<>();
        secMillisNames.add(res.getString(R.string.led_animation_delay_info));
        secMillisNames.add(res.getString(R.string.io_type_display_dlg_seconds));
        // dateSecMillis stores the index into this two-entry list.
        ClassSelectorText selectorValueDateInput=new   ClassSelectorText(context,io.dateSecMillis,TV_dateValueInput,secMillisNames,ClassSelectorText.MODE_CHANGE_TEXT,null);


        ET_dateFormat.setText(io.dateCustomFormat);
        ET_defaultText.setText(io.defaultText);

        //--------------------Action
        final ClassSelectorPinCloud selectorPinHidden= new ClassSelectorPinCloud(context,TV_serverHidden,TV_pinHiddden,controller,TV_pinHidden_intro,null);
        // A second pin selector picks the server and pin whose value decides visibility; its
        // settings are stored in the hide fields, separate from the displayed pin.
        selectorPinHidden.setServerPin(io.hideServerID,0,io.hidePinMode,io.hidePin,2,0,0,0,0);
        // clearState is set so this selector allows clearing its choice.
        selectorPinHidden.clearState=true;
        // hideValue is the state compared against that pin, edited as a number.
        ET_hiddenState.setText(ActivityMain.doubleToString(io.hideValue));

        // The adapter shows the copied list, so edits made through the command dialogs appear
        // here.
        ListAdapterCommandsAnalog commandsAdapter=new ListAdapterCommandsAnalog(context,commandsList);
        LV_commandsList.setAdapter(commandsAdapter);

        // Tapping a row opens the command dialog on that command object and hands it the list
        // view.
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand command= (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context,controller,command,LV_commandsList);
            }
        });

        ImageView IV_addCommand =dialog.findViewById(R.id.IV_add_command);
        IV_addCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a command opens the same dialog with a command built from fixed default
                // values.
                CommandsDialogs.showDialogAnalogCommand(context,controller,new ClassCommand(0,0,0,0.0,0,0.0,0.0,3,0,0.0,0.0,0,0,100,0,0,0,""),LV_commandsList);
            }
        });
        // The shared touch listener gives the add icon the same press feedback as the other icons.
        IV_addCommand.setOnTouchListener(PublicVoids.imageViewTouchListener);



        // io.action indexes this list: 0 nothing, 1 min/max, 2 value dialog, 3 time dialog.
        final ArrayList<String>  actionNames=new ArrayList<>();
        actionNames.add(res.getString(R.string.buttons_action_event_nothing)); // Nothing
        actionNames.add(res.getString(R.string.io_settings_dialog_show_min_max)); // min/max
        actionNames.add(res.getString(R.string.buttons_action_event_show_dialog));//value
        actionNames.add( res.getString(R.string.users_dialog_time_info)); // time
        // Any action other than 0 shows click type and password level; 2 also shows the
        // value-input fields and 3 the time-input fields, and only one of those two groups is ever
        // visible.
        final ClassSelectorText selectorAction= new ClassSelectorText(context,io.action,TV_action,actionNames,ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index>0) RL_actionExtra.setVisibility(View.VISIBLE);
                else RL_actionExtra.setVisibility(View.GONE);

                if( index==2){
                    RL_valueSettings.setVisibility(View.VISIBLE);
                    RL_timeSettings.setVisibility(View.GONE);
                }
                else if( index==3){
                    RL_valueSettings.setVisibility(View.GONE);
                    RL_timeSettings.setVisibility(View.VISIBLE);
                }
                else {
                    RL_valueSettings.setVisibility(View.GONE);
                    RL_timeSettings.setVisibility(View.GONE);
                }
            }
        });
        // Called after the callback is attached; nothing else in this method sets the visibility
        // of the action groups.
        selectorAction.select(io.action);

        // clickType stores the index into these five entries.
        ArrayList<String> timeNames=new ArrayList<>();
        timeNames.add(res.getString(R.string.prog_timer_long_click_time_0));
        timeNames.add(res.getString(R.string.prog_timer_long_click_time_1));
        timeNames.add(res.getString(R.string.prog_timer_long_click_time_2));
        timeNames.add(res.getString(R.string.prog_timer_long_click_time_3));
        timeNames.add(res.getString(R.string.prog_timer_long_click_time_4));
        final ClassSelectorText selectorLongClick= new ClassSelectorText(context,io.clickType,TV_clickType,timeNames,0,null);


        // passwordLevel stores the index into these four levels.
        ArrayList<String>  levelNames=new ArrayList<>();
        levelNames.add(res.getString(R.string.button_password_level_0));
        levelNames.add(res.getString(R.string.button_password_level_1));
        levelNames.add(res.getString(R.string.button_password_level_2));
        levelNames.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel=new ClassSelectorText(context,io.passwordLevel,TV_passwordLevel,levelNames,0,null);

        ET_step.setText(ActivityMain.doubleToString(io.userValueStep));
        ET_limitUp.setText(ActivityMain.doubleToString(io.userValueLimitUp));
        ET_limitDown.setText(ActivityMain.doubleToString(io.userValueLimitDown));
        ET_title.setText(io.userValueDialogIntro);
        ET_userValueDecimal.setText(""+io.userValueDecimals);

        // Time limits are whole numbers and are shown without decimal formatting.
        ET_timeLimitUp.setText(""+io.userTimeLimitUp);
        ET_timeLimitDown.setText(""+io.userTimeLimitDown);
        ET_timeTitle.setText(io.userTimeDialogIntro);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When editing, the view's own settings object is reused and changed in place, so
                // the view sees the new values before setSettings refreshes it. A new object gets
                // the panel that is active at OK time and the widget type.
                ClassComponentValueDisplay io=new ClassComponentValueDisplay();

                if (viewBase!=null ) io=((CustomView_valueDisplay)viewBase).io;
                else {
                    io.panelID = ActivityMain.getActivePanelID();
                    io.widgetType=type;
                }

                // Restores the order captured at open; the insert branch may replace it for a new
                // widget.
                io.viewOrder= viewOrder;


                // x is kept between 0 and the panel width minus a 10 dp margin. For example, with
                // a 1080 px panel and a 30 px margin, 2000 becomes 1050 and -5 becomes 0. y only
                // has a lower bound of 0.
                int space = PublicVoids.dpToPx( 10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0); if (x > ActivityMain.getPanelWidth() - space) x = ActivityMain.getPanelWidth() - space;if (x < 0) x = 0;
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0); if (y < 0) y = 0;
                io.x=x;
                io.y=y;
                {
                    // Width is capped at the screen width in pixels and kept at 20 or more, so 5
                    // becomes 20 and 5000 on a 1080 px screen becomes 1080. 200 and 80 are the
                    // fallback values passed to the parser.
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int width = displayMetrics.widthPixels;

                    int sizex = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                    if (sizex < 20) sizex = 20; else if (sizex > width) sizex = width;
                    // Height has only the lower bound of 20.
                    int sizey = PublicVoids.getIntFromEditText(ET_sizeY, 80); if (sizey < 20) sizey = 20;
                    io.sizeX = sizex;
                    io.sizeY = sizey;
                }

                // The data source is copied from the pin selector's current state, which may
                // differ from the values it was seeded with.
                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;

                double refreshTime = PublicVoids.getDoubleFromEditText(ET_refreshTime, 0);
                // Seconds are turned back into milliseconds, and the cast cuts off any fraction:
                // 2.5 becomes 2500 and 0.0015 becomes 1.
                io.refreshTime = (long) (refreshTime * 1000);

                io.textColor=colorSelectorTextColor.color;
                io.align=alignSelector.index;

                // Text position and height are capped at 1, with fallbacks of 0.5 and 0.7.
                double textX= PublicVoids.getDoubleFromEditText(ET_textX, 0.5);
                if (textX>1)textX=1;

                double textY= PublicVoids.getDoubleFromEditText(ET_textY, 0.5);
                if (textY>1)textY=1;

                io.textX=textX;
                io.textY=textY;

                double textH= PublicVoids.getDoubleFromEditText(ET_fontHeight, 0.7);
                if (textH>1)textH=1;
                io.textHeight=textH;
                io.fontID= fontSelector.fontID;
                io.textType= selectorStyle.index;

                io.backgroundColor=colorSelectorBackgroundColor.color;
                io.borderColor=colorSelectorBorderColor.color;
                // Border width is capped at 30, so 45 is saved as 30.
                io.borderSize=PublicVoids.getIntFromEditText(ET_border, 0);  if (io.borderSize>30)io.borderSize=30;

                io.borderCorner= PublicVoids.getIntFromEditText(ET_roundCorners, 0);


               // Only the selected index is stored; the field groups for all four types are still
               // saved below.
               io.type=selectorValueType.index;


                    // Every type-specific field is saved whatever type is selected, so switching
                    // type and back keeps the other types' values.
                    double startValue = PublicVoids.getDoubleFromEditText(ET_startValue, 0.0);
                    double endValue = PublicVoids.getDoubleFromEditText(ET_endValue, 0);
                    int dec = PublicVoids.getIntFromEditText(ET_decimal, 0);
                    io.startValue = startValue;
                    io.endValue = endValue;
                    io.symbol = ET_symbol.getText().toString();
                    io.decimal = dec;

                   if(CB_useValueFormat.isChecked()) io.useValueCustomFormat=1;
                   else io.useValueCustomFormat=0;
                   io.valueCustomFormat=ET_valueFormat.getText().toString();
                    io.dateFormat = selectorDateFormat.index;
                    io.dateSecMillis = selectorValueDateInput.index;
                    io.dateCustomFormat = ET_dateFormat.getText().toString();

                    io.defaultText=ET_defaultText.getText().toString() ;

                io.valueDateFormat=selectorValueDateFormat.index;
                // This is the only point where the dialog's copy of the command list replaces the
                // stored one.
                io.commandsList=commandsList;

                io.action=selectorAction.index;

                io.clickType=selectorLongClick.index;

                io.passwordLevel=selectorLevel.index;

                io.userValueDialogIntro=ET_title.getText().toString().trim();
                io.userValueLimitUp= PublicVoids.getDoubleFromEditText(ET_limitUp,0);
                io.userValueLimitDown= PublicVoids.getDoubleFromEditText(ET_limitDown,0);
                io.userValueStep= PublicVoids.getDoubleFromEditText(ET_step,0);
                io.userValueDecimals=PublicVoids.getIntFromEditText(ET_userValueDecimal,0);

                io.userTimeLimitUp=PublicVoids.getIntFromEditText(ET_timeLimitUp,0);
                io.userTimeLimitDown=PublicVoids.getIntFromEditText(ET_timeLimitDown,0);
                io.userTimeDialogIntro=ET_timeTitle.getText().toString().trim();
                // Step and type for the time input are always reset to 1 and 0; the dialog has no
                // fields for them.
                io.userTimeStep=1;
                io.userTimeType=0;

                io.hideServerID=selectorPinHidden.serverID;
                io.hidePinMode=selectorPinHidden.pinMode;
                io.hidePin=selectorPinHidden.pin;
                io.hideValue=PublicVoids.getDoubleFromEditText(ET_hiddenState,0);
                // multiplier falls back to 1 rather than 0.
                io.multiplier= PublicVoids.getDoubleFromEditText(ET_multiplier, 1);

                // For a new widget whose type is not available, an intro selector is shown and the
                // handler returns before any database write or dismissal, so the dialog stays open
                // and nothing is stored.
                if (viewBase==null && !ActivityMain.isWidgetAvailable(type)) {
                    ClassSelectorShowProVersionIntro proIntro = new ClassSelectorShowProVersionIntro(context, 0, type, null);
                    return;
                }

                // An ID of -1 takes the insert path: the widget is put at the top of the view
                // order, stored, given the returned row ID, and added as a new view to the
                // selected panel, and the panel order is saved. Any other ID updates the stored
                // row and tells the existing view to reload.
                if (io.ID==-1){
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    io.ID=(int)controller.insertValueDisplay(io);
                    CustomView_valueDisplay view = new CustomView_valueDisplay(ActivityMain.appContext, io );
                     ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),view);
                    ActivityMain.savePanelWidgetsViewOrder();

                }
                else {
                    controller.updateValueDisplay(io);
                    if (viewBase!=null)viewBase.setSettings();
                }
                 // The keyboard is hidden through one of the dialog's fields before the dialog
                 // closes.
                 PublicVoids.hideKeyboard( context,ET_sizeX);
                dialog.dismiss();

            }

        });



        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion first asks for confirmation in a separate yes/no dialog.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Yes closes both dialogs and then leaves removal to the view; with no
                        // view nothing is deleted, which matches delete being hidden for unsaved
                        // widgets.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase!=null)viewBase.onDelete();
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




        // The content views of the three tabs; the third one is a plain layout, not a scroll view.
        final ScrollView SV_tab1=dialog.findViewById(R.id.tab1);
        final ScrollView SV_tab2=dialog.findViewById(R.id.tab2);
        final RelativeLayout RL_tab3=dialog.findViewById(R.id.RL_tab3);

        // Headers and contents are kept in parallel lists, so index i in selectTab refers to
        // header i and content i.
        final ArrayList<View> tabList=new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(SV_tab2);
        tabList.add(RL_tab3);

        final ArrayList<TextView> textTabList=new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1,tabList,textTabList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2,tabList,textTabList);
            }
        });
        // The shared text touch listener gives the tab headers press feedback.
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);


        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the shared dialog flag and closes without writing anything,
                // discarding field edits and the copied command list.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });


        // The dialog is shown only after every field, selector and handler is set up.
        dialog.show();


    }







}
