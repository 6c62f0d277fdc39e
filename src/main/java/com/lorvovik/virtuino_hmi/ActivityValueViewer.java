/*
 * Shows the values stored in one statistics file as a list and lets the user narrow, edit, delete
 * and export them. The file is opened from the FILENAME and FOLDER intent extras or from the Load
 * menu item. Every reload goes through set_items_to_list, which asks the ClassDatabaseStat in
 * valueController for either the newest LIMIT records or those between startDate and endDate,
 * always with the current filterIndex and its two bounds. The period selector, the filter dialog,
 * and the load and delete actions all change that shared state first and then call
 * set_items_to_list, which rebuilds the adapter and the status line. Single values can be edited
 * only after the menu unlocks them. The listed values can be saved as a new stats file or written
 * to an Excel sheet on a background task, and the whole file can be copied.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Keeps the open file, the chosen period, the filter and the lock flag in fields, so every dialog
 * callback can change them and then reload through set_items_to_list.
 */
public class ActivityValueViewer extends Activity {
    Context context;
    Resources res;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMM d, HH:mm:ss");

    ListView listView;
    TextView TV_filename, TV_size_intro, TV_fileValues, TV_listValues, TV_filter_info, TV_period;
    ImageView IV_lockStatus;
    /**
     * Null until a file opens successfully; set_items_to_list, saving and deleting return early or
     * refuse while it is null.
     */
    ClassDatabaseStat valueController = null;
    /**
     * Path of the file behind valueController, kept because saveChartFile copies from it.
     */
    String valueControllerPath = null;
    /**
     * Index into the period selector list: 0 is the newest values, 1 to 5 are the last hour, day,
     * week, month and year, and 6 is a custom range.
     */
    int periodIndex = 0;

    String the_idx;
    /**
     * Maximum number of records fetched in the newest-values mode (periodIndex 0).
     */
    static final int LIMIT = 1000;

    /**
     * Records currently shown; it is replaced by the list the controller returns on each reload
     * and is read by the adapter, the edit dialog and the save and export actions.
     */
    ArrayList<ClassStatUnit> valueList = new ArrayList<ClassStatUnit>();
    /**
     * Epoch milliseconds bounding the range query; both stay 0 until a period other than 0 is
     * chosen, and the custom picker then treats 0 as midnight today and now.
     */
    long startDate, endDate;
    /**
     * While false, taps on list rows do nothing; menu item 6 toggles it together with the lock
     * icon.
     */
    boolean unlockValues = false;
    /**
     * 0 means no filter; 1 to 4 compare against filterValue1 with <=, <, >= and >; 5 and 6 keep
     * values inside or outside the range filterValue1 to filterValue2, matching the labels in
     * refreshStatusLine.
     */
    int filterIndex = 0;
    double filterValue1 = 0.0, filterValue2 = 0.0;
    /**
     * A negative value leaves the adapter's own decimal setting; 0 or more overrides it.
     */
    int decimals = -1;
    /**
     * Only the value 1 adds the Load item to the menu.
     */
    int enableLoadFile = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");
        // The window feature has to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_value_viewer);

        res = getResources();
        this.context = this;

        listView = (ListView) findViewById(R.id.list);
        ImageView IV_menu = (ImageView) findViewById(R.id.IV_menu);
        IV_menu.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showMenu();
            }
        });

        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TV_filename = (TextView) findViewById(R.id.TV_filename);
        TV_size_intro = (TextView) findViewById(R.id.TV_size_intro);
        TV_fileValues = (TextView) findViewById(R.id.TV_fileValues);
        TV_listValues = (TextView) findViewById(R.id.TV_listValues);
        TextView TV_description = (TextView) findViewById(R.id.TV_description);
        IV_lockStatus = (ImageView) findViewById(R.id.IV_lockStatus);
        TV_period = (TextView) findViewById(R.id.TV_period);
        ArrayList<String> selectorArray = new ArrayList<>();
        selectorArray.add(res.getString(R.string.fileViewer_latest_values));
        selectorArray.add(res.getString(R.string.fileViewer_last_hour));
        selectorArray.add(res.getString(R.string.fileViewer_last_day));
        selectorArray.add(res.getString(R.string.fileViewer_last_week));
        selectorArray.add(res.getString(R.string.fileViewer_last_month));
        selectorArray.add(res.getString(R.string.fileViewer_last_year));
        selectorArray.add(res.getString(R.string.fileViewer_select_period));
        // The selector starts at periodIndex 0, so the first load shows the newest LIMIT values.
        new ClassSelectorText(context, periodIndex, TV_period, selectorArray, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                periodIndex = index;
                // For index 0 setStartEndDate matches no case and changes nothing, since
                // set_items_to_list ignores the dates in that mode.
                setStartEndDate(periodIndex);
                // Index 6 opens the custom range picker instead, and its own callback reloads
                // after a range is chosen, so a reload here would still use the old range.
                if (index < 6)
                    set_items_to_list();
            }
        });

        TextView TV_filter = (TextView) findViewById(R.id.TV_filter);
        TV_filter.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFilter();
            }
        });
        TV_filter_info = (TextView) findViewById(R.id.TV_filter_info);

        TextView TV_value2 = (TextView) findViewById(R.id.TV_value2);

        // All extras are optional; without FILENAME no file is opened and the list stays empty
        // until one is loaded from the menu.
        Intent intent = getIntent();
        String text = intent.getStringExtra("LABEL");
        if (text != null) {
            TV_description.setText(text);
        } else
            TV_description.setVisibility(View.GONE);

        text = intent.getStringExtra("SYMBOL");
        if (text == null)
            text = res.getString(R.string.public_value);
        TV_value2.setText(text);

        decimals = intent.getIntExtra("DECIMALS", -1);
        enableLoadFile = intent.getIntExtra("ENABLE_LOAD_FILE", 0);

        text = intent.getStringExtra("FILENAME");
        if (text != null) {
            String folder = intent.getStringExtra("FOLDER");
            // Without FOLDER the default storage location is used, with its trailing slash removed
            // before charts_folder is appended.
            if (folder == null) {
                folder = ActivityMain.getDefaultStorageLocation();
                if (folder.endsWith("/")) {
                    folder = folder.substring(0, folder.length() - 1);
                }
                folder += ActivityMain.charts_folder;
            }
            // No separator is inserted here, so a FOLDER extra must already end with one.
            String filename_path = folder + text;
            try {
                // If the constructor throws, valueController and valueControllerPath keep their
                // previous values (null at this point), and the error message is shown as a toast.
                valueController = new ClassDatabaseStat(context, filename_path);
                valueControllerPath = filename_path;
                TV_filename.setText(text);

                File file = new File(filename_path);
                if (file.exists()) {
                    // Integer division truncates: a 1500-byte file shows 1KB and anything under
                    // 1024 bytes shows 0KB.
                    long size = file.length() / 1024;
                    TV_size_intro.setText(res.getString(R.string.io_settings_size) + ":" + size + "KB");
                } else
                    TV_size_intro.setText(res.getString(R.string.public_not_exist));
                set_items_to_list();
            } catch (Exception ex) {
                PublicVoids.showToast(context, ex.getMessage());
            }
        } else
            set_items_to_list();

    }

    /**
     * Sets startDate and endDate from a period index; for 1 to 5 the end is now and the start is
     * the beginning of the current hour, day, week, month or year, while index 0 leaves both dates
     * untouched.
     */
    private void setStartEndDate(int period) {
        Calendar cal = Calendar.getInstance();
        switch (period) {
            case 1:
                endDate = cal.getTimeInMillis();
                startDate = getCurrectHourStart();
                break;
            case 2:
                endDate = cal.getTimeInMillis();
                startDate = getCurrectDayStart();
                break;
            case 3:
                endDate = cal.getTimeInMillis();
                startDate = getCurrectWeekStart();
                break;

            case 4:
                endDate = cal.getTimeInMillis();
                startDate = getCurrectMonthStart();
                break;

            case 5:
                endDate = cal.getTimeInMillis();
                startDate = getCurrectYearStart();
                break;

            case 6:
                // Preloads the picker with the previous range, or with today from midnight to now
                // when no range has been set yet.
                ClassPeriod periodTemp = new ClassPeriod();
                if (endDate == 0)
                    periodTemp.date2 = Calendar.getInstance().getTimeInMillis();
                else
                    periodTemp.date2 = endDate;

                if (startDate == 0)
                    periodTemp.date1 = getCurrectDayStart();
                else
                    periodTemp.date1 = startDate;

                // The fields change only inside the picker callback, which also writes the chosen
                // range into TV_period in place of the selector label and then reloads the list.
                ClassSelectorPeriod selectorPeriod = new ClassSelectorPeriod(this, periodTemp, false, new ClassSelectorPeriod.PeriodSelectorCallbackInterface() {
                    @Override
                    public void onSelect(ClassPeriod period) {
                        startDate = period.date1;
                        endDate = period.date2;
                        String text = res.getString(R.string.public_from) + " " + ActivityMain.TheDateFormat.format(startDate) + "   " + ActivityMain.TheTimeFormat.format(startDate) + "\n" +
                                res.getString(R.string.public_to) + " " + ActivityMain.TheDateFormat.format(endDate) + "   " + ActivityMain.TheTimeFormat.format(endDate);
                        TV_period.setText(text);
                        set_items_to_list();
                    }
                });
                break;

        }
    }

    /**
     * Shows the record count of the whole file next to the count of listed records, plus a short
     * text for the active filter; callers must make sure valueController is not null.
     */
    private void refreshStatusLine() {
        TV_fileValues.setText("" + valueController.getValuesCount());
        TV_listValues.setText("" + valueList.size());
        // Example: filterIndex 3 with filterValue1 20 shows ">= " followed by doubleToString(20);
        // an index outside 0 to 6 leaves the previous text.
        switch (filterIndex) {
            case 0:
                TV_filter_info.setText("");
                break;
            case 1:
                TV_filter_info.setText("<= " + ActivityMain.doubleToString(filterValue1));
                break;
            case 2:
                TV_filter_info.setText("< " + ActivityMain.doubleToString(filterValue1));
                break;
            case 3:
                TV_filter_info.setText(">= " + ActivityMain.doubleToString(filterValue1));
                break;
            case 4:
                TV_filter_info.setText("> " + ActivityMain.doubleToString(filterValue1));
                break;

            case 5:
                TV_filter_info.setText(res.getString(R.string.fileViewer_filter_in_range) + " (" + ActivityMain.doubleToString(filterValue1) + "," + ActivityMain.doubleToString(filterValue2) + ")");
                break;

            case 6:
                TV_filter_info.setText(res.getString(R.string.fileViewer_filter_out_of_range) + " (" + ActivityMain.doubleToString(filterValue1) + "," + ActivityMain.doubleToString(filterValue2) + ")");
                break;
        }
    }

    /**
     * Rebuilds the list from the current period, date range and filter; the adapter is detached
     * first, so the old rows disappear even when no file is open or the query returns nothing.
     */
    public void set_items_to_list() {
        listView.setAdapter(null);
        if (valueController == null)
            return;

        long count = valueController.getValuesCount();
        TV_fileValues.setText("" + count);
        valueList.clear();
        // Mode 0 ignores startDate and endDate and asks for at most LIMIT records; every other
        // period queries the stored range; both calls get the same filter arguments.
        if (periodIndex != 0) {
            valueList = valueController.getPartOfStatsWithFilter(startDate, endDate, filterIndex, filterValue1, filterValue2);
        } else {
            valueList = valueController.getStatsWithLimit(LIMIT, filterIndex, filterValue1, filterValue2);
        }
        // With an empty result no adapter is attached, so the list stays blank.
        if (valueList.size() > 0) {
            ListAdapterValueViewer adapter = new ListAdapterValueViewer(this, valueList);
            if (decimals >= 0)
                adapter.decimals = decimals;
            if (valueList.size() != 0) {
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taps open the edit dialog only while values are unlocked; the position
                        // is passed along so a delete can remove the same row from valueList.
                        if (unlockValues) {
                            ClassStatUnit item = (ClassStatUnit) listView.getItemAtPosition(position);
                            showDialogValueEdit(item, position);
                        }
                    }
                });
            }
        }
        // Runs for empty results too, so the listed count drops to 0 and the filter label stays in
        // step with filterIndex.
        refreshStatusLine();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hands the activity to ClassLocale.initLanguage after each configuration change delivered
        // to it.
        ClassLocale.initLanguage(this);
    }

    /**
     * Builds the menu from icon-text items whose id, not list position, selects the action;
     * positions shift by one when the Load item is left out, so the switch must keep using
     * item.id.
     */
    public void showMenu() {
        final Dialog dialog_main = new Dialog(this);
        dialog_main.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_main.setContentView(R.layout.dialog_connections_menu);

        ListView LV_mainlist = (ListView) dialog_main.findViewById(R.id.LV_list);
        ArrayList<ClassIconTextListItem> values = new ArrayList<>();
        if (enableLoadFile == 1)
            values.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_load), R.drawable.icon_load_project, 1));
        values.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_save_as), R.drawable.icon_save_project, 2));
        values.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_save_list), R.drawable.icon_save_list, 3));
        values.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_save_as_excel), R.drawable.excel_save, 4));
        values.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_delete_as), R.drawable.icon_delete, 5));
        // Item 6 shows the opposite of the current lock state, so its text names the action a tap
        // will take.
        if (unlockValues)
            values.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_lock_values), R.drawable.icon_lock_list, 6));
        else
            values.add(new ClassIconTextListItem(res.getString(R.string.fileViewer_unlock_values), R.drawable.icon_unlock_list, 6));
        LV_mainlist.setAdapter(new ListAdapterIconText(this, values));
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassIconTextListItem item = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(position);
                switch (item.id) {

                    case 1://load values file
                        ArrayList<String> extensions = new ArrayList<>();
                        extensions.add(ActivityMain.chart_extention);
                        ClassSelectorLoadFile selectorDialog = new ClassSelectorLoadFile(context, ActivityMain.charts_folder, true, true, extensions,
                                res.getString(R.string.fileViewer_load), new ClassSelectorLoadFile.FileCallbackInterface() {
                            @Override
                            public void onSelect(File file) {
                                // A null file means nothing was chosen; the menu is dismissed
                                // either way.
                                if (file != null) {
                                    try {
                                        // Any exception shows its message as a toast, and the previously opened file
                                        // stays in use because the fields are assigned only after
                                        // the constructor returns.
                                        valueController = new ClassDatabaseStat(context, file.getAbsolutePath());
                                        valueControllerPath = file.getAbsolutePath();
                                        TV_filename.setText(file.getName());
                                        TV_size_intro.setText(res.getString(R.string.io_settings_size) + ":" + file.length() / 1024 + "KB");
                                        set_items_to_list();
                                    } catch (Exception ex) {
                                        PublicVoids.showToast(context, ex.getMessage());
                                    }
                                }
                                dialog_main.dismiss();
                            }
                        });
                        break;

                    case 2://save a copy of the values file
                        // The check uses the file's record count, not the list, because this item
                        // copies the entire file regardless of period or filter; with no records a
                        // toast appears and the menu stays open.
                        if (valueController == null)
                            return;
                        if (valueController.getValuesCount() == 0) {
                            PublicVoids.showToast(ActivityValueViewer.this, res.getString(R.string.fileViewer_filter_empty_file));
                            return;
                        }

                        ClassSelectorSaveFile saveFileDialog = new ClassSelectorSaveFile(context, ActivityMain.charts_folder, "",
                                ActivityMain.chart_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
                            @Override
                            public void onSelect(String path) {
                                if (path.length() > 0) {
                                    PublicVoids.showToast(context, path);
                                    saveChartFile(path);
                                }
                                dialog_main.dismiss();

                            }
                        });
                        // The menu closes as soon as the save-file dialog is created; the
                        // callback's dismiss only repeats it.
                        dialog_main.dismiss();
                        break;

                    case 3://save list data
                        // Saving the list writes only the records currently shown, after the
                        // period and filter, into a new stats file.
                        if (valueList.size() == 0) {
                            PublicVoids.showToast(ActivityValueViewer.this, res.getString(R.string.fileViewer_empty_list));
                            return;
                        }
                        saveFileDialog = new ClassSelectorSaveFile(context, ActivityMain.charts_folder, "",
                                ActivityMain.chart_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
                            @Override
                            public void onSelect(String path) {
                                if (path.length() > 0) {
                                    PublicVoids.showToast(context, path);
                                    // valueList is read when the user confirms the path, not when
                                    // the menu item was tapped.
                                    saveListToFile(path, valueList);
                                }
                                dialog_main.dismiss();

                            }
                        });

                        dialog_main.dismiss();
                        break;
                    case 4://save list data to excel format
                        if (valueList.size() == 0) {
                            PublicVoids.showToast(ActivityValueViewer.this, res.getString(R.string.fileViewer_empty_list));
                            return;
                        }
                        // Excel files go to the excel backup folder with the excel extension
                        // rather than to the charts folder.
                        saveFileDialog = new ClassSelectorSaveFile(context, ActivityMain.excel_backup_folder, "",
                                ActivityMain.excel_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
                            @Override
                            public void onSelect(String path) {
                                if (path.length() > 0) {
                                    PublicVoids.showToast(context, res.getString(R.string.public_please_wait));
                                    // The workbook is built on an AsyncTask, off the UI thread;
                                    // the task shows its own progress dialog until it finishes.
                                    new exportToExcelAsyncTask(path, valueList).execute();
                                }
                                dialog_main.dismiss();
                            }
                        });
                        dialog_main.dismiss();
                        break;
                    case 5://delete the listed values
                        // Deleting is refused when nothing is listed or no file is open.
                        if (valueList.size() == 0 || valueController == null) {
                            PublicVoids.showToast(ActivityValueViewer.this, res.getString(R.string.fileViewer_empty_list));
                            return;
                        }

                        // The menu stays open behind the confirmation and is dismissed in the
                        // callback whatever the answer.
                        new ClassSelectorYesNo(ActivityValueViewer.this, res.getString(R.string.fileViewer_delete_values_intro),
                                new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                                    @Override
                                    public void onSelect(int select) {
                                        if (select == ClassSelectorYesNo.ID_OK) {
                                            // Removes exactly the listed records from the file and
                                            // then reloads, so the list afterwards shows whatever
                                            // still matches the period and filter.
                                            valueController.deleteListValuesPart(valueList);
                                            set_items_to_list();
                                        }
                                        dialog_main.dismiss();
                                    }
                                });

                        break;
                    case 6:
                        // Only the flag and icon change; rows already shown react on the next tap
                        // because the click listener reads unlockValues each time.
                        if (unlockValues) {
                            unlockValues = false;
                            IV_lockStatus.setImageResource(R.drawable.icon_lock_list);
                        } else {
                            unlockValues = true;
                            IV_lockStatus.setImageResource(R.drawable.icon_unlock_list);
                        }
                        dialog_main.dismiss();
                        break;
                    case 7:
                        String demoPath = ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder + "demo" + ActivityMain.chart_extention;
                        try {
                            valueController.createDemoValues(362);
                            set_items_to_list();
                        } catch (Exception ex) {
                            PublicVoids.showToast(context, ex.getMessage());
                        }
                        dialog_main.dismiss();
                        break;
                }
            }
        });
        dialog_main.show();
    }

    /**
     * Edits one listed record in place: OK writes the parsed value back into the same
     * ClassStatUnit and stores it through updateStatUnit, while the delete button asks for
     * confirmation first.
     */
    public void showDialogValueEdit(final ClassStatUnit unit, final int position) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_value);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_value = (EditText) dialog.findViewById(R.id.ET_value);
        final TextView TV_date = (TextView) dialog.findViewById(R.id.TV_date);
        ImageView buttonOK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView buttonDel = (ImageView) dialog.findViewById(R.id.IV_del);
        buttonOK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        buttonDel.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_value.setText(ActivityMain.doubleToString(unit.value));
        TV_date.setText(ActivityMain.TheDateFormat.format(unit.date) + "  " + ActivityMain.timeWithSecsFormat.format(unit.date));

        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // unit is the object taken from the list adapter, so notifyDataSetChanged redraws
                // its row with the new value without a reload.
                unit.value = PublicVoids.getDoubleFromEditText(ET_value, unit.value);
                valueController.updateStatUnit(unit);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        buttonDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorYesNo(ActivityValueViewer.this, res.getString(R.string.fileViewer_delete_value_intro),
                        new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            @Override
                            public void onSelect(int select) {
                                if (select == ClassSelectorYesNo.ID_OK) {
                                    // The record is removed from the file by its ID and from
                                    // valueList by the position captured when the row was tapped;
                                    // the status line then shows the lower list count.
                                    valueController.deleteValue(unit.ID);
                                    valueList.remove(position);
                                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                                    refreshStatusLine();
                                }
                                dialog.dismiss();
                            }
                        });

            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Writes the given records into a new stats file at filename; on Android 6 and later it stops
     * with a toast if storage permission is missing, and any failure shows the save-error dialog.
     */
    private void saveListToFile(String filename, ArrayList<ClassStatUnit> values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PublicVoids.doesUserHaveStoragePermission(context)) {
            PublicVoids.showToast(ActivityValueViewer.this, "No permission");
            return;
        }
        try {
            // An existing file at the target path is deleted before the new ClassDatabaseStat is
            // opened on it.
            File fileTemp = new File(filename);//delete old file
            if (fileTemp.exists())
                fileTemp.delete();
            ClassDatabaseStat tempC = new ClassDatabaseStat(this, filename);
            tempC.addListValues(values);
        } catch (Exception ex) {
            PublicVoids.showInfoDialog(ActivityValueViewer.this, res.getString(R.string.load_save_error_save));
        }
    }

    /**
     * Copies the whole file at valueControllerPath to filepath, unlike saveListToFile, which keeps
     * only the listed records; an existing destination is deleted before the copy.
     */
    public void saveChartFile(String filepath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PublicVoids.doesUserHaveStoragePermission(context)) {
            PublicVoids.showToast(ActivityValueViewer.this, "No permission");
            return;
        }
        if (valueController == null)
            return;
        try {
            String path = valueControllerPath;
            File fileSource = new File(path);
            File fileDest = new File(filepath);
            if (fileDest.exists())
                fileDest.delete();
            PublicVoids.copyFile(fileSource, fileDest);
        } catch (Exception ex) {
            PublicVoids.showInfoDialog(ActivityValueViewer.this, res.getString(R.string.load_save_error_save));
        }
    }

    /**
     * Runs exportToExcelFormat off the UI thread; the progress dialog is created and shown in the
     * constructor, on the thread that creates the task, and dismissed in onPostExecute or
     * onCancelled.
     */
    class exportToExcelAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Bound to the activity context stored in the outer field.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);
        ArrayList<ClassStatUnit> unitsList;
        String filename;
        boolean failed = false;

        public exportToExcelAsyncTask(String filename, ArrayList<ClassStatUnit> unitsList) {
            this.unitsList = new ArrayList<>(unitsList);
            progressDialog.setMessage(ActivityMain.appContext.getResources().getString(R.string.public_please_wait));
            progressDialog.setTitle(ActivityMain.appContext.getResources().getString(R.string.fileViewer_save_as));
            progressDialog.show();
            this.filename = filename;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Write errors are printed and remembered; doInBackground still returns normally, so
         * onPostExecute dismisses the progress dialog in every case and then reports a failure.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                exportToExcelFormat(filename, unitsList);
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } catch (RowsExceededException e) {
                e.printStackTrace();
                failed = true;
            } catch (WriteException e) {
                e.printStackTrace();
                failed = true;
            }
            if (failed)
                new File(filename).delete();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (failed)
                PublicVoids.showInfoDialog(ActivityValueViewer.this, res.getString(R.string.load_save_error_save));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    public void exportToExcelFormat(String path) throws IOException, RowsExceededException, WriteException {
        exportToExcelFormat(path, valueList);
    }

    @SuppressLint("SimpleDateFormat")
    private void exportToExcelFormat(String path, ArrayList<ClassStatUnit> values) throws IOException, RowsExceededException, WriteException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PublicVoids.doesUserHaveStoragePermission(context)) {
            PublicVoids.showToast(ActivityValueViewer.this, "No permission");
            return;
        }
        if (values.size() == 0)
            return;
        // Values are stored as text, so the dot from doubleToString is swapped for the device
        // decimal separator; with a comma separator, 12.5 becomes "12,5".
        char decimalSeparator = PublicVoids.getDecimalSeparatorChar();
        File fileTemp = new File(path);//delete old file
        if (fileTemp.exists())
            fileTemp.delete();

        // jxl addresses cells from zero, so starting at column 1 and row 1 leaves column A and the
        // first row empty and puts the header in B2 to D2.
        int row = 1, col = 1;
        File file = new File(path);
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        try {
            // The sheet is named after the full path string.
            WritableSheet sheet1 = workbook.createSheet(path, 0);

            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            String[] headerLine = {"INDEX", "DATE & TIME", "VALUE"};
            for (int i = 0; i < headerLine.length; i++)
                sheet1.addCell(new Label(col + i, row, headerLine[i]));
            row++;
            for (int i = 0; i < values.size(); i++) {
                ClassStatUnit unit = values.get(i);
                String st;
                col = 1;
                // The index is row - 1, which numbers records from 1: the first record sits on row 2
                // and gets index 1.
                sheet1.addCell(new Label(col++, row, "" + (row - 1)));
                st = ActivityMain.doubleToString(unit.value);
                st = st.replace(".", "" + decimalSeparator);
                sheet1.addCell(new Label(col++, row, ActivityMain.TheDateFormat.format(unit.date) + " " + timeFormat.format(unit.date))); // date
                sheet1.addCell(new Label(col, row, st));
                row++;
            }
            // The workbook is written and then closed; the sheet reaches the file through these two
            // calls.
            workbook.write();
        } finally {
            workbook.close();
        }
    }

    /**
     * Lets the user choose a filter type and its one or two bounds; nothing changes until OK,
     * which copies the selector index and both values into the fields and reloads the list.
     */
    public void showDialogFilter() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_value1 = (EditText) dialog.findViewById(R.id.ET_value1);
        final EditText ET_value2 = (EditText) dialog.findViewById(R.id.ET_value2);
        final TextView TV_filterType = (TextView) dialog.findViewById(R.id.TV_filterType);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_state_1_intro = (TextView) dialog.findViewById(R.id.TV_state_1_intro);

        ImageView buttonOK = (ImageView) dialog.findViewById(R.id.IV_OK);
        buttonOK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_value1.setText(ActivityMain.doubleToString(filterValue1));
        ET_value2.setText(ActivityMain.doubleToString(filterValue2));


        ArrayList<String> essArray = new ArrayList<>();
        essArray.add(res.getString(R.string.fileViewer_filter_disable));
        essArray.add("<=");
        essArray.add("<");
        essArray.add(">=");
        essArray.add(">");
        essArray.add(res.getString(R.string.fileViewer_filter_in_range));
        essArray.add(res.getString(R.string.fileViewer_filter_out_of_range));

        // Types 5 and 6 are ranges that need a second bound, so the second field and its label
        // show only for index 5 or more; the selector callback repeats this check whenever the
        // type changes.
        if (filterIndex < 5) {
            TV_to.setVisibility(View.INVISIBLE);
            ET_value2.setVisibility(View.INVISIBLE);
            TV_state_1_intro.setText(res.getString(R.string.public_value));
        } else {
            TV_to.setVisibility(View.VISIBLE);
            ET_value2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText(res.getString(R.string.command_action_intro2));
        }
        final ClassSelectorText selectorText = new ClassSelectorText(ActivityValueViewer.this, filterIndex, TV_filterType, essArray, ClassSelectorText.MODE_CHANGE_TEXT,
                new ClassSelectorText.TextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int index) {
                        if (index < 5) {
                            TV_to.setVisibility(View.INVISIBLE);
                            ET_value2.setVisibility(View.INVISIBLE);
                            TV_state_1_intro.setText(res.getString(R.string.public_value));
                        } else {
                            TV_to.setVisibility(View.VISIBLE);
                            ET_value2.setVisibility(View.VISIBLE);
                            TV_state_1_intro.setText(res.getString(R.string.command_action_intro2));
                        }
                    }
                });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both bounds are read even when the chosen type uses only the first.
                filterValue1 = PublicVoids.getDoubleFromEditText(ET_value1, filterValue1);
                filterValue2 = PublicVoids.getDoubleFromEditText(ET_value2, filterValue2);
                filterIndex = selectorText.index;
                set_items_to_list();
                dialog.dismiss();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Start of today in local time: the current instant with hour, minute, second and millisecond
     * set to zero.
     */
    private long getCurrectDayStart() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Start of the current hour in local time, with minutes, seconds and milliseconds set to zero.
     */
    private long getCurrectHourStart() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }


    /**
     * Moves to the locale's first day of the week within the current week, so on a Wednesday with
     * Monday first the result is that Monday at midnight.
     */
    private long getCurrectWeekStart() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Midnight on the first day of the current month.
     */
    private long getCurrectMonthStart() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Midnight on 1 January of the current year; month 0 is January in Calendar.
     */
    private long getCurrectYearStart() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

}
