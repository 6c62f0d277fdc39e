/*
 * Shows and handles the settings dialog for a value-table widget, both for a new widget and for
 * one already on a panel. The single method fills the dialog from the widget's component record
 * and keeps a separate working list of table rows that stays sorted by value1. That list changes
 * through row edits, additions and Excel loads. OK writes the form, the two pin selectors and the
 * list back into a component record. It then inserts the record and adds a view, or updates the
 * record and refreshes the existing view. The fields context, res and controller must be set
 * before the dialog is opened, because every handler reads them.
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class Class_IO_settings {

    /**
     * Must be assigned before showDialogValueTableSettings is called; it builds every dialog and
     * selector, and no null check guards it.
     */
    public Context context = null;
    /**
     * Used only inside click handlers for strings, drawables and colors, so it must still be set
     * when the user taps, not just when the dialog opens.
     */
    Resources res;
    /**
     * Database access used by OK to insert or update the record, and passed to both pin selectors.
     */
    ClassDatabase controller = null;

    // ------------------- VALUE TABLE



    public static Comparator<ClassValueTableItem> valueTable_Comparator = new Comparator<ClassValueTableItem>() {
        // Orders rows by value1 ascending, and equal value1 gives 0. Collections.sort is stable,
        // so rows with the same value1 keep their current relative order. For example, rows (5,a),
        // (2,b), (5,c) sort to (2,b), (5,a), (5,c).
        @Override
        public int compare(ClassValueTableItem coordinate, ClassValueTableItem t1) {
            if (coordinate.value1 < t1.value1) return -1;
            else if (coordinate.value1 > t1.value1) return 1;
            else return 0;
        }
    };
    /**
     * Pass null to create a new table widget, or the existing view to edit its settings.
     */
    public void showDialogValueTableSettings(final CustomView_valueTable viewOutput) {

        // The scroll position is stored only on this fresh record, so a new widget's default y is
        // the top of the visible panel area. When an existing view is given, its own record
        // replaces this one on the next line.
        ClassComponentValuesTable io = new ClassComponentValuesTable();
        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewOutput != null) io = viewOutput.io;

        // Captured now because the OK handler may build a brand-new record and must copy the
        // identity back onto it. An ID of -1 marks a table not yet stored.
        final int io_ID = io.ID;
        final int io_viewOrder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_values_table);
        dialog.setCanceledOnTouchOutside(false);

        // Keeps the soft keyboard closed when the dialog opens, even though several EditTexts are
        // present.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final ImageView IV_value_table_image=(ImageView)dialog.findViewById(R.id.IV_value_table_image);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_pinInput = (TextView) dialog.findViewById(R.id.TV_pinInput);
        final TextView TV_pinInput_intro = (TextView) dialog.findViewById(R.id.TV_pinInput_intro);
        final TextView TV_serverInput = (TextView) dialog.findViewById(R.id.TV_serverInput);

        final TextView TV_pinOutput = (TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro = (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = (TextView) dialog.findViewById(R.id.TV_serverOutput);

        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_decimal);

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final ImageView IV_excel_load = (ImageView) dialog.findViewById(R.id.IV_excel_load);
        final ImageView IV_excel_save = (ImageView) dialog.findViewById(R.id.IV_excel_save);
        final ImageView IV_excel_help = (ImageView) dialog.findViewById(R.id.IV_excel_help);

        final ScrollView tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);

        // Deleting needs a stored widget, so the delete button is hidden while the table is new.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE); // new table

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_help.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_value_table_image.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");

        ET_decimal.setText(io.decimal + "");

        // -------- output pin settings ---------------------------------------------------
        final ClassSelectorPinCloud modbuspinSelectorOutput = new ClassSelectorPinCloud(context, TV_serverOutput, TV_pinOutput, controller, TV_pinOutput_intro, null);
        // The output selector is opened in write mode and the input selector below in read mode.
        // Each selector keeps the user's choice in its public fields, and the OK handler copies
        // those fields back into the record.
        modbuspinSelectorOutput.setServerPin(io.outputServerID, 0, io.outputPinMode, io.outputPin, 0, io.outputRegisterFormat,io.unitID_output, io.functionID_output, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // -------- input pin settings ---------------------------------------------------
        final ClassSelectorPinCloud modbuspinSelectorInput = new ClassSelectorPinCloud(context, TV_serverInput, TV_pinInput, controller, TV_pinInput_intro, null);
        modbuspinSelectorInput.setServerPin(io.inputServerID, 0, io.inputPinMode, io.inputPin, 0, io.inputRegisterFormat,io.unitID_input, io.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // The record stores milliseconds and the field shows seconds. For example, 1500 is shown
        // as 1.5, and OK multiplies by 1000 to turn it back into 1500.
        final double refreshTime = io.refreshTime / 1000.0;
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);

        ET_refreshTime.setText(ActivityMain.doubleToString(refreshTime));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });



        // Every edit goes to this separate ArrayList, and io.valuesList is replaced by it only
        // when OK is pressed. Rows added or removed here therefore do not change the record's list
        // if the dialog is closed with back. The list is sorted up front so the adapter shows rows
        // in value1 order.
        final ArrayList<ClassValueTableItem> list = new ArrayList<ClassValueTableItem>();
        list.addAll(io.valuesList);
        Collections.sort(list, valueTable_Comparator);
        final ListAdapterValueTable tableAdapter = new ListAdapterValueTable(context, list);
        LV_commandsList.setAdapter(tableAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // The row comes from the adapter at the tapped position, and that position is also
                // the index into list because the adapter shows that same list.
                final ClassValueTableItem item = (ClassValueTableItem) LV_commandsList.getItemAtPosition(position);
                new ClassSelectorValueTableItem(context, position, item.value1, item.value2, new ClassSelectorValueTableItem.ValueTableItemSelectorCallbackInterface() {
                    @Override
                    public void onClose(int hasChanged, double value1, double value2) {
                        // A result of -1 means the row should be deleted. Any other result writes
                        // both values back and re-sorts, because a changed value1 can move the
                        // row. For example, changing row (2,b) to (9,b) moves it after (5,a).
                        if (hasChanged == -1) list.remove(position);
                        else {
                            item.value1 = value1;
                            item.value2 = value2;
                            Collections.sort(list, valueTable_Comparator);
                        }
                        // The adapter is told after either branch, since both removal and
                        // re-sorting change what each position shows.
                        tableAdapter.notifyDataSetChanged();
                    }
                });

            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The selector opens with position -1 and zeros as starting values. Whatever
                // values it returns become a new row, which is appended and then moved into value1
                // order by the sort.
                new ClassSelectorValueTableItem(context, -1, 0, 0, new ClassSelectorValueTableItem.ValueTableItemSelectorCallbackInterface() {
                    @Override
                    public void onClose(int hasChanged, double value1, double value2) {
                        ClassValueTableItem item = new ClassValueTableItem(value1, value2);
                        list.add(item);
                        Collections.sort(list, valueTable_Comparator);
                        tableAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_excel_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Only .xls files are offered for loading.
                final ArrayList<String> exelExtention = new ArrayList<String>();
                exelExtention.add(".xls");

                new ClassSelectorLoadFile(context, ActivityMain.excel_backup_folder, true, false, exelExtention, res.getString(R.string.value_table_excel_load_info), new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File file) {
                        // The working list itself is passed to the Excel reader. It is re-sorted
                        // and the adapter refreshed afterwards so the loaded rows appear in value1
                        // order.
                        ClassValueTableItem.readValueTableFromExcelFile(context, file.getAbsolutePath(), list);
                        Collections.sort(list, valueTable_Comparator);
                        tableAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_excel_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                final ArrayList<String> exelExtention = new ArrayList<String>();
                exelExtention.add(".xls");

                // The save dialog takes its extension from ActivityMain.excel_extention; the
                // exelExtention list built just above is not passed to it.
                new ClassSelectorSaveFile(context, ActivityMain.excel_backup_folder, "", ActivityMain.excel_extention, res.getString(R.string.value_table_excel_save_info), new ClassSelectorSaveFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(String name) {
                        // Each of the three write failures shows its exception message as a toast
                        // and prints the stack trace. A success toast appears only when saving
                        // finishes without an exception.
                        try {
                            ClassValueTableItem.saveValueTableToExcelFile(list, name);
                            PublicVoids.showToast(context, res.getString(R.string.load_save_file_saved));
                        } catch (RowsExceededException e) {
                            PublicVoids.showToast(context, e.getMessage().toString());
                            e.printStackTrace();
                        } catch (WriteException e) {
                            PublicVoids.showToast(context, e.getMessage().toString());
                            e.printStackTrace();
                        } catch (IOException e) {
                            PublicVoids.showToast(context, e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        IV_value_table_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A separate help dialog whose back button clears ActivityMain.isDialogShown and
                // closes only the help dialog, leaving the settings dialog open.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_help_image);
                ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        IV_excel_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the same help-image layout as the table image above, with the same
                // back-button behavior.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_help_image);
                ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When editing, the view's live record is changed in place. For a new table, a
                // fresh record gets the ID and view order captured when the dialog opened.
                ClassComponentValuesTable io = new ClassComponentValuesTable();
                if (viewOutput != null) io = viewOutput.io;
                io.panelID = ActivityMain.getActivePanelID();
                io.ID = io_ID;
                io.viewOrder = io_viewOrder;
                io.type =0;

                // The width falls back to the given 200 and is then clamped between 40 px and the
                // screen width. For example, 30 becomes 40, and 5000 on a 1080-pixel-wide screen
                // becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 40) sizeX = 40;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                if (sizeX > width) sizeX = width;

                io.sizeX = sizeX;
                // sizeY is always stored as 0 for this widget.
                io.sizeY = 0;
                int margin = PublicVoids.dpToPx(10);
                double xPos = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double yPos = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // The upper limit is checked before the lower one, so a negative result from a
                // narrow panel still ends at 0. For example, with a panel 800 px wide and a 30 px
                // margin, x = 900 becomes 770, and x = -5 becomes 0.
                if (xPos > ActivityMain.getPanelWidth() - margin) xPos = ActivityMain.getPanelWidth() - margin;
                if (yPos < 0) yPos = 0;
                if (xPos < 0) xPos = 0;
                io.x = xPos;
                io.y = yPos;

                // The pin, mode, server, register format, unit and function choices are read back
                // from the two selectors set up when the dialog opened.
                io.inputPin = modbuspinSelectorInput.pin;
                io.inputPinMode = modbuspinSelectorInput.pinMode;
                io.inputServerID = modbuspinSelectorInput.serverID;
                io.inputRegisterFormat =  modbuspinSelectorInput.registerFormat;
                io.unitID_input =  modbuspinSelectorInput.unitIndex;
                io.functionID_input =  modbuspinSelectorInput.functionID;

                io.outputPin = modbuspinSelectorOutput.pin;
                io.outputPinMode = modbuspinSelectorOutput.pinMode;
                io.outputServerID = modbuspinSelectorOutput.serverID;
                io.outputRegisterFormat =  modbuspinSelectorOutput.registerFormat;
                io.unitID_output =  modbuspinSelectorOutput.unitIndex;
                io.functionID_output =  modbuspinSelectorOutput.functionID;

                io.decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);

                io.valuesList = list;

                // Seconds are converted back to milliseconds, and the cast to long drops any
                // fraction. For example, 0.0015 s gives 1.5 and is stored as 1.
                io.refreshTime = (long) (1000.0 * PublicVoids.getDoubleFromEditText(ET_refreshTime, 0));

// ------------ a new widget needs to be available in this version ---------------------
                if (viewOutput == null) {
                    // This check applies only when creating a widget. When it fails, the handler
                    // returns before any database write and leaves the settings dialog open.
                    if (!ActivityMain.isWidgetAvailable(29000)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 29000, null);
                        return;
                    }

                }
//----------------------------------------------------------------------------------------
                if (io.ID == -1) { // insert new table
                    // A new widget takes the next view order. The view is built and added to the
                    // selected panel only when the database returns a positive row ID, and then
                    // the panel's view order is saved.
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    long idLong = controller.insertValueTable(io);
                    if (idLong > 0) {
                        io.ID = (int) idLong;
                        CustomView_valueTable io_n = new CustomView_valueTable(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), io_n);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {// update existing table
                    // setSettings is called after the update so the existing view shows the new
                    // values.
                    controller.updateValueTable(io);
                    if (viewOutput != null) viewOutput.setSettings();
                }
                // The keyboard is hidden before the dialog closes, so it does not stay on screen
                // over the panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Deleting asks for confirmation first, and NO closes only this question dialog.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                final TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                final TextView YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs are closed before onDelete is called. Removal is left to
                        // the view, and it is called only when a view exists, which matches the
                        // delete button being hidden for new tables.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput != null) viewOutput.onDelete();
                    }
                });

                NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

//-------------- tab1 -----------------------
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two tabs share one area: showing one sets the other INVISIBLE and swaps the
                // active and inactive background and text colors. The tab2 handler below mirrors
                // this one.
                tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
//--------------------------------------------
//-------------- tab2 -----------------------
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                tab1.setVisibility(View.INVISIBLE);

                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
//--------------------------------------------

        ImageView btn_back = (ImageView) dialog.findViewById(R.id.IV_back);
        btn_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears ActivityMain.isDialogShown and closes without saving, so the working
                // list and form values are dropped.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
