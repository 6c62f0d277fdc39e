/*
 * Builds and runs the settings dialog for a rotary switch widget, both when creating one (no view
 * passed) and when editing an existing one. It fills the form from a ClassComponentRotarySwitch,
 * two server/pin selectors, two image selectors and a list of switch items loaded through the
 * database controller. Pressing OK reads every field back, clamps it, writes the items and then
 * the switch to the database, and either adds a new view to the panel or refreshes the edited one.
 * The caller must set context, controller and res before calling, because the dialog code uses
 * them directly. Three tab headers switch the visible page through selectTab.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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

    /**
     * Context used to build the dialogs, selectors and adapter; it must be set before
     * showDialogRotarySwitchSetting is called.
     */
    public Context context;
    /**
     * Database access used to load, insert and update rotary switch items and the switch itself;
     * it stays null until the caller assigns it.
     */
    ClassDatabase controller=null;
    /**
     * Reset to false when the dialog is cancelled or the component is deleted.
     */
    boolean isImagesDialogShown=false;
    /**
     * Resources used for the help text and the action selector labels; like context, it must be
     * assigned before use.
     */
    android.content.res.Resources res;


    /**
     * Passing null opens the dialog for a new switch; any other view must be a
     * CustomView_rotarySwitch, otherwise the cast on the next lines throws.
     */
    public void showDialogRotarySwitchSetting(final CustomView_base viewBase ) {


        final ClassComponentRotarySwitch ccrs;
        // A new component goes on the active panel at the current scroll position, so it appears
        // in the part of the panel the user is looking at.
        if (viewBase==null) {
            ccrs = new ClassComponentRotarySwitch();
            ccrs.panelID=ActivityMain.getActivePanelID();
            ccrs.y=ActivityMain.SV_panels.getScrollY();
        }else {
            // When editing, the form works on the view's own io object, and OK later writes its
            // results back into that same object.
            ccrs  = ((CustomView_rotarySwitch) viewBase).io;
        }

        // Both values are captured here so the OK handler can restore them on the object it saves.
        final int viewOrder = ccrs.viewOrder;
         final int panelID=ccrs.panelID;



        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_rotary_switch);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinLabel = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);


        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisableLabel = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);



        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_buttonDX = (EditText) dialog.findViewById(R.id.ET_buttonDX);


        final EditText ET_routeX = (EditText) dialog.findViewById(R.id.ET_routeX);
        final EditText ET_routeY = (EditText) dialog.findViewById(R.id.ET_routeY);
        final EditText ET_angle = (EditText) dialog.findViewById(R.id.ET_angle);
        final EditText ET_startAngle = (EditText) dialog.findViewById(R.id.ET_startAngle);

        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);


        final ImageView IV_imageBackground = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
        final  ImageView IV_imageButton= (ImageView) dialog.findViewById(R.id.IV_imageButton);



        RelativeLayout RL_hide1=(RelativeLayout) dialog.findViewById(R.id.RL_hide1);


        final  EditText ET_refreshTime= (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // The refresh time is stored in milliseconds but shown in seconds; OK multiplies the
        // entered value by 1000, so an entry of 1.5 is saved as 1500.
        ET_refreshTime.setText(ActivityMain.doubleToString(ccrs.refreshTime/1000));
        ImageView IV_refreshHelp=(ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });



        final ImageView IV_OK= (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del= (ImageView) dialog.findViewById(R.id.IV_del);

        // An ID of -1 marks a component that has not been inserted yet, so there is nothing to
        // delete.
        if (ccrs.ID==-1) IV_del.setVisibility(View.INVISIBLE);



        ET_sizeY.setText("");
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context, TV_server,TV_pin,controller,TV_pinLabel,null);
        // The main selector is set up with the component's server, pin, register format, unit and
        // function, in the write-function mode of the Modbus function selector.
        modbuspinSelector.setServerPin(ccrs.serverID,0,ccrs.pinMode,ccrs.pin,0,ccrs.registerFormat,ccrs.unitID,ccrs.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        final ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context, TV_serverDisable,TV_pinDisable,controller,TV_pinDisableLabel,null);
        // The second selector edits the pin that drives the disabled/hidden behaviour; the values
        // in ET_disabledState0 and ET_disabledState1 are compared against it.
        modbuspinSelectorDisable.setServerPin(ccrs.disableServerID,0,ccrs.disabledPinMode,ccrs.disabledPin,2,ccrs.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;


        ET_disabledState0.setText(ActivityMain.doubleToString((ccrs.disabledState_disabled)));
        ET_disabledState1.setText(ActivityMain.doubleToString((ccrs.disabledState_hidden)));


        ET_x.setText(ActivityMain.doubleToString(ccrs.x));
        ET_y.setText(ActivityMain.doubleToString(ccrs.y));
        ET_sizeX.setText(""+ccrs.sizeX);
        ET_sizeY.setText("");

        ET_routeX.setText(ActivityMain.doubleToString(ccrs.centerX));
        ET_routeY.setText(ActivityMain.doubleToString(ccrs.centerY));
        ET_buttonDX.setText(ActivityMain.doubleToString(ccrs.buttonDimension));
        ET_angle.setText(ActivityMain.doubleToString(ccrs.instumentAngle));
        ET_startAngle.setText(ActivityMain.doubleToString((ccrs.startAngle)));


        // Each image selector keeps a default image ID and an optional custom bitmap; OK copies
        // both back into the component.
        final ClassSelectorImageWithLoadder bitmapBackground=new ClassSelectorImageWithLoadder(context,ccrs.imagesDefaultID,ccrs.backgroundBmp,IV_imageBackground,ClassImages.regulatorBackground,null);
        final ClassSelectorImageWithLoadder bitmapPin=new ClassSelectorImageWithLoadder(context,ccrs.imagesDeedleDefaultID,ccrs.buttonBmp,IV_imageButton,ClassImages.rotaryButton,null);

        //---------------------------------------- List
        final TextView TV_action= (TextView) dialog.findViewById(R.id.TV_action);
        final ListView LV_buttonsList= (ListView) dialog.findViewById(R.id.LV_buttonsList);
        final ImageView IV_add_button= (ImageView) dialog.findViewById(R.id.IV_add_button);

        final RelativeLayout RL_pin=(RelativeLayout) dialog.findViewById(R.id.RL_pin);




        // Items are loaded in the order of the IDs stored on the component; a new switch instead
        // starts with two unsaved items whose valueON is 1 and 2.
        final ArrayList<ClassRotarySwitchItem> list = controller.getAllRoterySwitchItems(ccrs.buttonsIDList);
        if (ccrs.ID==-1) {

            IV_del.setVisibility(View.INVISIBLE);

            ClassRotarySwitchItem bgi=new ClassRotarySwitchItem();
            bgi.valueON=1;

            list.add(bgi);

            bgi=new ClassRotarySwitchItem();
            bgi.valueON=2;
            list.add(bgi);



        }

        // The adapter wraps the same list object that the click handlers and OK change, so
        // notifyDataSetChanged is enough to show edits.
        final ListAdapterRotarySwitchItem buttonsAdapter = new ListAdapterRotarySwitchItem(context, list);

        for (int i = 0; i < list.size(); i++) {
            ClassRotarySwitchItem ws = list.get(i);
        }






        //---------------------------------------- Action
        ArrayList<String> texts= new ArrayList<>();
        texts.add(res.getString(R.string.button_group_output_type0));
        texts.add(res.getString(R.string.button_group_output_type1));
        // Index 0 shows the shared pin block and hides the per-item pin settings in the list;
        // index 1 does the reverse.
        final ClassSelectorText actionSelectorField =new ClassSelectorText(context,ccrs.serverType,TV_action,texts,0,new ClassSelectorText.TextSelectorCallbackInterface(){

            @Override
            public void onSelect(int index) {

                if (index==0) {
                    RL_pin.setVisibility(View.VISIBLE);
                    buttonsAdapter.showPinSettings=false;
                    LV_buttonsList.invalidate();
                }
                else {
                    RL_pin.setVisibility(View.GONE);
                    buttonsAdapter.showPinSettings=true;
                    LV_buttonsList.invalidate();
                }
            }
        });


        final ClassSelectorText actionSelector=actionSelectorField;
        // Selecting the stored serverType here applies the matching layout before the dialog is
        // shown.
        actionSelector.select(ccrs.serverType);

        LV_buttonsList.setAdapter(buttonsAdapter);


        // The list is reachable under a second name; edits through either name change the same
        // list that OK saves.
        final ArrayList<ClassRotarySwitchItem> tempList=list;



        LV_buttonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

                final ClassRotarySwitchItem item = (ClassRotarySwitchItem) LV_buttonsList.getItemAtPosition(position);

                // The item editor receives true only when the list already holds three or more
                // items; with the two default items it gets false.
                boolean addToList=tempList.size()>=3;
                // The item label is passed as read-only when the second action type is selected.
                boolean readOnlyLabel=actionSelector.index ==1;
                ClassSelectorRotarySwitchItem cSelectorWidgetAction = new ClassSelectorRotarySwitchItem(context, controller,position,item,readOnlyLabel, addToList, new ClassSelectorRotarySwitchItem.callbackInterface() {
                    @Override
                    public void onClose(int action, ClassRotarySwitchItem item) {


                        // An action of -1 removes the clicked item; any other action replaces it.
                        // These changes stay in memory until OK writes the list.
                        if (action == -1) {
                            tempList.remove(position);
                        } else {
                            tempList.set(position, item);
                        }
                        buttonsAdapter.notifyDataSetChanged();
                    }
                });



            }
        });






        IV_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean readOnlyLabel=actionSelector.index ==1;

                // A new item is edited at position list.size(), and whatever the editor returns on
                // close is appended to the end of the list.
                ClassSelectorRotarySwitchItem cSelectorWidgetAction = new ClassSelectorRotarySwitchItem(context,controller, list.size(),new ClassRotarySwitchItem(),readOnlyLabel, false, new ClassSelectorRotarySwitchItem.callbackInterface() {
                    @Override
                    public void onClose(int action, ClassRotarySwitchItem item) {

                        list.add(item);

                        buttonsAdapter.notifyDataSetChanged();

                    }
                });
            }
        });


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh object is used only for a new switch; when editing, the view's existing
                // io is filled in place.
                ClassComponentRotarySwitch io = new ClassComponentRotarySwitch();

                if (viewBase!=null) io=((CustomView_rotarySwitch) viewBase).io;
                io.panelID=panelID;


                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int displayWidth = metrics.widthPixels;


                // The width falls back to 200 and is clamped between 10 pixels and the screen
                // width; on a screen 1080 pixels wide, an entry of 5000 becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > displayWidth) sizeX = displayWidth;
                io.sizeX = sizeX;

                // The height follows the background image's aspect ratio: a 300x200 image gives a
                // ratio of 1.5, so a width of 240 yields a height of 160. Without an image, the
                // widget is square.
                if (bitmapBackground.image != null) {
                    float ratio = (float) bitmapBackground.image.getWidth() / (float) bitmapBackground.image.getHeight();
                    io.sizeY = (int) (io.sizeX / ratio);
                } else
                    io.sizeY = io.sizeX;


                // x is capped at the panel width minus a 10 dp margin so the widget's left edge
                // stays inside the panel; negative x and y become 0, and y has no upper limit.
                final int margin = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);


                if (x>ActivityMain.getPanelWidth()-margin) x=ActivityMain.getPanelWidth()-margin;
                if (y<0) y=0;


                if (x<0) x=0;


                io.x = x;
                io.y = y;

            // routeX and routeY default to 0.5 and are capped at 1, and buttonDX is raised to at
            // least 0.05.
            double routeX=PublicVoids.getDoubleFromEditText(ET_routeX,0.5);
            	if (routeX>1) routeX=1;

        double routeY=PublicVoids.getDoubleFromEditText(ET_routeY,0.5);
            	if (routeY>1) routeY=1;


        double buttonDX=PublicVoids.getDoubleFromEditText(ET_buttonDX,0.15);
                    if (buttonDX<0.05) buttonDX=0.05;

// The sweep angle is clamped to 10–360 and the start angle to −180–180, so an entry of 400 becomes
// 360. An empty field gives 240 and −120.
double angle=PublicVoids.getDoubleFromEditText(ET_angle,240);
                if (angle<10) angle=10;
                    else if (angle>360) angle=360;

        double startAngle=PublicVoids.getDoubleFromEditText(ET_startAngle,-120);
                    if (startAngle<-180) startAngle=-180;
                    else if (startAngle>180)startAngle=180;



                io.startAngle=startAngle;


                // An empty field falls back to 1 for the disabled value and 2 for the hidden
                // value.
                io.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                io.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

// The selector fields are read only now, so choices made in the selector dialogs take effect only
// when OK is pressed.
io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                 io.functionID=modbuspinSelector.functionID;
                io.centerX=routeX;
                io.centerY=routeY;
                io.buttonDimension =buttonDX;
                io.instumentAngle=angle;

                io.imagesDefaultID=bitmapBackground.defautImageID;
                io.backgroundBmp =bitmapBackground.image;

                io.imagesDeedleDefaultID=bitmapPin.defautImageID;
                io.buttonBmp =bitmapPin.image;


                io.disableServerID = modbuspinSelectorDisable.serverID;
                io.disabledPinMode = modbuspinSelectorDisable.pinMode;
                io.disabledPin = modbuspinSelectorDisable.pin;


                io.viewOrder = viewOrder;


                io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);


                // The chosen action index is stored as serverType and selects the layout again
                // when the dialog is reopened.
                io.serverType = actionSelectorField.index;



                // Items with an ID below 1 are inserted and take the returned row ID; others are
                // updated. The IDs are collected in list order, and that list becomes the
                // component's buttonsIDList, which fixes the item order when it is loaded again.
                ArrayList<Integer> IDlist = new ArrayList<Integer>();
                for (int i = 0; i < list.size(); i++) {
                    ClassRotarySwitchItem item = list.get(i);
                    if (item.ID < 1) {item.ID=(int) controller.insertRotarySwitchItem(item);}
                    else controller.updateRoterySwitchItem(item);
                    IDlist.add(item.ID);
                }
                io.buttonsIDList=IDlist;



                // Creating a new switch requires that widget 9001 is available; if it is not, an
                // intro dialog opens and the method returns with the settings dialog still open.
                // Edits of existing switches skip this check.
                if (viewBase == null&&!ActivityMain.isWidgetAvailable(9001)) {
                    new ClassSelectorShowProVersionIntro(context,0,9001,null);
                    return;
                }



                // A new switch takes the last view order, and its view is created and added to the
                // selected panel only if the insert returns a positive ID; the panel's view order
                // is then saved.
                if (io.ID == -1) {
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    long id = controller.insertRotarySwitch(io);
                    if (id > 0) {
                        io.ID = (int) id;
                        CustomView_rotarySwitch rotarySwitch = new CustomView_rotarySwitch(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), rotarySwitch);

                        ActivityMain.savePanelWidgetsViewOrder();

                    }
                } else {
                    // An existing switch is updated in the database and its view redraws itself
                    // from the changed io through setSettings.
                    controller.updateRotarySwitch(io);
                    if (viewBase != null) viewBase.setSettings();
                }
                // The keyboard is hidden before the dialog closes.
                PublicVoids.hideKeyboard(context,ET_buttonDX);
                dialog.dismiss();
            }
        });

        // Deletion asks for confirmation first; "yes" closes both dialogs and hands the removal to
        // the view's onDelete, while "no" closes only the question.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        isImagesDialogShown=false;
                        // For a new switch there is no view to delete; the delete button is also
                        // hidden in that case.
                        if (viewBase != null) viewBase.onDelete();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });


        // Cancelling through the back key or similar discards all changes, because nothing is
        // written until OK.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                dialogInterface.dismiss();
                isImagesDialogShown=false;
            }});


        IV_imageBackground.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);


        // The three page containers and their header texts are stored in two parallel lists, so
        // the same index selects a page and its header in selectTab.
        final   ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final ScrollView  SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1); tabList.add(RL_tab2); tabList.add(SV_tab3);
        final ArrayList<TextView> tabTVList = new ArrayList<>();
        tabTVList.add(TV_tab1); tabTVList.add(TV_tab2); tabTVList.add(TV_tab3);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0,tabList,tabTVList);

            }
        });
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1,tabList,tabTVList);

            }
        });
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2,tabList,tabTVList);

            }
        });

        // The back button closes the dialog without saving and clears ActivityMain.isDialogShown.
        final ImageView     IV_back= (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();

            }
        });

        // The dialog is shown only after every listener is attached, so no control can respond
        // before its handler exists.
        dialog.show();

    }


}
