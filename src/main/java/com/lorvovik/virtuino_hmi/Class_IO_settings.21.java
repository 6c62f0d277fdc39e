/*
 * Builds and runs the modal settings dialog for a logical-gate widget, used both to create a new
 * gate and to edit an existing one. The method fills the form from the gate's current component
 * object, or from a fresh one when no view is passed. It wires selectors for gate image, colours,
 * output pin and disable pin, plus an editable list of input states. Nothing reaches the gate
 * until OK is pressed, which validates the fields and then inserts or updates through the database
 * controller. The fields below must be set by the caller before the dialog is shown.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * Holds the context, resources and database controller shared by the dialog; none are set here, so
 * a caller must assign them before showDialogLogicalGateSettings runs.
 */
public class Class_IO_settings {


        /**
         * Passed to both pin selectors and the input-state dialogs, and used on OK to insert or
         * update the gate record; it starts null, so it must be assigned before the dialog opens.
         */
        ClassDatabase controller=null;
        public Context context;
        /**
         * Used to decode the eight gate bitmaps and to restyle the tabs; it starts null and must
         * be assigned before the dialog opens.
         */
        Resources res;

        /**
         * Shows the dialog that edits a logical gate: it fills the form from the gate,
         * wires the pin selectors, the input-state list and the tabs, and saves or deletes the gate.
         */
        public void showDialogLogicalGateSettings(CustomView_logicalGate viewOutput)
        {
            // A new gate starts at the panel's current vertical scroll offset, so it appears in
            // the visible area; when a view is given, this default is replaced by the view's own
            // component.
            ClassComponentLogicalGate io=new ClassComponentLogicalGate();
            io.y=ActivityMain.SV_panels.getScrollY();
            if (viewOutput!=null) io=viewOutput.io;

            // ID and view order are captured now because the OK handler builds or reuses another
            // object and must write them back; an ID of -1 later selects the insert path.
            final int ID=io.ID;
            final int viewOrderHolder=io.viewOrder;
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_settings_logical_gate);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            final ImageView IV_imageGate = (ImageView)dialog.findViewById(R.id.IV_logical_gate_image);
            final EditText ET_x = (EditText)dialog.findViewById(R.id.ET_x);
            final EditText ET_y = (EditText)dialog.findViewById(R.id.ET_y);
            final EditText ET_sizeX = (EditText)dialog.findViewById(R.id.ET_sizeX);
            final EditText ET_friendlyName = (EditText)dialog.findViewById(R.id.ET_friendlyName);
            final TextView TV_pinOutput = (TextView)dialog.findViewById(R.id.TV_pinOutput);
            final TextView TV_pinOutput_intro = (TextView)dialog.findViewById(R.id.TV_pinOutput_intro);
            final TextView TV_serverOutput = (TextView)dialog.findViewById(R.id.TV_serverOutput);
            final EditText ET_falseValue = (EditText)dialog.findViewById(R.id.ET_falseValue);
            final EditText ET_trueValue = (EditText)dialog.findViewById(R.id.ET_trueValue);
            final TextView TV_pinDisable = (TextView)dialog.findViewById(R.id.TV_pinDisable);
            final TextView TV_pinDisable_intro = (TextView)dialog.findViewById(R.id.TV_pinDisable_intro);
            final TextView TV_serverDisable = (TextView)dialog.findViewById(R.id.TV_serverDisable);
            final EditText ET_stateValue1 = (EditText)dialog.findViewById(R.id.ET_stateValue1);
            final CheckBox CB_alwaysHide = (CheckBox) dialog.findViewById(R.id.CB_alwaysHide);

            final TextView TV_textColor = (TextView)dialog.findViewById(R.id.TV_textColor);
            final TextView TV_borderColor = (TextView)dialog.findViewById(R.id.TV_borderColor);
            final TextView TV_trueColor = (TextView)dialog.findViewById(R.id.TV_trueColor);
            final EditText ET_borderSize = (EditText)dialog.findViewById(R.id.ET_borderSize);
            final ListView LV_commandsList = (ListView)dialog.findViewById(R.id.LV_commandsList);
            final ImageView IV_add_command = (ImageView)dialog.findViewById(R.id.IV_add_command);

            final ImageView okimage    =  (ImageView) dialog.findViewById(R.id.IV_OK);
            final ImageView deleteimage=  (ImageView) dialog.findViewById(R.id.IV_del);

            final ScrollView SV_tab1    =   (ScrollView) dialog.findViewById(R.id.tab1);
            final RelativeLayout RL_tab2    =   (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
            final TextView TV_tab1        =   (TextView) dialog.findViewById(R.id.TV_tab1);
            final TextView TV_tab2        =   (TextView) dialog.findViewById(R.id.TV_tab2);

            // A gate not yet stored (ID -1) has nothing to delete, so the delete icon is hidden
            // but still takes up its place in the layout.
            if (io.ID==-1)
            {
                deleteimage.setVisibility(View.INVISIBLE);
            }

            TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
            okimage.setOnTouchListener(PublicVoids.imageViewTouchListener);
            deleteimage.setOnTouchListener(PublicVoids.imageViewTouchListener);
            //------------------------------Selector Image --------------------------------------------------------
            ArrayList<Bitmap> array_bitmap =new ArrayList<>();
            // The position of each bitmap in this list is the type number stored in p.type on OK,
            // and io.type picks the start image; for example index 2 shows the nand picture.
            array_bitmap.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_and));
            array_bitmap.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_or));
            array_bitmap.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_nand));
            array_bitmap.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_nor));
            array_bitmap.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_xor));
            array_bitmap.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_xnor));
            array_bitmap.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_not));
            array_bitmap.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_buf));
            final ClassSelectorImage imageSelector=new ClassSelectorImage( context,  io.type, IV_imageGate, array_bitmap,
                    new ClassSelectorImage.ImageSelectorCallbackInterface() {
                        // The selection is not handled here; the OK handler reads
                        // imageSelector.index instead.
                        @Override
                        public void onSelect(int index) //selected item index
                        {
                        }});

            //==================================  Get Values ========================================
            ET_x.setText(ActivityMain.doubleToString(io.x));
            ET_y.setText(ActivityMain.doubleToString(io.y));
            ET_sizeX.setText(""+io.sizeX);

            // The output pin selector writes into TV_serverOutput and TV_pinOutput; its pin, mode,
            // server, format, unit and function fields are read back on OK.
            final ClassSelectorPinCloud modbuspinSelectorOutput = new  ClassSelectorPinCloud(context, TV_serverOutput, TV_pinOutput, controller, TV_pinOutput_intro,null);

            modbuspinSelectorOutput.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormatOutput,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

            ET_falseValue.setText(ActivityMain.doubleToString(io.falseValue));
            ET_trueValue.setText(ActivityMain.doubleToString(io.trueValue));
            ET_stateValue1.setText(ActivityMain.doubleToString(io.hiddenStateValue));

            ET_friendlyName.setText(io.outfriendlyName);
            final ClassSelectorColor textColorSelector=new ClassSelectorColor(context,TV_textColor,io.textColor);
            final ClassSelectorColor trueColorSelector=new ClassSelectorColor(context,TV_trueColor,io.trueColor);
            final ClassSelectorColor borderColorSelector=new ClassSelectorColor(context,TV_borderColor,io.borderColor);

            ET_borderSize.setText(""+io.borderSize);
            // Only the stored value 1 checks the box; any other value shows it unchecked.
            if (io.alwaysHide==1)   CB_alwaysHide.setChecked(true);
            else CB_alwaysHide.setChecked(false);


            final ClassSelectorPinCloud   modbuspinSelectorDisable=new  ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro,null);
            // Unlike the output selector, the disable selector is given 2 in place of the output's
            // 0 and zeros for unit, function and mode.
            modbuspinSelectorDisable.setServerPin(io.disableServerID, 0, io.disablePinMode, io.disablePin, 2, io.registerFormatDisabled, 0,0,0);
            modbuspinSelectorDisable.clearState=true;

            // The list is copied, so adds, edits and removals made in the dialog do not change
            // io.inputStatesList; the copy is handed to the gate only on OK.
            final ArrayList<ClassInputPinState> array_commands =new ArrayList(io.inputStatesList);
            final ListAdapterInputState input_commands_adapter =new ListAdapterInputState(context,array_commands);
            LV_commandsList.setAdapter(input_commands_adapter);
            LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClassInputPinState item = (ClassInputPinState) LV_commandsList.getItemAtPosition(position);
                    ClassSelectorInputPinStateDialog inputPinSelector=new ClassSelectorInputPinStateDialog(context, controller,item,
                            new ClassSelectorInputPinStateDialog.InputStateCallbackInterface() {
                                @Override
                                public void onSelect(ClassInputPinState item)
                                {
                                    // A non-null result replaces the clicked entry in place; a
                                    // null result removes that entry.
                                    if(item!=null){
                                        input_commands_adapter.listData.set(position, item);
                                        input_commands_adapter.notifyDataSetChanged();
                                    }
                                    else {
                                        input_commands_adapter.listData.remove(position);
                                        input_commands_adapter.notifyDataSetChanged();
                                    }



                                }
                            });
                }
            });
            IV_add_command.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClassInputPinState newState=new ClassInputPinState();
                    ClassSelectorInputPinStateDialog inputPinSelector=new ClassSelectorInputPinStateDialog(context, controller,newState,
                            new ClassSelectorInputPinStateDialog.InputStateCallbackInterface() {
                                @Override
                                public void onSelect(ClassInputPinState newState)
                                {
                                    // A new state from the add dialog is always appended at the
                                    // end of the list.
                                    input_commands_adapter.listData.add(newState);
                                    input_commands_adapter.notifyDataSetChanged();
                                }
                            });
                }
            });
            IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);



            okimage.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                ClassComponentLogicalGate p=new ClassComponentLogicalGate();
                // For an existing gate, the view's own component is edited in place, so the
                // changed fields are already on that object when the update runs.
                if (viewOutput!=null) p=viewOutput.io;

                int panelID = ActivityMain.getActivePanelID();
                // The gate is always assigned to the currently active panel, even when it was
                // opened from an existing view.
                p.panelID=panelID;
                p.ID=ID;
                p.viewOrder  =viewOrderHolder;

                p.type=imageSelector.index;

                // The width falls back to 200 when the text is not an integer, is raised to at
                // least 40 and is capped at the screen width; for example "abc" gives 200, "10"
                // gives 40, and "5000" on a 1080-pixel-wide screen gives 1080.
                int tmp = 200;
                try {
                    tmp = Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (tmp < 40) tmp = 40;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int maxWidth = metrics.widthPixels;
                if (tmp>maxWidth) tmp=maxWidth;
                p.sizeX = tmp;

                // The height is always stored as 0.
                p.sizeY =0;

                int button_size=PublicVoids.dpToPx(10);
                double gr_x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double gr_y=PublicVoids.getDoubleFromEditText(ET_y,0);

                // X is capped so that at least 10 dp stays inside the panel, and both coordinates
                // are then raised to 0; for example, with a 20 px button size, a panel 800 wide
                // and x = 900, x becomes 780. Because the check for x below 0 comes after the cap,
                // a panel narrower than the button size still yields x = 0. Y has no upper bound.
                if (gr_x>ActivityMain.getPanelWidth()-button_size) gr_x=ActivityMain.getPanelWidth()-button_size;
                if (gr_y<0) gr_y=0;
                if (gr_x<0) gr_x=0;

                p.x=gr_x;
                p.y=gr_y;
                p.textColor=textColorSelector.color;
                p.trueColor=trueColorSelector.color;
                p.borderColor=borderColorSelector.color;
                //output server pin
                p.pin=modbuspinSelectorOutput.pin;
                p.pinMode=modbuspinSelectorOutput.pinMode;
                p.serverID=modbuspinSelectorOutput.serverID;
                p.registerFormatOutput=modbuspinSelectorOutput.registerFormat;
                p.unitID=modbuspinSelectorOutput.unitIndex;
                p.functionID= modbuspinSelectorOutput.functionID;

                p.outfriendlyName=ET_friendlyName.getText().toString();
                // The false, true and hidden-state values are read as integers, falling back to 0,
                // 1 and 1 when a field cannot be read as one.
                p.falseValue=PublicVoids.getIntFromEditText(ET_falseValue,0);
                p.trueValue=PublicVoids.getIntFromEditText(ET_trueValue,1);
                p.hiddenStateValue=PublicVoids.getIntFromEditText(ET_stateValue1,1);

                //disable server pin
                p.disablePin=modbuspinSelectorDisable.pin;
                p.disablePinMode=modbuspinSelectorDisable.pinMode;
                // Only pin, mode and server are read back from the disable selector; its register
                // format is not stored.
                p.disableServerID=modbuspinSelectorDisable.serverID;

                if (CB_alwaysHide.isChecked()) p.alwaysHide=1;
                else  p.alwaysHide=0;

                // The border size falls back to 4 on unparsable text and is not range-limited.
                int borderSize=4;
                try {borderSize=Integer.parseInt(ET_borderSize.getText().toString());} catch (NumberFormatException e){}
                p.borderSize=borderSize;
                p.inputStatesList=array_commands;
                // a new gate needs the widget to be available
                if (viewOutput==null && !ActivityMain.isWidgetAvailable(27000))
                {
                    ClassSelectorShowProVersionIntro pro=new ClassSelectorShowProVersionIntro(context,0,27000,null);
                    return;
                }

                if (p.ID==-1)  // insert new gate
                {
                    // A new gate is placed last in the panel's view order before insertion; only
                    // when the database returns a positive row id is a view built, added to the
                    // selected panel and the order saved.
                    p.viewOrder= ActivityMain.getLastViewOrder();
                    long id= controller.insertLogicalGate(p);
                    if (id>0)
                    {
                        p.ID= (int)id;
                        CustomView_logicalGate im=new CustomView_logicalGate(ActivityMain.appContext, p);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),im);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else
                {
                    // The view's setSettings call lets the visible widget pick up the changed
                    // component.
                    controller.updateLogicalGate(p);
                    if (viewOutput!=null) viewOutput.setSettings();
                }
                // The dialog is dismissed on both paths, including an insert that returned no
                // positive id.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();

            }});
            // Deletion asks for confirmation in a second dialog; YES closes both dialogs and calls
            // the view's onDelete, NO closes only the confirmation.
            deleteimage.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {   final  Dialog dialog_yes_no = new Dialog(context);     dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);  dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);  TextView text=(TextView) dialog_yes_no.findViewById(R.id.body);   text.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView dialogButtonYES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);     TextView dialogButtonNO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);    dialogButtonYES.setOnClickListener(new View.OnClickListener() {  @Override  public void onClick(View v) {  dialog_yes_no.dismiss();  dialog.dismiss();  if (viewOutput!=null) viewOutput.onDelete();}});
                dialogButtonNO.setOnClickListener(new View.OnClickListener() {  @Override  public void onClick(View v) {  dialog_yes_no.dismiss();}});  dialog_yes_no.show();}});

            // The two tabs share the dialog space: each listener shows its own pane and hides the
            // other with INVISIBLE, then swaps the active and inactive background and text colour
            // between the two labels.
            View.OnClickListener  tabListener1=new View.OnClickListener() { @Override public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }};
            TV_tab1.setOnClickListener(tabListener1);
            TV_tab2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }});

            ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            // Back discards every edit, since nothing is written before OK, and clears
            // ActivityMain.isDialogShown, which the OK path does not touch.
            IV_back.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { ActivityMain.isDialogShown=false;  dialog.dismiss();}});
            dialog.show();
        }
}
