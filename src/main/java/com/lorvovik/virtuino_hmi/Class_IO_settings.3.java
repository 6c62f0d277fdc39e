/*
 * Builds and runs the settings dialog for a digital output widget, used both to edit an existing
 * widget and to create a new one. The dialog is filled from the widget's component record, or from
 * a default record when no view is given, and helper selectors for the pin, the button images and
 * the switch mode hold the user's choices until OK is pressed. OK copies those choices and the
 * clamped text fields into the record, then inserts it through the database helper and adds a new
 * view to the active panel, or updates the stored row and refreshes the existing view. The
 * context, database helper and resources fields must be assigned before the dialog method is
 * called.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Settings dialogs for I/O components. The dialog for a digital output fills
 * the fields from the component, binds the pin, image and type controls, and
 * handles OK and delete.
 */
public class Class_IO_settings
{
    /**
     * Used to build the dialog, the selectors and the help and confirmation dialogs, so it must be
     * set before showing the dialog.
     */
    public Context context;
    /**
     * Stays null until assigned; the OK handler calls insert or update on it, so it must be set
     * before the user can press OK.
     */
    ClassDatabase controller = null;

    RelativeLayout RL_buttonDelay;
    EditText ET_button_delay;
    //==============================================================================================
    //===  Digital output setting dialog ===========
    //==============================================================================================
    /**
     * Show the settings for a digital output component.
     *
     * @param panelView   The view that will be updated with the new settings. If it is null a new component will be created
     * @param componentID The component type used when a new component is created
     */
    public void showDialogDigitalOutput_setting(final CustomView_digital_output panelView, final int componentID) {
        // Default record, used only when no existing view is passed; it is placed at the panels'
        // current vertical scroll position on the active panel.
        ClassComponentDigitalOutput io = new ClassComponentDigitalOutput(-1,0,-1,"", componentID,0,0,
                ActivityMain.SV_panels.getScrollY(),120,120,0,
                ActivityMain.getActivePanelID(),0, 1,"",0,0,1,0,100,0,0,0,0);
        // An existing view's own record is used, so the OK handler later writes the new values
        // straight into the object the view holds.
        if (panelView != null) io = panelView.io;
        // Captured at open so the OK handler can put the same value back after editing.
        final int viewOrder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_digital_output_form_tab);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size = (EditText) dialog.findViewById(R.id.ET_size);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_valueON = dialog.findViewById(R.id.ET_valueON);
        final EditText ET_valueOFF = dialog.findViewById(R.id.ET_valueOFF);

        final RelativeLayout RL_switchMode = (RelativeLayout) dialog.findViewById(R.id.RL_switchMode);
        final TextView TV_switchMode = (TextView) dialog.findViewById(R.id.TV_switchMode);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // An ID of -1 marks a record not yet stored in the database, so there is nothing to
        // delete.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);


        // The title depends only on whether the stored type is 1.
        if(io.type==1) TV_title.setText(res.getString(R.string.io_type_description_201));
        else TV_title.setText(res.getString(R.string.io_type_description_200));

        ET_size.setText("" + io.sizeX);
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_valueON.setText(ActivityMain.doubleToString(io.valueON));
        ET_valueOFF.setText(ActivityMain.doubleToString(io.valueOFF));

        final RelativeLayout RL_buttonDelay = (RelativeLayout) dialog.findViewById(R.id.RL_buttonDelay);
        final EditText ET_button_delay = (EditText) dialog.findViewById(R.id.ET_button_delay);
        ET_button_delay.setText("" + io.pushDelay);
        // The delay row is shown only for type 1; the spinner listener below applies the same rule
        // whenever the selection changes.
        if (io.type==1) RL_buttonDelay.setVisibility(View.VISIBLE);
        else RL_buttonDelay.setVisibility(View.INVISIBLE);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // The refresh time is stored in milliseconds but edited in seconds, e.g. 2500 is shown as
        // 2.5.
        ET_refreshTime.setText(""+ActivityMain.doubleToString(io.refreshTime / 1000.0));
        final ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        //==== Select cloud pin ==============================================
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // Starts the selector on the record's current server, pin and register settings in write
        // mode; the OK handler reads the chosen values back from its fields.
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        //===== select image ===================
        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        final RelativeLayout view_image_select = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        view_image_select.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        // The selector shows the chosen image set in the two image views; its selected set ID is
        // read back on OK.
        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.buttons, IV_image1, IV_image2, null);
        selectorButtons.showCustomButton = false;
        selectorButtons.select(io.colorSet);
        view_image_select.setOnClickListener(selectorButtons.imageClickListener);


        //========= select component type ====================
        Spinner SP_type = (Spinner) dialog.findViewById(R.id.SP_type);
        ArrayList<String> productsList = new ArrayList<String>();
        productsList.add(res.getString(R.string.io_settings_button_type0));
        productsList.add(res.getString(R.string.io_settings_button_type1));
        productsList.add(res.getString(R.string.io_settings_button_type2));
        productsList.add(res.getString(R.string.io_settings_button_type3));
        ListAdapterText adapter = new ListAdapterText(context, productsList);
        SP_type.setAdapter(adapter);
        // Position 1 shows the delay row, and position 0 shows the switch mode row; other
        // positions hide the switch mode row with GONE, so it takes no space in the layout.
        SP_type.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> liste, View v, int position, long id) {
                if (position==1) RL_buttonDelay.setVisibility(View.VISIBLE);
                else RL_buttonDelay.setVisibility(View.INVISIBLE);
                if (position == 0) RL_switchMode.setVisibility(View.VISIBLE);
                else RL_switchMode.setVisibility(View.GONE);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Set after the listener is attached so the delay and switch mode rows follow the stored
        // type when the dialog opens.
        SP_type.setSelection(io.type);
        //=== select switch mode  ================
        ArrayList<String> list_switchMode = new ArrayList<>();
        list_switchMode.add(res.getString(R.string.switch_mode_1));
        list_switchMode.add(res.getString(R.string.switch_mode_2));
        // Starts at the record's stored switch mode; its index is copied back into the record on
        // OK.
        final ClassSelectorText selectorSwitchMode= new ClassSelectorText(context,io.switchMode,TV_switchMode, list_switchMode,0,null);


        //*** Select OK button ==================================
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This fresh record is kept only for a new widget; for an existing one it is
                // replaced by the view's record on the next line.
                ClassComponentDigitalOutput io=new ClassComponentDigitalOutput(-1,0,0,"", componentID,0,0, 0,120,120,0,ActivityMain.getActivePanelID(),0, 1,"",0,10,1,0,200,0,0,0,0);

                if (panelView != null) io = panelView.io;
                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int displayWidth = metrics.widthPixels;
                // Width is clamped between 10 pixels and the screen width, e.g. 5 becomes 10 and
                // 5000 on a 1080-pixel-wide screen becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_size,200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > displayWidth) sizeX = displayWidth;
                io.sizeX = sizeX;

                // Height follows the selected image's aspect ratio, e.g. width 200 with a 100x50
                // image gives ratio 2 and height 100; with no image the widget is square.
                float imageRatio = 1;
                if (selectorButtons.image1 != null) {
                    imageRatio = (float) selectorButtons.image1.getWidth() / selectorButtons.image1.getHeight();
                }
                io.sizeY = (int) (io.sizeX / imageRatio);

                //====== Input values for on and off ===========
                double _valueON = 1,_valueOFF=0;
                // Text that does not parse leaves the defaults of 1 for ON and 0 for OFF.
                try { _valueON = Double.parseDouble(ET_valueON.getText().toString()); } catch (NumberFormatException nfe) {}
                try { _valueOFF = Double.parseDouble(ET_valueOFF.getText().toString()); } catch (NumberFormatException nfe) {}
                io.valueON=_valueON;
                io.valueOFF=_valueOFF;

                // X is kept between 0 and the panel width less 10 dp; Y is only kept from going
                // below 0.
                int maxScrollPixels = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x,0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0);
                double panelWidth = ActivityMain.getPanelWidth() - maxScrollPixels;
                if (x > panelWidth) x = panelWidth;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;

                double _pushDelay = 0;
                // The delay is clamped to the range 0 to 1000, and unparsable text gives 0.
                try { _pushDelay = Double.parseDouble(ET_button_delay.getText().toString()); } catch (NumberFormatException nfe) {}
                if (_pushDelay < 0) _pushDelay = 0;
                else if (_pushDelay >= 1000) _pushDelay = 1000;
                io.pushDelay=_pushDelay;

                io.switchMode=selectorSwitchMode.index;
                io.colorSet = selectorButtons.defautButtonSetID;

                io.type=SP_type.getSelectedItemPosition();
                // Seconds are turned back into milliseconds and truncated, e.g. 0.25 becomes 250.
                double refreshTime = PublicVoids.getDoubleFromEditText(ET_refreshTime,0);
                io.refreshTime=(long) (refreshTime * 1000);

                // Restores the order captured when the dialog opened.
                io.viewOrder=viewOrder;

                // Only new widgets are checked; when the check fails an intro dialog is shown and
                // the handler returns, leaving the settings dialog open and nothing saved.
                if (panelView==null&&!ActivityMain.isWidgetAvailable(2000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 2000, null);
                    return;
                }


                // A record still at ID -1 is new; it gets the last view order before insertion.
                if (io.ID==-1) {
                    // insert new component

                    io.viewOrder=ActivityMain.getLastViewOrder();

                    long result_id = controller.insertDigitalOutputComponent(io);
                    // A view is added to the selected panel and the panel's order saved only when
                    // the insert returns a positive row ID; otherwise nothing is added but the
                    // dialog still closes.
                    if (result_id > 0) {
                        io.ID=(int) result_id;
                        CustomView_digital_output customView=new CustomView_digital_output(ActivityMain.appContext,io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),customView);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }

                } else {
                    // update component
                    controller.updateDigitalOutputComponent(io);
                   // Refreshes the existing view so it shows the record it already holds.
                   if(panelView!=null)panelView.setSettings();

                }

                // Hides the keyboard that editing the text fields may have opened before the
                // dialog closes.
                PublicVoids.hideKeyboard(context, ET_size);

                dialog.dismiss();
            }
        });

        // Delete button
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation in a second dialog; only "yes" closes the settings dialog.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView( R.layout.dialog_info_yes_no);
                ((TextView) dialog_yes_no.findViewById(R.id.body)).setText( context.getResources().getString(R.string.io_setting_delete_question));
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();

                        // Removal is left to the view's own delete method; this handler never
                        // touches the database helper directly.
                        if (panelView != null) {
                            panelView.onDelete();
                        }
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
        //=== Cancel button ============================
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back button clears this flag; the OK and delete paths dismiss the
                // dialog without changing it.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Supplies every string shown in the dialog, so it must be assigned before the dialog is
     * opened.
     */
    Resources res;


}
