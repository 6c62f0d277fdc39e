/*
 * Shows a dialog for creating or editing a value recorder widget and saves the result.
 * showDialogValueRecorder fills the form from the widget's io record, or from a fresh record
 * placed on the active panel at the current scroll position. Three ClassSelectorPinCloud helpers
 * and a ClassSelectorButtons helper hold the chosen pins and button images until OK copies
 * everything back into the record. The record is then inserted into or updated in the
 * ClassDatabase controller. The fields controller, context and res must be set before the dialog
 * is shown, and every way of closing it clears ActivityMain.isDialogShown.
 */
package com.lorvovik.virtuino_hmi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Holds the database, context and resources that the dialog code reads when it builds, saves and
 * reports errors.
 */
public class Class_IO_settings {
    /**
     * Used to load custom button images and to insert or update the recorder; it stays null unless
     * the caller assigns it, so it must be set before the dialog opens.
     */
    ClassDatabase controller = null;
    public Context context;
    /**
     * Read only when OK is pressed with an empty filename, to fetch the warning text.
     */
    Resources res;



    /**
     * Builds and shows the dialog that edits the settings of a value recorder widget, and wires its buttons.
     * A null view creates a new recorder.
     */
    public void showDialogValueRecorder(final CustomView_valueRecorder view){

        // A new recorder starts on the active panel at the panel's current vertical scroll, so it
        // appears in view; when a widget is passed, its own io record replaces these defaults.
        ClassComponentValueRecorder io=new ClassComponentValueRecorder();
        io.panelID=ActivityMain.getActivePanelID();
        io.y=ActivityMain.SV_panels.getScrollY();
        if(view!=null)io=view.io;
        // Kept so that saving an existing widget leaves its stacking order unchanged; new
        // recorders get a fresh order at insert time.
        int viewOrder=io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_recorder);
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard closed when the form first opens, even though it is full of
        // EditTexts.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_description = (EditText) dialog.findViewById(R.id.ET_chartDescription1);
        final TextView TV_extentionInfo = (TextView) dialog.findViewById(R.id.TV_extentionInfo1);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server1);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin1);
        TextView TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro1);

        final EditText ET_stored_time=(EditText)dialog.findViewById(R.id.ET_stored_time1);
        final CheckBox CB_storeEqualValues = (CheckBox) dialog.findViewById(R.id.CB_storeEqualValues1);
        final CheckBox CB_allowUserChangeRecState = (CheckBox) dialog.findViewById(R.id.CB_allowUserChangeRecState1);
        final CheckBox CB_allow_change_settings = (CheckBox) dialog.findViewById(R.id.CB_allow_change_settings);
        final EditText ET_filename = (EditText) dialog.findViewById(R.id.ET_filename1);
        final TextView TV_folder = (TextView) dialog.findViewById(R.id.TV_folder1);
        final EditText ET_valueLimitDown = (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_valueLimitUp = (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_decimal1);
        final EditText ET_valueDiff = (EditText) dialog.findViewById(R.id.ET_valueDiff1);

        TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisableIntro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState = (EditText) dialog.findViewById(R.id.ET_disabledState0);

        final TextView TV_buttonPinDisable = (TextView) dialog.findViewById(R.id.TV_buttonPinDisable);
        final TextView TV_buttonServerDisableIntro = (TextView) dialog.findViewById(R.id.TV_buttonServerDisable_intro);
        final TextView TV_buttonServerDisable = (TextView) dialog.findViewById(R.id.TV_buttonServerDisable);
        final EditText ET_buttonDisabledState = (EditText) dialog.findViewById(R.id.ET_buttonDisabledState0);

        final ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // An ID of -1 marks a record not yet stored in the database, so there is nothing to delete
        // yet.
        if(io.ID==-1) IV_del.setVisibility(View.INVISIBLE);

        //***************** presets *********************//
        TV_extentionInfo.setText(ActivityMain.chart_extention);
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);
        ET_description.setText(io.description);

        // The selector writes the chosen server and pin into these TextViews and keeps its own
        // serverID, pin, pinMode and register fields, which OK reads back later.
        final ClassSelectorPinCloud inputSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pinIntro,null);
        inputSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // The interval is stored in milliseconds but edited in seconds, so 2500 shows as 2.5.
        ET_stored_time.setText(ActivityMain.doubleToString(((double)io.storeInterval)/1000));
        if(io.storeIfChanged==1) CB_storeEqualValues.setChecked(true); //store even the same values
        else CB_storeEqualValues.setChecked(false); //store even the same values
        if(io.allowUser==1) CB_allowUserChangeRecState.setChecked(true);
        else CB_allowUserChangeRecState.setChecked(false);
        if(io.allowSettings==1) CB_allow_change_settings.setChecked(true);
        else CB_allow_change_settings.setChecked(false);
        String filenameS=io.filename;
        // The extension is hidden while editing and appended again on save, so the user types only
        // the base name.
        if(filenameS.endsWith(ActivityMain.chart_extention)) filenameS=filenameS.substring(0, filenameS.lastIndexOf(ActivityMain.chart_extention));
        ET_filename.setText(filenameS);
        TV_folder.setText(ActivityMain.charts_folder);
        // Both limits at zero are shown as empty fields; empty fields are read back as 0 on save,
        // so the round trip keeps the same values.
        if((io.limitDown==0) & (io.limitUp==0)){
            ET_valueLimitDown.setText("");
            ET_valueLimitUp.setText("");
        }else {
            ET_valueLimitDown.setText(ActivityMain.doubleToString(io.limitDown));
            ET_valueLimitUp.setText(ActivityMain.doubleToString(io.limitUp));
        }
        String decimalS=""+io.decimal;
        ET_decimal.setText(decimalS);
        String multiplierS=ActivityMain.doubleToString(io.multiplier);
        ET_multiplier.setText(multiplierS);

        // A zero difference is shown as blank, and a blank field is read back as 0.
        if(io.acceptableDifference==0) ET_valueDiff.setText("");
        else ET_valueDiff.setText(ActivityMain.doubleToString(io.acceptableDifference));

        //buttons settings
        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        // The image area takes its touch behaviour from the shared listener in PublicVoids.
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);

        final ClassSelectorButtons selectorButtons=new ClassSelectorButtons(context,controller,ClassImages.valueRecorderButtons,IV_image1,IV_image2,null);
        // Custom images come from the database by imagesID, and the list must hold at least two
        // bitmaps, for the first and second button image; otherwise a built-in set is selected by
        // its ID.
        if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
            ArrayList<Bitmap> bmpList= controller.getButtonImages(io.imagesID);
            selectorButtons.select(bmpList.get(0),bmpList.get(1));
        }else selectorButtons.select(io.imagesDefaultID);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        final ClassSelectorPinCloud disablePinSelector=new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisableIntro,null);
        // The same selector class is reused for the disable pin, without the Modbus register and
        // function arguments the input pin uses.
        disablePinSelector.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,0,0,0,0);
        disablePinSelector.clearState=true;
        String valueS=ActivityMain.doubleToString(io.disabledValue);
        ET_disabledState.setText(valueS);

        // A separate pin and value pair, stored in the buttonDisabled fields, kept apart from the
        // widget disable pin above.
        final ClassSelectorPinCloud buttonDisablePinSelector=new ClassSelectorPinCloud(context,TV_buttonServerDisable,TV_buttonPinDisable,controller,TV_buttonServerDisableIntro,null);
        buttonDisablePinSelector.setServerPin(io.buttonDisabledServerID,0,io.buttonDisabledPinMode,io.buttonDisabledPin,2,0,0,0,0);
        buttonDisablePinSelector.clearState=true;
        String buttonDisabledState=ActivityMain.doubleToString(io.buttonDisabledValue);
        ET_buttonDisabledState.setText(buttonDisabledState);


        // Copied into a final local so the OK listener can read it.
        final int viewOrderHolder=viewOrder;


        //***************** ok and delete *********************//
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //****** get filename *****//
                String filename=ET_filename.getText().toString().trim();
                // A filename is required; without one the dialog stays open and shows an info
                // message.
                if(filename.length()>0){
                    if(!filename.endsWith(ActivityMain.chart_extention)) filename+=ActivityMain.chart_extention;
                    ClassComponentValueRecorder io=new ClassComponentValueRecorder();
                    io.panelID=ActivityMain.getActivePanelID();
                    // When editing, the widget's own io object is changed in place, so the view
                    // sees the new values before setSettings is called.
                    if(view!=null)io=view.io;

                    io.imagesDefaultID=selectorButtons.defautButtonSetID;
                    // Custom bitmaps are attached to the record only for the custom set; built-in
                    // sets are identified by imagesDefaultID alone.
                    if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
                        io.bmpList=new ArrayList<>();
                        io.bmpList.add(selectorButtons.image1);
                        io.bmpList.add(selectorButtons.image2);
                    }
                    // Unparsable input falls back to 200, and anything below 10 is raised to 10.
                    int sizeX= PublicVoids.getIntFromEditText(ET_sizeX,200);
                    if(sizeX<10)sizeX=10;  //min size
                    io.sizeX=(int)sizeX;
                    float aspectRatio=1;
                    // Height follows the first image's proportions; for a 100x50 image the ratio
                    // is 2, so a width of 200 gives sizeY 100. With no image the widget is square.
                    if(selectorButtons.image1!=null) aspectRatio=((float)selectorButtons.image1.getWidth())/selectorButtons.image1.getHeight();
                    io.sizeY=(int)(io.sizeX/aspectRatio);

                    int space=PublicVoids.dpToPx(10);
                    double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                    double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                    // x is limited to between 0 and the panel width minus 10dp, so the widget
                    // cannot start off the right edge; y is only kept non-negative, since the
                    // panel scrolls vertically.
                    if(x>ActivityMain.getPanelWidth()-space)x=ActivityMain.getPanelWidth()-space;
                    if(y<0)y=0;
                    if(x<0)x=0;
                    io.x=x;
                    io.y=y;

                    io.type =0;
                    io.description=ET_description.getText().toString();
                    io.serverID=inputSelector.serverID;
                    io.pin=inputSelector.pin;
                    io.pinMode=inputSelector.pinMode;

                    io.registerFormat=inputSelector.registerFormat;
                    io.unitID=inputSelector.unitIndex;
                    io.functionID=inputSelector.functionID;

                    // Seconds are converted back to milliseconds, so 1.5 becomes 1500; an empty or
                    // invalid field gives 0.
                    long storeInterval=(long)(PublicVoids.getDoubleFromEditText(ET_stored_time,0)*1000);

                    io.storeInterval   =storeInterval;
                    if(CB_storeEqualValues.isChecked()) io.storeIfChanged =1;
                    else io.storeIfChanged =0;
                    if(CB_allowUserChangeRecState.isChecked()) io.allowUser =1;
                    else io.allowUser =0;
                    if(CB_allow_change_settings.isChecked()) io.allowSettings =1;
                    else io.allowSettings =0;
                    io.filename=filename;
                    // A missing multiplier defaults to 1, so values are left unscaled rather than
                    // zeroed.
                    io.multiplier=PublicVoids.getDoubleFromEditText(ET_multiplier,1);
                    io.limitDown=PublicVoids.getDoubleFromEditText(ET_valueLimitDown,0);
                    io.limitUp=PublicVoids.getDoubleFromEditText(ET_valueLimitUp,0);
                    io.decimal=PublicVoids.getIntFromEditText(ET_decimal,0);
                    io.acceptableDifference=PublicVoids.getDoubleFromEditText(ET_valueDiff,0);


                    io.disabledServerID=disablePinSelector.serverID;
                    io.disabledPinMode=disablePinSelector.pinMode;
                    io.disabledPin=disablePinSelector.pin;
                    io.disabledValue=PublicVoids.getDoubleFromEditText(ET_disabledState,0);

                    io.buttonDisabledServerID=buttonDisablePinSelector.serverID;
                    io.buttonDisabledPinMode=buttonDisablePinSelector.pinMode;
                    io.buttonDisabledPin=buttonDisablePinSelector.pin;
                    io.buttonDisabledValue=PublicVoids.getDoubleFromEditText(ET_buttonDisabledState,0);

                    // Restores the order captured at open time; an insert below overrides it.
                    io.viewOrder=viewOrderHolder;

                    if(view==null) {
                        // The availability check applies only to new widgets; on failure the intro
                        // dialog is shown and this one stays open without saving.
                        if(!ActivityMain.isWidgetAvailable(41000)){
                            new ClassSelectorShowProVersionIntro(context,0,41000,null);
                            return;
                        }
                    }
                    // New records are appended at the end of the view order and inserted; the
                    // widget is built and added to the selected panel only when the insert returns
                    // a positive row ID, and the panel's order is then saved back.
                    if(io.ID==-1){
                        io.viewOrder=ActivityMain.getLastViewOrder();  //set view order to put it at the end
                        long id=controller.insertValueRecorder(io);
                        if(id>0){
                            io.ID=(int)id;
                            CustomView_valueRecorder widget=new CustomView_valueRecorder(ActivityMain.appContext,io);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),widget);
                            ActivityMain.savePanelWidgetsViewOrder();  //update order in database
                        }
                    }else {
                        // Existing records are updated in the database, and the view is refreshed
                        // from its already-changed io.
                        controller.updateValueRecorder(io);
                        if(view!=null) view.setSettings();
                    }
                    // Closing happens only after a save attempt, and the shared flag is cleared so
                    // another dialog may open.
                    PublicVoids.hideKeyboard(context,ET_description);
                    dialog.dismiss();
                    ActivityMain.isDialogShown=false;
                }else{
                    String msg= res.getString(R.string.public_enter_filename2);
                    PublicVoids.showInfoDialog(context,msg);
                }
            }
        });

        // Deletion asks for confirmation in a second dialog; No closes only that dialog and leaves
        // the settings dialog open.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                String msg=context.getResources().getString(R.string.io_setting_delete_question);
                body.setText(msg);

                TextView yes = (TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close and the flag is cleared before the widget's own
                        // onDelete runs; when no view was passed nothing is deleted.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown=false;
                        if(view!=null)view.onDelete();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        //***************** common settings *********************//
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        // The OK, delete and back images share the same touch listener from PublicVoids.
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back closes without saving; the record is not changed, because edits are copied into io
        // only inside the OK handler.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        // The listeners are attached before show, so every control works from the first touch.
        dialog.show();
    }

}
