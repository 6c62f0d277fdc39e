/*
 * Builds and runs the settings dialogs for two kinds of panel widget, a JSON converter and a text
 * converter, so a user can create, edit or delete one. Each dialog is filled from the widget's io
 * object. When no widget is given, it uses a fresh object placed at the panel's current scroll
 * position. A pin selector and a list adapter hold the user's choices until OK, when the fields
 * are clamped and copied into the item. The item is then either inserted through the database
 * controller with a new view added to the panel, or updated with the existing view refreshed;
 * context, res and controller must be set before either dialog is shown.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    /**
     * Used to build every dialog, selector and adapter, so it must be set before a show method is
     * called.
     */
    public Context context;
    /**
     * Only read when the refresh help icon is tapped, to fetch the help text.
     */
    Resources res;
    /**
     * Database access, passed to the selectors and used on OK to insert or update the record; it
     * stays null until assigned from outside.
     */
    ClassDatabase controller = null;

    /**
     * Opens the JSON converter settings dialog. A null viewBase means insert mode; otherwise
     * viewBase must be a CustomView_jsonConverter, whose io object is edited in place.
     */
    public void showDialogJsonConverterSettings(CustomView_base viewBase) {
        ClassComponentJsonConverter newItem = null;
        // In insert mode the new item takes the active panel, and the panel's current vertical
        // scroll offset as its y, so it appears in the visible part of the panel rather than at
        // its top.
        if (viewBase == null) {
            newItem = new ClassComponentJsonConverter();
            newItem.panelID = ActivityMain.getActivePanelID();
            newItem.y = ActivityMain.SV_panels.getScrollY();
        } else {
            newItem = ((CustomView_jsonConverter) viewBase).io;
        }
        // Captured now because the OK handler may build a new object; it is written back on
        // update, while an insert replaces it with the last view order.
        int viewOrder = newItem.viewOrder;
        Dialog dialog_jsonConverter = new Dialog(context);
        dialog_jsonConverter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_jsonConverter.setContentView(R.layout.dialog_settings_json_converter);
        // Touching outside does not close the dialog, so changes are only kept or dropped through
        // its own buttons.
        dialog_jsonConverter.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard from opening by itself when the dialog appears.
        dialog_jsonConverter.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        EditText ET_x = (EditText)dialog_jsonConverter.findViewById(R.id.ET_x);
        EditText ET_y = (EditText)dialog_jsonConverter.findViewById(R.id.ET_y);
        EditText ET_sizeX = (EditText)dialog_jsonConverter.findViewById(R.id.ET_sizeX);
        TextView TV_pin = (TextView)dialog_jsonConverter.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView)dialog_jsonConverter.findViewById(R.id.TV_pin_intro);
        TextView TV_server =(TextView)dialog_jsonConverter.findViewById(R.id.TV_server);
        EditText ET_refreshTime = (EditText) dialog_jsonConverter.findViewById(R.id.ET_refreshTime);
        ImageView IV_OK = (ImageView)dialog_jsonConverter.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView)dialog_jsonConverter.findViewById(R.id.IV_del);
        // An ID of -1 marks an item that has no database record yet, so there is nothing to
        // delete.
        if (newItem.ID == -1) IV_del.setVisibility(View.INVISIBLE); //hide delete button if we are in insertion mode

        ET_x.setText(ActivityMain.doubleToString(newItem.x));
        ET_y.setText(ActivityMain.doubleToString(newItem.y));
        ET_sizeX.setText(ActivityMain.doubleToString(newItem.sizeX));


        // The selector shows the chosen server and pin in TV_server and TV_pin and keeps the
        // chosen values in its own fields, which the OK handler reads back. setServerPin seeds it
        // with the stored values and the read function mode.
        final ClassSelectorPinCloud cloudPinSelector = new ClassSelectorPinCloud(context,TV_server, TV_pin, controller,TV_pin_intro,null);
        cloudPinSelector.setServerPin(newItem.serverID,0, newItem.pinMode,newItem.pin,0,newItem.registerFormat,newItem.unitID, newItem.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // refreshTime is stored in milliseconds and shown in seconds, e.g. a stored 2500 is shown
        // as 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) newItem.refreshTime/1000));
        ImageView IV_refreshHelp = (ImageView) dialog_jsonConverter.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        ListView LV_commandsList = (ListView) dialog_jsonConverter.findViewById(R.id.LV_commandsList);
        // The list is a copy, so adds and replacements made here do not touch
        // newItem.jsonVariables until OK assigns the copy; leaving by back keeps the stored list
        // as it was.
        final ArrayList<ClassMqttTopic_extraJsonVariables> commandsList = new ArrayList<>(newItem.jsonVariables);
        final ListAdapterJsonConverter listAdapterCommands = new ListAdapterJsonConverter(context, commandsList);
        LV_commandsList.setAdapter(listAdapterCommands);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() { //edit item click
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

                // The item selector opens on the tapped variable, and its callback swaps the
                // result in at the same position before telling the adapter to redraw.
                ClassMqttTopic_extraJsonVariables variable = (ClassMqttTopic_extraJsonVariables)  LV_commandsList.getItemAtPosition(position);
                new ClassSelectorJsonConverterItem(context, controller, variable, new ClassSelectorJsonConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic_extraJsonVariables variable) {
                        commandsList.set(position,variable);
                        listAdapterCommands.notifyDataSetChanged();

                    }
                });



            }});

        // add command
        ImageView IV_add_command = (ImageView)dialog_jsonConverter.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With null as the starting variable the selector works on a new entry, which is
                // appended to the end of the list once chosen.
                new ClassSelectorJsonConverterItem(context, controller, null, new ClassSelectorJsonConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic_extraJsonVariables variable) {
                        commandsList.add(variable);
                        listAdapterCommands.notifyDataSetChanged();

                    }
                });
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);



        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode this fresh object is dropped and the widget's own io is used, so
                // every assignment below writes straight into the live widget state.
                ClassComponentJsonConverter newItemSettings = new ClassComponentJsonConverter();

                if (viewBase != null) {
                    newItemSettings = ((CustomView_jsonConverter) viewBase).io;
                }else newItemSettings.panelID =ActivityMain.getActivePanelID();

                newItemSettings.viewOrder =viewOrder;
                // x is kept between 0 and the panel width less a 10 dp margin, so the widget
                // cannot start past the right edge. For example, with a panel width of 1080 and
                // dpToPx(10) returning 30, an entered x of 1200 becomes 1050. y only has a lower
                // bound of 0.
                int offset =PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x,0.0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0.0);

                if (x > ActivityMain.getPanelWidth()-offset) x = ActivityMain.getPanelWidth()-offset;
                if (y < 0) y= 0;
                if (x < 0) x =0;
                newItemSettings.x = x;
                newItemSettings.y = y;

                // The width limit comes from the display of ActivityMain.appContext, not from the
                // panel.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                // sizeX is held between 20 and the screen width in pixels, with 200 as the
                // fallback passed to the parser. On a 1080-pixel screen, 10 becomes 20 and 5000
                // becomes 1080. sizeY is always stored as 0.
                int sizeX =PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > width) sizeX = width;
                newItemSettings.sizeX = sizeX;
                newItemSettings.sizeY = 0;


                // The pin settings come from the selector, not from newItem, so whatever was
                // chosen in the selector during this dialog is what gets saved.
                newItemSettings.serverID = cloudPinSelector.serverID;
                newItemSettings.pin = cloudPinSelector.pin;
                newItemSettings.pinMode = cloudPinSelector.pinMode;
                newItemSettings.registerFormat = cloudPinSelector.registerFormat;
                newItemSettings.unitID = cloudPinSelector.unitIndex;
                newItemSettings.functionID = cloudPinSelector.functionID;
                double refresh = PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0);
                // Multiplying by 1000 and casting truncates toward zero, so 1.5 s gives 1500 ms
                // and 0.0015 s gives 1 ms.
                newItemSettings.refreshTime = (long) (refresh*1000); // s to ms
                newItemSettings.type = 0;
                newItemSettings.jsonVariables = commandsList;

                // New widgets only: when isWidgetAvailable refuses code 47000, an intro dialog is
                // shown and the handler returns before anything is saved, leaving the settings
                // dialog open.
                if (viewBase == null) { //check if is in insert mode
                    if (!ActivityMain.isWidgetAvailable(47000)) {
                        new ClassSelectorShowProVersionIntro(context,0, 47000, null);
                        return;
                    }
                }

                // The record is inserted first so the returned row ID, cast to int, is on the item
                // before the view is built from it. The view is then added at the selected panel
                // position and the panel's view order is saved so the new widget keeps its place.
                if (newItemSettings.ID == -1) {//insert mode , create new record
                    newItemSettings.viewOrder = ActivityMain.getLastViewOrder();
                    newItemSettings.ID= (int)controller.insertJsonConverter(newItemSettings);
                    CustomView_jsonConverter b = new CustomView_jsonConverter(ActivityMain.appContext, newItemSettings);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), b);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else { //update mode record
                    // Here newItemSettings is the widget's io, so after the record is updated,
                    // setSettings makes the view apply the new values.
                    controller.updateJsonConverter(newItemSettings);
                    if (viewBase!=null) viewBase.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog_jsonConverter.dismiss();


            }
        });


        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion asks for confirmation in a second dialog; No only closes that dialog
                // and leaves the settings dialog open.
                final Dialog dialog2 = new Dialog(context);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.dialog_info_yes_no);
                TextView body_msg = (TextView)dialog2.findViewById(R.id.body);
                body_msg.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_yes = (TextView)dialog2.findViewById(R.id.TV_YES);
                TextView TV_no = (TextView)dialog2.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs are closed before onDelete is called; the null check means
                        // Yes does nothing more when there is no widget.
                        dialog2.dismiss();
                        dialog_jsonConverter.dismiss();

                        if (viewBase !=null) {
                            viewBase.onDelete();
                        }

                    }
                });
                TV_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.dismiss();
                    }
                });
                dialog2.show();
            }
        });

        TextView TV_tab1 = (TextView)dialog_jsonConverter.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = (TextView)dialog_jsonConverter.findViewById(R.id.TV_tab2);
        ScrollView SV_tab1 = (ScrollView) dialog_jsonConverter.findViewById(R.id.SV_tab1);
        RelativeLayout RL_tab2 = (RelativeLayout) dialog_jsonConverter.findViewById(R.id.RL_tab2);
        // The view list and title list must stay in the same order, because selectTab is given one
        // index for both: 0 picks SV_tab1 with TV_tab1 and 1 picks RL_tab2 with TV_tab2.
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        final ArrayList<TextView> textViewList = new ArrayList<>();
        textViewList.add(TV_tab1);
        textViewList.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0,tabList,textViewList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1,tabList,textViewList);
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        ImageView IV_back = (ImageView)dialog_jsonConverter.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back drops every unsaved change: nothing is written to the item, the list copy
                // is discarded, and isDialogShown is cleared.
                ActivityMain.isDialogShown= false;
                dialog_jsonConverter.dismiss();

            }
        });


        // All work after this point happens in the click handlers set up above.
        dialog_jsonConverter.show();

    }


    /**
     * Opens the text converter settings dialog. It follows the same steps as the JSON converter
     * dialog, but edits a ClassComponentTextConverter and its variables list of
     * ClassTextConverterItem entries, checks widget code 48000, and saves through
     * insertTextConverter or updateTextConverter. viewBase, when given, must be a
     * CustomView_textConverter.
     */
    public void showDialogTextConverterSettings(CustomView_base viewBase) {
        ClassComponentTextConverter newItem = null;
        if (viewBase == null) {
            newItem = new ClassComponentTextConverter();
            newItem.panelID = ActivityMain.getActivePanelID();
            // As in the JSON dialog, a new item starts at the panel's current scroll offset so it
            // lands in view.
            newItem.y = ActivityMain.SV_panels.getScrollY();
        } else {
            newItem = ((CustomView_textConverter) viewBase).io;
        }
        // Kept for the OK handler, which restores it on update and replaces it on insert.
        int viewOrder = newItem.viewOrder;
        Dialog dialog_converter = new Dialog(context);
        dialog_converter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_converter.setContentView(R.layout.dialog_settings_text_converter);
        dialog_converter.setCanceledOnTouchOutside(false);
        dialog_converter.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        EditText ET_x = (EditText)dialog_converter.findViewById(R.id.ET_x);
        EditText ET_y = (EditText)dialog_converter.findViewById(R.id.ET_y);
        EditText ET_sizeX = (EditText)dialog_converter.findViewById(R.id.ET_sizeX);
        TextView TV_pin = (TextView)dialog_converter.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView)dialog_converter.findViewById(R.id.TV_pin_intro);
        TextView TV_server =(TextView)dialog_converter.findViewById(R.id.TV_server);
        EditText ET_refreshTime = (EditText) dialog_converter.findViewById(R.id.ET_refreshTime);
        ImageView IV_OK = (ImageView)dialog_converter.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView)dialog_converter.findViewById(R.id.IV_del);
        if (newItem.ID == -1) IV_del.setVisibility(View.INVISIBLE); //hide delete button if we are in insertion mode

        ET_x.setText(ActivityMain.doubleToString(newItem.x));
        ET_y.setText(ActivityMain.doubleToString(newItem.y));
        ET_sizeX.setText(ActivityMain.doubleToString(newItem.sizeX));


        final ClassSelectorPinCloud cloudPinSelector = new ClassSelectorPinCloud(context,TV_server, TV_pin, controller,TV_pin_intro,null);
        // Seeds the selector with the stored server and pin in read mode; its fields are read back
        // on OK.
        cloudPinSelector.setServerPin(newItem.serverID,0, newItem.pinMode,newItem.pin,0,newItem.registerFormat,newItem.unitID, newItem.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // Shown in seconds from the stored milliseconds.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) newItem.refreshTime/1000));
        ImageView IV_refreshHelp = (ImageView) dialog_converter.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        ListView LV_commandsList = (ListView) dialog_converter.findViewById(R.id.LV_commandsList);
        // Edits go to this copy of newItem.variables and only reach the item when OK assigns it.
        final ArrayList<ClassTextConverterItem> commandsList = new ArrayList<>(newItem.variables);
        final ListAdapterTextConverter listAdapterCommands = new ListAdapterTextConverter(context, commandsList);
        LV_commandsList.setAdapter(listAdapterCommands);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() { //edit item click
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

                ClassTextConverterItem variable = (ClassTextConverterItem)  LV_commandsList.getItemAtPosition(position);
                new ClassSelectorTextConverterItem(context, controller, variable, new ClassSelectorTextConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassTextConverterItem variable) {
                        // The edited entry replaces the one at the tapped position, then the
                        // adapter redraws.
                        commandsList.set(position,variable);
                        listAdapterCommands.notifyDataSetChanged();

                    }
                });



            }});

        // add command
        ImageView IV_add_command = (ImageView)dialog_converter.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorTextConverterItem(context, controller, null, new ClassSelectorTextConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassTextConverterItem variable) {
                        commandsList.add(variable);
                        listAdapterCommands.notifyDataSetChanged();

                    }
                });
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);



        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode this is replaced by the widget's io, so the assignments below
                // change the live widget directly.
                ClassComponentTextConverter newItemSettings = new ClassComponentTextConverter();

                if (viewBase != null) {
                    newItemSettings = ((CustomView_textConverter) viewBase).io;
                }else newItemSettings.panelID =ActivityMain.getActivePanelID();

                newItemSettings.viewOrder =viewOrder;
                int offset =PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x,0.0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0.0);

                // Same clamp as the JSON dialog: x runs from 0 to the panel width less 10 dp, and
                // y is at least 0.
                if (x > ActivityMain.getPanelWidth()-offset) x = ActivityMain.getPanelWidth()-offset;
                if (y < 0) y= 0;
                if (x < 0) x =0;
                newItemSettings.x = x;
                newItemSettings.y = y;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                // Clamped from 20 up to the screen width in pixels, with 200 as the parser
                // fallback.
                int sizeX =PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > width) sizeX = width;
                newItemSettings.sizeX = sizeX;
                newItemSettings.sizeY = 0;


                newItemSettings.serverID = cloudPinSelector.serverID;
                newItemSettings.pin = cloudPinSelector.pin;
                newItemSettings.pinMode = cloudPinSelector.pinMode;
                newItemSettings.registerFormat = cloudPinSelector.registerFormat;
                newItemSettings.unitID = cloudPinSelector.unitIndex;
                newItemSettings.functionID = cloudPinSelector.functionID;
                double refresh = PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0);
                // The seconds entered become whole milliseconds, and any fraction of a millisecond
                // is truncated.
                newItemSettings.refreshTime = (long) (refresh*1000); // s to ms
                newItemSettings.type = 0;
                newItemSettings.variables = commandsList;

                // Insert mode only: if code 48000 is not available the intro is shown, nothing is
                // saved, and the dialog stays open.
                if (viewBase == null) { //check if is in insert mode
                    if (!ActivityMain.isWidgetAvailable(48000)) {
                        new ClassSelectorShowProVersionIntro(context,0, 48000, null);
                        return;
                    }
                }

                // Insert stores the record first so its ID is set before the view is created and
                // added to the selected panel; then the view order is saved.
                if (newItemSettings.ID == -1) {//insert mode , create new record
                    newItemSettings.viewOrder = ActivityMain.getLastViewOrder();
                    newItemSettings.ID= (int)controller.insertTextConverter(newItemSettings);
                    CustomView_textConverter b = new CustomView_textConverter(ActivityMain.appContext, newItemSettings);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), b);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else { //update mode record
                    // Updates the record, then refreshes the widget from its io.
                    controller.updateTextConverter(newItemSettings);
                    if (viewBase!=null) viewBase.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog_converter.dismiss();


            }
        });


        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog2 = new Dialog(context);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.dialog_info_yes_no);
                TextView body_msg = (TextView)dialog2.findViewById(R.id.body);
                body_msg.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_yes = (TextView)dialog2.findViewById(R.id.TV_YES);
                TextView TV_no = (TextView)dialog2.findViewById(R.id.TV_NO);
                // Yes closes both dialogs and removes the existing widget through onDelete.
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.dismiss();
                        dialog_converter.dismiss();

                        if (viewBase !=null) {
                            viewBase.onDelete();
                        }

                    }
                });
                TV_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.dismiss();
                    }
                });
                dialog2.show();
            }
        });


        TextView TV_tab1 = (TextView)dialog_converter.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = (TextView)dialog_converter.findViewById(R.id.TV_tab2);
        ScrollView SV_tab1 = (ScrollView) dialog_converter.findViewById(R.id.SV_tab1);
        RelativeLayout RL_tab2 = (RelativeLayout) dialog_converter.findViewById(R.id.RL_tab2);
        // Same pairing as before: index 0 is SV_tab1 with TV_tab1, and index 1 is RL_tab2 with
        // TV_tab2.
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        final ArrayList<TextView> textViewList = new ArrayList<>();
        textViewList.add(TV_tab1);
        textViewList.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0,tabList,textViewList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1,tabList,textViewList);
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        ImageView IV_back = (ImageView)dialog_converter.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing by back saves nothing and clears the isDialogShown flag.
                ActivityMain.isDialogShown= false;
                dialog_converter.dismiss();

            }
        });


        dialog_converter.show();

    }




}
