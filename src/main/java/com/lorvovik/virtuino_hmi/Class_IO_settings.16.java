/*
 * Builds and runs the settings dialog for a slider widget. It fills the form from an existing
 * slider's io record, or from a default record when no view is given, and lets pin, type, colour
 * and image selectors edit the values. On OK it copies the form back into a record and inserts or
 * updates it through controller. context, res and controller are read without checks, so they must
 * be set before showDialogSliderSetting is called. A boolean guard with a delayed reset keeps a
 * second call from building another dialog while one is being set up.
 */
package com.lorvovik.virtuino_hmi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    Resources res;
    ClassDatabase controller = null;
    /**
     * Guard against a second dialog: set on entry and cleared by resetDialogBlock after 2000 ms,
     * by cancel, by a confirmed delete and at the end of showDialogSliderSetting.
     */
    boolean isImagesDialogShown = false;

    // Releases the guard that blocks opening a second settings dialog
    public Runnable resetDialogBlock = new Runnable() {
        @Override
        public void run() {
            isImagesDialogShown = false;
        }
    };

    /**
     * Opens the dialog for pinbase, or for a new slider when pinbase is null; a non-null pinbase
     * must be a CustomView_slider or the cast below throws ClassCastException.
     */
    public void showDialogSliderSetting(final CustomView_base pinbase) {
        // DIALOG SLIDER SETTINGS
        if (isImagesDialogShown) return;
        isImagesDialogShown = true;
        // The reset is posted on the calling thread's Handler, so the guard clears after 2 s even
        // if the dialog is still open.
        new Handler().postDelayed(resetDialogBlock, 2000);
        String[] mcolorArray = context.getResources().getStringArray(R.array.colors);
        final ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < mcolorArray.length; i++) colors.add(Color.parseColor(mcolorArray[i]));
        final ClassComponentSlider inp;
        // A new record has ID -1, which marks it as not yet stored, and takes the panel's current
        // vertical scroll offset as its y value.
        if (pinbase == null)
            inp = new ClassComponentSlider(-1, 0, 0, 0, ActivityMain.getActivePanelID(), 1, 0, ActivityMain.SV_panels.getScrollY(), 80, 400, 0.12, Color.parseColor(mcolorArray[4]), Color.parseColor(mcolorArray[6]), 0, 255, 0, null, "", -1, 0, 0, 1, 100, 100, 1.0, 2.0, 0L, 0, 0, 0, 300L);
        else inp = ((CustomView_slider) pinbase).io;
        // Captured before any edits so that OK writes the same order back, whichever record it
        // ends up filling.
        final int viewOrder =inp.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_slider);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_minValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_maxValue = (EditText) dialog.findViewById(R.id.ET_endValue);
        final EditText ET_digits = (EditText) dialog.findViewById(R.id.ET_digits);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final EditText ET_routeWidth = (EditText) dialog.findViewById(R.id.ET_routeWidth);
        final TextView TV_routeWidth_info = (TextView) dialog.findViewById(R.id.TV_routeWidth_info);
        final TextView TV_routeColorBackground = (TextView) dialog.findViewById(R.id.TV_routeColorBackground);
        final TextView TV_routeColorActive = (TextView) dialog.findViewById(R.id.TV_routeColorActive);
        final TextView TV_moveMode = (TextView) dialog.findViewById(R.id.TV_moveMode);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        final ImageView IV_imageButton = (ImageView) dialog.findViewById(R.id.IV_imageButton);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        if (inp.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(inp.x));
        ET_y.setText(ActivityMain.doubleToString(inp.y));

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is kept in milliseconds but shown in seconds; OK multiplies the entered
        // value by 1000 to convert it back.
        ET_refreshTime.setText(ActivityMain.doubleToString(inp.refreshTime /1000));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));}
        });


        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The main pin selector is loaded in write-function mode with the record's server, pin,
        // format, unit and function values, and these are read back from its fields on OK.
        modbuspinSelector.setServerPin(inp.serverID, 0, inp.pinMode, inp.pin, 0, inp.registerFormat, inp.unitID, inp.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        // The disable selector is loaded from the record's disable-pin values, and clearState is
        // set on it only.
        modbuspinSelectorDisable.setServerPin(inp.disableServerID, 0, inp.disabledPinMode, inp.disabledPin, 2, inp.registerFormatDisabled, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;

        ArrayList<String> itemsArray= new ArrayList<String>();
        itemsArray.add(res.getString(R.string.slider_type1));
        itemsArray.add(res.getString(R.string.slider_type2));
        // Switching the slider type swaps the two size fields so that index 0 keeps sizeX no
        // larger than sizeY and index 1 keeps sizeX no smaller. For example, sizeX 400 and sizeY
        // 80 become 80 and 400 when index 0 is picked. The info label also switches between the
        // button width and height texts.
        final ClassSelectorText type = new ClassSelectorText(context, inp.type, TV_type, itemsArray, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,10);
                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY,10);
                if (index == 0){
                    TV_routeWidth_info.setText("* "+res.getString(R.string.slider_button_width));
                    if (sizeX>sizeY) {
                        ET_sizeX.setText("" + sizeY);
                        ET_sizeY.setText("" + sizeX);
                    }
                }
                else {
                    TV_routeWidth_info.setText("* "+res.getString(R.string.slider_button_height));
                    if (sizeY>sizeX) {
                        ET_sizeX.setText("" + sizeY);
                        ET_sizeY.setText("" + sizeX);
                    }
                }
            }
        });
        type.select(inp.type);
        itemsArray= new ArrayList<String>();
        itemsArray.add(res.getString(R.string.moving_mode_1));
        itemsArray.add(res.getString(R.string.moving_mode_2));
        final ClassSelectorText moveMode = new ClassSelectorText(context, inp.moveMode, TV_moveMode, itemsArray, 0, null);
        final ClassSelectorColor colorSelector_routeColorBackground = new ClassSelectorColor(context, TV_routeColorBackground, inp.routeColorDeactive);
        final ClassSelectorColor colorSelector_routeColorActive = new ClassSelectorColor(context, TV_routeColorActive, inp.routeColorActive);

        ET_sizeX.setText(inp.sizeX + "");
        ET_sizeY.setText(inp.sizeY + "");
        ET_minValue.setText(ActivityMain.doubleToString(inp.startValue));
        ET_maxValue.setText(ActivityMain.doubleToString(inp.endValue));
        ET_digits.setText(inp.decimal + "");
        ET_routeWidth.setText(ActivityMain.doubleToString(inp.routeWidth));
        ET_disabledState0.setText(ActivityMain.doubleToString(inp.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(inp.disabledState_hidden));


        // Falls back to the built-in slider_button5 drawable when the record has no button bitmap,
        // so the image selector always starts with an image.
        Bitmap bmp = inp.buttonBmp;
        if (bmp == null)
            bmp = ((BitmapDrawable) res.getDrawable(R.drawable.slider_button5)).getBitmap();

        final ClassSelectorImageWithLoadder selectorButton = new ClassSelectorImageWithLoadder(context, ClassSelectorImageWithLoadder.CUSTOM_IMAGE, bmp, IV_imageButton, ClassImages.sliderButtons, null);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh default record is built on every OK. When editing, it is replaced by the
                // view's own io, so the fields below change that object in place before
                // updateSlider is called.
                ClassComponentSlider mInp = new ClassComponentSlider(-1, 0, 0, 0, ActivityMain.getActivePanelID(), 1, 0, 0, 80, 400, 0.12, Color.parseColor(mcolorArray[4]), Color.parseColor(mcolorArray[6]), 0, 255, 0, null, "", -1, 0, 0, 1, 100, 100, 1.0, 2.0, 0L, 0, 0, 0, 300L);
                if (pinbase != null) mInp = ((CustomView_slider) pinbase).io;
                // Both sizes are clamped to at least 10. An empty or invalid sizeY falls back to 0
                // and then becomes 10.
                int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,10);
                if (sizeX<10) sizeX = 10;
                int sizeY= PublicVoids.getIntFromEditText(ET_sizeY,0);
                if (sizeY<10) sizeY=10;
                // x is capped at panel width minus 10 dp so that part of the widget stays on the
                // panel, and negatives become 0. For example, with a 1080 px panel and 30 px of
                // control margin, x 2000 becomes 1050.
                int controlPixels = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                if (x > ActivityMain.getPanelWidth() - controlPixels)
                    x = ActivityMain.getPanelWidth() - controlPixels;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                mInp.x = x;
                mInp.y = y;
                mInp.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                mInp.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);
                double minv = PublicVoids.getDoubleFromEditText(ET_minValue, 0);
                double maxv = PublicVoids.getDoubleFromEditText(ET_maxValue, 255);
                int digits = PublicVoids.getIntFromEditText(ET_digits,0);
                // Unlike the other fields, routeWidth is parsed directly, and any unparsable text
                // keeps the 0.05 default.
                double routeWidth = 0.05;
                try {
                    routeWidth = Double.parseDouble(ET_routeWidth.getText().toString());
                } catch (NumberFormatException nfe) {
                }

                // The pin fields are copied from the selectors' current state, not from the
                // original record.
                mInp.serverID = modbuspinSelector.serverID;
                mInp.pin = modbuspinSelector.pin;
                mInp.pinMode = modbuspinSelector.pinMode;
                mInp.registerFormat = modbuspinSelector.registerFormat;
                mInp.unitID = modbuspinSelector.unitIndex;
                mInp.functionID = modbuspinSelector.functionID;

                mInp.sizeX = sizeX;
                mInp.sizeY = sizeY;
                mInp.startValue = minv;
                mInp.endValue = maxv;
                mInp.decimal = digits;
                mInp.type = type.index;
                mInp.routeWidth = routeWidth;
                mInp.routeColorActive = colorSelector_routeColorActive.color;
                mInp.routeColorDeactive = colorSelector_routeColorBackground.color;
                mInp.buttonBmp = selectorButton.image;
                mInp.moveMode = moveMode.index;
                mInp.disableServerID = modbuspinSelectorDisable.serverID;
                mInp.disabledPinMode = modbuspinSelectorDisable.pinMode;
                mInp.disabledPin = modbuspinSelectorDisable.pin;

                mInp.viewOrder =viewOrder;
                // Seconds are converted back to milliseconds, so 0.5 becomes 500 and empty text
                // becomes 0.
                mInp.refreshTime =(long) (PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000.0);
                // Only new sliders are gated by isWidgetAvailable(20000). When it fails, the intro
                // dialog is shown and the method returns, leaving the settings dialog open and
                // nothing saved.
                if (pinbase == null && !ActivityMain.isWidgetAvailable(20000) ){
                    new ClassSelectorShowProVersionIntro(Class_IO_settings.this.context,0,20000,null);
                    return;
                }
                // A new widget is placed after the last view order. The view is created, added to
                // the selected panel and the panel's order saved only when insertSlider returns an
                // ID greater than 0.
                if (mInp.ID == -1) {// new widget
                    mInp.viewOrder=ActivityMain.getLastViewOrder();
                    final long newControlID = controller.insertSlider(mInp);
                    if (newControlID > 0) {
                        mInp.ID = (int) newControlID;
                        CustomView_slider slider = new CustomView_slider(ActivityMain.appContext, mInp);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), slider);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else {// update existing widget
                    // After the record is written, setSettings makes the existing view reapply its
                    // changed io.
                    controller.updateSlider(mInp);
                    if (pinbase != null)
                        pinbase.setSettings();
                }
                // The keyboard is hidden before dismissing so it does not stay up over the panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog yes_no
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // A confirmed delete closes both dialogs and clears the guard. onDelete
                        // runs only for an existing view, because the delete icon is hidden for
                        // new records.
                        isImagesDialogShown = false;
                        if (pinbase != null)
                            pinbase.onDelete();
                    }
                });
                TV_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        // Touches outside the dialog do not cancel it, since setCanceledOnTouchOutside is false. A
        // cancel, for example from the back key, clears the guard here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                isImagesDialogShown = false;
            }
        });


        IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The back icon clears ActivityMain.isDialogShown rather than this class's guard and saves
        // nothing.
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
        // Clearing the flag here lets the next call build a dialog without waiting for the delayed
        // reset.
        isImagesDialogShown = false;
    }
}
