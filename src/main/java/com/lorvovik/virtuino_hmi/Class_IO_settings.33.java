/*
 * Builds and runs the settings dialog for a text script widget, used both to create a new one and
 * to edit an existing one. The dialog's two tabs are filled from the component's fields: two
 * ClassSelectorPinCloud selectors for the output and disable pins, and a list of input variables
 * edited through ClassSelectorSelectPin. The component's own fields are assigned only in the OK
 * handler. That handler reads every field and clamps size and position. It then either inserts a
 * record through controller and adds a CustomView_textScript to the panel, or updates the record
 * and refreshes the existing view. Delete and back only dismiss the dialog, and delete also calls
 * the view's onDelete; context, res and controller must be set before the dialog is shown.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    /**
     * Database handle passed to both pin selectors and the input list adapter, and used by the OK
     * handler to insert or update the script record.
     */
    ClassDatabase controller = null;
    public Context context;
    Resources res;

    /*
    * Settings dialog of a text script widget.
    * When viewOutput is null a new text script is created, otherwise the existing one is edited.
    * */
    public void showDialogTextScriptSettings( final CustomView_textScript viewOutput )
    {
        final ClassComponentTextScript io;
        // A null view means create mode: a fresh component is used to fill the fields, and it is
        // placed at the current vertical scroll of the panels so it appears where the user is
        // looking.
        if(viewOutput==null) {
            io = new ClassComponentTextScript();
            io.y = ActivityMain.SV_panels.getScrollY();
        }
        else io=viewOutput.io;

        // ID and viewOrder are captured now because the OK handler may build a different object
        // and must write these back; an ID of -1 is what later selects insert instead of update.
        final int scriptIdCopy=io.ID;
        final int viewOrderHolder=io.viewOrder;

        //=========== dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_script);
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard from popping up over the dialog when it opens, and a touch
        // outside the dialog does not close it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //============ View items
        final ImageView IV_scriptHelp=(ImageView) dialog.findViewById(R.id.IV_scriptHelp);
        final EditText ET_function=(EditText) dialog.findViewById(R.id.ET_function);
        final TextView TV_pinOutput=(TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro=(TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput=(TextView) dialog.findViewById(R.id.TV_serverOutput);


        final ListView LV_commandsList=(ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command=(ImageView) dialog.findViewById(R.id.IV_add_command);
        final EditText ET_refreshTime1=(EditText) dialog.findViewById(R.id.ET_refreshTime1);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        TextView TV_pinDisable=(TextView) dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisable_intro=(TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView TV_serverDisable=(TextView) dialog.findViewById(R.id.TV_serverDisable);

        final EditText ET_stateValue1=(EditText) dialog.findViewById(R.id.ET_stateValue1);



        ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);
       ImageView IV_DEL=(ImageView) dialog.findViewById(R.id.IV_del);
        //=============== TABS
        final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2=(ScrollView) dialog.findViewById(R.id.SV_tab2);
        final TextView TV_tab1=(TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=(TextView) dialog.findViewById(R.id.TV_tab2);
        //============ tabs touch effect
        if(io.ID==-1) IV_DEL.setVisibility(View.INVISIBLE);
       TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_DEL.setOnTouchListener(PublicVoids.imageViewTouchListener);
        //============== set values
        ET_function.setText(io.script);
        //output Pin
       ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
       // The output selector is opened in write-function mode, starting from the component's
       // current server, pin, register format, unit and function.
       modbuspinSelectorOutput.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
       // The refresh time is kept in milliseconds and shown in seconds; the OK handler multiplies
       // the entered seconds by 1000.
       ET_refreshTime1.setText(ActivityMain.doubleToString(io.refreshTime / 1000L));
        ((ImageView) dialog.findViewById(R.id.IV_refreshHelp1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX+"");



        //------ disabled pin
        ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        // The disable pin selector starts from the component's disabled server, mode and pin, with
        // the remaining arguments fixed at constants.
        modbuspinSelectorDisable.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,0, 0,0, 0);
        modbuspinSelectorDisable.clearState = true;
ET_stateValue1.setText(ActivityMain.doubleToString(io.disabledPinValue));

        //------- Input list
        final ArrayList<ClassInputTextScriptVariables> statesList=new ArrayList<>(io.inputList);
        final ListAdapterTextScriptInputs adapter=new ListAdapterTextScriptInputs(context,controller,statesList);
        LV_commandsList.setAdapter(adapter);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
               // Tapping an input row reopens the pin selector preset with that variable's values;
               // on select the variable is changed in place and the list is redrawn.
               final ClassInputTextScriptVariables aState=statesList.get(position);
                new ClassSelectorSelectPin(context, controller, aState.serverID, aState.pinMode, aState.pin, aState.unitID, aState.functionID,aState.registerFormat,aState.decimals, new ClassSelectorSelectPin.CallbackInterface() {
                    @Override
                    public void onSelect(String pinName, int serverID, int pinMode, int pin, int unitID, int functionID,int registerFormat,int decimals) {
                       aState.serverID=serverID;
                        aState.pinMode=pinMode;
                        aState.pin=pin;
                        aState.unitID=unitID;
                        aState.functionID=functionID;
                        aState.registerFormat=registerFormat;
                        aState.decimals=decimals;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        LV_commandsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing scroll view from taking over the gesture so the list can
                // scroll on its own; returning false lets the list still handle the touch
                // normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new variable is added to the adapter's list only inside onSelect, so
                // cancelling the selector adds nothing.
                final ClassInputTextScriptVariables aState=new ClassInputTextScriptVariables();
                new ClassSelectorSelectPin(context, controller, aState.serverID, aState.pinMode, aState.pin, aState.unitID, aState.functionID,aState.registerFormat,aState.decimals, new ClassSelectorSelectPin.CallbackInterface() {
                    @Override
                    public void onSelect(String pinName, int serverID, int pinMode, int pin, int unitID, int functionID,int registerFormat,int decimals) {
                        aState.serverID=serverID;
                        aState.pinMode=pinMode;
                        aState.pin=pin;
                        aState.unitID=unitID;
                        aState.functionID=functionID;
                        aState.registerFormat=registerFormat;
                        aState.decimals=decimals;
                        adapter.listData.add(aState);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

       //=========================== OK settings
        IV_OK.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentTextScript c=new ClassComponentTextScript();
                // In edit mode the view's own component is changed in place, so the view sees the
                // new values when setSettings runs; in create mode a fresh object is filled.
                if (viewOutput!=null) c=viewOutput.io;
                //------ object parameters
                c.panelID= ActivityMain.getActivePanelID();
                c.ID=scriptIdCopy;
                c.viewOrder=viewOrderHolder;
                c.type=0;

                //-------- x
                int sizeX_m=200;
                try {
                    sizeX_m=Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (sizeX_m<40) sizeX_m=40;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                if (sizeX_m>screenWidth) sizeX_m=screenWidth;   // the value cannot exceed the width of the screen
                c.sizeX=sizeX_m;
                // Only the width is taken from the dialog; sizeY is always stored as 0 here.
                c.sizeY=0;
                //------- X and Y position
                int frameWidth=PublicVoids.dpToPx(10);
                double dx= PublicVoids.getDoubleFromEditText(ET_x,0);
                double dy= PublicVoids.getDoubleFromEditText(ET_y,0);
                if (dx> ActivityMain.getPanelWidth()-frameWidth) dx= ActivityMain.getPanelWidth()-frameWidth;
                if (dy<0) dy=0;
                if (dx<0) dx=0;
                c.x =dx;
                c.y =dy;


                c.script=ET_function.getText().toString();
                //--------destination
                c.pin=modbuspinSelectorOutput.pin;
                c.pinMode=modbuspinSelectorOutput.pinMode;
                c.serverID=modbuspinSelectorOutput.serverID;
                c.registerFormat=modbuspinSelectorOutput.registerFormat;
                c.unitID=modbuspinSelectorOutput.unitIndex;
                c.functionID=modbuspinSelectorOutput.functionID;
                //--------inputs
                c.inputList=statesList;
                //--------- refresh rate
                c.refreshTime = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_refreshTime1,0));
               //----------disable properties
                c.disabledPin=modbuspinSelectorDisable.pin;
                c.disabledPinMode=modbuspinSelectorDisable.pinMode;
                c.disabledServerID=modbuspinSelectorDisable.serverID;
                // An unreadable value for the disable state falls back to 1.
                c.disabledPinValue= PublicVoids.getIntFromEditText(ET_stateValue1,1);

                // Only new widgets go through the isWidgetAvailable check; when it fails
                // ClassSelectorShowProVersionIntro is shown and the method returns with the dialog
                // still open and nothing saved.
                if (viewOutput==null &&!ActivityMain. isWidgetAvailable(45000)) { //check to unlock program
                    new ClassSelectorShowProVersionIntro(context,0,45000,null);
                    return;
                }

                    if (c.ID == -1)  //new
                    {
                        // A new script is placed after the last view order. The view is created,
                        // added to the selected panel and the panel order saved only when the
                        // insert returns a positive row id, which also becomes the component's ID.
                        c.viewOrder= ActivityMain.getLastViewOrder();
                        long id = controller.insertTextScript(c);
                        if (id > 0) {
                            c.ID = (int) id;
                            CustomView_textScript newView = new CustomView_textScript(ActivityMain.appContext, c);
                            ActivityMain. addViewToPanel(ActivityMain.getSelectedpanelPosition(), newView);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else  //update
                    {
                        // For an existing record the row is updated and, when a view exists,
                        // setSettings makes it apply the new values.
                        controller.updateTextScript(c);
                       if (viewOutput!=null) viewOutput.setSettings();
                    }
                // The keyboard is hidden before the dialog closes so it does not stay on screen
                // over the panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });
        //--------------------------------------- del
       IV_DEL.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               //=========== dialog
               final Dialog dialog_yes_no = new Dialog(context);
               dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
               dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
               TextView body=((TextView)dialog_yes_no.findViewById(R.id.body));
               body.setText(context.getResources().getString(R.string.io_setting_delete_question));
               TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
               TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
               TV_YES.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Both the confirmation and the settings dialog are closed before onDelete
                       // runs; with no view nothing else happens here.
                       dialog_yes_no.dismiss();
                       dialog.dismiss();
                       if (viewOutput!=null) viewOutput.onDelete();
                   }
               });
               // Choosing no closes only the confirmation, leaving the settings dialog open with
               // its edits intact.
               TV_NO.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       dialog_yes_no.dismiss();
                   }
               });
               dialog_yes_no.show();

           }
       });
        //-------------------------- help
        IV_scriptHelp.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The help button opens a separate static dialog with its own back button; it does not
        // touch the settings dialog.
        IV_scriptHelp.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //=========== dialog
                final Dialog dialog_ = new Dialog(context);
                dialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_.setContentView(R.layout.dialog_settings_textscript_help);
                ImageView IV_back=(ImageView) dialog_.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_.dismiss();
                    }
                });
                dialog_.show();
            }
        });
        //------------------------------------------------------ TABS
        View.OnClickListener tab1=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);

                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        TV_tab1.setOnClickListener(tab1);

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);

                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        //-------------- back image
        ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
       // Back discards all edits except changes already made in place to existing input variables,
       // and clears ActivityMain.isDialogShown.
       IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
