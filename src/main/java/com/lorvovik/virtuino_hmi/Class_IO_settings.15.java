/*
 * Shows the settings dialog for a talkback button widget, both to create a new one (when the
 * passed view is null) and to edit an existing one. It fills the form and its selector helpers
 * from a component, reads them back on OK, clamps size and position, then either inserts a record
 * and adds a new view to the current panel or updates the record and refreshes the existing view.
 * The static ActivityMain.isDialogShown flag stops a second dialog from opening, and every path
 * that closes this dialog (OK, cancel, back, delete) clears it again. The context, res and
 * controller fields are used without null checks, so the caller must set them before calling the
 * method.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class Class_IO_settings     {

    /**
     * Context used to build the dialogs, toasts and selector helpers; it stays null until the
     * caller assigns it.
     */
    public  Context context=null;
    ClassServer selectedServer=null;
    /**
     * Source of every string shown or validated in the dialog; it is never assigned here, so the
     * caller must set it.
     */
    Resources res;
    /**
     * Database access, used to load custom button images and to insert or update the talkback
     * button record.
     */
    ClassDatabase controller=null;


    /**
     * Passing an existing view edits its component in place, because both the form and the OK
     * handler use viewButton.io directly rather than a copy.
     */
    public void showDialogTalkbackButtonSetting(final CustomView_talkbackButton viewButton)   {

        // On API 23 and above, a missing storage permission only shows a toast and triggers a
        // request; the dialog still opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    // Android 23
            if(PublicVoids.doesUserHaveStoragePermission(context)==false)
            {
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }


        // Only one settings dialog may be open at a time; this returns early while another one has
        // the flag set.
        if(ActivityMain.isDialogShown){
            PublicVoids.showToast(context,"Please wait....");
            return;}
        ActivityMain.isDialogShown=true;


        // Default component for a new button; the ID == -1 checks below and in the OK handler
        // treat it as not yet stored.
        ClassComponentTalkbackButton settingsButton=new   ClassComponentTalkbackButton(-1,-1,0,0,ActivityMain.getActivePanelID(),0,0,0,ActivityMain.SV_panels.getScrollY(),120,120,-1,0,1,"",0,"","",new ArrayList<ClassCommand>(),0,0,100,1,2,"",0);

        if(viewButton!=null)settingsButton=viewButton.io;
        // Captured up front so an edited button keeps its stacking position; on save, a new button
        // gets ActivityMain.getLastViewOrder() instead.
        final int viewOrder=settingsButton.viewOrder;

        final Dialog dialogRef = new Dialog(context);
        dialogRef.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Dialog dialog=dialogRef;
        dialog.setContentView(R.layout.dialog_settings_talkback);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// keyboard hidden at first

        final EditText ET_defaultText=(EditText) dialog.findViewById(R.id.ET_defaultText);
        final EditText ET_defaultPosition=(EditText) dialog.findViewById(R.id.ET_defaultPosition);
        final EditText ET_x=(EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size=(EditText) dialog.findViewById(R.id.ET_size);
        final EditText ET_dialogTitle=(EditText) dialog.findViewById(R.id.ET_dialogTitle);
        final RelativeLayout RL_dialog_title =(RelativeLayout) dialog.findViewById(R.id.RL_dialog_title);
        final TextView serverView= (TextView) dialog.findViewById(R.id.TV_server);
        final CheckBox CB_showPosition=(CheckBox) dialog.findViewById(R.id.CB_showPosition);
        final TextView pinDisableView= (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView pinDisableIntroView=(TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView serverDisableView= (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final TextView sendOptionsView= (TextView) dialog.findViewById(R.id.TV_sendOptions);
        final TextView valueTypeView= (TextView) dialog.findViewById(R.id.TV_valueType);

        final EditText ET_prefix=(EditText) dialog.findViewById(R.id.ET_prefix);


        final ImageView okButton=(ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView deleteButton=(ImageView) dialog.findViewById(R.id.IV_del);
        final EditText ET_disabledState0=(EditText)  dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1=(EditText)  dialog.findViewById(R.id.ET_disabledState1);
        final TextView tab1View=(TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView tab2View=(TextView) dialog.findViewById(R.id.TV_tab2);
        final ScrollView tab1ScrollView=(ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout tab2Layout=(RelativeLayout) dialog.findViewById(R.id.RL_tab2);

        final ListView commandsListView=(ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView addCommandButton=(ImageView)dialog.findViewById(R.id.IV_add_command);





        // An unsaved button has nothing to delete, so its delete icon is hidden; INVISIBLE still
        // keeps its space in the layout.
        if(settingsButton.ID==-1) deleteButton.setVisibility(View.INVISIBLE);
        ET_x.setText(ActivityMain.doubleToString(settingsButton.x));
        ET_y.setText(ActivityMain.doubleToString(settingsButton.y));
        ET_size.setText(""+settingsButton.sizeX);
        ET_defaultText.setText(settingsButton.defaultText);
        ET_prefix.setText(settingsButton.prefix);
        ET_defaultPosition.setText(""+settingsButton.position);
        ET_dialogTitle.setText(settingsButton.dialogTitle);



        // Send options: index 1 shows the dialog-title row and index 0 hides it; on OK, index 0
        // also requires a non-empty default text.
        ArrayList<String> textList=new ArrayList<>();
        textList.add(res.getString(R.string.default_text));
        textList.add(res.getString(R.string.prefix_value));

        final ClassSelectorText optionsSelector=new ClassSelectorText(context, settingsButton.mode, sendOptionsView, textList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {
                if(selectedIndex==1) RL_dialog_title.setVisibility(View.VISIBLE); else RL_dialog_title.setVisibility(View.GONE);
            }
        });

        // Applies the stored mode when the dialog opens, so the title row starts in the matching
        // state.
        optionsSelector.select(settingsButton.mode);


        // Five value-type labels; the index picked here is saved to valueType on OK.
        ArrayList<String> valueTextList=new ArrayList<>();
        valueTextList.add(res.getString(R.string.terminal_text_type_0));
        valueTextList.add(res.getString(R.string.terminal_text_type_1));
        valueTextList.add(res.getString(R.string.terminal_text_type_2));
        valueTextList.add(res.getString(R.string.terminal_text_type_3));
        valueTextList.add(res.getString(R.string.terminal_text_type_4));

        final ClassSelectorText valueTypeSelector=new ClassSelectorText(context, settingsButton.valueType, valueTypeView, valueTextList, 0, null);

        optionsSelector.select(settingsButton.mode);




        // selectPosition is stored as the int 1 or 0, not as a boolean.
        if(settingsButton.selectPosition==1) CB_showPosition.setChecked(true); else CB_showPosition.setChecked(false);


        final ImageView image1View=(ImageView)dialog.findViewById(R.id.IV_image1);
        final ImageView image2View=(ImageView)dialog.findViewById(R.id.IV_image2);
        final RelativeLayout imagesLayout=(RelativeLayout)dialog.findViewById(R.id.RL_images);
        imagesLayout.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        final ClassSelectorButtons selectorButtons=new ClassSelectorButtons(context,controller,ClassImages.buttons,image1View,image2View, null);
        // Custom images are read from the database by imagesID and take the first two bitmaps of
        // the list; otherwise a built-in set is chosen by its ID.
        if (settingsButton.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> bmpList=controller.getButtonImages(settingsButton.imagesID);
            selectorButtons.select(bmpList.get(0),bmpList.get(1));
        }
        else selectorButtons.select(settingsButton.imagesDefaultID);
        imagesLayout.setOnClickListener(selectorButtons.imageClickListener);

        ET_size.setText(""+settingsButton.sizeX);
        ET_disabledState0.setText(ActivityMain.doubleToString(settingsButton.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(settingsButton.disabledState_hidden));


        // The server chooser starts at the stored serverID; OK will not save while its
        // selectedServer is null.
        final ClassSelectorServer serverSelector=new ClassSelectorServer(context,serverView,settingsButton.serverID,controller,1,null);
        //---------------------------------- modbusPin Disable selector-------------------------------------------------

        final ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context,serverDisableView,pinDisableView,controller,pinDisableIntroView,null);

        // Restores the server, pin mode and pin whose value controls the disabled and hidden
        // states, along with the register format.
        int serverID=settingsButton.disabledServerID;
        int savedPinMode=settingsButton.disabledPinMode;
        int staticPinValue=settingsButton.disabledPin;
        modbuspinSelectorDisable.setServerPin(serverID,0,savedPinMode,staticPinValue,2,settingsButton.registerFormatDisabled ,0,0,0);
        modbuspinSelectorDisable.clearState=true;

        // ------------------------------------- commands list ---------------------------------------------
        if(settingsButton.commandsList==null){
            settingsButton.commandsList=new ArrayList<>();
        }

        // The adapter and the command dialogs work on this copy, and the OK handler assigns it to
        // the button's commandsList; cancelling leaves the component's own list reference
        // unchanged.
        ArrayList<ClassCommand> commandsList=new ArrayList<>(settingsButton.commandsList);// working copy of the commands of this control
        ListAdapterCommandsSecurity commandsAdapter=new ListAdapterCommandsSecurity(context,commandsList,3);
        final ListView LV_commandsList=commandsListView;
        LV_commandsList.setAdapter(commandsAdapter);
        // Tapping a row opens the command dialog for that command and passes it the list view.
        LV_commandsList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                ClassCommand command=(ClassCommand) LV_commandsList.getItemAtPosition(i);
                CommandsDialogs.showDialogCommandSecurity(context,controller,command,LV_commandsList,3 );
            }

        });
        addCommandButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A blank command is built here and handed to the same dialog used for editing,
                // together with the list view.
                ClassCommand command=new  ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3,0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, "");
                CommandsDialogs.showDialogCommandSecurity(context,controller,command,LV_commandsList,3 );

            }
        });

        ////----------------commands list end----------------------

        okButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Validation: a server is required, and send option 0 needs default text that is
                // not just whitespace, e.g. "  " is rejected with a toast.
                if(serverSelector.selectedServer==null){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.terminal_no_server_selected));
                    return;
                }
                boolean commandSettings=true;
                if(optionsSelector.index==0){
                    if(  ET_defaultText.getText().toString().trim().length()==0) commandSettings=false;
                }

                if(!commandSettings){
                    PublicVoids.showToast(context,res.getString(R.string.terminal_enter_command));
                    return;
                }
                // When editing, the view's own component replaces this default, so the assignments
                // below update the live object.
                ClassComponentTalkbackButton button=new   ClassComponentTalkbackButton(-1,1,0,0,ActivityMain.getActivePanelID(),0,0,0,0,120,120,-1,0,1,"",0,"","",new ArrayList<ClassCommand>(),0,0,100,1,2,"",0);
                if(viewButton!=null) button=viewButton.io;

                button.serverID=serverSelector.selectedServerID;
                int pos=0;
                // Text that cannot be parsed leaves the position at 0.
                try{pos=Integer.parseInt( ET_defaultPosition.getText().toString());}catch(NumberFormatException nfe){}
                button.position=pos;
                button.imagesDefaultID =selectorButtons.defautButtonSetID;
                // Custom images are handed over as a two-bitmap list in image1, image2 order,
                // matching how they are read back when the dialog opens.
                if(button.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
                    button.bmpList=new ArrayList<>();
                    button.bmpList.add(selectorButtons.image1);
                    button.bmpList.add(selectorButtons.image2);
                }



                // The screen width in pixels is the upper bound for the button width.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;

                int sizeInput=PublicVoids.getIntFromEditText(ET_size,200);

                // Width is clamped to the range from 10 to the screen width, e.g. an input of 5
                // becomes 10, and 3000 on a 1080 px screen becomes 1080.
                if(sizeInput<10) sizeInput=10;
                if(sizeInput>width) sizeInput=width;
                button.sizeX=sizeInput;
                // Height follows the image aspect ratio: a 200x100 image gives w = 2, so a width
                // of 300 gives sizeY 150; with no image w stays 1 and the button is square.
                float w=1;
                if(selectorButtons.image1!=null) w= (float) selectorButtons.image1.getWidth()/selectorButtons.image1.getHeight();
                int sizeY2=(int)(button.sizeX/w);
                button.sizeY=sizeY2;



                // x is capped at the panel width minus a 10 dp margin, e.g. 900 on an 800 px panel
                // with a 20 px margin becomes 780, and negative x or y becomes 0.
                int marginPx=PublicVoids.dpToPx(10);
                double x_temp=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y_temp=PublicVoids.getDoubleFromEditText(ET_y,0);

                final double maxX=ActivityMain.getPanelWidth()-marginPx;
                if(x_temp>maxX)x_temp=maxX;

                if(y_temp<0)y_temp=0;

                if(x_temp<0)x_temp=0;


                button.x=x_temp;
                button.y=y_temp;
                button.disabledServerID=modbuspinSelectorDisable.serverID;
                button.disabledPinMode=modbuspinSelectorDisable.pinMode;
                button.disabledPin=modbuspinSelectorDisable.pin;
                // Values read from the disable pin that mark the button as disabled or hidden.
                button.disabledState_disabled =PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                button.disabledState_hidden =PublicVoids.getDoubleFromEditText(ET_disabledState1,2);
                button.defaultText=ET_defaultText.getText().toString();
                button.prefix=ET_prefix.getText().toString();

                if(CB_showPosition.isChecked()) button.selectPosition=1; else button.selectPosition=0;

                button.commandsList=commandsList;
                // The selector indexes are stored directly as mode and valueType, so their list
                // order must stay as built above.
                button.mode=optionsSelector.index;
                button.valueType=valueTypeSelector.index;
                button.dialogTitle=ET_dialogTitle.getText().toString().trim();
                button.viewOrder=viewOrder;

                // A new widget is added only if ActivityMain.isWidgetAvailable allows it;
                // otherwise an intro dialog appears, nothing is saved, and this dialog stays open.
                if(viewButton==null){
                    boolean isAllowed=ActivityMain.isWidgetAvailable(19000);
                    if(!isAllowed){
                        new ClassSelectorShowProVersionIntro(context,0,19000, null);
                        return;
                    }
                }

                // The insert returns the new row id, and only a positive id leads to a view being
                // created, added to the selected panel, and the panel's view order being saved.
                if(button.ID==-1){// ADD
                    button.viewOrder=ActivityMain.getLastViewOrder();
                    long id800=controller.insertTalkBackButton(button,null);
                    if (id800 > 0) {
                        button.ID = (int) id800;
                        CustomView_talkbackButton viewButton=new CustomView_talkbackButton(ActivityMain.appContext,button);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),viewButton);
                        ActivityMain.savePanelWidgetsViewOrder();// save new order
                    }
                }
                else { // update
                    // Writes the edited component back and tells the existing view to reapply its
                    // settings.
                    controller.updateTalkBackButton(button);
                    if (viewButton != null) viewButton.setSettings();
                }

                // Hides the keyboard before dismissing so it is not left open over the panel.
                PublicVoids.hideKeyboard(context,ET_defaultText);

                dialog.dismiss();
                ActivityMain.isDialogShown=false;
            }
        });
        // Cancelling, for example with the system back key, must also clear the shared flag, or no
        // further settings dialog could open.
        DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener(){
            public void onCancel(DialogInterface dialog){
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        };
        dialog.setOnCancelListener(cancelListener);
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Confirmation dialog: Yes closes both dialogs, clears the flag and asks the view
                // to delete itself, while No closes only the confirmation.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yesButton = dialog_yes_no.findViewById(R.id.TV_YES);
                TextView noButton = dialog_yes_no.findViewById(R.id.TV_NO);
                yesButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown=false;
                        if(viewButton!=null) viewButton.onDelete();
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });


        //======================= Tabs =============================
        final ArrayList<View> tabList=new ArrayList<View>();
        // Views and labels are added in matching order, so index 0 and 1 mean the same tab in both
        // lists passed to selectTab.
        tabList.add(tab1ScrollView);
        tabList.add(tab2Layout);
        final ArrayList<TextView> textTabList=new ArrayList<TextView>();
        textTabList.add(tab1View);
        textTabList.add(tab2View);

        tab1View.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                selectTab(0,tabList,textTabList);
            }
        });
        tab2View.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                selectTab(1,tabList,textTabList);
            }
        });

        tab1View.setOnTouchListener(PublicVoids.textViewTouchListener);
        tab2View.setOnTouchListener(PublicVoids.textViewTouchListener);
        serverView.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView backButton=(ImageView) dialog.findViewById(R.id.IV_back);
        backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back closes the dialog without saving and clears the flag.
        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        // The dialog is shown only after every field and listener has been set up.
        dialog.show();
    }
}
