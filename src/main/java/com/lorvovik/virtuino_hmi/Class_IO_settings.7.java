/*
 * Builds and runs the settings dialog for a text value display widget, which can create a new
 * widget or edit an existing one. The form is filled from the widget's component object, or from a
 * fresh one placed on the active panel at the current scroll offset. Helper selector objects own
 * the choices for pins, colours, fonts and lists while the dialog is open. OK reads those choices
 * back and clamps the numbers into a component. It then inserts the component through the database
 * controller and adds a new view, or updates the row and refreshes the existing view. Delete asks
 * for confirmation and hands removal to the view; back closes the dialog without saving.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Holds the state shared by the dialog builders: a UI context, its resources and the database
 * controller. The caller must set all three before showing a dialog, because the listeners read
 * them when the dialog is built and again when its buttons fire.
 */
public class Class_IO_settings  {


    /**
     * Used to create the dialog and every selector. It is also cast nowhere, so any Context that
     * can host a Dialog works.
     */
    public Context context;
    /**
     * Read for every label and list entry, and from the refresh help click after the dialog is
     * shown, so it must stay non-null for the dialog's lifetime.
     */
    Resources res;

    /**
     * Starts as null and must be assigned before the dialog opens. The pin selectors receive it at
     * build time, and OK calls insert or update on it.
     */
    ClassDatabase controller=null;




    //----------------------------------------------------------------------------------------------------------------------------
    public void showDialogTextValueDisplaySetting(final CustomView_base viewBase){
        // A null viewBase means "create": the form gets defaults from a new component on the
        // active panel, with y set to the panels' current scroll offset so a new widget starts in
        // view. Otherwise the form edits the component held by the custom view.
        ClassComponentTextValueDisplay io=null;
        if (viewBase==null) {
            io =new ClassComponentTextValueDisplay();
            io.panelID= ActivityMain.getActivePanelID();
            io.y=ActivityMain.SV_panels.getScrollY();
        }
        else io=((CustomView_textValueDisplay)viewBase).io;

        ///============ copy io original viewOrder
        final int viewOrderHolder=io.viewOrder;
        //=============




        final Dialog dialog = new Dialog(context);
        // Dialog setup: there is no title bar, a touch outside the dialog does not dismiss it, and
        // the soft keyboard stays hidden when the dialog opens, so closing goes only through OK,
        // delete or back.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_value_display);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final EditText ET_x=dialog.findViewById(R.id.ET_x);
        final EditText ET_y=dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX=dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY=dialog.findViewById(R.id.ET_sizeY);

        final TextView TV_pin=dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=dialog.findViewById(R.id.TV_server);

        final EditText ET_refreshTime=dialog.findViewById(R.id.ET_refreshTime);

        final RelativeLayout RL_textPosition=dialog.findViewById(R.id.RL_textPosition);
        final TextView TV_textColor=dialog.findViewById(R.id.TV_textColor);
        final TextView TV_align=dialog.findViewById(R.id.TV_align);

        final EditText ET_fontHeight=dialog.findViewById(R.id.ET_fontSize);
        final EditText ET_textX=dialog.findViewById(R.id.ET_textX);
        final EditText ET_textY=dialog.findViewById(R.id.ET_textY);
        final TextView TV_font=dialog.findViewById(R.id.TV_font);
        final TextView TV_fontStyle=dialog.findViewById(R.id.TV_fontStyle);


        final RelativeLayout RL_background=dialog.findViewById(R.id.RL_background);
        final TextView TV_backgroundColor=dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_borderColor=dialog.findViewById(R.id.TV_borderColor);
        final EditText ET_border=dialog.findViewById(R.id.ET_border);
        final EditText ET_roundCorners=dialog.findViewById(R.id.ET_roundCorners);
        final TextView TV_type=dialog.findViewById(R.id.TV_valueType);
        final RelativeLayout RL_defaultText  =dialog.findViewById(R.id.RL_defaultText);
        final EditText  ET_defaultText   =dialog.findViewById(R.id.ET_defaultText);

        final TextView TV_action=dialog.findViewById(R.id.TV_action);
        final RelativeLayout RL_actionExtra=dialog.findViewById(R.id.RL_actionExtra);
        final TextView TV_clickType=dialog.findViewById(R.id.TV_clickType);
        final TextView TV_passwordLevel=dialog.findViewById(R.id.TV_passwordLevel);


        final RelativeLayout RL_valueSettings  =dialog.findViewById(R.id.RL_valueSettings);
        final EditText  ET_title  =dialog.findViewById(R.id.ET_title);

        final TextView TV_serverHidden=dialog.findViewById(R.id.TV_serverHidden);
        final TextView TV_pinHiddden=dialog.findViewById(R.id.TV_pinHiddden);
        final TextView TV_pinHidden_intro=dialog.findViewById(R.id.TV_pinHidden_intro);
        final EditText  ET_hiddenState  =dialog.findViewById(R.id.ET_hiddenState);

        final TextView TV_tab1=dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=dialog.findViewById(R.id.TV_tab2);




        ImageView IV_OK=dialog.findViewById(R.id.IV_OK);
        ImageView IV_del=dialog.findViewById(R.id.IV_del);
        // A component whose ID is -1 has never been stored, so there is nothing to delete and the
        // button is hidden. It still takes up its layout space because it is INVISIBLE, not GONE.
        if (io.ID==-1) IV_del.setVisibility(View.INVISIBLE);



        ListView LV_commandsList=dialog.findViewById(R.id.LV_commandsList);
        new ArrayList<>(io.commandsList);

        // load current settings
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        ET_sizeY.setText(ActivityMain.doubleToString(io.sizeY));

        // Keeps the selected server, pin, pin mode, register format, unit and function for reading
        // the value; OK copies its public fields back into the component.
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);


        // refreshTime is kept in milliseconds but edited in seconds, so it is divided by 1000 here
        // and multiplied back on save. For example, an entry of 2.5 is saved as 2500.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));
        ImageView IV_refreshHelp=dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        final ClassSelectorColor colorSelectorTextColor=new ClassSelectorColor(context,TV_textColor,io.textColor);
        // The list order fixes the stored align index as 0 center, 1 left, 2 right, so reordering
        // these adds would change what saved indexes mean.
        ArrayList<String> alignList=new ArrayList<>();alignList.add(res.getString(R.string.io_align_center));alignList.add(res.getString(R.string.io_align_left));alignList.add(res.getString(R.string.io_align_right));
        final ClassSelectorText alignSelector=new ClassSelectorText(context,io.align,TV_align,alignList,ClassSelectorText.MODE_CHANGE_TEXT,null);

        ET_textX.setText(ActivityMain.doubleToString(io.textX));
        ET_textY.setText(ActivityMain.doubleToString(io.textY));
        ET_fontHeight.setText(ActivityMain.doubleToString(io.textHeight));
        final ClassSelectorFont textFontSelector=new ClassSelectorFont(context,io.fontID,TV_font,null);
        // The style index is stored as textType and follows this order: 0 Normal, 1 Bold, 2
        // Italic, 3 Bold Italic.
        ArrayList<String> fontStyleList=new ArrayList<>();fontStyleList.add("Normal");fontStyleList.add("Bold");fontStyleList.add("Italic");fontStyleList.add("Bold Italic");
        final ClassSelectorText styleSelector=new ClassSelectorText(context,io.textType,TV_fontStyle,fontStyleList,0,null);

        final ClassSelectorColor colorSelectorBackgroundColor=new ClassSelectorColor(context,TV_backgroundColor,io.backgroundColor);
        // Lets the background colour selector offer a clear choice as well as solid colours.
        colorSelectorBackgroundColor.showClearColor=true;

        final ClassSelectorColor colorSelectorBorderColor=new ClassSelectorColor(context,TV_borderColor,io.borderColor);
        ET_border.setText(Math.round(io.borderSize)+"");
        ET_roundCorners.setText(ActivityMain.doubleToString(io.borderCorner));

        ArrayList<String> userValueTypeList=new ArrayList<>();userValueTypeList.add(res.getString(R.string.value_text));userValueTypeList.add(res.getString(R.string.terminal_default_text));
        // Index 0 shows the value as text and index 1 is the default-text mode. Only index 1 shows
        // the row where the default text is entered.
        final ClassSelectorText typeSelector=new ClassSelectorText(context, io.type, TV_type, userValueTypeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index==1)RL_defaultText.setVisibility(View.VISIBLE);
                else  RL_defaultText.setVisibility(View.GONE);
            }
        });
        // Selects the stored type again after the callback is attached, so the callback can set
        // the default-text row's visibility for the opening state.
        typeSelector.select(io.type);
        ET_defaultText.setText(io.defaultText);

        // A second pin selector for the pin that controls hiding, with its own server, pin mode
        // and pin fields. clearState marks it as a selector for a pin parameter that can be
        // cleared.
        final ClassSelectorPinCloud hiddenPinSelector=new ClassSelectorPinCloud(context,TV_serverHidden,TV_pinHiddden,controller,TV_pinHidden_intro,null);
        hiddenPinSelector.setServerPin(io.hideServerID,0,io.hidePinMode,io.hidePin,2,0,0,0,0);
        hiddenPinSelector.clearState=true; //  use this selector for clear Pin  param

        ET_hiddenState.setText(ActivityMain.doubleToString(io.hideValue));

        ArrayList<String> actionList=new ArrayList<>();
        actionList.add(res.getString(R.string.buttons_action_event_nothing));
        actionList.add(res.getString(R.string.buttons_action_event_show_edit_text_dialog));
        // The extra action settings (click type, password level and dialog title) are shown only
        // when an action other than "nothing" is chosen.
        final ClassSelectorText selectorAction=new ClassSelectorText(context,io.action,TV_action,actionList,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index>0) RL_actionExtra.setVisibility(View.VISIBLE);
                else RL_actionExtra.setVisibility(View.GONE);
            }
        });
        // Applies the stored action the same way the type selector does, so the extra row starts
        // in the right state.
        selectorAction.select(io.action);

        ArrayList<String> clickTypeList=new ArrayList<>();
        clickTypeList.add(res.getString(R.string.prog_timer_long_click_time_0));
        clickTypeList.add(res.getString(R.string.prog_timer_long_click_time_1));
        clickTypeList.add(res.getString(R.string.prog_timer_long_click_time_2));
        clickTypeList.add(res.getString(R.string.prog_timer_long_click_time_3));
        clickTypeList.add(res.getString(R.string.prog_timer_long_click_time_4));
        final ClassSelectorText selectorLongClick=new ClassSelectorText(context,io.clickType,TV_clickType,clickTypeList,0,null);
        //====

        ArrayList<String> levelList=new ArrayList<>();
        levelList.add(res.getString(R.string.button_password_level_0));
        levelList.add(res.getString(R.string.button_password_level_1));
        levelList.add(res.getString(R.string.button_password_level_2));
        levelList.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel=new ClassSelectorText(context,io.passwordLevel,TV_passwordLevel,levelList,0,null);




        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Builds the result object fresh on each OK press. For an edit it is replaced by
                // the view's live component, so changes go straight into the object the view draws
                // from. For a create it is a new component on the active panel.
                ClassComponentTextValueDisplay io=new ClassComponentTextValueDisplay();
                if (viewBase != null) {
                    io=((CustomView_textValueDisplay)viewBase).io;
                }
                else {
                    io.panelID = ActivityMain.getActivePanelID();
                }

                //=== set original viewOrder value
                io.viewOrder=viewOrderHolder;



                //======== geometry  properties ===========
                int minSize=PublicVoids.dpToPx(10);
                // Clamps x to 0 at least and to the panel width minus 10 dp at most, so the widget
                // always keeps a grabbable edge on the panel. For example, on a 1000 px panel
                // where 10 dp is 30 px, an entry of 990 becomes 970. y is only kept from going
                // negative.
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                double maxX= ActivityMain.getPanelWidth();
                if (x>maxX-minSize) x=maxX-minSize;
                if (y<0) y=0;
                if (x<0) x=0;
                io.x=x;
                io.y=y;


                // Width is limited by the screen's pixel width, not the panel width used for x
                // above. Both sizes have a floor of 20; height has no ceiling. For example, 5
                // becomes 20, and 5000 on a 1080 px screen becomes 1080.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                maxX = metrics.widthPixels;
                double sizeX=PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeX<20) sizeX=20;
                else if (sizeX>maxX) sizeX=maxX;
                double sizeY=PublicVoids.getIntFromEditText(ET_sizeY,80);
                if (sizeY<20) sizeY=20;

                io.sizeX=sizeX;
                io.sizeY=sizeY;


                //======= value properties settings
                io.serverID=modbuspinSelector.serverID;
                io.pin=modbuspinSelector.pin;
                io.pinMode=modbuspinSelector.pinMode;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                io.functionID=modbuspinSelector.functionID;
                io.refreshTime=(long)(1000*PublicVoids.getDoubleFromEditText(ET_refreshTime,0));

                // ================ text properties
                io.textColor=colorSelectorTextColor.color;
                io.align=alignSelector.index;

                // Text position and height are fractions of the widget, defaulting to 0.5, 0.5 and
                // 0.7 when a field cannot be read. Values above 1 are cut to 1, so 1.4 becomes 1;
                // negative entries are not changed.
                double textX=PublicVoids.getDoubleFromEditText(ET_textX,0.5);
                if (textX>1) textX=1;
                double textY=PublicVoids.getDoubleFromEditText(ET_textY,0.5);
                if (textY>1) textY=1;
                io.textX=textX;
                io.textY=textY;

                double textHeight=PublicVoids.getDoubleFromEditText(ET_fontHeight,0.7);
                if (textHeight>1) textHeight=1;
                io.textHeight=textHeight;

                io.fontID=textFontSelector.fontID;
                io.textType=styleSelector.index;

                io.backgroundColor=colorSelectorBackgroundColor.color;
                io.borderColor=colorSelectorBorderColor.color;
                // Border width is read as a whole number and capped at 30, so 45 is saved as 30.
                io.borderSize=PublicVoids.getIntFromEditText(ET_border,0);
                if (io.borderSize>30) io.borderSize=30;
                io.borderCorner=PublicVoids.getIntFromEditText(ET_roundCorners,0);

                io.type=typeSelector.index;
                io.defaultText=ET_defaultText.getText().toString();

                //=== commands list ====
                io.commandsList =new ArrayList<>();

                //=== actions ===
                io.action=selectorAction.index;
                io.clickType=selectorLongClick.index;
                io.passwordLevel=selectorLevel.index;
                // The intro text for the edit-text dialog is trimmed of surrounding spaces before
                // it is saved.
                io.userValueDialogIntro=ET_title.getText().toString().trim();


                //--HIDE--
                io.hideServerID=hiddenPinSelector.serverID;
                io.hidePinMode=hiddenPinSelector.pinMode;
                io.hidePin=hiddenPinSelector.pin;
                io.hideValue=PublicVoids.getDoubleFromEditText(ET_hiddenState,0);

                //================================================== save settings  =====================================================
                if (viewBase == null && !ActivityMain.isWidgetAvailable(42000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 42000, null);
                    return;
                }
                // ID -1 means the component is not stored yet, so it is inserted and gets the next
                // view order. The returned row id becomes its ID, which turns any later save into
                // an update. A view is then built for it and added to the selected panel, and the
                // panel order is saved again so the new view's position persists.
                if (io.ID == -1) {
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    io.ID = (int) controller.insertTextValueDisplay(io);

                    CustomView_textValueDisplay customView = new CustomView_textValueDisplay(ActivityMain.appContext, io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), customView);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    // An existing row is updated in place. setSettings makes the view apply the
                    // changed component without being rebuilt.
                    controller.updateTextValueDisplay(io);
                    if (viewBase != null) viewBase.setSettings();
                }
                //==============================================================================================================================================================

                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });



        //=========== delete ==================


        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Asks for confirmation in a second dialog. Yes closes both dialogs and passes
                // removal to the view's onDelete. When there is no view, nothing is removed, which
                // fits the button being hidden for unsaved components.
                final Dialog dialogYesNo = new Dialog(context);
                dialogYesNo.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogYesNo.setContentView(R.layout.dialog_info_yes_no);
                TextView bodyTextView=(TextView) dialogYesNo.findViewById(R.id.body);
                bodyTextView.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView yesBtn = (TextView) dialogYesNo.findViewById(R.id.TV_YES);
                TextView noBtn = (TextView) dialogYesNo.findViewById(R.id.TV_NO);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        dialogYesNo.dismiss();
                        dialog.dismiss();
                        if (viewBase != null) viewBase.onDelete();
                    }
                });
                noBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        dialogYesNo.dismiss();
                    }
                });
                dialogYesNo.show();
            }
        });



        // tabs
        final ScrollView tab1=dialog.findViewById(R.id.tab1);
        final ScrollView tab2=dialog.findViewById(R.id.tab2);


        // The tab views and their headers share an index, so the header at position i switches to
        // the tab at position i.
        ArrayList<View> tabList=new ArrayList<>(); tabList.add(tab1); tabList.add(tab2);
        ArrayList<TextView> TVList=new ArrayList<>(); TVList.add(TV_tab1); TVList.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0,tabList,TVList    );
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1,tabList,TVList    );
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);



        ImageView IV_back=dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Closes the dialog without writing any field back to the component and clears the main
        // activity's dialog-shown flag; OK and delete do not clear this flag.
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });


        dialog.show();
    }


}
