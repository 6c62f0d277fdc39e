/*
 * Builds and runs the settings dialog for an indicator widget, used both to create a new one and
 * to edit an existing one. showDialogIndicator loads the indicator's current values into text
 * fields, pickers and selector helpers, and each picker records its choice in a small mutable
 * holder. Nothing reaches the indicator until OK is tapped. The OK handler then reads every field
 * and holder, clamps the values, and either inserts a new record and adds its view to the selected
 * panel, or updates the record and refreshes the existing view. Delete asks for confirmation and
 * hands removal to the view.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Holds what the settings dialog needs. The caller must set context, controller and res before
 * calling showDialogIndicator, because the dialog, the selectors and the listeners all use them
 * directly.
 */
public class Class_IO_settings {

    /**
     * Context used to create the dialog, its sub-pickers and the selector helpers.
     */
    public Context context;
    /**
     * Database helper passed to the selectors and the command editor. The OK handler uses it to
     * insert a new indicator or update an existing one.
     */
    ClassDatabase controller =null;
    Resources res;

    // Mutable int that the anonymous listeners can change
    private class ClassIntHolder {
        /**
         * Each picker writes its choice here, and the OK handler reads it at save time, so the
         * last selection is the one saved.
         */
        public int value;

        public ClassIntHolder(int value) {
            this.value = value;
        }
    }

    /**
     * Opens the indicator settings dialog. A null viewIndicator means a new indicator is being
     * created, and a non-null one means the view's own io object is edited in place. The method
     * only builds and wires the dialog; all saving happens in the OK listener.
     */
    public void showDialogIndicator(final CustomView_indicator viewIndicator) {
        ClassComponentIndicator indicator;


        context.getResources().getStringArray(R.array.colors);


        // A new indicator starts at the panel's current vertical scroll offset. ET_y is filled
        // from indicator.y, so the new widget appears in the visible part of the panel unless the
        // user changes it.
        int scrollY = ActivityMain.SV_panels.getScrollY();
        indicator = new ClassComponentIndicator();
        indicator.y = scrollY;
        if (viewIndicator!=null) {
            // When editing, the view's own io object replaces the fresh one. All later reads, and
            // the OK handler's writes, go to that shared object.
            indicator = viewIndicator.io;
        }
        // Captured once so the OK handler can write it back. For a new indicator it is replaced by
        // ActivityMain.getLastViewOrder() before insert.
        final int viewOrder=indicator.viewOrder;

        // Seeded from the stored values. The type, border size, transparency, colour mix and
        // orientation holders are range-checked again below before they are shown.
        final ClassIntHolder typeHolder=new ClassIntHolder(indicator.type);
        final ClassIntHolder borderSizeState=new ClassIntHolder(indicator.borderSize);
        final ClassIntHolder transparencyState=new ClassIntHolder(indicator.transparency);
        final ClassIntHolder colorsMixState=new ClassIntHolder(indicator.colorsMix);
        final ClassIntHolder orientationState=new ClassIntHolder(indicator.orientation);


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_indicator);
        // A stray touch outside the dialog does not dismiss it and drop the edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX=(EditText)dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY=(EditText)dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_startValue=(EditText)dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue=(EditText)dialog.findViewById(R.id.ET_endValue);
        final TextView TV_startValue_pin=(TextView)dialog.findViewById(R.id.TV_startValue_pin);
        final TextView TV_endValue_pin=(TextView)dialog.findViewById(R.id.TV_endValue_pin);
        final EditText ET_startColorValue=(EditText)dialog.findViewById(R.id.ET_startColorValue);
        final EditText ET_endColorValue=(EditText)dialog.findViewById(R.id.ET_endColorValue);
        final EditText ET_steps=(EditText)dialog.findViewById(R.id.ET_steps);

        final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
        final ImageView IV_type=(ImageView)dialog.findViewById(R.id.IV_type);
        final TextView TV_startColor=(TextView)dialog.findViewById(R.id.TV_startColor);
        final TextView TV_middleColor=(TextView)dialog.findViewById(R.id.TV_middleColor);
        final TextView TV_endColor=(TextView)dialog.findViewById(R.id.TV_endColor);
        final TextView TV_colorsMix=(TextView)dialog.findViewById(R.id.TV_colorsMix);
        final TextView TV_borderColor=(TextView)dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_borderSize=(TextView)dialog.findViewById(R.id.TV_borderSize);
        final TextView TV_transparency=(TextView)dialog.findViewById(R.id.TV_transparency);
        final TextView TV_orientation=(TextView)dialog.findViewById(R.id.TV_orientation);
        final ScrollView SV_tab1=(ScrollView)dialog.findViewById(R.id.tab1);
        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab4=(TextView)dialog.findViewById(R.id.TV_tab4);
        final RelativeLayout RL_tab4=(RelativeLayout)dialog.findViewById(R.id.RL_tab4);
        final ImageView IV_OK =(ImageView)dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del =(ImageView)dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks an indicator not yet stored, which is the same test the OK handler
        // uses to choose insert. There is nothing to delete yet, so the delete icon is hidden.
        if (indicator.ID==-1) IV_del.setVisibility(View.INVISIBLE);
        final ListView LV_commandsList =(ListView)dialog.findViewById(R.id.LV_commandsList);
        // A shallow copy of the command list. Adding to or removing from this list does not change
        // indicator.commandsList until OK assigns the copy at save time, although the ClassCommand
        // objects themselves are shared.
        final  ArrayList<ClassCommand> commandsList =new ArrayList<ClassCommand>(indicator.commandsList);

        // Shows the server and pin in TV_server and TV_pin. The OK handler reads its serverID,
        // pin, pinMode, registerFormat, unitIndex and functionID back into the indicator.
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(indicator.serverID,0,indicator.pinMode,indicator.pin,0,indicator.registerFormat,indicator.unitID,indicator.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);


        final EditText ET_refreshTime =(EditText)dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds, so 2000 shows as 2. The OK
        // handler multiplies the entered value by 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(indicator.refreshTime/1000));
        final ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        // The lower and upper limit selectors each show their memory choice in a pin label. Their
        // serverID, pinMode and pin are copied into the limitDown and limitUp fields on save.
        final ClassSelectorSelectMemoryDialog downLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller,indicator.limitDownServerID,indicator.limitDownPinMode,indicator.limitDownPin,TV_startValue_pin,null);
        final ClassSelectorSelectMemoryDialog upLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller,indicator.limitUpServerID,indicator.limitUpPinMode,indicator.limitUpPin,TV_endValue_pin,null);



        // An out-of-range type, such as a negative value or one past the end of
        // ClassImages.indicators, falls back to image 0 so the index is always valid.
        if (indicator.type>=0 & indicator.type<ClassImages.indicators.length) {
            IV_type.setImageResource(ClassImages.indicators[indicator.type]);
            typeHolder.value=indicator.type;
        } else {
            IV_type.setImageResource(ClassImages.indicators[0]);
            typeHolder.value=0;
        }
        IV_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_type));
                ArrayList<Bitmap> arrayBitmaps = new ArrayList<>();
                // Builds one 64x64 preview per entry of ClassImages.indicators, in array order, so
                // a list position maps straight to a type index.
                for (int i = 0; i < ClassImages.indicators.length; i++) {
                    Bitmap bitmap = PublicVoids.decodeSampledBitmapFromResource(res, ClassImages.indicators[i], 64, 64);
                    arrayBitmaps.add(bitmap);
                }
                ListAdapterBitmap adapter = new ListAdapterBitmap(context, arrayBitmaps);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                        dialogSelect.dismiss();
                        // The position is the index into ClassImages.indicators, because the
                        // previews were added in that order.
                        typeHolder.value = position;
                        IV_type.setImageResource(ClassImages.indicators[position]);
                    }
                });
                dialogSelect.show();
            }
        });

        final ClassSelectorColor startColorSelector=new ClassSelectorColor(context,TV_startColor,indicator.startColor);
        final ClassSelectorColor middleColorSelector=new ClassSelectorColor(context,TV_middleColor,indicator.middleColor);
        final ClassSelectorColor endColorSelector=new ClassSelectorColor(context,TV_endColor,indicator.endColor);
        final ClassSelectorColor borderColorSelector=new ClassSelectorColor(context,TV_borderColor,indicator.borderColor);

        // Border size must be 0 to 20, and 0 means no border. Anything else is reset to 0, so a
        // stored 25 becomes "no border".
        if (indicator.borderSize>=0 & indicator.borderSize<21) borderSizeState.value=indicator.borderSize; else borderSizeState.value=0;
        if (borderSizeState.value==0) TV_borderSize.setText(res.getString(R.string.indicator_no_border)); else TV_borderSize.setText(""+borderSizeState.value);
        TV_borderSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.prog_timer_select_type));
                ArrayList<String> list = new ArrayList<>();
                // Entry 0 is "no border" and entry i is the size i, so the tapped position is the
                // border size itself.
                list.add(res.getString(R.string.indicator_no_border));
                for (int i = 1; i < 21; i++) {
                    list.add("" + i);
                }
                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                        dialogSelect.dismiss();
                        if (position==0) TV_borderSize.setText(res.getString(R.string.indicator_no_border)); else TV_borderSize.setText(""+position);
                        borderSizeState.value=position;
                    }
                });
                dialogSelect.show();
            }
        });

        // Transparency is a percentage from 0 to 100. An out-of-range value is reset to 0.
        if (indicator.transparency>=0 & indicator.transparency<=100) transparencyState.value=indicator.transparency; else transparencyState.value=0;
        TV_transparency.setText(transparencyState.value+" %");
        TV_transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));
                ArrayList<String> list = new ArrayList<>();
                // The list offers only 10 % to 100 % in steps of 10. A stored 0 is kept only as
                // long as the user does not pick from this list.
                for (int i = 1; i <= 10; i++) {
                    list.add((i*10) + " %");
                }
                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                        dialogSelect.dismiss();
                        // Position p maps to (p+1)*10, so the first entry (position 0) gives 10
                        // and the last (position 9) gives 100.
                        transparencyState.value = (position+1) * 10;
                        TV_transparency.setText(transparencyState.value + " %");
                    }
                });
                dialogSelect.show();
            }
        });

         // Colour mix is a percentage from 0 to 100. An out-of-range value defaults to 50 rather
         // than 0.
         if (indicator.colorsMix>=0 & indicator.colorsMix<=100) colorsMixState.value=indicator.colorsMix; else colorsMixState.value=50;
        TV_colorsMix.setText(colorsMixState.value+" %");
        TV_colorsMix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));
                ArrayList<String> list = new ArrayList<>();
                // Eleven entries, 0 % to 100 %, so position p maps to p*10. For example, position
                // 5 gives 50.
                for (int i = 0; i <= 10; i++) {
                    list.add((i*10) + " %");
                }
                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                        dialogSelect.dismiss();
                        colorsMixState.value = (position) * 10;
                        TV_colorsMix.setText(colorsMixState.value + " %");
                    }
                });
                dialogSelect.show();
            }
        });

        final String[] orientationArray=res.getStringArray(R.array.indicator_orientation_array);
        if (indicator.orientation>=0 & indicator.orientation<3)  orientationState.value=indicator.orientation; else  orientationState.value=0;
        TV_orientation.setText(orientationArray[orientationState.value]);
        TV_orientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_orientation));
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < orientationArray.length; i++) {
                    list.add(orientationArray[i]);
                }
                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                        dialogSelect.dismiss();
                        // The position indexes orientationArray directly, because the list was
                        // filled from it in order.
                        orientationState.value = position;
                        TV_orientation.setText(orientationArray[orientationState.value]);
                    }
                });
                dialogSelect.show();
            }
        });



        // These fields are the only source the OK handler reads for position, size, value range,
        // colour thresholds and steps, so each one read there must be filled here.
        ET_x.setText(ActivityMain.doubleToString(indicator.x));
        ET_y.setText(ActivityMain.doubleToString(indicator.y));
        ET_sizeX.setText(indicator.sizeX+"");
        ET_sizeY.setText(indicator.sizeY+"");
        ET_startValue.setText(ActivityMain.doubleToString(indicator.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(indicator.endValue));
        ET_startColorValue.setText(ActivityMain.doubleToString(indicator.colorValue1));
        ET_endColorValue.setText(ActivityMain.doubleToString(indicator.colorValue2));
        ET_steps.setText(indicator.steps+"");




        // The adapter works over the copied list, so the command edits shown here are what OK
        // stores in indicator.commandsList.
        ListAdapterCommandsAnalog adapterCommands=new ListAdapterCommandsAnalog(context,commandsList);
        LV_commandsList.setAdapter(adapterCommands);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context,controller,command,LV_commandsList);

            }
        });
        ImageView IV_addCommand=(ImageView)dialog.findViewById(R.id.IV_add_command);
        IV_addCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new command starts from fixed default parameters and is edited in the same
                // dialog used for existing commands.
                CommandsDialogs.showDialogAnalogCommand(context,controller,new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, ""),LV_commandsList);
            }
        });
        IV_addCommand.setOnTouchListener(PublicVoids.imageViewTouchListener);




        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh object gets the active panel ID. When editing, it is replaced by the
                // view's io object, which keeps its own panelID and ID and is changed field by
                // field below.
                ClassComponentIndicator indicator = new ClassComponentIndicator();
                indicator.panelID = ActivityMain.getActivePanelID();
                if (viewIndicator != null) indicator = viewIndicator.io;
                indicator.serverID=modbuspinSelector.serverID;
                indicator.pin=modbuspinSelector.pin;
                indicator.pinMode=modbuspinSelector.pinMode;
                indicator.registerFormat=modbuspinSelector.registerFormat;
                indicator.unitID=modbuspinSelector.unitIndex;
                indicator.functionID=modbuspinSelector.functionID;


                int sizeX=200;
                // An empty or non-numeric entry keeps the default of 200, and anything under 10
                // becomes 10. For example, "abc" gives 200 and "5" gives 10.
                try{ sizeX=Integer.parseInt(ET_sizeX.getText().toString());}catch (NumberFormatException ex){}
                if (sizeX<10) sizeX=10;

                int sizeY=60;
                // The same rules apply to height, with a default of 60 and a minimum of 10.
                try{ sizeY=Integer.parseInt(ET_sizeY.getText().toString());}catch (NumberFormatException ex){}
                if (sizeY<10) sizeY=10;

                // ActivityMain.appContext must be an Activity for this cast. The display width in
                // pixels caps the widget width, so a width of 3000 on a 1080-pixel screen is saved
                // as 1080.
                Display display = ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                int screenWidth=outMetrics.widthPixels;
                if (sizeX>screenWidth) sizeX=screenWidth;

                int boardSize=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                // x is first capped at the panel width minus a 10 dp margin and then floored at 0.
                // If that cap is negative, the floor still leaves x at 0. y only has a lower
                // bound.
                if (x>ActivityMain.getPanelWidth()-boardSize) x=ActivityMain.getPanelWidth()-boardSize;
                if (y<0) y=0;
                if (x<0) x=0;
                indicator.x = x;
                indicator.y = y;

                double startValue=PublicVoids.getDoubleFromEditText(ET_startValue,0);
                double endValue=PublicVoids.getDoubleFromEditText(ET_endValue,0);
                // Colour thresholds default to 0.5 and 0.85 when the field is unreadable, and are
                // clamped to 0..100. For example, -3 becomes 0 and 150 becomes 100.
                double colorValue1=PublicVoids.getDoubleFromEditText(ET_startColorValue,0.5);
                if (colorValue1<0) colorValue1=0; else if (colorValue1>100) colorValue1=100;
                double colorValue2=PublicVoids.getDoubleFromEditText(ET_endColorValue,0.85);
                if (colorValue2<0) colorValue2=0; else if (colorValue2>100) colorValue2=100;
                int steps=1;
                try{ steps=Integer.parseInt(ET_steps.getText().toString());}catch (NumberFormatException ex){}
                // At least one step is kept. A blank, non-numeric, zero or negative entry all end
                // as 1.
                if (steps<1) steps=1;

                indicator.sizeX=sizeX;
                indicator.sizeY=sizeY;
                indicator.startValue=startValue;
                indicator.endValue=endValue;
                indicator.colorValue1=colorValue1;
                indicator.colorValue2=colorValue2;
                indicator.steps=steps;

                indicator.type=typeHolder.value;

                indicator.startColor=startColorSelector.color;
                indicator.middleColor=middleColorSelector.color;
                indicator.endColor=endColorSelector.color;
                indicator.borderColor=borderColorSelector.color;
                indicator.borderSize=borderSizeState.value;
                indicator.transparency=transparencyState.value;
                indicator.colorsMix=colorsMixState.value;
                indicator.orientation=orientationState.value;
                indicator.limitDownServerID=downLimitSelector.serverID;
                indicator.limitDownPinMode=downLimitSelector.pinMode;
                indicator.limitDownPin=downLimitSelector.pin;
                indicator.limitUpServerID=upLimitSelector.serverID;
                indicator.limitUpPinMode=upLimitSelector.pinMode;
                indicator.limitUpPin=upLimitSelector.pin;
                indicator.commandsList=commandsList;
                indicator.viewOrder=viewOrder;
                double refreshTime=PublicVoids.getDoubleFromEditText(ET_refreshTime,0);
                // Seconds entered by the user are stored in milliseconds, so 1.5 becomes 1500.
                indicator.refreshTime =(long)(refreshTime*1000);

                // Only a new widget is checked. If it is not available, the intro is shown and the
                // handler returns before any insert, so the fresh object is dropped and the dialog
                // stays open. Edits to existing widgets skip this check.
                if (viewIndicator == null && !ActivityMain.isWidgetAvailable(16000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 16000, null);
                    return;
                }


                if (indicator.ID==-1) {
                    // A new indicator goes to the end of the view order and overrides the
                    // viewOrder copied above. The view is created and added only when the insert
                    // returns a positive row ID, which becomes the indicator's ID.
                    indicator.viewOrder= ActivityMain.getLastViewOrder();
                    long val = controller.insert_Indicator(indicator);
                    if (val>0) {
                        indicator.ID=(int)val;
                        CustomView_indicator view =new CustomView_indicator(ActivityMain.appContext,indicator);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), view );
                        // Stores the view order after the new view is added, so the panel keeps
                        // its order.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }

                }else {
                    // When editing, the in-place changes are written to the database first, then
                    // setSettings redraws the view from the updated io object.
                    controller.updateIndicator(indicator);
                    if (viewIndicator != null)  viewIndicator.setSettings();
                }

                // The dialog closes after a save or update, including when the insert returned no
                // positive row ID and no view was added.
                dialog.dismiss();
            }
        });



        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView text = (TextView) dialog_yes_no.findViewById(R.id.body);
                text.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yes_button = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no_button = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Both the confirmation and the settings dialog close before onDelete
                        // runs. For a new indicator the button is hidden, so viewIndicator is
                        // normally non-null here.
                        dialog.dismiss();
                        if (viewIndicator!=null) viewIndicator.onDelete();

                    }
                });
                no_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });


        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two tabs swap visibility, background and text colour together, so exactly
                // one of SV_tab1 and RL_tab4 is shown at a time.
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.INVISIBLE);

                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab4.setVisibility(View.VISIBLE);

                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_startColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_middleColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_endColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_colorsMix.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderSize.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_orientation.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_transparency.setOnTouchListener(PublicVoids.textViewTouchListener);
        IV_type.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final ImageView IV_back =(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon clears ActivityMain.isDialogShown and closes the dialog without
                // saving anything.
                ActivityMain.isDialogShown =false;
                dialog.dismiss();
            }
        });

        // Shown only after every listener is wired, so no control can be tapped before its handler
        // exists.
        dialog.show();
    }

}
