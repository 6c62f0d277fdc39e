/*
 * Builds and runs the settings dialog for a function widget, which evaluates an exp4j expression
 * over up to three input pins (x, y, z) and sends the result to an output pin. The method fills
 * the fields from an existing widget's component, or from a fresh one placed at the panel's
 * current scroll position. It wires four pin selectors and re-checks the expression each time it
 * is typed. OK copies the dialog state back into a component, clamps its size and position, then
 * inserts a new database record and adds its view, or updates the existing record and refreshes
 * the view. The controller, context and res fields must be assigned before the method is called,
 * because the dialog and every listener read them.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class Class_IO_settings {
    /**
     * Database handle that OK uses to insert or update the function record; it is also passed to
     * every pin selector.
     */
    ClassDatabase controller = null;
    public Context context;
    Resources res;

    /**
     * A null viewOutput means a new widget is being created; otherwise the dialog edits that
     * widget's component and can delete it.
     */
    public void showDialogFunctionSettings(final CustomView_function viewOutput){
        ClassComponentFunction new_f=new ClassComponentFunction();
        // A new widget starts at the panel's current vertical scroll offset, so it appears at the
        // top of the visible area; this default is used only when viewOutput is null.
        new_f.y=ActivityMain.SV_panels.getScrollY() ;
        final ClassComponentFunction f=viewOutput!=null ? viewOutput.io : new_f;
        // ID and view order are captured at open time so OK can restore them onto the component it
        // saves.
        final int ID=f.ID;
        final int viewOrderHolder=f.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_function);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ImageView ivFunctionImage=(ImageView)dialog.findViewById(R.id.IV_function_image);
        EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
        EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
        EditText ET_sizeX=(EditText)dialog.findViewById(R.id.ET_sizeX);
        final RelativeLayout RL_input1=(RelativeLayout)dialog.findViewById(R.id.RL_input1);
        TextView TV_input1Pin=(TextView) dialog.findViewById(R.id.TV_input1Pin);
        TextView TV_input1PinIntro=(TextView) dialog.findViewById(R.id.TV_input1Pin_intro);
        TextView TV_input1Server=(TextView) dialog.findViewById(R.id.TV_input1Server);
        final RelativeLayout RL_input2=(RelativeLayout)dialog.findViewById(R.id.RL_input2);
        TextView TV_input2Pin=(TextView) dialog.findViewById(R.id.TV_input2Pin);
        TextView TV_input2PinIntro=(TextView) dialog.findViewById(R.id.TV_input2Pin_intro);
        TextView TV_input2Server=(TextView) dialog.findViewById(R.id.TV_input2Server);
       final RelativeLayout RL_input3=(RelativeLayout)dialog.findViewById(R.id.RL_input3);
        TextView TV_input3Pin=(TextView) dialog.findViewById(R.id.TV_input3Pin);
        TextView TV_input3PinIntro=(TextView) dialog.findViewById(R.id.TV_input3Pin_intro);
        TextView TV_input3Server=(TextView) dialog.findViewById(R.id.TV_input3Server);
        TextView TV_pinOutput=(TextView) dialog.findViewById(R.id.TV_pinOutput);
        TextView TV_pinOutputIntro=(TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        TextView TV_serverOutput=(TextView) dialog.findViewById(R.id.TV_serverOutput_);
        final EditText ET_decimal=(EditText)dialog.findViewById(R.id.ET_decimal);
        final EditText ET_function=(EditText)dialog.findViewById(R.id.ET_function);
        final TextView TV_function_test=(TextView) dialog.findViewById(R.id.TV_function_test);

        final ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del=(ImageView)dialog.findViewById(R.id.IV_del);
        // Holds 1 while the last expression check passed and 0 otherwise. It starts at 0, so OK
        // refuses to save until the text watcher has accepted an expression.
        final ClassIntegerHolder correctHolder = new ClassIntegerHolder(0);
        // An ID of -1 marks a component not yet stored in the database, so there is nothing to
        // delete.
        if (f.ID==-1) IV_del.setVisibility(View.INVISIBLE);
        {
            IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }

         ET_x.setText(ActivityMain.doubleToString(f.x));
        ET_y.setText(ActivityMain.doubleToString(f.y));
        ET_sizeX.setText(""+f.sizeX);

        // Each selector shows its server and pin in the given text views and keeps the user's
        // choice in public fields (pin, pinMode, serverID, registerFormat, unitIndex, functionID),
        // which OK reads back.
        final ClassSelectorPinCloud input1Selector=new ClassSelectorPinCloud(context, TV_input1Server, TV_input1Pin, controller,TV_input1PinIntro,null);
        input1Selector.setServerPin(f.input1ServerID, 0,f.input1PinMode, f.input1Pin, 0, f.input1RegisterFormat,f.unitID_1,f.functionID_1, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input1Selector.clearState=true;
        final ClassSelectorPinCloud input2Selector=new ClassSelectorPinCloud(context, TV_input2Server, TV_input2Pin, controller,TV_input2PinIntro,null);
        input2Selector.setServerPin(f.input2ServerID, 0,f.input2PinMode, f.input2Pin, 0, f.input2RegisterFormat,f.unitID_2,f.functionID_2, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input2Selector.clearState=true;
        final ClassSelectorPinCloud input3Selector=new ClassSelectorPinCloud(context, TV_input3Server, TV_input3Pin, controller,TV_input3PinIntro,null);
        input3Selector.setServerPin(f.input3ServerID, 0,f.input3PinMode, f.input3Pin, 0, f.input3RegisterFormat,f.unitID_3,f.functionID_3, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input3Selector.clearState=true;
        // The output selector is opened in write mode, while the three input selectors use read
        // mode.
        final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context, TV_serverOutput, TV_pinOutput, controller,TV_pinOutputIntro,null);
        modbuspinSelectorOutput.setServerPin(f.serverID, 0,f.pinMode, f.pin, 0, f.registerFormatOutput,f.unitID_out,f.functionID_out, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        // Validates the expression with sample values and shows only the inputs it uses
        TextWatcher textWatcher= new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String functionText=ET_function.getText().toString().trim();
                try {
                    // Only x, y and z are declared, so any other unknown name makes the build
                    // throw, and the expression is marked invalid.
                    ExpressionBuilder builder=new ExpressionBuilder(functionText).variables("x", "y", "z");
                    // The sample values 5, 10 and 15 only exercise evaluation, so an expression
                    // that fails just for them is reported invalid. For example, x/(y-10) divides
                    // by zero when y is 10.
                    Expression e=builder.build().setVariable("x", 5).setVariable("y", 10).setVariable("z", 15);
                    e.evaluate();
                    correctHolder.value=1;
                    TV_function_test.setText(res.getString(R.string.function_corect));

                    // Visibility uses a plain substring test, so a letter inside a function name
                    // counts too: exp(y) shows input 1 as well as input 2.
                    if(functionText.contains("x")) RL_input1.setVisibility(View.VISIBLE); else RL_input1.setVisibility(View.GONE);
                    if(functionText.contains("y")) RL_input2.setVisibility(View.VISIBLE); else RL_input2.setVisibility(View.GONE);
                    if(functionText.contains("z")) RL_input3.setVisibility(View.VISIBLE); else RL_input3.setVisibility(View.GONE);
                } catch (NumberFormatException nfe) {TV_function_test.setText(nfe.getMessage());correctHolder.value=0;} catch (IllegalArgumentException e) {TV_function_test.setText(e.getMessage());correctHolder.value=0;} catch (RuntimeException re) {TV_function_test.setText(re.getMessage());correctHolder.value=0;}catch (Exception ex) {TV_function_test.setText(ex.getMessage());correctHolder.value=0;}
            }
        };
        // The watcher is attached before the stored expression is written into the field, so
        // loading an existing widget runs the check at once. That sets correctHolder and hides the
        // unused input rows.
        ET_function.addTextChangedListener(textWatcher);
        ET_decimal.setText(""+f.decimal);
        ET_function.setText(f.functionText);

        ((EditText)dialog.findViewById(R.id.ET_refreshTime1)).setText(ActivityMain.doubleToString(f.refreshTime1 / 1000.0));
        ImageView IV_refresh1=(ImageView) dialog.findViewById(R.id.IV_refreshHelp1);
        IV_refresh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        ((EditText)dialog.findViewById(R.id.ET_refreshTime2)).setText(ActivityMain.doubleToString(f.refreshTime2 / 1000.0));
        ImageView IV_refresh2=(ImageView) dialog.findViewById(R.id.IV_refreshHelp2);
        IV_refresh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        ((EditText)dialog.findViewById(R.id.ET_refreshTime3)).setText(ActivityMain.doubleToString(f.refreshTime3 / 1000.0));
        ImageView IV_refresh3=(ImageView) dialog.findViewById(R.id.IV_refreshHelp3);
        IV_refresh3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: expression validity first, then each used variable must
                // have an input selected. Only the first failure is reported, and the dialog stays
                // open.
                if(correctHolder.value==0) PublicVoids.showInfoDialog(context,res.getString(R.string.function_not_corect));
                else {
                    String functionText=ET_function.getText().toString().trim();
                    // A pinMode of -1 means no pin was chosen for that input; the message appends
                    // the variable name that lacks one.
                    if(functionText.contains("x") & input1Selector.pinMode==-1 ) PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" x");
                    else if(functionText.contains("y") & input2Selector.pinMode==-1 ) PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" y");
                    else if(functionText.contains("z") & input3Selector.pinMode==-1 ) PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" z");
                    else {

                        // For an existing widget, the live component object is edited in place, so
                        // setSettings later sees the new values; for a new widget a fresh object
                        // is filled.
                        ClassComponentFunction f = new ClassComponentFunction();
                        if(viewOutput!=null) f=viewOutput.io;
                        f.panelID= ActivityMain.getActivePanelID();
                        f.ID = ID;
                        f.viewOrder = viewOrderHolder;
                        f.type = 0;

                        // An unparsable size falls back to 200, then is clamped between 40 and the
                        // screen width. For example, 20 becomes 40, and 5000 on a 1080-pixel-wide
                        // screen becomes 1080.
                        int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,200);
                        int sizeX_min =40;
                        if(sizeX<sizeX_min) sizeX=sizeX_min;
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        Activity activity = (Activity) ActivityMain.appContext;
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int screenWidth = displayMetrics.widthPixels;
                        if (sizeX > screenWidth) sizeX = screenWidth;
                        f.sizeX = sizeX;
                        // Height is stored as 0; only the width comes from the dialog.
                        f.sizeY = 0;
                        // 10 dp is kept free at the panel's right edge, so the widget cannot start
                        // under the scroll bar.
                        int scroolBAR= PublicVoids.dpToPx(10);

                        double coordinateX = PublicVoids.getDoubleFromEditText(ET_x,0.0);
                        double coordinateY = PublicVoids.getDoubleFromEditText(ET_y,0.0);

                        // X is first capped at the panel width minus that margin, then negative
                        // values are raised to 0, so a panel narrower than the margin still gives
                        // x = 0. Y has only a lower bound.
                        if (coordinateX > ActivityMain.getPanelWidth() - scroolBAR) coordinateX = ActivityMain.getPanelWidth() - scroolBAR;
                        if (coordinateY < 0) coordinateY = 0;
                        if (coordinateX < 0) coordinateX = 0;
                        f.x = coordinateX;
                        f.y = coordinateY;

                        f.input1Pin=input1Selector.pin;
                        f.input1PinMode=input1Selector.pinMode;
                        f.input1ServerID=input1Selector.serverID;
                        f.input1RegisterFormat=input1Selector.registerFormat;
                        f.unitID_1=input1Selector.unitIndex;
                        f.functionID_1=input1Selector.functionID;

                        f.input2Pin=input2Selector.pin;
                        f.input2PinMode=input2Selector.pinMode;
                        f.input2ServerID=input2Selector.serverID;
                        f.input2RegisterFormat=input2Selector.registerFormat;
                        f.unitID_2=input2Selector.unitIndex;
                        f.functionID_2=input2Selector.functionID;

                        f.input3Pin=input3Selector.pin;
                        f.input3PinMode=input3Selector.pinMode;
                        f.input3ServerID=input3Selector.serverID;
                        f.input3RegisterFormat=input3Selector.registerFormat;
                        f.unitID_3=input3Selector.unitIndex;
                        f.functionID_3=input3Selector.functionID;

                        f.pin=modbuspinSelectorOutput.pin;
                        f.pinMode=modbuspinSelectorOutput.pinMode;
                        f.serverID=modbuspinSelectorOutput.serverID;
                        f.registerFormatOutput=modbuspinSelectorOutput.registerFormat;
                        f.unitID_out=modbuspinSelectorOutput.unitIndex;
                        f.functionID_out=modbuspinSelectorOutput.functionID;


                        f.decimal=PublicVoids.getIntFromEditText(ET_decimal,0);
                        // Seconds are converted to milliseconds and truncated toward zero; for
                        // example, 0.0015 becomes 1, and an unparsable entry becomes 0.
                        f.refreshTime1 = (long) (PublicVoids.getDoubleFromEditText((EditText)dialog.findViewById(R.id.ET_refreshTime1),0.0) * 1000);
                        f.refreshTime2 = (long) (PublicVoids.getDoubleFromEditText((EditText)dialog.findViewById(R.id.ET_refreshTime2),0.0) * 1000);
                        f.refreshTime3 = (long) (PublicVoids.getDoubleFromEditText((EditText)dialog.findViewById(R.id.ET_refreshTime3),0.0) * 1000);

                        f.functionText=functionText;

                        // This check applies only when creating a widget. If it fails, the intro
                        // dialog is shown and the method returns without saving or closing the
                        // settings dialog.
                        if(viewOutput==null) {
                            if (!ActivityMain.isWidgetAvailable(28000)) {
                                new ClassSelectorShowProVersionIntro(context, 0, 28000,null);
                                return;
                            }
                        }


                        // A new record takes the last view order and is added to the panel only if
                        // the insert returns a positive row ID. Either way the dialog is closed
                        // afterwards.
                        if (f.ID == -1) {
                            f.viewOrder = ActivityMain.getLastViewOrder();
                            long id = controller.insertFunction(f);
                            if (id > 0) {
                                f.ID = (int) id;
                                CustomView_function ivf = new CustomView_function(ActivityMain.appContext, f);
                                ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), ivf);
                                ActivityMain.savePanelWidgetsViewOrder();
                            }
                        } else {
                            // The existing record is updated, and the on-panel view redraws from
                            // its already modified component.
                            controller.updateFunction(f);
                            if(viewOutput!=null) viewOutput.setSettings();
                        }
                        // The keyboard is hidden before dismissing, so it does not stay open over
                        // the panel.
                        PublicVoids.hideKeyboard(context,ET_sizeX);
                        dialog.dismiss();
                    }
                }
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation in a second dialog; both dialogs close only on
                // Yes.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                String txt = context.getResources().getString(R.string.io_setting_delete_question);
                body.setText(txt);

                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // Removal is left to the view's onDelete. For a widget never added to a
                        // panel, Yes only closes the dialogs.
                        if(viewOutput!=null) viewOutput.onDelete();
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

        ivFunctionImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivFunctionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.function_help));
            }
        });
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back button clears this shared flag; OK and delete close the dialog
                // without touching it.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
