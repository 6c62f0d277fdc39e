/*
 * Builds and runs the settings dialog for a custom regulator widget, for both adding a new one and
 * editing an existing one. The dialog's fields are filled either from the active view's component
 * or from a new default component. Pin, color, text and image selector objects hold the edited
 * state of their controls, and the OK handler reads it back. OK then copies the clamped values
 * into a component and inserts or updates it through the database controller. A boolean guard,
 * cleared by a delayed runnable, by cancel or by delete, stops repeated taps from stacking
 * dialogs.
 */
package com.lorvovik.virtuino_hmi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

// Opens and handles the settings dialog for a custom regulator widget,
// reading and saving its fields, pins, colors and images.
public class Class_IO_settings {
    /**
     * Set when the dialog opens: empty text if the component has a background bitmap, otherwise
     * the component's height as text.
     */
    String lastSelectedHeight;
    /**
     * Must be assigned before the dialog opens, because the refresh help text and the move-mode
     * labels are read through it.
     */
    Resources res;
    /**
     * Database access used by the OK handler to insert a new regulator or update an existing one,
     * so it must be set before OK is pressed.
     */
    ClassDatabase controller = null;
    public Context context;



    /**
     * True from the moment a dialog opens until the timer, a cancel or a confirmed delete clears
     * it; while true, new open requests return at once.
     */
    boolean isImagesDialogShown = false;
    /**
     * Posted 2000 ms after each open, so the guard clears after two seconds even if the dialog is
     * still on screen.
     */
    public Runnable resetDialogBlock = new Runnable() {
        @Override
        public void run() {
            isImagesDialogShown = false;

        }
    };

 /**
  * A null activeView means a new widget is being added; otherwise the view must be a
  * CustomView_custom_regulator, because its io component is cast and edited. When basicMode is 1
  * the geometry is fixed, one section is hidden, the basic button images are offered and bitmaps
  * are dropped on save.
  */
 public void showDialogCustomRegulatorsSetting(final CustomView_base activeView, int basicMode){
        if (isImagesDialogShown) return;
        isImagesDialogShown = true;
        // The Handler is bound to the calling thread's looper, so the guard reset runs on that
        // same thread.
        Handler handler = new Handler();
        handler.postDelayed(resetDialogBlock, 2000);

        // The palette entries go through Color.parseColor, which throws IllegalArgumentException
        // on a malformed entry; entries 2 and 6 give the default route colors for new components.
        String[] colorArray = context.getResources().getStringArray(R.array.colors);
        final ArrayList<Integer> colorList = new ArrayList<>();
        int l = colorArray.length;
        for (int i = 0; i < l; i++) {
            colorList.add(Color.parseColor(colorArray[i]));
        }

        final ClassComponentCustomRegulator component;
        // A new component has ID -1, belongs to the active panel and takes the current scroll
        // offset as y, so it appears in the visible part of the panel at 250 by 250.
        if ( activeView==null){
            component = new ClassComponentCustomRegulator(-1, 0, 0, 0, ActivityMain.getActivePanelID(), 1, 0.0, ActivityMain.SV_panels.getScrollY(), 250, 250, 0.5, 0, Color.parseColor(colorArray[2]), Color.parseColor(colorArray[6]), 0.03, 0.5, 0.5, 0.5, 0.0, 255.0, "", 0, null, null, "", 0, "","", -1, 0,-120.0,240.0,0,1,100,100,1.0,2.0,basicMode,0L, 0,0,0,0,0,0,0,300L,0);
        }else{
            // The existing component object itself is used, so any change made to it while the
            // dialog is open applies to the live widget.
            component=((CustomView_custom_regulator)activeView).io;
        }
        // Kept so that an update keeps the widget's stacking position; inserts replace it with the
        // last view order instead.
        final int viewOrder=component.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_custom_regulator);
        // Touching outside does not cancel, but the back key still does, and that runs the cancel
        // listener further down.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);


        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText)dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_startValue = (EditText)dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = (EditText)dialog.findViewById(R.id.ET_endValue);
        final EditText ET_decimal= (EditText)dialog.findViewById(R.id.ET_digits);


        final EditText ET_buttonDX= (EditText)dialog.findViewById(R.id.ET_buttonDX);
        final EditText ET_routeX= (EditText)dialog.findViewById(R.id.ET_routeX);
        final EditText ET_routeY= (EditText)dialog.findViewById(R.id.ET_routeY);
        final EditText ET_line_radius =(EditText)dialog.findViewById(R.id.ET_line_radius);
        final EditText ET_lineWidth= (EditText)dialog.findViewById(R.id.ET_lineWidth);

        final TextView TV_routeColorBackground= (TextView) dialog.findViewById(R.id.TV_routeColorBackground);
        final TextView TV_routeColorActive= (TextView) dialog.findViewById(R.id.TV_routeColorActive);

        final TextView TV_moveMode= (TextView) dialog.findViewById(R.id.TV_moveMode);
        final EditText ET_angle= (EditText)dialog.findViewById(R.id.ET_angle);
        final CheckBox CB_continuousRotation= (CheckBox)dialog.findViewById(R.id.CB_continuousRotation);
        final EditText ET_startAngle= (EditText)dialog.findViewById(R.id.ET_startAngle);

        final EditText ET_disabledState0= (EditText)dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1= (EditText)dialog.findViewById(R.id.ET_disabledState1);


        final ImageView IV_imageBackground = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
        final ImageView IV_imageButton = (ImageView) dialog.findViewById(R.id.IV_imageButton);

        RelativeLayout RL_hide1 =  (RelativeLayout) dialog.findViewById(R.id.RL_hide1);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);



        final int viewOrderHolder=viewOrder;
        // The refresh time is stored in milliseconds and shown in seconds, for example 300 becomes
        // 0.3.
        ET_refreshTime.setText(    ActivityMain.doubleToString( (double)component.refreshTime/1000 ));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));

            }
        });

            ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
            ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

            // A component that is not yet in the database has nothing to delete, so the delete
            // icon is hidden but still takes up its space.
            if (component.ID == -1) {
                IV_del.setVisibility(View.INVISIBLE);
            }

        // With a background bitmap the height comes from the image, so the height field is emptied
        // and locked; on save the height is stored as 0 in that case.
        if ( component.backgroundBmp!=null) {
            ET_sizeY.setText("");
            ET_sizeY.setEnabled(false);
            lastSelectedHeight = "";
        }else {
            ET_sizeY.setEnabled(true);
            lastSelectedHeight = "" + component.sizeY;
        }

           // The main pin selector works in write mode; its serverID, pin, pinMode,
           // registerFormat, unitIndex and functionID are copied into the component on OK.
           final ClassSelectorPinCloud modbuspinSelector=new  ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
            modbuspinSelector.setServerPin(component.serverID,0,component.pinMode,component.pin,0,component.registerFormat,component.unitID,component.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
            final ClassSelectorPinCloud modbuspinSelectorDisable=new  ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
            // Only serverID, pinMode and pin are read back from this selector on OK.
            modbuspinSelectorDisable.setServerPin(component.disableServerID,0,component.disabledPinMode,component.disabledPin,2,component.registerFormatDisabled,0,0,0);


        modbuspinSelectorDisable.clearState=true;

        ClassSelectorColor colorSelector_routeColorBackground=new ClassSelectorColor(context,TV_routeColorBackground,component.routeColorDeactive);
        ClassSelectorColor colorSelector_routeColorActive=new ClassSelectorColor(context,TV_routeColorActive,component.routeColorActive);
        ET_disabledState0.setText(ActivityMain.doubleToString(component.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(component.disabledState_hidden));
        ET_x.setText(ActivityMain.doubleToString(component.x));
        ET_y.setText(ActivityMain.doubleToString(component.y));
        ET_sizeX.setText(""+component.sizeX);
        ET_sizeY.setText("");
        ET_startValue.setText(ActivityMain.doubleToString(component.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(component.endValue));
        ET_decimal.setText(""+component.decimal);

        // In basic mode these fixed proportions overwrite the component before the fields are
        // filled, so the fields show them, and they also stay on an existing component if the
        // dialog is cancelled.
        if (basicMode==1){
            component.buttonDimension=0.740000;
            component.lineRadius=0.516000;
            component.lineWidth=0.025000;
        }
        ET_line_radius.setText(ActivityMain.doubleToString(component.lineRadius ));
        ET_lineWidth.setText(ActivityMain.doubleToString(component.lineWidth));

        ET_routeX.setText(ActivityMain.doubleToString(component.centerX));
        ET_routeY.setText(ActivityMain.doubleToString(component.centerY));

        ET_buttonDX.setText(ActivityMain.doubleToString(component.buttonDimension));
        ET_angle.setText(ActivityMain.doubleToString(component.instumentAngle));
        ET_startAngle.setText(ActivityMain.doubleToString(component.startAngle));


        // The continuous-rotation option applies only to a full circle; for example an arc of 240
        // hides it and 360 shows it.
        if (component.instumentAngle!=360){
            CB_continuousRotation.setVisibility(View.GONE);
        }
        if (component.continuousRotation==1){
            CB_continuousRotation.setChecked(true);
        }
        // A final alias, so the watcher and the OK handler can reach the checkbox.
        final CheckBox CB_continuousRotation2=CB_continuousRotation;
        ET_angle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit; text that does not parse counts as 0 and hides
                // the checkbox.
                if (PublicVoids.getIntFromEditText(ET_angle,0)==360){
                    CB_continuousRotation2.setVisibility(View.VISIBLE);
                }else{
                    CB_continuousRotation2.setVisibility(View.GONE);
                }

            }
        });


        ArrayList<String> moveModelist=new ArrayList<>();
        moveModelist.add(res.getString(R.string.moving_mode_1));
        moveModelist.add(res.getString(R.string.moving_mode_2));
        // Starts at the component's moveMode index; its selected index is saved on OK.
        ClassSelectorText moveModeSelector=new ClassSelectorText(context,component.moveMode,TV_moveMode,moveModelist,0,null);


        if (component.basicMode==1) RL_hide1.setVisibility(View.GONE);
        // Basic mode offers a different set of built-in button images.
        Integer[] deedleImages; if (component.basicMode==1) deedleImages=ClassImages.regulatorButtonBasic; else deedleImages=ClassImages.regulatorButton;
        // Each image selector holds a default image ID and an optional loaded bitmap, which the OK
        // handler reads as defautImageID and image.
        ClassSelectorImageWithLoadder selectorBackground = new ClassSelectorImageWithLoadder(context, component.imagesDefaultID, component.backgroundBmp, IV_imageBackground, ClassImages.regulatorBackground,null);
          ClassSelectorImageWithLoadder selectorNeedle = new ClassSelectorImageWithLoadder(context,component.imagesDeedleDefaultID,component.buttonBmp,IV_imageButton,deedleImages,null);

         final Dialog dialogHolder=dialog;
         final  int basicModeHolder=basicMode;

          // All validation and saving happens here; nothing in the dialog writes to the database
          // before OK.
          IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This default is replaced by the live component whenever a view is being edited,
                // so field assignments below apply in place to that widget.
                ClassComponentCustomRegulator component1 = new ClassComponentCustomRegulator(-1, 0, 0, 0, ActivityMain.getActivePanelID(), 1, 0.0, 0.0, 512, 352, 0.5, 0, Color.parseColor(colorArray[2]), Color.parseColor(colorArray[6]), 0.03, 0.5, 0.5, 0.5, 0.0, 255.0, "", 0, null, null, "", 0, "","", -1, 0, -120.0, 240.0, 0, 1, 100, 100, 1.0, 2.0, basicModeHolder, 0L, 0,0,0,0,0,0,0,300L,0);
                if (activeView!=null) component1=((CustomView_custom_regulator)activeView).io;

                int dimensionX,dimensionY,margin;
                // Width falls back to 10 if the field is unreadable and never goes below 10.
                dimensionX=PublicVoids.getIntFromEditText(ET_sizeX, 10);
                if (dimensionX<10) dimensionX=10;

                // With no background image, an empty or zero height copies the width (a width of
                // 200 gives 200 by 200), and values from 1 to 9 are raised to 10.
                if (selectorBackground.image==null){
                    dimensionY=PublicVoids.getIntFromEditText(ET_sizeY, 0);
                    if (dimensionY==0) dimensionY=dimensionX;
                    if (dimensionY<10) dimensionY=10;
                }else{
                    dimensionY=0;
                }

                // 10 dp converted to pixels keeps a new position from starting right at the
                // panel's right edge.
                margin=PublicVoids.dpToPx(10);

                double x=PublicVoids.getDoubleFromEditText(ET_x,0.0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0.0);
                // x is clamped to the range from 0 to panel width minus margin; for example, with
                // a 1080 px panel and a 30 px margin, x is at most 1050. y only has a lower bound
                // of 0.
                double widthLimit=ActivityMain.getPanelWidth()-margin;
                if (x>widthLimit) x=widthLimit;
                if (y<0) y=0;
                if (x<0) x=0;
                component1.x = x ;
                component1.y = y;
                // Start and end values are read through the integer reader, so a fractional entry
                // does not come through as typed.
                double startValue=PublicVoids.getIntFromEditText(ET_startValue,0);
                double endValue=PublicVoids.getIntFromEditText(ET_endValue,255);
                int decimal=PublicVoids.getIntFromEditText(ET_decimal,0);

                // The route center fractions are capped at 1 only; there is no lower clamp.
                double routeX=PublicVoids.getDoubleFromEditText(ET_routeX,0.5);
                if (routeX>1) routeX=1;
                double routeY=PublicVoids.getDoubleFromEditText(ET_routeY,0.5);
                if (routeY>1) routeY=1;
                // The line radius has a floor of 0.1 and the button dimension (below) a floor of
                // 0.05; the line width has no clamp.
                double line_radius=PublicVoids.getDoubleFromEditText(ET_line_radius,0.4);
                if (line_radius<0.1) line_radius=0.1;
                double lineWidth = PublicVoids.getDoubleFromEditText(ET_lineWidth,0.05);

                double buttonDX=PublicVoids.getDoubleFromEditText(ET_buttonDX,0.15);
                if (buttonDX<0.05) buttonDX=0.05;
                // The arc angle is kept between 10 and 360 with a default of 240; for example 400
                // becomes 360 and 5 becomes 10.
                double angle=PublicVoids.getDoubleFromEditText(ET_angle,240);
                if (angle<10) angle=10;
                else if (angle>360) angle=360;

                // The start angle is kept between -180 and 180, with a default of -120.
                double startAngle=PublicVoids.getDoubleFromEditText(ET_startAngle,-120);
                if (startAngle<-180) startAngle=-180;
                else if (startAngle>180) startAngle=180;
                component1.startAngle=startAngle;

                // Defaults of 1.0 and 2.0 match the values used by the default constructor.
                component1.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1.0);
                component1.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2.0);

                component1.serverID= modbuspinSelector.serverID;
                component1.pin=modbuspinSelector.pin;
                component1.pinMode=modbuspinSelector.pinMode;
                component1.registerFormat=modbuspinSelector.registerFormat;
                component1.unitID=modbuspinSelector.unitIndex;
                component1.functionID=modbuspinSelector.functionID;




                component1.sizeX = dimensionX;
                component1.sizeY = dimensionY;

                component1.startValue = startValue;
                component1.endValue = endValue;
                component1.decimal = decimal;

                component1.lineRadius = line_radius;
                component1.lineWidth = lineWidth;
                component1.centerX = routeX;
                component1.centerY = routeY;
                component1.buttonDimension=buttonDX;

                component1.routeColorDeactive=colorSelector_routeColorBackground.color;
                component1.routeColorActive=colorSelector_routeColorActive.color;

                component1.instumentAngle=angle;
                component1.moveMode=moveModeSelector.index;

                // The SMS command is always cleared on save.
                component1.smsCommand="";
                if (CB_continuousRotation2.isChecked()) {
                    component1.continuousRotation=1;
                }else {
                    component1.continuousRotation=0;
                }

                // Basic mode stores no bitmaps and uses the needle's default image ID for both
                // image IDs, so the background selector is ignored.
                if (basicModeHolder==1) {
                    component1.backgroundBmp = null ;

                    component1.imagesDeedleDefaultID = selectorNeedle.defautImageID;
                    component1.buttonBmp = null;

                    component1.imagesDefaultID = component1.imagesDeedleDefaultID;

                }else{
                    component1.imagesDefaultID = selectorBackground.defautImageID;
                    component1.backgroundBmp = selectorBackground.image ;

                    component1.imagesDeedleDefaultID = selectorNeedle.defautImageID;
                    component1.buttonBmp = selectorNeedle.image;
                }

                component1.disableServerID=modbuspinSelectorDisable.serverID;
                component1.disabledPinMode=modbuspinSelectorDisable.pinMode;
                component1.disabledPin=modbuspinSelectorDisable.pin;
                component1.viewOrder=viewOrderHolder;
                // Seconds are converted back to milliseconds and truncated by the long cast, for
                // example 1.5 becomes 1500.
                component1.refreshTime=   (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0)*1000);
                // The availability check applies only to new widgets; on failure the intro is
                // shown and the handler returns before any database write, leaving the dialog
                // open.
                if (activeView == null && !ActivityMain.isWidgetAvailable(21000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 21000, null);
                    return;
                }


                // A new widget is placed on top of the stacking order and gets a view only if the
                // insert returns a positive row ID. The new view order is then saved for the
                // panel.
                if (component1.ID == -1) { // Insert component
                    component1.viewOrder = ActivityMain.getLastViewOrder();
                    long id = controller.insertCustomRegulator(component1);
                    if (id > 0) {
                        component1.ID = (int) id;
                        CustomView_custom_regulator regulatorView = new CustomView_custom_regulator(ActivityMain.appContext, component1);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), regulatorView);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else { // Update component settings
                    // The in-place edited component is saved, and setSettings lets the view pick
                    // up the new values.
                    controller.updateCustomRegulator(component1);
                    if (activeView != null) {
                        activeView.setSettings();
                    }
                }
                // The guard is not cleared here, so another dialog can only open once the
                // two-second timer has run.
                PublicVoids.hideKeyboard(context, ET_buttonDX);
                dialogHolder.dismiss();
            }
        });



            final Dialog settingsDialogHandle = dialog;

            // Delete asks for confirmation in a second dialog before anything is removed.
            IV_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                            // On YES both dialogs close and the guard is cleared; the removal
                            // itself is left to the view's onDelete.
                            dialog_yes_no.dismiss();
                            settingsDialogHandle.dismiss();
                            isImagesDialogShown = false;

                            if (activeView != null) {                                activeView.onDelete();                            }
                        }
                    });
                    TV_NO.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On NO only the confirmation closes, and the settings dialog stays
                            // open.
                            dialog_yes_no.dismiss();
                        }
                    });
                    dialog_yes_no.show();
                }
            });

            // Cancelling with the back key closes the dialog and clears the guard at once, without
            // waiting for the timer.
            settingsDialogHandle.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    isImagesDialogShown = false;

                }
            });//block multiple dialogs


            // The image views share one touch listener from PublicVoids; their click handlers are
            // set separately.
            IV_imageBackground.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

            ImageView IV_back = (ImageView) settingsDialogHandle.findViewById(R.id.IV_back);

            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            // Back clears ActivityMain.isDialogShown rather than this class's guard, which is then
            // released by the timer. No settings are saved on this path.
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityMain.isDialogShown = false;
                    settingsDialogHandle.dismiss();
                }
            });

            // The dialog is shown only after every listener is attached.
            settingsDialogHandle.show();// Finally  show dialog

        }

  

}
