/*
 * Builds and runs the settings dialog for a digital-input panel widget, used both to create a new
 * one and to edit an existing CustomView_digital_input. The dialog is filled from a component
 * record (a default template, or the view's own io object), and listeners update local holders and
 * widget visibility while the user edits. Nothing is written back until OK is pressed. The OK
 * handler then clamps and copies every field into the record, rebuilds the three LED comparison
 * states, and either inserts a new row and adds a view to the active panel, or updates the row and
 * refreshes the existing view.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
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
 * Has no constructor of its own, so a caller must assign context, controller and res before
 * calling the dialog method; each is used without a null check.
 */
public class Class_IO_settings {
    /**
     * Used to build every Dialog, selector and adapter, and as the anchor for the info and
     * confirmation popups.
     */
    public Context context;
    /**
     * Database access used to load custom LED bitmaps and to insert or update the digital-input
     * row.
     */
    ClassDatabase controller = null;
    /**
     * Source of the dialog's title, help and option strings.
     */
    Resources res;
    // Mutable int box so anonymous listeners can update the selected comparison type
    private class ClassIntHolder
    {
        public ClassIntHolder(int val){this.value=val;}
        public int value;
    }
    /**
     * A null viewInput means a new widget is being created; otherwise the view's own io record is
     * edited in place when OK is pressed.
     */
    public void showDialogDigitalInput_setting(final CustomView_digital_input viewInput)
    {
        // Template used when creating a new widget; one constructor argument takes the current
        // vertical scroll offset of ActivityMain.SV_panels.
        ClassComponentDigitalInput tm= new ClassComponentDigitalInput(-1,0,-1,"",0, 0, 0, ActivityMain.SV_panels.getScrollY(),120, 120,0,ActivityMain.getActivePanelID(),0,0,0,1, new ArrayList<>(), ClassLedState.getLedDefaultStates(),0,0,100,"",0,100,0,1,-1,0,0,1,0,0,0,0,"ON","OFF","",0);
        // When editing, tm is the live record of the view, not a copy.
        if (viewInput != null) tm=viewInput.io;
        // The three holders keep the selected comparison index for the ON, OFF and hidden states,
        // which sit at indexes 0, 1 and 2 of ledStatesList, so that list must hold at least three
        // entries.
        final ClassIntHolder stateONCompareHolder = new ClassIntHolder(tm.ledStatesList.get(0).compareType);
        final ClassIntHolder stateOffCompareHolder = new ClassIntHolder(tm.ledStatesList.get(1).compareType);
        final ClassIntHolder stateHiddenCompareHolder = new ClassIntHolder(tm.ledStatesList.get(2).compareType);
        // Captured when the dialog opens and written back on OK, so editing never changes the
        // widget's stacking position.
        final int viewOrder =tm.viewOrder;
        final Dialog dialog  = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_digital_input_form_tab);
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard closed when the dialog first appears, even though it opens with
        // edit fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView  TV_title= (TextView) dialog.findViewById (R.id.TV_title);
        TextView  TV_pin_intro= (TextView) dialog.findViewById (R.id.TV_pin_intro);
        TextView  TV_pin= (TextView) dialog.findViewById (R.id.TV_pin);
        TextView  TV_server= (TextView) dialog.findViewById (R.id.TV_server);
        CheckBox  CB_animation = dialog.findViewById(R.id.CB_animation);

        final EditText  ET_x= (EditText) dialog.findViewById (R.id.ET_x);
        final EditText  ET_y= (EditText) dialog.findViewById (R.id.ET_y);
        final EditText  ET_size= (EditText) dialog.findViewById (R.id.ET_size);

        final ImageView IV_OK=  (ImageView) dialog.findViewById (R.id.IV_OK);
        ImageView IV_del=  (ImageView) dialog.findViewById (R.id.IV_del);

        // ID -1 marks a record that has never been stored, so there is nothing to delete yet.
        if (tm.ID ==-1) IV_del.setVisibility(View.INVISIBLE);
        final ScrollView S_tab1= dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2=dialog.findViewById(R.id.RL_tab2);

        final TextView TV_tab1=dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=dialog.findViewById(R.id.TV_tab2);
        TextView TV_more=dialog.findViewById(R.id.TV_more);
        final RelativeLayout RL_led_states=dialog.findViewById(R.id.RL_led_states);
        final RelativeLayout RL_images=dialog.findViewById(R.id.RL_images);
        final RelativeLayout RL_animation=dialog.findViewById(R.id.RL_animation);



        final EditText ET_stateONValue1 = dialog.findViewById(R.id.ET_stateONValue1);
        TextView TV_stateOn = dialog.findViewById(R.id.TV_stateOn);
        TextView TV_stateOff = dialog.findViewById(R.id.TV_stateOff);
        TextView TV_stateHidden = dialog.findViewById(R.id.TV_stateHidden);

        EditText ET_animation_delay = dialog.findViewById(R.id.ET_animation_delay);

        final EditText ET_stateONValue2 = dialog.findViewById(R.id.ET_stateONValue2);
        final EditText ET_stateOffValue1 = dialog.findViewById(R.id.ET_stateOffValue1);
        final EditText ET_stateOffValue2 = dialog.findViewById(R.id.ET_stateOffValue2);
        final EditText ET_stateHiddenValue1 = dialog.findViewById(R.id.ET_stateHiddenValue1);
        final EditText ET_stateHiddenValue2 = dialog.findViewById(R.id.ET_stateHiddenValue2);
        final TextView TV_to=dialog.findViewById(R.id.TV_to);
        final TextView TV_to2=dialog.findViewById(R.id.TV_to2);
        final TextView TV_to3=dialog.findViewById(R.id.TV_to3);
        final TextView ET_valueType=dialog.findViewById(R.id.TV_valueType);
        final RelativeLayout RL_typeText=dialog.findViewById(R.id.RL_typeText);
        final RelativeLayout RL_typeNumber=dialog.findViewById(R.id.RL_typeNumber);
        EditText ET_textON=dialog.findViewById(R.id.ET_textON);
        EditText ET_textOFF=dialog.findViewById(R.id.ET_textOFF);


        final ImageView IV_image1= dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2= dialog.findViewById(R.id.IV_image2);
        final ImageView IV_image3= dialog.findViewById(R.id.IV_image3);
        final ImageView IV_image4= dialog.findViewById(R.id.IV_image4);
        final ImageView IV_image5= dialog.findViewById(R.id.IV_image5);
        final ImageView IV_image6= dialog.findViewById(R.id.IV_image6);
        final ImageView IV_image7= dialog.findViewById(R.id.IV_image7);

        TextView TV_hideInfo=dialog.findViewById(R.id.TV_hideInfo);
        TV_hideInfo.setText(Html.fromHtml(res.getString(R.string.hide_info)));
        TextView TV_hideServer=dialog.findViewById(R.id.TV_hideServer);
        TextView TV_hidePin=dialog.findViewById(R.id.TV_hidePin);
        TextView TV_hideIntro=dialog.findViewById(R.id.TV_hideIntro);
        EditText  ET_hideValue= (EditText) dialog.findViewById (R.id.ET_hideValue);

        final ListView LV_commandsList= (ListView) dialog.findViewById (R.id.LV_commandsList);
        // Shallow copy: the dialog works on a new list that OK later assigns to tm.commandsList,
        // but the ClassCommand objects inside are shared with the original list.
        ArrayList <ClassCommand> commandsList = new ArrayList<ClassCommand>(tm.commandsList);

        final ClassSelectorPinCloud modbuspinSelector;
        final ClassSelectorPinCloud modbuspinSelectorHide;
        final ClassSelectorLed selectorLed;
        final ClassSelectorText selectorValueType;

        CB_animation.setVisibility(View.VISIBLE);
        EditText ET_refreshTime= (EditText)dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds, so 1500 appears as 1.5; OK
        // multiplies by 1000 to convert back.
        ET_refreshTime.setText(ActivityMain.doubleToString(tm.refreshTime / 1000D));

        ImageView  IV_refreshHelp= (ImageView)dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        // A second pin selector, independent of the main one, picks the source whose value hides
        // the widget; OK copies its server, pin mode and pin into the hide fields.
        modbuspinSelectorHide=new ClassSelectorPinCloud(context,TV_hideServer,TV_hidePin,controller,TV_hideIntro,null);
        modbuspinSelectorHide.setServerPin(tm.hideServerID, 0, tm.hidePinMode, tm.hidePin, 2,tm.hideRegisterFormat,0,0,0);
        modbuspinSelectorHide.clearState=true;
        ET_hideValue.setText(ActivityMain.doubleToString(tm.hideValue));

        // Receives image views 1, 2 and 4 to 7 but not IV_image3, which matches OK always storing
        // null in bitmap slot 2; the selection callback is empty, so the chosen images are only
        // read back from selectorLed on OK.
        selectorLed= new  ClassSelectorLed(context,controller,ClassImages.leds,IV_image1,IV_image2,IV_image4,IV_image5,IV_image6,IV_image7,new ClassSelectorLed.LedCallbackInterface() {
            @Override
            public void onSelectLed() {

            }
        });
        // For a custom LED set, the seven bitmaps are loaded by imagesID and handed over in slot
        // order, so getLedImages must return at least seven entries; any other ID selects a
        // built-in set.
        if (tm.imagesDefaultID == ClassSelectorLed.CUSTOM_LED)
        {
            ArrayList<Bitmap> bmplist = controller.getLedImages(tm.imagesID);
            selectorLed.select(bmplist.get(0),bmplist.get(1),bmplist.get(2),bmplist.get(3),bmplist.get(4),bmplist.get(5),bmplist.get(6));
        }
        else selectorLed.select(tm.imagesDefaultID);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        RL_images.setOnClickListener(selectorLed.imageClickListener);

        // The adapter shows the copied command list; tapping a row opens the command editor on
        // that entry with the ListView passed along.
        ListAdapterCommands adapterGridImageSelector = new ListAdapterCommands(context, commandsList);
        LV_commandsList.setAdapter(adapterGridImageSelector);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ClassCommand command = (ClassCommand)LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogCommandLed(context,controller,command,LV_commandsList);
            }
        });

        TV_title.setText(res.getString(R.string.io_type_description_1));
        ET_size.setText(""+tm.sizeX);

        ET_x.setText(ActivityMain.doubleToString(tm.x));
        ET_y.setText(ActivityMain.doubleToString(tm.y));

        modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // Configured in read mode with the record's unit and function IDs; OK reads the resulting
        // serverID, pin, pinMode, registerFormat, unitIndex and functionID back from this
        // selector.
        modbuspinSelector.setServerPin(tm.serverID, 0, tm.pinMode, tm.pin, 0,tm.registerFormat,tm.unitID,tm.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // One-way reveal: the link hides itself and shows the LED state panel, and nothing hides
        // that panel again while the dialog is open.
        TV_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setVisibility(View.INVISIBLE);
                RL_led_states.setVisibility(View.VISIBLE);
            }
        });

        // Checking animation shows the delay panel and the extra frame images 4 to 7; unchecking
        // removes them from the layout with GONE.
        CB_animation.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (CB_animation.isChecked()) {
                    RL_animation.setVisibility(View.VISIBLE);
                    IV_image4.setVisibility(View.VISIBLE);
                    IV_image5.setVisibility(View.VISIBLE);
                    IV_image6.setVisibility(View.VISIBLE);
                    IV_image7.setVisibility(View.VISIBLE);
                }
                else {  RL_animation.setVisibility(View.GONE);
                    IV_image4.setVisibility(View.GONE);
                    IV_image5.setVisibility(View.GONE);
                    IV_image6.setVisibility(View.GONE);
                    IV_image7.setVisibility(View.GONE);
                }
            }
        });
        // Sets the opening state of the checkbox and the same views from the stored flag, using
        // the same rule as the click listener.
        if (tm.animation ==1)
        {
            CB_animation.setChecked(true);
            RL_animation.setVisibility(View.VISIBLE);
            IV_image4.setVisibility(View.VISIBLE);
            IV_image5.setVisibility(View.VISIBLE);
            IV_image6.setVisibility(View.VISIBLE);
            IV_image7.setVisibility(View.VISIBLE);
        }
        else {  RL_animation.setVisibility(View.GONE);
            IV_image4.setVisibility(View.GONE);
            IV_image5.setVisibility(View.GONE);
            IV_image6.setVisibility(View.GONE);
            IV_image7.setVisibility(View.GONE);
        }




        // The position in this list is the compareType stored in ClassLedState, so the entries
        // must keep this order: 0 "=", 1 "!=", 2 ">=", 3 ">", 4 "<=", 5 "<", 6 "In", 7 "Out".
        final ArrayList<String> actionStateArray=new ArrayList<String>();
        actionStateArray.add("=");
        actionStateArray.add("!=");
        actionStateArray.add(">=");
        actionStateArray.add(">");
        actionStateArray.add("<=");
        actionStateArray.add("<");
        actionStateArray.add("In");
        actionStateArray.add("Out");


        ET_stateONValue1.setText(ActivityMain.doubleToString(tm.ledStatesList.get(0).compareValue1));
        ET_stateONValue2.setText(ActivityMain.doubleToString(tm.ledStatesList.get(0).compareValue2));
        // Only "In" and "Out" (index 6 or more) compare against a range, so the second value and
        // its "to" label show only for them; for ">=" (index 2) they are GONE.
        if (stateONCompareHolder.value <6) {ET_stateONValue2.setVisibility(View.GONE);TV_to.setVisibility(View.GONE);}
        else {ET_stateONValue2.setVisibility(View.VISIBLE);TV_to.setVisibility(View.VISIBLE);}
        // An index outside the list throws and is ignored, and the label keeps its layout text.
        try {
            TV_stateOn.setText(actionStateArray.get(stateONCompareHolder.value));}
        catch (Exception ex){}
        // Opens a list popup of the operators; picking a row stores its position in the ON holder
        // and updates the second-value field and label, with the same rule used when the dialog
        // opens.
        TV_stateOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title= (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list= (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_value_comparison));
                LV_list.setAdapter(new ListAdapterText(context, actionStateArray));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        dialogSelect.dismiss();
                        stateONCompareHolder.value = position;
                        if (stateONCompareHolder.value <6) {ET_stateONValue2.setVisibility(View.GONE);TV_to.setVisibility(View.GONE);}
                        else {ET_stateONValue2.setVisibility(View.VISIBLE);TV_to.setVisibility(View.VISIBLE);}
                        try {
                            TV_stateOn.setText(actionStateArray.get(stateONCompareHolder.value));}
                        catch (Exception ex){}
                    }
                });
                dialogSelect.show();
            }
        });

        // The OFF state follows the same pattern as ON, with its own holder, second-value field
        // and TV_to2 label.
        ET_stateOffValue1.setText(ActivityMain.doubleToString(tm.ledStatesList.get(1).compareValue1));
        ET_stateOffValue2.setText(ActivityMain.doubleToString(tm.ledStatesList.get(1).compareValue2));
        // The animation delay is shown as a plain integer; OK parses it back with a minimum of 1.
        ET_animation_delay.setText(""+tm.animationDelay);
        if (stateOffCompareHolder.value <6) {ET_stateOffValue2.setVisibility(View.GONE);TV_to2.setVisibility(View.GONE);}
        else {ET_stateOffValue2.setVisibility(View.VISIBLE);TV_to2.setVisibility(View.VISIBLE);}
        try {
            TV_stateOff.setText(actionStateArray.get(stateOffCompareHolder.value));}
        catch (Exception ex){}
        TV_stateOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title= (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list= (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_value_comparison));
                LV_list.setAdapter(new ListAdapterText(context, actionStateArray));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        dialogSelect.dismiss();
                        stateOffCompareHolder.value = position;
                        if (stateOffCompareHolder.value <6) {ET_stateOffValue2.setVisibility(View.GONE);TV_to2.setVisibility(View.GONE);}
                        else {ET_stateOffValue2.setVisibility(View.VISIBLE);TV_to2.setVisibility(View.VISIBLE);}
                        try {
                            TV_stateOff.setText(actionStateArray.get(stateOffCompareHolder.value));}
                        catch (Exception ex){}

                    }
                });
                dialogSelect.show();
            }
        });

        // The hidden state follows the same pattern again, with TV_to3 and its own holder.
        ET_stateHiddenValue1.setText(ActivityMain.doubleToString(tm.ledStatesList.get(2).compareValue1));
        ET_stateHiddenValue2.setText(ActivityMain.doubleToString(tm.ledStatesList.get(2).compareValue2));
        if (stateHiddenCompareHolder.value <6) {ET_stateHiddenValue2.setVisibility(View.GONE);TV_to3.setVisibility(View.GONE);}
        else {ET_stateHiddenValue2.setVisibility(View.VISIBLE);TV_to3.setVisibility(View.VISIBLE);}
        try {
            TV_stateHidden.setText(actionStateArray.get(stateHiddenCompareHolder.value));}
        catch (Exception ex){}
        TV_stateHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title= (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list= (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_value_comparison));
                LV_list.setAdapter(new ListAdapterText(context, actionStateArray));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        dialogSelect.dismiss();
                        stateHiddenCompareHolder.value = position;
                        if (stateHiddenCompareHolder.value <6) {ET_stateHiddenValue2.setVisibility(View.GONE);TV_to3.setVisibility(View.GONE);}
                        else {ET_stateHiddenValue2.setVisibility(View.VISIBLE);TV_to3.setVisibility(View.VISIBLE);}
                        try {
                            TV_stateHidden.setText(actionStateArray.get(stateHiddenCompareHolder.value));}
                        catch (Exception ex){}
                    }
                });
                dialogSelect.show();
            }
        });






        // Option 0 shows the numeric-state panel and option 1 the ON/OFF text panel; the chosen
        // index is stored as valueType on OK.
        ArrayList<String> valueOptions=new ArrayList<String>();


        valueOptions.add(res.getString(R.string.terminal_text_type_1));
        valueOptions.add(res.getString(R.string.value_text));

        selectorValueType=new ClassSelectorText(context, tm.valueType, ET_valueType, valueOptions,ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int option) {
                if (option==0) {RL_typeNumber.setVisibility(View.VISIBLE);RL_typeText.setVisibility(View.INVISIBLE);}
                else { RL_typeText.setVisibility(View.VISIBLE);RL_typeNumber.setVisibility(View.INVISIBLE);}
            }
        });
        // Sets the opening choice from the stored valueType.
        selectorValueType.select(tm.valueType);
        String textON= tm.textON;
        ET_textON.setText(textON);
        String textOFF= tm.textOFF;
        ET_textOFF.setText(textOFF);

        // Starts a new command from fixed constructor values and opens the same command editor
        // used for existing rows, passing the ListView.
        dialog.findViewById(R.id.IV_add_command).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassCommand t = new ClassCommand(0,0,0,0,0,0,0,3,0,0,0,0,0,100,0,0,0,"");
                CommandsDialogs.showDialogCommandLed(context,controller,t,LV_commandsList);
            }
        });
    IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh default record is built for a new widget; for an existing one it is
                // replaced by the view's io, so all assignments below change that live object.
                ClassComponentDigitalInput tm = new ClassComponentDigitalInput(-1,0,-1,"",0, 0, 0, 0,120, 120,0,ActivityMain.getActivePanelID(),0,0,0,1, new ArrayList<>(), ClassLedState.getLedDefaultStates(),0,0,100,"",0,100,0,1,-1,0,0,1,0,0,0,0,"","","",0);
                CustomView_digital_input txtv =null;
                if (viewInput != null)
                {
                    tm=viewInput.io;
                    txtv = viewInput;
                }
                // The screen width in pixels is the upper bound for the widget width.
                DisplayMetrics dm=new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int scWidth=dm.widthPixels;


                // Passes 200 as the second argument, then clamps the width to 10 up to the screen
                // width; on a 1080-pixel-wide screen, 5 becomes 10 and 3000 becomes 1080.
                int SC_s=PublicVoids.getIntFromEditText(ET_size,200);
                if (SC_s<10)SC_s=10;
                if (SC_s>scWidth)SC_s=scWidth;
                tm.sizeX=SC_s;

                // Height follows the first image's aspect ratio: for a 200x100 image the ratio is
                // 2, so width 120 gives height 60. With no image the widget stays square.
                double ratio = 1;
                if (selectorLed.image1 != null) {
                    double W = selectorLed.image1.getWidth();
                    double H = selectorLed.image1.getHeight();
                    ratio=W/H;
                }
                tm.sizeY  =(int) (tm.sizeX / ratio);

                int animation_delay =100;
                // Unparsable text keeps the default of 100; values below 1 become 1.
                try{animation_delay=Integer.parseInt(ET_animation_delay.getText().toString());}catch (NumberFormatException ex){};
                if (animation_delay <1)animation_delay=1;
                tm.animationDelay=animation_delay;

                // X is capped at the panel width minus a 10 dp margin so part of the widget stays
                // on the panel, and both coordinates are floored at 0; Y has no upper cap.
                int borderMargin =PublicVoids.dpToPx(10);
                double X=PublicVoids.getDoubleFromEditText(ET_x,0);
                double Y=PublicVoids.getDoubleFromEditText(ET_y,0);
                double maxX=ActivityMain.getPanelWidth()-borderMargin;
                if (X>maxX)X=maxX;
                if (Y<0) Y=0;
                if (X<0) X=0;
                tm.x=X;
                tm.y=Y;


                // Copies the main pin selection chosen in the dialog into the record.
                tm.serverID=modbuspinSelector.serverID;
                tm.pin=modbuspinSelector.pin;
                tm.pinMode=modbuspinSelector.pinMode;
                tm.registerFormat =modbuspinSelector.registerFormat ;
                tm.unitID=modbuspinSelector.unitIndex;
                tm.functionID=modbuspinSelector.functionID;


                tm.animation=(CB_animation.isChecked())?1:0;
                tm.imagesDefaultID=selectorLed.defautButtonSetID;

                    // Always stores seven slots. Only a custom set keeps its images, and slot 2 is
                    // always null; built-in sets store seven nulls because imagesDefaultID
                    // identifies them.
                    tm.bmpList=new ArrayList<>();
                    if (tm.imagesDefaultID==ClassSelectorLed.CUSTOM_LED)
                    {
                        tm.bmpList.add(selectorLed.image1);
                        tm.bmpList.add(selectorLed.image2);
                        tm.bmpList.add(null);
                        tm.bmpList.add(selectorLed.image4);
                        tm.bmpList.add(selectorLed.image5);
                        tm.bmpList.add(selectorLed.image6);
                        tm.bmpList.add(selectorLed.image7);
                    }
                    else
                    {
                        tm.bmpList.add(null);
                        tm.bmpList.add(null);
                        tm.bmpList.add(null);
                        tm.bmpList.add(null);
                        tm.bmpList.add(null);
                        tm.bmpList.add(null);
                        tm.bmpList.add(null);
                    }

                // Counts the extra frames among images 4 to 7; animation needs at least two. With
                // only image4 set, the count is 1, so animation is switched off and the count
                // stored is 0; with image4 and image5 set, it stays on with count 2.
                if (tm.animation ==0) tm.animationImagesCount=0;
                else {
                int aC=0;
                if (selectorLed.image4!=null) aC++;
                if (selectorLed.image5!=null) aC++;
                if (selectorLed.image6!=null) aC++;
                if (selectorLed.image7!=null) aC++;
                if (aC <2 )
                {
                   tm.animation=0;
                   aC=0;
                }
                tm.animationImagesCount=aC;
                }

                // Copies the hide source; hideValue falls back to 0 when the field can't be read.
                tm.hideServerID=modbuspinSelectorHide.serverID;
                tm.hidePinMode=modbuspinSelectorHide.pinMode;
                tm.hidePin=modbuspinSelectorHide.pin;
                tm.hideValue=PublicVoids.getDoubleFromEditText(ET_hideValue,0);

                // The edited copy of the command list replaces the record's list.
                tm.commandsList=commandsList;
                double refreshTime= PublicVoids.getDoubleFromEditText(ET_refreshTime,0);
                tm.refreshTime=(long)(refreshTime*1000D);

                // Rebuilds the three LED states in the order ON, OFF, hidden, matching indexes 0
                // to 2 read when the dialog opened. The state values are 1, 0 and -2, and each
                // comparison value's fallback defaults to that same state value.
                ArrayList<ClassLedState> list=new ArrayList<ClassLedState>();
                double compareValue1=1;
                double compareValue2=1;
                int compareType=0;
                compareValue1=PublicVoids.getDoubleFromEditText(ET_stateONValue1,compareValue1);
                compareValue2=PublicVoids.getDoubleFromEditText(ET_stateONValue2,compareValue2);
                compareType=stateONCompareHolder.value;
                // Only indexes 0 to 4 are kept; any other stored comparison index becomes 0.
                if (compareType <0 || compareType > 4)compareType=0;
                list.add(new ClassLedState(1,compareType,compareValue1,compareValue2));

                compareValue1=0;
                compareValue2=0;
                compareValue1=PublicVoids.getDoubleFromEditText(ET_stateOffValue1,compareValue1);
                compareValue2=PublicVoids.getDoubleFromEditText(ET_stateOffValue2,compareValue2);
                compareType=stateOffCompareHolder.value;
                if (compareType <0 || compareType > 4)compareType=0;
                list.add(new ClassLedState(0,compareType,compareValue1,compareValue2));

                compareValue1=-2;
                compareValue2=0;
                compareValue1=PublicVoids.getDoubleFromEditText(ET_stateHiddenValue1,compareValue1);
                compareValue2=PublicVoids.getDoubleFromEditText(ET_stateHiddenValue2,compareValue2);
                compareType=stateHiddenCompareHolder.value;
                if (compareType <0 || compareType > 4)compareType=0;
                list.add(new ClassLedState(-2,compareType,compareValue1,compareValue2));

                tm.ledStatesList=list;

                tm.valueType=selectorValueType.index;
                tm.textON=ET_textON.getText().toString();
                tm.textOFF=ET_textOFF.getText().toString();
                // Restores the order captured at dialog open, since a new template record has its
                // own default.
                tm.viewOrder=viewOrder;

                // New widgets need ActivityMain.isWidgetAvailable(1000) to pass; otherwise an
                // intro popup opens and the method returns with nothing saved and the dialog still
                // open.
                if (viewInput ==null)
                {
                    if (!ActivityMain.isWidgetAvailable(1000)) {
                        new ClassSelectorShowProVersionIntro(context,0,1000,null);
                        return;
                    }
                }

                // A record with ID -1 is inserted, and a view is created and added only when the
                // insert returns a row ID above 0. On failure no view is added, but the dialog
                // still closes below.
                if (tm.ID ==-1)
                {
                        // The new widget takes the next view order, so it stacks on top of the
                        // existing ones, and the panel's view orders are saved after it is added.
                        tm.viewOrder=ActivityMain.getLastViewOrder();
                        long rowID=controller.insertDigIO(tm);
                        if (rowID >0)
                        {
                            tm.ID=(int) rowID;
                            CustomView_digital_input obj= new CustomView_digital_input(ActivityMain.appContext,tm);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),obj);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                }
                else {
                    // Existing records are updated in the database, and the view reapplies its
                    // settings from the mutated io.
                    controller.updateDigIO(tm);
                    if (txtv !=null)txtv.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_size);
                dialog.dismiss();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; the callback closes the settings dialog and, for an
                // existing widget, lets the view remove itself via onDelete.
                new ClassSelectorYesNo(context,res.getString(R.string.io_setting_delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int option) {
                        dialog.dismiss();
                        if (viewInput != null )viewInput.onDelete();
                    }
                });
            }
        });

        // The tab pages and their header labels are kept in matching order, so index 0 is the
        // first tab and index 1 the second for selectTab.
        final ArrayList <View> tabList =new ArrayList<View>();
        tabList.add(S_tab1);
        tabList.add(RL_tab2);

        final ArrayList <TextView> textTabList =new ArrayList<TextView>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);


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
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_stateOn.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_stateOff.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_stateHidden.setOnTouchListener(PublicVoids.textViewTouchListener);



        // Back closes the dialog without touching the record, since only the OK handler writes to
        // tm, and it clears ActivityMain.isDialogShown.
        ImageView IV_dialogBack=  (ImageView) dialog.findViewById(R.id.IV_back);
        IV_dialogBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_dialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        // Shown last, after every field and listener has been set up.
        dialog.show();

    }



}
