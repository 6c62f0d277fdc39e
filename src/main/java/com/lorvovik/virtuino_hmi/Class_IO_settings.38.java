/*
 * Builds the settings dialog for a Modbus multi-reader widget and supplies the lists of widget
 * types a user can pick from. The dialog is filled from the widget's existing component data, or
 * from a fresh component for a new widget. On OK it reads the fields back, clamps them, and then
 * either inserts a new database row and adds a view to the active panel, or updates the row and
 * the existing view. The type lists pair numeric type codes with labels and sample images. All of
 * this depends on the context, resources, database controller and preferences fields being set
 * before any method is called.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings
{





    //******************************************************************************************************************************************************************************************
    // MODBUS MULTI READER
    //******************************************************************************************************************************************************************************************
    public void showDialogModbusMultiReaderSettings(final CustomView_modbusMultiReader viewOutput)

    {

        // A fresh component starts at the panel's current vertical scroll, so a new widget
        // defaults to the visible area. When an existing view is passed, its own component
        // replaces this one.
        ClassComponentIModbusMultiReader io = new  ClassComponentIModbusMultiReader();
        final int viewOrderHolder;
        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewOutput != null) io = viewOutput.io;

        // The ID is copied into a final local so the OK listener can use it. A value of -1 marks a
        // widget not yet in the database, and it drives both the hidden delete button and the
        // insert-or-update choice below.
        final int ID= io.ID;
        // The view order is kept here because the OK listener may rebuild io from scratch for a
        // new widget.
        viewOrderHolder=io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_modbus_multi_reader);
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard closed when the dialog opens, even though it holds several edit
        // fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView IV_value_table_image = (ImageView) dialog.findViewById(R.id.IV_value_table_image);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText)  dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        EditText ET_regCount=(EditText) dialog.findViewById(R.id.ET_regCount);

        EditText ET_refreshTime=(EditText) dialog.findViewById(R.id.ET_refreshTime);

        TextView TV_dialogName = (TextView) dialog.findViewById(R.id.TV_attention);
        String txt=res.getString(R.string.modbus_registers_count4);
        TV_dialogName.setText(Html.fromHtml(txt));

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // A new widget has no row to delete, so its delete button is hidden while keeping its
        // place in the layout.
        if (io.ID == -1)  IV_del.setVisibility(View.INVISIBLE); // hide delete button
        //-----------------------------------------------------------------------------------------
        // touch feedback for the buttons
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);


        //-----------------------------------------------------------------------------------------
        // POSITION / SIZE
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX+"");

        //-----------------------------------------------------------------------------------------
        // SERVER / PIN
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pinIntro, null);
        // The selector is seeded with the stored server, pin mode, pin, register format, unit and
        // function in read-function mode. The OK handler later copies its public fields back, so
        // the user's choices live in the selector until then.
        modbuspinSelector.setServerPin(io.serverID, 3, io.pinMode,io.pin,  1, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        //-----------------------------------------------------------------------------------------
        // Register count
        ET_regCount.setText(io.registersCount+"");
        // Refresh time is stored in milliseconds but shown in seconds. For example, a stored 2000
        // displays as 2.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));
        final ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);

        IV_refreshHelp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        //-----------------------------------------------------------------------------------------
        // OK Button
        // CHECKS ALL FIELDS AND INSERTS OR UPDATES THE COMPONENT IN THE DATABASE
        IV_OK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // When editing, io is the view's own component object, so every assignment below
                // changes the live widget's data in memory. A new component also gets the active
                // panel's ID.
                ClassComponentIModbusMultiReader io = new ClassComponentIModbusMultiReader();

                if (viewOutput !=null) io = viewOutput.io;
                else io.panelID = ActivityMain.getActivePanelID();
                // Restores the captured ID, which keeps -1 for a new widget until the insert
                // assigns a real one.
                io.ID=ID;

                io.viewOrder= viewOrderHolder;

                //-----------------------------------------------------------------------------------------
                // size X
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenWidth= displaymetrics.widthPixels;

                // Width is parsed with 200 given as the default, then kept between 10 pixels and
                // the screen width. For example, 5 becomes 10, and 3000 on a 1080-pixel-wide
                // screen becomes 1080.
                int  sizeX=PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeX<10) sizeX=10;
                if (sizeX>screenWidth) sizeX=screenWidth;

                io.sizeX=sizeX;
                //-----------------------------------------------------------------------------------------
                // X, Y
                int sizeMargin=PublicVoids.dpToPx(10); // in pixels

                double dx= PublicVoids.getDoubleFromEditText(ET_x,0);
                double dy= PublicVoids.getDoubleFromEditText(ET_y,0);

                double panelWidth=ActivityMain.getPanelWidth();
                // X is capped first so at least the margin width of the widget stays on the panel.
                // With a 1000 px panel and a 30 px margin, an X of 1200 becomes 970. The check for
                // negatives runs after the cap, so a panel narrower than the margin still ends at
                // 0. Y is only floored at 0.
                if (dx > panelWidth - sizeMargin)  dx = panelWidth - sizeMargin;
                if (dy < 0)  dy = 0;
                if (dx < 0) dx = 0;
                io.x = dx;
                io.y=dy;

                io.pin=modbuspinSelector.pin;
                io.pinMode=modbuspinSelector.pinMode;
                io.serverID=modbuspinSelector.serverID;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                io.functionID=modbuspinSelector.functionID;
                // The entered seconds are turned back into milliseconds. For example, 1.5 becomes
                // 1500.
                io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);


                io.registersCount=PublicVoids.getIntFromEditText(ET_regCount,1);
                // A register count of 0 is replaced by 1 so the reader always requests at least
                // one register.
                if (io.registersCount==0) io.registersCount=1;

                // The multiplier is always forced to 1 for this widget type.
                io.multiplier=1;


                // This availability check runs only for new widgets, and only after the fields are
                // read. Returning here leaves the dialog open and writes nothing to the database.
                if (viewOutput==null && !ActivityMain.isWidgetAvailable(50000)) // new widget not available
                {
                    new ClassSelectorShowProVersionIntro(context, 0, 50000, null);
                    return;
                }

                if (ID == -1)  // insert new ID in the database
                {
                    // A new widget takes its view order from getLastViewOrder rather than from the
                    // held value.
                    io.viewOrder = ActivityMain.getLastViewOrder();

                    long newID = controller.insertModdbusMultiReader(io);
                    // The view is created and added to the panel only when the insert returns a
                    // positive ID. Otherwise nothing appears, but the dialog still closes below.
                    if (newID > 0)    // insert new component
                    {
                        io.ID = (int) newID; // set new component ID
                        CustomView_modbusMultiReader custom_modbusMultiReader = new CustomView_modbusMultiReader(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), custom_modbusMultiReader);   // add custom view to the active panel
                        ActivityMain.savePanelWidgetsViewOrder(); // save active panel's components view order
                    }

                } else {// update database table for existing component
                    // For existing widgets, the row is updated first. setSettings then pushes the
                    // already-modified component onto the visible view.
                    controller.updateModbusMultiReader(io);
                    if (viewOutput != null)
                        viewOutput.setSettings(); // transfer the settings to the view component

                }


                // The keyboard is hidden before the dialog is dismissed, using one of the dialog's
                // fields as the anchor.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();  // Close dialog box
            }
        });

        //-----------------------------------------------------------------------------------------
        // DELETE button
        // DELETE COMPONENT (Show question dialog if yes | no
        IV_del.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Deletion needs a second yes/no dialog that sits on top of the settings dialog.
                final Dialog dialog_yes_no;

                dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                String txt= context.getResources().getString(R.string.io_setting_delete_question);
                body.setText(txt);

                TextView IV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView IV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                IV_YES.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // On YES, both dialogs close before the view's onDelete runs. With no view
                        // passed, nothing is deleted, which matches the delete button being hidden
                        // for new widgets.
                        dialog_yes_no.dismiss();  // Close dialog YES  NO
                        dialog.dismiss(); // close this dialog
                        if (viewOutput != null) viewOutput.onDelete();
                    }
                });
                IV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        //-----------------------------------------------------------------------------------------
        // Back Button
        // CLOSE DIALOG BUT not SAVE ANYTHING
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back discards every edit and clears the shared dialog-shown flag. However,
                // in-memory changes are only made by OK, so nothing has been changed here.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();   // Close dialog
            }
        });


        // Listeners are all attached before the dialog is shown, so no click can arrive before
        // they are ready.
        dialog.show();
        return;
    }




    /**
     * These fields start as null and must be assigned before use. The dialog needs context, res
     * and controller, and getAllIOTypes also reads preferensesDB.
     */
    ClassDatabase controller = null;
    ClassDatabasePreferenses preferensesDB=null;
    public Context context;
    Resources res;




    //****************************************************************************************************************
    public ArrayList<Class_lO_type> getAllIOTypes(){
        // Builds a new list on every call, in insertion order. Each entry holds a type code, a
        // label from resources, a sample drawable, an empty string and 0.
        ArrayList<Class_lO_type> out = new ArrayList<>();
        Resources r=context.getResources();
        out.add(new Class_lO_type(1000, r.getString(R.string.io_type_description_1), R.drawable.icon_led_yellow_sample,"",0));
        out.add(new Class_lO_type(2000, r.getString(R.string.io_type_description_200), R.drawable.icon_buttons_sample,"",0));
        out.add(new Class_lO_type(3000, r.getString(R.string.io_type_description_300), R.drawable.icon_analog_inputs_sample,"",0));
        out.add(new Class_lO_type(4000, r.getString(R.string.io_type_description_301), R.drawable.icon_analog_instrament_sample,"",0));
        out.add(new Class_lO_type(20000, r.getString(R.string.slider_slider_creator), R.drawable.sample_sliders,"",0));
        out.add(new Class_lO_type(37000, r.getString(R.string.io_type_description_400), R.drawable.regulator_basic_sample,"",0));

        // The Modbus multi-reader entry appears only in the Modbus app type, or when the
        // preferences database reports Modbus support. Otherwise it is left out of the list and
        // cannot be picked.
        if  ((ActivityMain.appType==ActivityMain.APP_TYPE_MODBUS) ||
                (preferensesDB.isModbusSupported())) out.add(new Class_lO_type(60000, r.getString(R.string.modbus_multi_reader), R.drawable.sample_modbus_multi_reader,"",0));


        out.add(new Class_lO_type(7000, r.getString(R.string.io_type_description_500), R.drawable.icon_text_sample,"",0));
        out.add(new Class_lO_type(11000, r.getString(R.string.frame_dialog_title), R.drawable.icon_frame_sample,"",0));
        out.add(new Class_lO_type(12000, r.getString(R.string.image_dialog_title), R.drawable.icon_image_sample,"",0));
        return out;
    }
    //****************************************************************************************************************
    public ArrayList<Class_lO_type> getAllIOTypesLevel2(){
        // A second, independent list built the same way as getAllIOTypes, with no conditional
        // entries.
        ArrayList<Class_lO_type> out = new ArrayList<>();
        Resources r=context.getResources();

        out.add(new Class_lO_type(15000, r.getString(R.string.buttons_creator), R.drawable.icon_custom_buttons_sample,"",0));
        out.add(new Class_lO_type(5000, r.getString(R.string.io_type_description_300_pro), R.drawable.sample_custom_value_display,"",0));
        out.add(new Class_lO_type(42000, r.getString(R.string.text_value_display), R.drawable.sample_textvaluedisplay,"",0));
        out.add(new Class_lO_type(6000, r.getString(R.string.io_type_description_301_pro), R.drawable.sample_custom_instrument,"",0));
        out.add(new Class_lO_type(9001, r.getString(R.string.rotary_switch), R.drawable.icon_switch_selector_sample,"",0));
        out.add(new Class_lO_type(38000, r.getString(R.string.button_group), R.drawable.button_group_sample,"",0));
        out.add(new Class_lO_type(21000, r.getString(R.string.custom_regulator_widget_title), R.drawable.sample_custom_volume,"",0));
        out.add(new Class_lO_type(16000, r.getString(R.string.indicator_window_title), R.drawable.icon_custom_indicators_sample,"",0));
        out.add(new Class_lO_type(17000, r.getString(R.string.pointer_window_title), R.drawable.pointer_sample,"",0));
        out.add(new Class_lO_type(49000, r.getString(R.string.rgb), R.drawable.rgb_sample,"",0));
        out.add(new Class_lO_type(14000, r.getString(R.string.text_virtual_window_title), R.drawable.icon_text_virtual_sample,"",0));
        out.add(new Class_lO_type(44000, r.getString(R.string.if_then), R.drawable.sample_if_then,"",0));
        out.add(new Class_lO_type(19000, r.getString(R.string.terminal_talkback), R.drawable.sample_talkback,"",0));
        return out;
    }
    //****************************************************************************************************************
    public ArrayList<Class_lO_type> getAllIOTypesLevel3(){
        // A third list of type codes, also rebuilt from resources on each call.
        ArrayList<Class_lO_type> out = new ArrayList<>();
        Resources r=context.getResources();
        out.add(new Class_lO_type(24000 , r.getString(R.string.timer_advanced_window_title) , R.drawable.timer_advanced_sample,"",0));
        out.add(new Class_lO_type(25000, r.getString(R.string.timer_counter_advanced_window_title) , R.drawable.timer_counter_advanced_sample,"",0));
        out.add(new Class_lO_type(10000 , r.getString(R.string.prog_timer_title) , R.drawable.icon_prog_timer_sample,"",0));
        out.add(new Class_lO_type(50000 , r.getString(R.string.prog_timer_button) , R.drawable.sample_timer_button,"",0));
        out.add(new Class_lO_type(41000 , r.getString(R.string.value_recorder) , R.drawable.icon_rec_2,"",0));
        out.add(new Class_lO_type(31000 , r.getString(R.string.recorded_values_file_viewer) , R.drawable.file_viewer_sample,"",0));
        out.add(new Class_lO_type(32000 , r.getString(R.string.multiple_chart) , R.drawable.icon_display_sample_1,"",0));
        out.add(new Class_lO_type(32001 , r.getString(R.string.chart_thingspeak) , R.drawable.icon_display_sample_2,"",0));
        out.add(new Class_lO_type(39000 , r.getString(R.string.public_alarm) , R.drawable.alarm_sample,"",0));
        return out;
    }
    //****************************************************************************************************************
    public ArrayList<Class_lO_type> getAllIOTypesLevel4(){
        // A fourth list of type codes. Like the others, it depends only on the context's
        // resources.
        ArrayList<Class_lO_type> out = new ArrayList<>();
        Resources r=context.getResources();
        out.add(new Class_lO_type(40000 , r.getString(R.string.public_calibration) , R.drawable.sample_calibration,"",0));
        out.add(new Class_lO_type(27000 , r.getString(R.string.logical_gate) , R.drawable.logical_gates_sample,"",0));
        out.add(new Class_lO_type(28000, r.getString(R.string.function) , R.drawable.function_sample,"",0));
        out.add(new Class_lO_type(45000, r.getString(R.string.text_script) , R.drawable.sample_text_script,"",0));
        out.add(new Class_lO_type(46000, r.getString(R.string.time_converter) , R.drawable.time_converter_sample,"",0));
        out.add(new Class_lO_type(47000, r.getString(R.string.json_converter) , R.drawable.json_converter_sample,"",0));
        out.add(new Class_lO_type(48000, r.getString(R.string.text_converter) , R.drawable.text_converter_sample,"",0));
        out.add(new Class_lO_type(29000, r.getString(R.string.value_table) , R.drawable.value_table_sample,"",0));
        out.add(new Class_lO_type(33000, r.getString(R.string.thingspeal_uploader) , R.drawable.thingspeak_upoloder_sample,"",0));
        out.add(new Class_lO_type(43000, r.getString(R.string.web_view_title) , R.drawable.sample_webview,"",0));
        return out;
    }



    //------------------------------------------------------------------------------------------------------
    // ClassIntHolder
    //------------------------------------------------------------------------------------------------------
    private class ClassIntHolder
    {
        /**
         * Wraps one int so a final reference, which is required for capture by anonymous listener
         * classes, can still carry a value that changes.
         */
        public int value;
        public ClassIntHolder(int value)
        {
            this.value = value;
        }
    }
}
