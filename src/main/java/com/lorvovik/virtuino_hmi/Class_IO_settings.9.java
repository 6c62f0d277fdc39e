/*
 * Shows a settings dialog for an image widget on the active panel, used both to create a new image
 * and to edit an existing one. The form is filled from the widget's component record, or from a
 * default record when no view is passed. A pin selector and a compare-operator selector collect
 * the condition values, and the OK handler writes every field back into a record. New records get
 * their bitmaps and an image row inserted, and a view is added to the panel; existing records are
 * updated in the database and their view is refreshed. The context, res and controller fields must
 * be set before the dialog is used, because the handlers read them.
 */
package com.lorvovik.virtuino_hmi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public  Context context;
    Resources res;
    /**
     * Starts as null, yet the OK handler calls it for every insert and update, so it must be
     * assigned before a user confirms the dialog.
     */
    ClassDatabase controller = null;



    public void showDialogImageSetting(CustomView_image viewImageComponent){
        // An ID of -1 marks a record not yet in the database; y starts at the current scroll
        // position of the panels.
        ClassComponentImage io = new ClassComponentImage(-1,0.0,ActivityMain.SV_panels.getScrollY(),200,0,ActivityMain.getActivePanelID(),0,0,-1,0,1,100,0,0.0,0.0,0,0L,0,0,0,0,0);
        if (viewImageComponent!=null) io=viewImageComponent.io;
        final ClassComponentImage image=io;

        // Captured before editing so the OK handler can put the original view order back on an
        // existing record.
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_image_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);



        final  EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final  EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final  EditText ET_width = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final  EditText ET_height = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final  ImageView imageView = (ImageView) dialog.findViewById(R.id.IV_image);
        final TextView TV_more=(TextView) dialog.findViewById(R.id.TV_more);
        final RelativeLayout RL_pinSettings=(RelativeLayout) dialog.findViewById(R.id.RL_pinSettings);

        final TextView TV_pin=(TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro=(TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_options=(TextView) dialog.findViewById(R.id.TV_options);
        final EditText  ET_value1=(EditText) dialog.findViewById(R.id.ET_value1);
        final EditText  ET_value2=(EditText) dialog.findViewById(R.id.ET_value2);
        final TextView TV_to=(TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_state_1_intro=(TextView) dialog.findViewById(R.id.TV_valueLimits_intro);
        final CheckBox CB_changeImageUserAllow=(CheckBox) dialog.findViewById(R.id.CB_changeImageUserAllow);

        final ImageView okImage = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView deleteImage = (ImageView) dialog.findViewById(R.id.IV_del);
        // A new record has no row yet, so delete is hidden.
        if (image.ID==-1) deleteImage.setVisibility(View.INVISIBLE);

        final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);
        // The refresh time is stored in milliseconds and shown in seconds using long division, so
        // 2500 appears as 2.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) (image.refreshTime/1000L)));
        ((ImageView)dialog.findViewById(R.id.IV_refreshHelp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString( R.string.public_refresh_info));
            }
        });


        // A mutable holder lets the anonymous selector callback change the operator index, since
        // captured locals must be final.
        final ClassIntegerHolder compareStateHolder=new ClassIntegerHolder(image.compareState);
        // Loads the stored default bitmap into imageView; its image and isImageChanged are read
        // back when OK is pressed.
        final ClassSelectorImageLoader selectorImage=new ClassSelectorImageLoader(context,controller,image.defaultImageID,imageView,null);

        if (image.changeImageUserAllow==1) CB_changeImageUserAllow.setChecked(true);
        else CB_changeImageUserAllow.setChecked(false);




        // Coordinates are rounded for display only; the OK handler parses them again as doubles.
        ET_x.setText(ActivityMain.doubleToString(Math.round(image.x)));
        ET_y.setText(ActivityMain.doubleToString(Math.round(image.y)));
        // Only the width is filled in; the OK handler derives the height from the bitmap's aspect
        // ratio.
        ET_width.setText("" + image.width);


        // If a pin is already configured (mode 0 or above), the pin section opens at once;
        // otherwise it stays behind the TV_more link.
        if (image.visiblePinMode>=0){
            TV_more.setVisibility(View.INVISIBLE);
            RL_pinSettings.setVisibility(View.VISIBLE);
        }
        TV_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_more.setVisibility(View.INVISIBLE);
                RL_pinSettings.setVisibility(View.VISIBLE);
            }
        });

        final ClassSelectorPinCloud modbusPinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pinIntro,null);
        // Restores the stored server, pin, register format, unit and function into the selector in
        // read mode.
        modbusPinSelector.setServerPin(image.visibleServerID,0,image.visiblePinMode,image.visiblePin,0,image.visibleRegisterFormat,image.unitID,image.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        modbusPinSelector.clearState=true;

        ET_value1.setText(ActivityMain.doubleToString(image.value1));
        ET_value2.setText(ActivityMain.doubleToString(image.value2));
        // Indices 0 to 5 are single-value comparisons; 6 and 7 are the two range options, which
        // need the second value field.
        if (compareStateHolder.value<6){
            TV_to.setVisibility(View.INVISIBLE);
            ET_value2.setVisibility(View.GONE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
        }else{
            TV_to.setVisibility(View.VISIBLE);
            ET_value2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
        }

        // The position in this list is what gets saved as compareState, so reordering the entries
        // would change the meaning of stored records.
        final ArrayList<String> list_option=new ArrayList<String>();
        list_option.add("=");
        list_option.add("!=");
        list_option.add(">=");
        list_option.add("<=");
        list_option.add(">");
        list_option.add("<");
        list_option.add("in range");
        list_option.add("out of range");
        // The callback stores the chosen index and repeats the same show or hide rule for the
        // second value.
        new ClassSelectorText(context,compareStateHolder.value,TV_options, list_option, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int position) {
                compareStateHolder.value=position;
                if (compareStateHolder.value<6){
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_value2.setVisibility(View.GONE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                }else{
                    TV_to.setVisibility(View.VISIBLE);
                    ET_value2.setVisibility(View.VISIBLE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
                }
            }
        });


        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When editing, this is the view's own record, so each assignment below changes
                // the live widget's data in place.
                ClassComponentImage io=new ClassComponentImage(-1,0.0,0.0,200,0,ActivityMain.getActivePanelID(),0,0,-1,0,1,100,0,0.0,0.0,0,0L,0,0,0,0,0);
                if (viewImageComponent!=null) io=viewImageComponent.io;

                // Falls back to 100 if the field can't be read, and never goes below 10.
                int width=PublicVoids.getIntFromEditText(ET_width,100);
                if (width<10)width=10;

                int height=width;
                // Height follows the bitmap's aspect ratio; for example, a 400x200 bitmap at width
                // 150 gives 0.5 * 150 = 75. Without a bitmap the widget is square.
                if(selectorImage.image!=null)height=(int)((double)selectorImage.image.getHeight()/(double)selectorImage.image.getWidth()*(double)width);
                io.width=width;
                io.height=height;


                io.userImageState=0;

                // X may not exceed the panel width minus this margin, so part of the widget stays
                // on the panel; for a panel 1080 wide and a margin of 30, an X of 2000 becomes
                // 1050.
                int widgetSavePixels=PublicVoids.dpToPx(10);
                double X=PublicVoids.getDoubleFromEditText(ET_x,0.0);
                double Y=PublicVoids.getDoubleFromEditText(ET_y,0.0);
                double offsetX=ActivityMain.getPanelWidth()-widgetSavePixels;
                if (X>offsetX)X=offsetX;
                double offsetY=0;
                if (Y<offsetY)Y=offsetY;
                // offsetY, which is 0, also serves as the lower bound for X, so a negative X
                // becomes 0.
                if (X<offsetY)X=offsetY;
                io.x=X;
                io.y=Y;
                // Restores the order captured when the dialog opened; new records replace it
                // below.
                io.viewOrder=viewOrderHolder;

                io.visiblePin=modbusPinSelector.pin;
                io.visiblePinMode=modbusPinSelector.pinMode;
                io.visibleServerID=modbusPinSelector.serverID;
                io.visibleRegisterFormat=modbusPinSelector.registerFormat;
                io.unitID=modbusPinSelector.unitIndex;
                io.functionID=modbusPinSelector.functionID;
                io.compareState=compareStateHolder.value;
                io.value1= PublicVoids.getDoubleFromEditText(ET_value1,0.0);
                io.value2=PublicVoids.getDoubleFromEditText(ET_value2,0.0);
                // Seconds back to milliseconds, so 2.5 becomes 2500.
                io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0)*1000.0);
                if (CB_changeImageUserAllow.isChecked()) io.changeImageUserAllow=1;
                else io.changeImageUserAllow=0;

                // The availability check runs only for new widgets; when it fails, the return
                // leaves the dialog open and nothing is inserted.
                if (viewImageComponent==null) {//  new widget
                    if (!ActivityMain.isWidgetAvailable(12000)){
                        new ClassSelectorShowProVersionIntro(context,0,12000,null);
                        return;
                    }
                }

                // Both bitmaps are inserted first so their row IDs can be stored in the record;
                // the user image slot starts empty.
                if (io.ID==-1){//new image
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    io.defaultImageID=(int)controller.insertBitmap(selectorImage.image);
                    io.userImageID=(int)controller.insertBitmap(null);
                    long lastID=controller.insertImage(io);
                    // The view is created and added to the selected panel only when the insert
                    // returned a positive row ID.
                    if (lastID>0){
                        io.ID=(int) lastID;
                        CustomView_image viewNewImage=new CustomView_image(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), viewNewImage);
                        // Persists view orders after the new view is added, so the last view order
                        // assigned above is saved.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else{//edit existing image
                    // The stored bitmap is rewritten only if the user picked a different image;
                    // the record itself is always updated.
                    if (selectorImage.isImageChanged)controller.updateBitmap(io.defaultImageID,selectorImage.image);
                    controller.updateImage(io);
                    if (viewImageComponent!=null)viewImageComponent.setSettings();
                }
                // Hides the keyboard before dismissing, because the dialog's edit fields may still
                // hold focus.
                PublicVoids.hideKeyboard(context,ET_width);
                dialog.dismiss();
            }
        });



        // Asks for confirmation in a second dialog before anything is removed.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString( R.string.io_setting_text_delete_question));
                TextView TV_YES = (TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView)dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        // Both dialogs close first; removal is delegated to the view, and nothing
                        // happens when there is no view.
                        dialog.dismiss();
                        if(viewImageComponent!=null) viewImageComponent.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        // Shared touch listener for the icon buttons, set in addition to their click handlers.
        okImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
        deleteImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView backImage = (ImageView) dialog.findViewById(R.id.IV_back);
        backImage.setOnTouchListener(PublicVoids.imageViewTouchListener);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the activity's dialog flag before closing without saving.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }





}
