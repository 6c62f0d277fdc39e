/*
 * Shows the settings dialog for a date converter component, either a new one (no view given) or
 * one already on a panel, and applies the user's changes. The component's current values fill the
 * dialog's fields, two pin selectors and two date format selectors. A custom pattern row appears
 * whenever a selector holds format 100. On OK, any custom patterns are checked by building a
 * SimpleDateFormat, position and width are clamped, and the selector state is copied into the
 * component, which is then inserted or updated through the ClassDatabase controller. Delete asks
 * for confirmation and hands removal to the view, while back only closes the dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.text.SimpleDateFormat;

// This part of the Class_IO_settings class holds the code that builds and
// handles the settings dialog for a date converter widget: reading its fields, saving or
// deleting it, and wiring up the date format selectors.
public class Class_IO_settings {

    /**
     * Database access for inserting and updating date converters, also passed to both pin
     * selectors; it must be set before the dialog is shown.
     */
    ClassDatabase controller=null;
    /**
     * Context for every dialog and selector built here; res must also be set, because the
     * listeners read their message strings from it.
     */
    public Context context;
    Resources res;



    /**
     * viewBase is null when adding a new widget; otherwise it must be a CustomView_dateConverter,
     * and its io object is edited in place.
     */
    public void showDialogDateConverterSettings(final CustomView_base viewBase) {
        ClassComponentDateConverter io=null;
        if (viewBase==null)
        {
            io=new ClassComponentDateConverter();
            // A new component goes on the active panel at the panel's current vertical scroll
            // offset, so it appears in the visible area.
            io.panelID = ActivityMain.getActivePanelID(); //panel ID

            io.y = ActivityMain.SV_panels.getScrollY();
        }
        else io = ((CustomView_dateConverter) viewBase).io;
        // Captured here so the OK handler can restore it onto io1; for a new component it is
        // replaced later by the panel's last view order.
        final int viewOrder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_date_converter);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x= (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y= (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX= (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY= (EditText) dialog.findViewById(R.id.ET_sizeY);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server= (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);

        final TextView TV_inDateValue_format  = (TextView) dialog.findViewById(R.id.TV_inDateValue_format);
        final RelativeLayout RL_inCustomDateFormat = (RelativeLayout) dialog.findViewById(R.id.RL_inCustomDateFormat);
        final EditText ET_inDateFormat = (EditText) dialog.findViewById(R.id.ET_inDateFormat);
        final EditText ET_dateCorrection = (EditText) dialog.findViewById(R.id.ET_dateCorrection);


        final TextView TV_outDateValue_format  = (TextView) dialog.findViewById(R.id.TV_outDateValue_format);
        final RelativeLayout RL_outCustomDateFormat = (RelativeLayout) dialog.findViewById(R.id.RL_outCustomDateFormat);
        final EditText ET_outDateFormat = (EditText) dialog.findViewById(R.id.ET_outDateFormat);


        final TextView TV_outPin = (TextView) dialog.findViewById(R.id.TV_outPin);
        final TextView TV_outPin_intro = (TextView) dialog.findViewById(R.id.TV_outPin_intro);
        final TextView TV_outServer = (TextView) dialog.findViewById(R.id.TV_outServer);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // An ID of -1 marks a component not yet saved, so there is nothing to delete.
        if (io.ID == -1)
        {
            IV_del.setVisibility(View.INVISIBLE);
        }


        //____initial values
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        // Height is not edited in this dialog; the field stays empty and OK always stores 0.
        ET_sizeY.setText(""   );

        ClassSelectorPinCloud pinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin,controller, TV_pin_intro, null);
        // The input selector is opened in read function mode with the component's register format,
        // unit and function.
        pinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0,io.registerFormat,io.unitID, io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // Final copies such as this one let the anonymous OK listener read the selector's state
        // when it is clicked.
        final ClassSelectorPinCloud modbuspinSelector=pinSelector;

        ET_refreshTime.setText(ActivityMain.doubleToString((double)(io.refreshTime/1000)));
        //____________________________________________________________________inServer/pins
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });



        //________________________________________________________________________dateInFormat
        // format ID 100 stands for a custom date format entered by the user
        ClassSelectorDateFormat inDateFormatSelector =new ClassSelectorDateFormat(context,
                io.inTimeType,
                TV_inDateValue_format, ClassSelectorDateFormat.MODE_INPUT,
                new ClassSelectorDateFormat.CallbackInterface() {
                    @Override
                    public void onSelect(int dateFormatID) {
                        // The custom pattern row shows only for format 100 and hides for every
                        // other choice, so the layout follows each new selection.
                        if (dateFormatID == 100) RL_inCustomDateFormat.setVisibility(View.VISIBLE);
                        else RL_inCustomDateFormat.setVisibility(View.GONE);
                    }
                });
        final ClassSelectorDateFormat ClassSelectorDateFormat_in = inDateFormatSelector;
        // Sets the row's first visibility from the stored type, since the callback runs only when
        // the user picks a format.
        if (io.inTimeType == 100) RL_inCustomDateFormat.setVisibility(View.VISIBLE);
        else RL_inCustomDateFormat.setVisibility(View.GONE);
        ET_inDateFormat.setText(io.inTimeFormat);
        ET_dateCorrection.setText(""+io.inCorrection);

        //________________________________________________________________________dateOutFormat
        ClassSelectorDateFormat dateFormatSelector =new ClassSelectorDateFormat(context, io.outTimeType, TV_outDateValue_format,ClassSelectorDateFormat.MODE_OUTPUT,
                new ClassSelectorDateFormat.CallbackInterface() {
                    @Override
                    public void onSelect(int dateFormatID) {
                        if (dateFormatID == 100) RL_outCustomDateFormat.setVisibility(View.VISIBLE);
                        else RL_outCustomDateFormat.setVisibility(View.GONE);
                    }
                });
        final ClassSelectorDateFormat ClassSelectorDateFormat_out = dateFormatSelector;
        if (io.outTimeType == 100) RL_outCustomDateFormat.setVisibility(View.VISIBLE);
        else RL_outCustomDateFormat.setVisibility(View.GONE);
        ET_outDateFormat.setText(io.outTimeFormat);


        ClassSelectorPinCloud outPinSelector = new ClassSelectorPinCloud(context, TV_outServer, TV_outPin ,controller, TV_outPin_intro,  null);
        // The output selector reuses the input's register format, unit and function ID; on OK only
        // its server, pin and pin mode are read back.
        outPinSelector.setServerPin(io.outServerID, 2, io.outPinMode, io.outPin, 0,io.registerFormat,io.unitID, io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        final ClassSelectorPinCloud outPinSelector2=outPinSelector;





        //_______________________________________________________________buttons and dialog show event
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                boolean error = false;
                // A custom pattern is only checked when format 100 is selected, and
                // SimpleDateFormat throws on a pattern it cannot parse. Any other choice keeps
                // whatever text is in the field.
                if (ClassSelectorDateFormat_in.dateFormatID == 100) {
                    String format = ET_inDateFormat.getText().toString().trim();
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                    } catch (Exception e) {
                        error = true;
                    }
                }
                if (error) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.date_format_error));
                    // Returning here keeps the settings dialog open, so the user can correct the
                    // pattern after the info dialog.
                    return;
                }

                // The output pattern gets the same check. The error flag is still false at this
                // point, because a failed input check has already returned.
                if (ClassSelectorDateFormat_out.dateFormatID == 100) {
                    String format = ET_outDateFormat.getText().toString().trim();
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                    } catch (Exception e) {
                        error = true;
                    }
                }
                if (error) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.date_format_error));
                    return;
                }

                ClassComponentDateConverter io1 = new ClassComponentDateConverter();
                // An existing view's io is modified directly, so the fields set below change the
                // live component even before the database update.
                if (viewBase != null)
                    io1 = ((CustomView_dateConverter) viewBase).io;
                else io1.panelID = ActivityMain.getActivePanelID(); //panel ID

                io1.viewOrder = viewOrder;


                // The upper limit on x keeps at least 10 dp of the widget inside the panel.
                // Example: a panel 1000 px wide with MAX_SIZE 30 clamps x = 1200 to 970.
                int MAX_SIZE = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                if (x > ActivityMain.getPanelWidth() - MAX_SIZE) x = ActivityMain.getPanelWidth() - MAX_SIZE;
                if (y < 0) y = 0;
                // The negative check runs after the upper clamp, so x still ends at 0 or above
                // even when the panel is narrower than MAX_SIZE.
                if (x < 0) x = 0;


                io1.x=x;
                io1.y=y;


                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int widthPixels = metrics.widthPixels;
                int sizeX= PublicVoids.getIntFromEditText(ET_sizeX,200);
                // Width is limited to between 20 px and the screen width, with 200 passed as the
                // default when reading the field. Example: 10 becomes 20, and 5000 on a 1080 px
                // screen becomes 1080.
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > widthPixels) sizeX = widthPixels;
                io1.sizeX=sizeX;

                int sizeY=0;
                io1.sizeY=sizeY;



                io1.serverID = modbuspinSelector.serverID;
                io1.pin =modbuspinSelector.pin;
                io1.pinMode=modbuspinSelector.pinMode;
                io1.registerFormat=modbuspinSelector.registerFormat;
                io1.unitID=modbuspinSelector.unitIndex;
                io1.functionID=modbuspinSelector.functionID;

                // The field holds seconds and the component stores milliseconds: 2.5 becomes 2500.
                io1.refreshTime = (long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0) * 1000);
                io1.type =0;
                //____________________________________________Output






                io1.outServerID = outPinSelector2.serverID;
                io1.outPin =outPinSelector2.pin;
                io1.outPinMode=outPinSelector2.pinMode;


                io1.inTimeType=ClassSelectorDateFormat_in.dateFormatID;
                io1.inTimeFormat=ET_inDateFormat.getText().toString().trim();
                io1.inCorrection=PublicVoids.getLongFromEditText(ET_dateCorrection,0);

                io1.outTimeType=ClassSelectorDateFormat_out.dateFormatID;
                io1.outTimeFormat=ET_outDateFormat.getText().toString().trim();

                // Only new widgets are gated; if the feature is not available, the intro is shown
                // and nothing is saved, and the dialog stays open.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(46000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 46000, null);
                    return;
                }

                //save io to database
                if (io1.ID == -1) {  //if it is a new component
                    // New components are placed after all existing ones in view order. The ID
                    // returned by the insert replaces -1, so later saves take the update branch.
                    io1.viewOrder = ActivityMain.getLastViewOrder();
                    io1.ID = (int) controller.insertDateConverter(io1);

                    CustomView_dateConverter dateConverter = new CustomView_dateConverter(ActivityMain.appContext, io1);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dateConverter);
                    // The view is created from the saved io1 and added to the selected panel, and
                    // the panel's view order is then saved again.
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    controller.updateDateConverter(io1);
                    // Reapplies the edited io to the existing view so the panel shows the new
                    // settings.
                    if (viewBase!=null) viewBase.setSettings();
                }
                // Hides the keyboard before dismissing, using one of the dialog's edit fields.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // A second dialog asks for confirmation before anything is removed.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView dialog_message = (TextView) dialog_yes_no.findViewById(R.id.body);
                dialog_message.setText(context.getResources().getString(R.string.io_setting_delete_question));


                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Both dialogs are closed before onDelete runs. Without a view there is
                        // nothing to remove, but IV_del is already hidden for unsaved components.
                        dialog.dismiss();
                        if (viewBase != null)
                            viewBase.onDelete();

                    }
                });

                TV_NO.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears the shared dialog flag in ActivityMain and discards all edits. For an
                // existing view, nothing was copied into io before OK.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });



        // All listeners are attached before the dialog is shown. Saving, deleting and closing each
        // happen later, in their click handlers.
        dialog.show();
    }

}
