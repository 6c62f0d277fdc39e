/*
 * Shows and handles the settings dialog for a panel button, used both to create a new button and
 * to edit an existing one. The method reads a stored or default ClassComponentButton into about a
 * dozen selector helpers and edit fields. It works on clones and copies so that nothing reaches
 * the button until the OK icon is pressed. On OK it reads every control back, clamps size,
 * position and delay, and then inserts a new database row and view or updates the existing row and
 * refreshes its view. The static ActivityMain.isDialogShown flag blocks a second dialog and has to
 * be cleared on every path that closes this one.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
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
import java.util.List;

import static com.lorvovik.virtuino_hmi.ActivityMain.appContext;
import static com.lorvovik.virtuino_hmi.ActivityMain.getPanelWidth;
import static com.lorvovik.virtuino_hmi.ActivityMain.isWidgetAvailable;
import static com.lorvovik.virtuino_hmi.ActivityMain.savePanelWidgetsViewOrder;
import static com.lorvovik.virtuino_hmi.PublicVoids.colorEffeTouchListener;
import static com.lorvovik.virtuino_hmi.PublicVoids.doesUserHaveStoragePermission;
import static com.lorvovik.virtuino_hmi.PublicVoids.dpToPx;
import static com.lorvovik.virtuino_hmi.PublicVoids.getDoubleFromEditText;
import static com.lorvovik.virtuino_hmi.PublicVoids.getIntFromEditText;
import static com.lorvovik.virtuino_hmi.PublicVoids.imageViewTouchListener;
import static com.lorvovik.virtuino_hmi.PublicVoids.makePermitionRequest;
import static com.lorvovik.virtuino_hmi.PublicVoids.showInfoDialogHtml;
import static com.lorvovik.virtuino_hmi.PublicVoids.showToast;
import static com.lorvovik.virtuino_hmi.PublicVoids.textViewTouchListener;

// ***************************************************   IO SETTINGS  *****************************************************
public class Class_IO_settings  {
    /**
     * Host context for every dialog, toast and selector built here; it must be assigned before
     * showDialogButtonSetting runs, because the permission check uses it first.
     */
    public Context context;
    /**
     * Database helper handed to the selectors and used to load custom images and to insert or
     * update the button; it starts as null, so the caller must set it before opening the dialog.
     */
    ClassDatabase controller=null;
    /**
     * Resources used for the dialog's strings and the default action titles; the method
     * dereferences it right away while building the default button, so it must be set beforehand.
     */
    Resources res;
    /**
     * Held as fields, not locals, and assigned again each time the dialog is built, so they always
     * point at the views of the dialog opened most recently.
     */
    EditText ET_button_delay;
    RelativeLayout RL_buttonDelay;

    /**
     * Opens the settings dialog for the given button view, or for a new button when _buttonView is
     * null. Each control is filled from the button's current values, and all changes are committed
     * only by the OK listener.
     */
    public void showDialogButtonSetting(final CustomView_button _buttonView){

        // On Android 6 and later a missing storage permission is requested here. Execution does
        // not stop, so the dialog still opens while the request is pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if (!doesUserHaveStoragePermission(context)) {
                showToast(context,"No permission");
                makePermitionRequest(context);
            }
        }
        // A global guard against stacking settings dialogs. If it is already set, the call only
        // shows a toast and returns.
        if(ActivityMain.isDialogShown){
            showToast(context,"Please wait....");
            return;//dialog is open
        }
        // Set before anything is built. The OK, cancel, delete-confirm and back paths each clear
        // it again, and if one of them failed to do so no settings dialog could be opened
        // afterwards.
        ActivityMain.isDialogShown=true;
        // Template for a brand-new button: ID -1 marks it as not yet stored, it sits on the active
        // panel at the current vertical scroll offset, and it is 120 by 120. This object only
        // seeds the dialog's controls; the OK handler saves a separate template.
        ClassComponentButton defaultButton = new ClassComponentButton(-1,1,0,0,ActivityMain.getActivePanelID(),0,ActivityMain.SV_panels.getScrollY(),120, 120,0,0,new ClassButtonActionParams(0,0,0,0,1000,0,this.res.getString(R.string.buttons_action_event_value_dialog_title),0,0,"",2,-1,0,1),new ClassButtonActionParams(1,0,0,0,1000,0,this.res.getString(R.string.buttons_action_event_value_dialog_title),0,0,"",2,-1,0,1),new ClassButtonActionParams(2,0,0,0,1000,0,"",0,0,"",2,-1,0,1),-1,0,0,255,0,"",0,0,1,100,100,1,2,100,1,0,100,0,0,0,0,43200,0,0,0,0,new ArrayList<ClassCommand>(),0,0,0,-1,0,0,-1,0,"https://home.example","","",0,0,0,0,0,0,0,0,0,"");
        if(ActivityMain.appType== ActivityMain.APP_TYPE_MODBUS ){
            // In Modbus mode the default ON value becomes the largest unsigned 16-bit register
            // value instead of 1.
            defaultButton.valueON=65535;//modbus max value
        }
        final ClassComponentButton button;
        if(_buttonView!=null){
            // When editing, this is the live settings object of the view, so the OK handler writes
            // straight into it.
            button=_buttonView.io;
        }
        else button=defaultButton;

        // Captured now so that an update keeps the widget's stacking position. For an insert it is
        // replaced by the last view order instead.
        final int viewOrderHolder = button.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // must call before setting contentview
        dialog.setContentView(R.layout.dialog_settings_button);
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard from popping up on the first edit field when the dialog opens.
        dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_size = (EditText)dialog.findViewById(R.id.ET_size);

        TextView TV_pin = (TextView)dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView)dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView)dialog.findViewById(R.id.TV_server);

        TextView TV_pinDisable = (TextView)dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView)dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView TV_serverDisable = (TextView)dialog.findViewById(R.id.TV_serverDisable);

        final TextView TV_action=(TextView) dialog.findViewById(R.id.TV_action);
        final RelativeLayout RL_custom_action=dialog.findViewById(R.id.RL_custom_action);
        final RelativeLayout RL_pin=dialog.findViewById(R.id.RL_pin);
        final RelativeLayout RL_switch_values=dialog.findViewById(R.id.RL_switch_values);
        final RelativeLayout RL_switchMode=dialog.findViewById(R.id.RL_switchMode);
        final TextView TV_switchMode=dialog.findViewById(R.id.TV_switchMode);
        TextView TV_panelButton=(TextView) dialog.findViewById(R.id.TV_panelButton);
        final RelativeLayout RL_panelButton=dialog.findViewById(R.id.RL_panelButton);
        final EditText ET_panelID=dialog.findViewById(R.id.ET_panelID);

        TextView TV_systemClickType=(TextView) dialog.findViewById(R.id.TV_systemClickType);
        final EditText ET_webLink=dialog.findViewById(R.id.ET_webLink);
        final RelativeLayout RL_externalApp=dialog.findViewById(R.id.RL_externalApp);
        final EditText ET_packageName=dialog.findViewById(R.id.ET_packageName);
        TextView TV_packageName_info=dialog.findViewById(R.id.TV_packageNameInfo);

        final EditText ET_valueON_type=(EditText) dialog.findViewById(R.id.ET_valueON_text);
        final EditText ET_valueON = (EditText) dialog.findViewById(R.id.ET_valueON);
        final EditText ET_valueOFF_type=(EditText) dialog.findViewById(R.id.ET_valueOFF_text);
        final EditText ET_valueOFF = (EditText) dialog.findViewById(R.id.ET_valueOFF);
        final EditText ET_countUp=(EditText) dialog.findViewById(R.id.ET_countUp);
        final EditText ET_countDown=(EditText) dialog.findViewById(R.id.ET_countDown);
        final TextView TV_userValueType=(TextView) dialog.findViewById(R.id.TV_userValueType);
        final EditText ET_userDecimals=(EditText) dialog.findViewById(R.id.ET_userDecimals);
        final CheckBox CB_showON = (CheckBox) dialog.findViewById(R.id.CB_showON);
        final CheckBox CB_showOFF = (CheckBox) dialog.findViewById(R.id.CB_showOFF);
        final RelativeLayout RL_userDecimals=(RelativeLayout) dialog.findViewById(R.id.RL_userDecimals);
        final RelativeLayout RL_time_count=dialog.findViewById(R.id.RL_time_count);
        final TextView TV_valueOnType=(TextView) dialog.findViewById(R.id.TV_valueOnType);
        final TextView TV_valueOffType=(TextView) dialog.findViewById(R.id.TV_valueOffType);
        final TextView TV_valueOnMemory= dialog.findViewById(R.id.TV_valueOnMemory);
        final TextView TV_valueOffMemory= dialog.findViewById(R.id.TV_valueOffMemory);


        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        final ListView LV_commandsList=(ListView) dialog.findViewById(R.id.LV_commandsList);
        ImageView IV_add_command=(ImageView) dialog.findViewById(R.id.IV_add_command);
        final EditText ET_disabled_state0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabled_state1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        TextView TV_actionDown=(TextView) dialog.findViewById(R.id.TV_actionDown);
        TextView TV_actionUp=(TextView) dialog.findViewById(R.id.TV_actionUp);
        TextView TV_actionLongClick=(TextView) dialog.findViewById(R.id.TV_actionLongClick);
        TextView TV_passwordLevel=(TextView) dialog.findViewById(R.id.TV_passwordLevel);
        CheckBox CB_passwordON=(CheckBox) dialog.findViewById(R.id.CB_passwordON);
        CheckBox CB_passwordOFF=(CheckBox) dialog.findViewById(R.id.CB_passwordOFF);
        CheckBox CB_passwordLong=(CheckBox) dialog.findViewById(R.id.CB_passwordLong);
        final RelativeLayout RL_panelID=dialog.findViewById(R.id.RL_panelID);
        final RelativeLayout RL_webLink=dialog.findViewById(R.id.RL_webLink);
        RL_buttonDelay=dialog.findViewById(R.id.RL_buttonDelay);
        ET_button_delay = (EditText) dialog.findViewById(R.id.ET_button_delay);
        // Push delay is shown as stored. On save it is clamped to the range 0 to 1000.
        ET_button_delay.setText(ActivityMain.doubleToString(button.pushDelay));
        // This row is forced visible every time the dialog opens, whatever the layout's default.
        RL_buttonDelay.setVisibility(View.VISIBLE);
        final EditText  ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is held in milliseconds but edited in seconds. The OK handler multiplies by
        // 1000 again, so a stored 2000 appears as 2 and is saved back as 2000.
        ET_refreshTime.setText(ActivityMain.doubleToString(button.refreshTime/1000));

        ImageView IV_refresh_help=dialog.findViewById(R.id.IV_refreshHelp);
        IV_refresh_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        // The three actions are cloned into a holder so that the selectors can replace them
        // freely. Cancelling or going back leaves the button's own action params untouched, and
        // the clones are copied back only on OK.
        final ButtonActionParamsHolder buttonActionParamsHolder =new ButtonActionParamsHolder();
        buttonActionParamsHolder.upAction= ClassButtonActionParams.getClone(button.actionUpParams);
        buttonActionParamsHolder.downAction= ClassButtonActionParams.getClone(button.actionDownParams);
        buttonActionParamsHolder.longAction= ClassButtonActionParams.getClone(button.actionLongClickParams);

        // The order of these four labels defines the indices the selector callback tests: 0
        // switch, 1 custom action, 2 system button, 3 auto off. getButtonTypeIndex and
        // getButtonTypeID convert between these indices and the stored buttonType.
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add(res.getString(R.string.io_settings_button_type0));
        actionList.add(res.getString(R.string.talkback_custom_button));
        actionList.add(res.getString(R.string.system_button));
        actionList.add(res.getString(R.string.button_auto_off));
        ClassSelectorText actionSelector = new ClassSelectorText(context,ClassComponentButton.getButtonTypeIndex(button.buttonType), TV_action, actionList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Each index shows only its own section. Indices 1 and 2 return early, so the
                // time-count and switch-mode rows are adjusted only for indices 0 and 3, and any
                // other index changes nothing.
                if(index==0) {
                    RL_pin.setVisibility(View.VISIBLE);
                    RL_switch_values.setVisibility(View.VISIBLE);
                    RL_custom_action.setVisibility(View.GONE);
                    RL_panelButton.setVisibility(View.GONE);
                }
                else if(index==1){
                    RL_pin.setVisibility(View.VISIBLE);
                    RL_switch_values.setVisibility(View.GONE);
                    RL_custom_action.setVisibility(View.VISIBLE);
                    RL_panelButton.setVisibility(View.GONE);
                    return;
                }
                else if(index==2){//system button
                    RL_pin.setVisibility(View.GONE);
                    RL_switch_values.setVisibility(View.GONE);
                    RL_custom_action.setVisibility(View.GONE);
                    RL_panelButton.setVisibility(View.VISIBLE);
                    return;
                }
                else if (index==3){//auto off button
                    RL_pin.setVisibility(View.VISIBLE);
                    RL_switch_values.setVisibility(View.VISIBLE);
                    RL_custom_action.setVisibility(View.GONE);
                    RL_panelButton.setVisibility(View.GONE);
                }
                else return;

                // Auto-off buttons use the time-count settings instead of a switch mode, while a
                // plain switch shows the switch-mode row.
                if(index==3) {
                    RL_time_count.setVisibility(View.VISIBLE);
                    RL_switchMode.setVisibility(View.GONE);
                }
                else {
                    RL_time_count.setVisibility(View.GONE);
                    RL_switchMode.setVisibility(View.VISIBLE);
                }
            }
        });
        // The stored type is selected again after construction so that the section visibility
        // handled in the callback matches the button when the dialog opens.
        actionSelector.select(ClassComponentButton.getButtonTypeIndex(button.buttonType));

        // These positions are the indices the callback below checks: 4 select panel, 8 web view, 9
        // run app. getSystemButtonTypeIndex and getSystemButtonTypeID translate between them and
        // the stored systemButtonType.
        ArrayList<String> panelActionList = new ArrayList<>();
        panelActionList.add(res.getString(R.string.system_button_panel_next));
        panelActionList.add(res.getString(R.string.system_button_panel_previous));
        panelActionList.add(res.getString(R.string.system_button_panel_last));
        panelActionList.add(res.getString(R.string.system_button_panel_first));
        panelActionList.add(res.getString(R.string.system_button_panel_select));
        panelActionList.add(res.getString(R.string.system_button_exit));
        panelActionList.add(res.getString(R.string.system_button_disconnect));
        panelActionList.add(res.getString(R.string.system_button_connect));
        panelActionList.add(res.getString(R.string.web_view_type0));
        panelActionList.add(res.getString(R.string.run_app));

        ClassSelectorText panelActionSelector = new ClassSelectorText(context,ClassComponentButton.getSystemButtonTypeIndex(button.systemButtonType), TV_panelButton, panelActionList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Only the panel-select, web-link and run-app system types need an extra input, so
                // each of those rows is shown only for its own index.
                if(index==4) RL_panelID.setVisibility(View.VISIBLE);
                else RL_panelID.setVisibility(View.GONE);
                if(index==8) RL_webLink.setVisibility(View.VISIBLE);
                else RL_webLink.setVisibility(View.GONE);
                if(index==9) RL_externalApp.setVisibility(View.VISIBLE);
                else  RL_externalApp.setVisibility(View.GONE);

            }
        });
        // Selected again after construction for the same reason as the action selector, so that
        // the panel ID, web link or package row is visible to match the stored type.
        panelActionSelector.select(ClassComponentButton.getSystemButtonTypeIndex(button.systemButtonType));

        TV_packageName_info.setOnTouchListener(textViewTouchListener);
        // Tapping the info text lists the package names of installed applications, in the order
        // the package manager returns them. Picking one closes the list and fills the package
        // field; the list is built afresh on every tap.
        TV_packageName_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final PackageManager pm = context.getPackageManager();
                List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                final ArrayList<String> listOfPackages=new ArrayList<>();
                for (ApplicationInfo packageInfo : packages) {
                    listOfPackages.add(packageInfo.packageName);
                }
                final Dialog dialog_s = new Dialog(context);
                dialog_s.requestWindowFeature(Window.FEATURE_NO_TITLE); // must call before setting contentview
                dialog_s.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_List=dialog_s.findViewById(R.id.LV_list);
                ListAdapterText markerText_adapter = new ListAdapterText(context, listOfPackages);
                LV_List.setAdapter(markerText_adapter);
                LV_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_s.dismiss();
                        String packageName= listOfPackages.get(position);
                        ET_packageName.setText(packageName);

                    }
                });

                dialog_s.show();

            }
        });
        ET_packageName.setText(button.packageRun);

        ArrayList<String> switchList = new ArrayList<>();
        switchList.add(res.getString(R.string.switch_mode_1));
        switchList.add(res.getString(R.string.switch_mode_2));
        switchList.add(res.getString(R.string.switch_mode_3));
        // No callback is passed for this selector; the OK handler reads its index as the switch
        // mode.
        final ClassSelectorText switchSelector = new ClassSelectorText(context,button.switchMode, TV_switchMode, switchList, 0, null);



        // Index 0 is the down event and index 1 the up event. The chosen index is saved as
        // systemClickType.
        ArrayList<String> systemActionClickList = new ArrayList<>();
        systemActionClickList.add(res.getString(R.string.buttons_action_down_intro));
        systemActionClickList.add(res.getString(R.string.buttons_action_up_intro));

        final ClassSelectorText systemActionClickSelector = new ClassSelectorText(context,button.systemClickType, TV_systemClickType, systemActionClickList, 0, null);


        // Each action selector starts from its cloned params and writes its choice back into the
        // holder, which the OK handler then reads. The three selectors follow the same pattern.
        final ClassSelectorButtonActions upSelector = new ClassSelectorButtonActions(context, controller,buttonActionParamsHolder.upAction, TV_actionUp, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams action) {
                buttonActionParamsHolder.upAction=action;
            }
        });
        final ClassSelectorButtonActions downSelector = new ClassSelectorButtonActions(context, controller,buttonActionParamsHolder.downAction, TV_actionDown, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams action) {
                buttonActionParamsHolder.downAction=action;
            }
        });
        final ClassSelectorButtonActions longSelector = new ClassSelectorButtonActions(context, controller,buttonActionParamsHolder.longAction, TV_actionLongClick, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams action) {
                buttonActionParamsHolder.longAction=action;
            }
        });

       final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        RelativeLayout  RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images) ;
        RL_images.setOnTouchListener(colorEffeTouchListener);


        // Shows the chosen button image pair in the two image views. Clicking the images area
        // opens the selector's own picker.
        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons (context, controller,  ClassImages.buttons, IV_image1, IV_image2, null);
        // For a custom image set, the two bitmaps are loaded from the database by imagesID and
        // used as the pair at index 0 and 1; this assumes at least two images come back. Any other
        // value picks one of the built-in sets by its ID.
        if(button.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){ //custom button images
            ArrayList<Bitmap> bmpList = controller.getButtonImages(button.imagesID);
            selectorButtons.select(bmpList.get(0), bmpList.get(1));
        }
        else    selectorButtons.select(button.imagesDefaultID);

        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del= (ImageView) dialog.findViewById(R.id.IV_del);
        // A button that has never been stored has nothing to delete, so the delete icon is hidden.
        // It stays INVISIBLE rather than GONE so that the layout does not shift.
        if(button.ID==-1)IV_del.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(button.x));
        ET_y.setText(ActivityMain.doubleToString(button.y));
        // Only the width is edited. The height is worked out from the image aspect ratio when the
        // dialog is saved.
        ET_size.setText(""+button.sizeX);
        ET_valueON.setText(ActivityMain.doubleToString(button.valueON));
        ET_valueOFF.setText(ActivityMain.doubleToString(button.valueOFF));
        ET_valueON_type.setText(button.valueOnText);
        ET_valueOFF_type.setText(button.valueOffText);
        ET_countUp.setText(ActivityMain.doubleToString(button.switchTimeCount));
        ET_countDown.setText(ActivityMain.doubleToString(button.switchUserValueLimitDown));
        ET_userDecimals.setText(button.switchUserDecimals+"");
        // Stored flags are 1 or 0; any value other than 1 shows as unchecked, and on save the
        // boxes map back to exactly 1 or 0.
        if(button.switchUserDisableOnButton==1) CB_showON.setChecked(true);
        else CB_showON.setChecked(false);
        if(button.switchUserDisableOffButton==1) CB_showOFF.setChecked(true);
        else CB_showOFF.setChecked(false);
        ArrayList<String> userTypeList = new ArrayList<>();
        userTypeList.add(res.getString(R.string.prog_timer_time));
        userTypeList.add(res.getString(R.string.numerical_value));
        // The callback is empty, so the chosen index only takes effect when the OK handler reads
        // it.
        final ClassSelectorText userSelectorType = new ClassSelectorText(context,button.switchUserType, TV_userValueType, userTypeList, 0,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {

            }
        });

        ET_disabled_state0.setText(ActivityMain.doubleToString(button.disabledState_disabled));
        ET_disabled_state1.setText(ActivityMain.doubleToString(button.disabledState_hidden));

        ET_panelID.setText(ActivityMain.doubleToString(button.panelValue));
        ET_webLink.setText(button.webLink);


        // The main selector edits the address the button writes to and is set up in write-function
        // mode. The second selector edits the address that decides the disabled state, and its
        // clearState flag is set.
        ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(button.serverID,0,button.pinMode,button.pin,0,button.registerFormat,button.unitID,button.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        modbuspinSelectorDisable.setServerPin(button.disableServerID,0,button.disabledPinMode,button.disabledPin,2,button.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;

        // A null command list is replaced here so that the copy below cannot fail.
        if(button.commandsList==null) button.commandsList=new ArrayList<>();
        // The dialog edits a copy, so adding or changing commands and then cancelling leaves the
        // button's own list as it was. The copy takes its place only on OK.
        final ArrayList<ClassCommand> commandsList = new ArrayList<>(button.commandsList);
        final ListAdapterCommandsSecurity commands_adapter = new ListAdapterCommandsSecurity(context, commandsList,2);
        LV_commandsList.setAdapter(commands_adapter);
        // Tapping a command opens the command editor on it, and the edited command replaces the
        // entry at the same position.
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ClassCommand securityCommand = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                ClassSelectorCommand dialog_commands = new ClassSelectorCommand(context, controller,securityCommand, new ClassSelectorCommand.CallbackInterface() {
                    @Override
                    public void onSelect(ClassCommand command) {
                        commandsList.set(position,command);
                        commands_adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null opens the editor for a new command, and the result is appended to
                // the end of the copied list.
                ClassSelectorCommand dialog = new ClassSelectorCommand(context, controller,null, new ClassSelectorCommand.CallbackInterface() {

                    @Override
                    public void onSelect(ClassCommand command) {
                        commandsList.add(command);
                        commands_adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Four password levels, 0 to 3, stored as the selector's index. The three check boxes
        // below choose which events require the password.
        ArrayList<String> passwordLevelList = new ArrayList<>();
        passwordLevelList.add(res.getString(R.string.button_password_level_0));
        passwordLevelList.add(res.getString(R.string.button_password_level_1));
        passwordLevelList.add(res.getString(R.string.button_password_level_2));
        passwordLevelList.add(res.getString(R.string.button_password_level_3));

        final ClassSelectorText passwordLevelSelectorText = new ClassSelectorText(context,button.passwordLevel, TV_passwordLevel, passwordLevelList, 0,null);

        if(button.passwordON==1) CB_passwordON.setChecked(true);
        else CB_passwordON.setChecked(false);
        if(button.passwordOFF==1)CB_passwordOFF.setChecked(true);
        else CB_passwordOFF.setChecked(false);
        if(button.passwordLong==1)CB_passwordLong.setChecked(true);
        else CB_passwordLong.setChecked(false);

        // Shared by the ON and OFF selectors. Index 0 shows the numeric field, index 1 the text
        // field and index 2 the memory selector, and the choice is stored as valueOnType or
        // valueOffType.
        ArrayList<String> valueTypeList = new ArrayList<>();
        valueTypeList.add(res.getString(R.string.terminal_text_type_1));
        valueTypeList.add(res.getString(R.string.terminal_text_type_0));
        valueTypeList.add(res.getString(R.string.value_from_memory));
        final ClassSelectorText valueOnType_selector = new ClassSelectorText(context,button.valueOnType, TV_valueOnType, valueTypeList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // The unused inputs are made INVISIBLE rather than GONE, so the row keeps its size
                // whichever input is showing.
                if(index==0)ET_valueON.setVisibility(View.VISIBLE);
                else ET_valueON.setVisibility(View.INVISIBLE);
                if(index==1) ET_valueON_type.setVisibility(View.VISIBLE);
                else ET_valueON_type.setVisibility(View.INVISIBLE);
                if(index==2) TV_valueOnMemory.setVisibility(View.VISIBLE);
                else TV_valueOnMemory.setVisibility(View.INVISIBLE);

            }
        });
        // Selected again so that only the input belonging to the stored type is visible at start.
        valueOnType_selector.select(button.valueOnType);

        final ClassSelectorText valueOffType_selector = new ClassSelectorText(context,button.valueOffType, TV_valueOffType, valueTypeList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if(index==0)ET_valueOFF.setVisibility(View.VISIBLE);
                else ET_valueOFF.setVisibility(View.INVISIBLE);
                if(index==1) ET_valueOFF_type.setVisibility(View.VISIBLE);
                else ET_valueOFF_type.setVisibility(View.INVISIBLE);
                if(index==2) TV_valueOffMemory.setVisibility(View.VISIBLE);
                else TV_valueOffMemory.setVisibility(View.INVISIBLE);

            }
        });
        valueOffType_selector.select(button.valueOffType);

        // Each memory selector starts from the stored server, pin mode and pin. The OK handler
        // copies its current fields back into the button.
        final ClassSelectorSelectMemoryDialog valueOnMemory_selector=new ClassSelectorSelectMemoryDialog(context,controller,button.valueOnServerID,button.valueOnPinMode,button.valueOnPin,TV_valueOnMemory,null);
        final ClassSelectorSelectMemoryDialog valueOffMemory_selector=new ClassSelectorSelectMemoryDialog(context,controller,button.valueOffServerID,button.valueOffPinMode,button.valueOffPin,TV_valueOffMemory,null);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh template used only when creating a button. Any field the dialog does not
                // read keeps this template's value rather than the value in defaultButton; when
                // editing, it is swapped for the live object.
                ClassComponentButton newButton = new ClassComponentButton(-1,1,0,0,ActivityMain.getActivePanelID(), 0,0,120, 120,0,0,new ClassButtonActionParams(0,0,0,0,1000,0,res.getString(R.string.buttons_action_event_value_dialog_title),0,0,"",2,-1,0,1),new ClassButtonActionParams(1,0,0,0,1000,0,res.getString(R.string.buttons_action_event_value_dialog_title),0,0,"",2,-1,0,1),new ClassButtonActionParams(2,0,0,0,1000,0,"",0,0,"",2,-1,0,1),-1,0,0,255,0,"",0,0,1,100,100,1,2,100,65535,0,100,0,0,0,0,43200,0,0,0,0,new ArrayList<ClassCommand>(),0,0,0,-1,0,0,-1,0,"","","",0,0,0,0,0, 0,0,0,0,"");

               if(_buttonView!=null){
                   newButton=button;
               }

                // Copies the write address chosen in the main pin selector into the button.
                newButton.serverID=modbuspinSelector.serverID;
                newButton.pinMode=modbuspinSelector.pinMode;
                newButton.pin=modbuspinSelector.pin;
                newButton.registerFormat=modbuspinSelector.registerFormat;
                newButton.unitID=modbuspinSelector.unitIndex;
                newButton.functionID=modbuspinSelector.functionID;

                //buttonImages selector
                newButton.imagesDefaultID=selectorButtons.defautButtonSetID;
                // A custom set also keeps its two bitmaps in bmpList, built new on each save, with
                // image1 first and image2 second.
                if(newButton.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON ){// custom button
                    newButton.bmpList=new ArrayList<>();
                    newButton.bmpList.add(selectorButtons.image1);
                    newButton.bmpList.add(selectorButtons.image2);
                }

                // The width limit is the physical screen width in pixels, read from the main
                // activity's display, not from the dialog.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                // Width falls back to 200 and is then clamped between 10 and the screen width. For
                // example, 5 becomes 10, and 3000 on a 1080-pixel screen becomes 1080.
                int buttonX = getIntFromEditText(ET_size,200);
                if(buttonX<10) buttonX=10;
                if(buttonX>screenWidth) buttonX=screenWidth;
                newButton.sizeX = buttonX;
                // Height follows the first image's aspect ratio, or is square when there is no
                // image. For a 200 by 100 image the ratio is 2, so a width of 120 gives a height
                // of 60.
                double whRatio = 1;
                if(selectorButtons.image1!=null) whRatio=(double) selectorButtons.image1.getWidth()/ (double) selectorButtons.image1.getHeight();
                newButton.sizeY=(int)(( double)((double)newButton.sizeX/whRatio));

                newButton.switchMode=switchSelector.index;

                // The push delay is clamped to the range 0 to 1000, so -3 is saved as 0 and 1500
                // as 1000.
                double buttonPushDelay=getDoubleFromEditText(ET_button_delay,0);
                if(buttonPushDelay<0) buttonPushDelay=0;
                else if(buttonPushDelay>=1000) buttonPushDelay=1000;
                newButton.disabledState_disabled = getDoubleFromEditText(ET_disabled_state0,1);
                newButton.disabledState_hidden = getDoubleFromEditText(ET_disabled_state1,2);
                newButton.pushDelay= buttonPushDelay;
                newButton.valueON = getDoubleFromEditText(ET_valueON,1);
                newButton.valueOFF = getDoubleFromEditText(ET_valueOFF,0);
                newButton.valueOnText=ET_valueON_type.getText().toString();
                newButton.valueOffText=ET_valueOFF_type.getText().toString();
                // Both limits fall back to 3600 (1 times 60 times 60) when the field does not give
                // a number.
                newButton.switchTimeCount=getIntFromEditText(ET_countUp,1*60*60);
                newButton.switchUserValueLimitDown=getIntFromEditText(ET_countDown,1*60*60);
                newButton.switchUserType=userSelectorType.index;
                newButton.switchUserDecimals=getIntFromEditText(ET_userDecimals,0);
                if(CB_showON.isChecked()) newButton.switchUserDisableOnButton=1;
                else  newButton.switchUserDisableOnButton=0;
                 if(CB_showOFF.isChecked()) newButton.switchUserDisableOffButton=1;
                else  newButton.switchUserDisableOffButton=0;

                // The x position is clamped so that at least 10 dp of the button stays inside the
                // panel width. For example, with a 1000-pixel panel and 10 dp equal to 30 pixels,
                // 990 becomes 970. The upper clamp runs first, so on a panel narrower than 10 dp
                // the result goes negative and then ends at 0. The y position has only a lower
                // bound.
                int maxX=dpToPx(10);
                double newX=getDoubleFromEditText(ET_x,0);
                double newY=getDoubleFromEditText(ET_y,0);
                if(newX>getPanelWidth()-maxX) newX=getPanelWidth()-maxX;
                if(newY<0) newY=0;
                if(newX<0) newX=0;

                newButton.x = newX;
                newButton.y = newY;
                // The actions chosen in the dialog, held as clones until now, become the button's
                // actions only at this point.
                newButton.actionUpParams = buttonActionParamsHolder.upAction;
                newButton.actionDownParams = buttonActionParamsHolder.downAction;
                newButton.actionLongClickParams = buttonActionParamsHolder.longAction;


                // Only server, pin mode and pin are taken from the disable selector;
                // registerFormatDisabled keeps its existing value.
                newButton.disableServerID=modbuspinSelectorDisable.serverID;
                newButton.disabledPinMode=modbuspinSelectorDisable.pinMode;
                newButton.disabledPin=modbuspinSelectorDisable.pin;
                // The selector indices are converted back to the stored type IDs through the same
                // mappings used when the dialog opened.
                newButton.buttonType = ClassComponentButton.getButtonTypeID(actionSelector.index);

                newButton.systemButtonType = ClassComponentButton.getSystemButtonTypeID(panelActionSelector.index);
                newButton.panelValue=PublicVoids.getIntFromEditText(ET_panelID,0);
                newButton.webLink=ET_webLink.getText().toString().trim();

                newButton.systemClickType=systemActionClickSelector.index;
                // The edited copy replaces the button's command list.
                newButton.commandsList=commandsList;
                // Restores the stacking order captured when the dialog opened. For a new button it
                // is overwritten again just below.
                newButton.viewOrder=viewOrderHolder;

                // Seconds from the field are converted to milliseconds, so 2.5 is stored as 2500,
                // and an empty or invalid field gives 0.
                double refreshvalue = PublicVoids.getDoubleFromEditText(ET_refreshTime,0);
                newButton.refreshTime =(long) ( refreshvalue*1000);

                newButton.passwordLevel=passwordLevelSelectorText.index;
                if(CB_passwordON.isChecked()) newButton.passwordON=1;
                else newButton.passwordON=0;
                if(CB_passwordOFF.isChecked()) newButton.passwordOFF=1;
                else newButton.passwordOFF=0;
                if(CB_passwordLong.isChecked()) newButton.passwordLong=1;
                else newButton.passwordLong=0;

                newButton.packageRun=ET_packageName.getText().toString().trim();

                newButton.valueOnServerID = valueOnMemory_selector.serverID;
                newButton.valueOnPinMode = valueOnMemory_selector.pinMode;
                newButton.valueOnPin = valueOnMemory_selector.pin;
                newButton.valueOffServerID = valueOffMemory_selector.serverID;
                newButton.valueOffPinMode = valueOffMemory_selector.pinMode;
                newButton.valueOffPin = valueOffMemory_selector.pin;

                newButton.valueOnType = valueOnType_selector.index;
                newButton.valueOffType = valueOffType_selector.index;

                // Only new widgets are checked against the availability limit. When it fails, the
                // intro dialog is shown and the method returns with the settings dialog still open
                // and the isDialogShown flag still set, so the user can still back out.
                if(_buttonView==null){// this is a new widget
                    if(!isWidgetAvailable(15000)){
                        ClassSelectorShowProVersionIntro d = new ClassSelectorShowProVersionIntro(context, 0, 15000, null);
                        return;
                    }
                }


                // An ID of -1 means the button was never stored. It is placed on top of the
                // stacking order, inserted, and given a view only when the database returns a
                // positive row ID. Otherwise nothing is added, but the dialog below still closes.
                if(newButton.ID==-1){//insert new button
                    newButton.viewOrder= ActivityMain.getLastViewOrder();
                    long newbuttonID=controller.insertButton(newButton,null);
                    if(newbuttonID>0){
                        newButton.ID=(int)newbuttonID;
                        CustomView_button newButtonView = new   CustomView_button(ActivityMain.appContext,newButton);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),newButtonView);
                        // The panel's view order is saved after adding the new view so that the
                        // stored order includes it.
                        savePanelWidgetsViewOrder();
                    }
                }
                else {//update button
                    // The live object has already been changed in place. Its row is written and
                    // then setSettings is called on the view so that it shows the new values.
                    controller.updateButton(newButton);
                    if(_buttonView!=null) {
                        _buttonView.setSettings();
                    }
                }

                // Hides the keyboard, closes the dialog and clears the guard flag so that another
                // settings dialog can be opened.
                PublicVoids.hideKeyboard(context,ET_size);
                dialog.dismiss();
                ActivityMain.isDialogShown=false;
            }
        });
        // The dialog cannot be cancelled by touching outside it, so this runs on a back press; it
        // must clear the guard flag as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ActivityMain.isDialogShown=false;
                dialogInterface.dismiss();
            }
        });


        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion asks for confirmation in a separate yes/no dialog. NO closes only that
                // dialog and leaves the settings open.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE); // must call before setting contentview
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body=(TextView) dialog_yes_no.findViewById(R.id.body);

                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // YES closes both dialogs, clears the guard flag and leaves the removal to
                        // the view's onDelete. When there is no view, nothing is deleted.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown=false;
                        if(_buttonView!=null) _buttonView.onDelete();

                    }
                });
                NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        IV_OK.setOnTouchListener(imageViewTouchListener);
        IV_del.setOnTouchListener(imageViewTouchListener);
        TV_actionDown.setOnTouchListener(textViewTouchListener);
        TV_actionUp.setOnTouchListener(textViewTouchListener);
        TV_actionLongClick.setOnTouchListener(textViewTouchListener);
        TV_pin.setOnTouchListener(textViewTouchListener);

        // Parallel lists of pages and their title texts. selectTab receives the tab's index, 0 to
        // 2, together with both lists.
        final ArrayList<View> list= new ArrayList<View>();
        list.add(SV_tab1);
        list.add(RL_tab2);
        list.add(SV_tab3);
        final ArrayList<TextView> listText= new ArrayList<TextView>();
        listText.add(TV_tab1);
        listText.add(TV_tab2);
        listText.add(TV_tab3);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {selectTab(0,list,listText);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {selectTab(1,list,listText);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {selectTab(2,list,listText);
            }
        });
        TV_tab1.setOnTouchListener(textViewTouchListener);
        TV_tab2.setOnTouchListener(textViewTouchListener);
        TV_tab3.setOnTouchListener(textViewTouchListener);




        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(imageViewTouchListener);
        // The back icon closes without saving. Calling dismiss does not run the cancel listener,
        // so the guard flag has to be cleared here too.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        // Shown only after every control and listener has been set up, so the user never sees the
        // dialog half filled.
        dialog.show();

    }

}
//***************************************************  END IO SETTINGS  *****************************************************
