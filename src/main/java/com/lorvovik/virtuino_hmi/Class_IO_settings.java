/*
 * Shows a tabbed picker dialog of widget types and, when one is tapped, closes it and opens the
 * settings dialog for that type. showDialogSelectIO_type builds the dialog and wires four tab
 * labels. Each tab click restyles the tabs and calls setComponentsToList, which fills the list
 * from one of four type lists and updates the availability label. The static selectedTab is shared
 * across instances, so the picker reopens on the last used tab. isWindowViewed keeps a second
 * picker from opening while one is showing. Two static comparators order value table items and
 * virtual text items by value1.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Comparator;

public class Class_IO_settings {
    public Context context;
    /**
     * Tab index 0 to 3 last chosen in the picker. setComponentsToList writes it and
     * showDialogSelectIO_type reads it when the picker opens; being static, it survives across
     * instances of this class.
     */
    public static int selectedTab;
    /**
     * Orders value table items by value1 ascending and returns 0 for equal values, so items with
     * 5, 2, 5 sort to 2, 5, 5.
     */
    public static Comparator<ClassValueTableItem> valueTable_Comparator = new Comparator<ClassValueTableItem>() {
        @Override
        public int compare(ClassValueTableItem o1, ClassValueTableItem o2) {
            if (o1.value1 < o2.value1) {
                return -1;
            } else if (o1.value1 > o2.value1) {
                return 1;
            } else {
                return 0;
            }
        }
    };
    /**
     * Orders virtual text items by value1 ascending; it returns 1 only when the first is larger
     * and -1 in every other case, including equal values.
     */
    public static Comparator<ClassComponentTextVirtualItem> virtualTextComparator = new Comparator<ClassComponentTextVirtualItem>() {
        @Override
        public int compare(ClassComponentTextVirtualItem o1, ClassComponentTextVirtualItem o2) {
            if (o1.value1 > o2.value1) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    /**
     * Adapter of the tab currently shown; setComponentsToList replaces it with a new one on every
     * tab change.
     */
    public ListAdapter_IO_types typeAdapter;
    ClassDatabase controller=null;
    Resources res;
    private boolean isFirstRun=false;

    String tempFilename="";
    boolean isImagesDialogShown=false;
    ClassServer selectedServer=null;
    boolean isWindowViewed=false;
    TextView TV_available;

    EditText ET_button_delay;
    RelativeLayout RL_buttonDelay;

    String lastSelectedHeight;
    ClassDatabasePreferenses preferensesDB=null;

    /**
     * Clears isImagesDialogShown when run, so the flag can be set again later.
     */
    public Runnable resetDialogBlock=new Runnable() {
        @Override
        public void run() {
            isImagesDialogShown=false;
        }
    };

    /**
     * Stores the context and builds the resources handle and the database object from it;
     * getResources is called on the context right away, so it must not be null.
     */
    public Class_IO_settings(Context context) {
        this.context = context;

        res =this.context.getResources();
        controller=new ClassDatabase(this.context);
    }

    /**
     * Fills the list with the widget types of one tab, records the tab, refreshes the availability
     * label and installs the click handler that opens a settings dialog. TV_available must already
     * point at the picker's label, which showDialogSelectIO_type assigns before any tab click
     * reaches here.
     */
    private void setComponentsToList(ListView list, int selectedTab, final Dialog dialog) {
        // Tabs 1, 2 and 3 map to the level 2, 3 and 4 lists; 0 and any other value fall back to
        // getAllIOTypes.
        ArrayList<Class_lO_type> list_IO_types = selectedTab == 1 ? getAllIOTypesLevel2() : selectedTab == 2 ? getAllIOTypesLevel3() : selectedTab == 3 ? getAllIOTypesLevel4() : getAllIOTypes();
        this.selectedTab = selectedTab;
        // With version_licence 1 the label is hidden and no count is computed.
        if (ActivityMain.version_licence == 1) {
            TV_available.setVisibility(View.GONE);
        } else {

            try {
                // Only version_licence 0 reads a limit from widgetAvailableCount_free for this
                // tab; any other value gives -1, so the label text is left as it was.
                int availableCount = ActivityMain.version_licence == 0 ? ActivityMain.widgetAvailableCount_free[selectedTab] : -1;
                if (availableCount != -1) {
                    int activeCount = ActivityMain.getPanelsWidgetsByLevel(selectedTab);
                    // The remaining count is the limit minus the widgets in use at this level,
                    // clamped at zero. A limit of 10 with 7 in use shows 3, and with 12 in use
                    // shows 0 instead of -2.
                    int available = availableCount - activeCount;
                    if (available < 0) {
                        available = 0;
                    }
                    // The label reads the localized available string, a space and the count.
                    TV_available.setText(res.getString(R.string.public_available) + " " + available);
                }
            } catch (Exception e) {

            }
        }
        // A fresh adapter is built from the list chosen above on every call, so switching tabs
        // always reflects the current type lists.
        typeAdapter = new ListAdapter_IO_types(context, list_IO_types);
        list.setAdapter(typeAdapter);
        // Each call sets a new listener, replacing the one installed for the previous tab.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker is dismissed before any settings dialog opens, which also runs its
                // dismiss listener and clears isWindowViewed. Every branch passes null as the
                // first argument. Codes 3000 and 5000 share one dialog, as do 21000 and 37000, and
                // each pair is told apart only by the extra argument. A code with no case just
                // closes the picker.
                dialog.dismiss();
                // open the settings dialog of the selected widget type code
                switch (((Class_lO_type) list.getItemAtPosition(position)).type) {

                    case 16000:
                        showDialogIndicator(null);
                        break;
                    case 10000:
                        showDialogProgTimer_setting(null);

                        break;
                    case 1000:
                        showDialogDigitalInput_setting(null);

                        break;
                    case 2000:
                        showDialogDigitalOutput_setting(null, 0);

                        break;
                    case 3000:
                        showDialogValueDisplaySetting(null, 3000);

                        break;
                    case 5000:
                        showDialogValueDisplaySetting(null, 5000);
                        break;
                    case 4000:
                        showDialogAnalogInstrumentBasic(null, 4000);
                        break;
                    case 6000:
                        showDialogAnalogInstrument(null, 6000);
                        break;
                    case 7000:
                        showDialog_Text_setting(null);

                        break;
                    case 11000:
                        showDialogFrameSetting(null);

                        break;
                    case 12000:
                        showDialogImageSetting(null);

                        break;
                    case 14000:
                        showDialog_TextVirtual_setting(null);

                        break;
                    case 15000:
                        showDialogButtonSetting(null);

                        break;
                    case 17000:
                        showDialogPointer(null);

                        break;
                    case 19000:
                        showDialogTalkbackButtonSetting(null);

                        break;
                    case 20000:
                        showDialogSliderSetting(null);

                        break;
                    case 21000:
                        showDialogCustomRegulatorsSetting(null, 0);


                        break;
                    case 9001:
                        showDialogRotarySwitchSetting(null);
                        break;
                    case 24000:
                        showDialogTimerAdvanced_setting(null, 0);

                        break;

                    case 25000:
                        showDialogTimerCounterAdvanced_setting(null);

                        break;
                    case 27000:
                        showDialogLogicalGateSettings(null);

                        break;
                    case 28000:
                        showDialogFunctionSettings(null);
                        break;
                    case 29000:
                        showDialogValueTableSettings(null);
                        break;

                    case 31000:
                        showDialogRecordedValuesViewer(null);
                        break;
                    case 32000:
                        showDialogMultipleCharts(null);
                        break;
                    case 32001:
                        showDialogThingspeakChart(null);
                        break;
                    case 33000:
                        showDialogThingspeakUploader(null);
                        break;
                    case 37000:
                        showDialogCustomRegulatorsSetting(null, 1);
                        break;
                    case 38000:
                        showDialogButtonGroup(null);
                        break;
                    case 39000:
                        showDialogAlarm(null);
                        break;
                    case 40000:
                        showDialogCalibrationSettings(null);
                        break;
                    case 41000:
                        showDialogValueRecorder(null);
                        break;
                    case 42000:
                        showDialogTextValueDisplaySetting(null);
                        break;
                    case 43000:
                        showDialogWebViewSettings(null);
                        break;
                    case 44000:
                        showDialogIfThenSettings(null);
                        break;
                    case 45000:
                        showDialogTextScriptSettings(null);
                        break;
                    case 46000:
                        showDialogDateConverterSettings(null);
                        break;
                    case 47000:
                        showDialogJsonConverterSettings(null);
                        break;
                    case 48000:
                        showDialogTextConverterSettings(null);
                        break;
                    case 49000:
                        showDialogRgbSettings(null);
                        break;
                    case 50000:
                        showDialogProgTimerButtonSettings(null);
                        break;
                    case 60000:
                        showDialogModbusMultiReaderSettings(null);
                        break;
                }
            }
        });
    }

    /**
     * Opens the widget type picker unless one is already showing. It loads the layout, labels the
     * four tabs, and wires the back icon and the tab clicks. It then simulates a click on the tab
     * stored in selectedTab, so the list is filled and styled before the dialog is shown.
     */
    public void showDialogSelectIO_type() {
        // isWindowViewed is set here and cleared only by the dismiss listener, so a second call
        // while the picker is open returns at once.
        if(isWindowViewed==true) return;
        isWindowViewed=true;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_io_types);
        // A new preferences database object is created on every opening of the picker.
        preferensesDB=new ClassDatabasePreferenses(context);

        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
        // Must be assigned before the tab click below, because setComponentsToList writes to this
        // label.
        this.TV_available = (TextView) dialog.findViewById(R.id.TV_available);
        TV_tab1.setText(res.getString(R.string.widgets_level) + " 1");
        TV_tab2.setText(res.getString(R.string.widgets_level) + " 2");
        TV_tab3.setText(res.getString(R.string.widgets_level) + " 3");
        TV_tab4.setText(res.getString(R.string.widgets_level) + " 4");
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back icon clears ActivityMain.isDialogShown; closing the picker through
                // a list item leaves that flag unchanged.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab handler marks its own tab active and the other three inactive, then
                // reloads the list with its index, 0 to 3.
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

                setComponentsToList(LV_list, 0, dialog);
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                setComponentsToList(LV_list, 1, dialog);
            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                setComponentsToList(LV_list, 2, dialog);
            }
        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));

                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
                setComponentsToList(LV_list, 3, dialog);
            }
        });


        // performClick runs the chosen tab's handler directly, so the styling and list content
        // match the remembered tab; 0 and any unexpected value select the first tab.
        switch (Class_IO_settings.selectedTab) {
            case 1:
                TV_tab2.performClick();
                break;
            case 2:
                TV_tab3.performClick();
                break;
            case 3:
                TV_tab4.performClick();
                break;
            default:
                TV_tab1.performClick();
                break;
        }

        dialog.show();
        // The listener is attached after show but still fires on every later dismissal, whether it
        // comes from the back icon, a list item or a cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isWindowViewed=false;
            }
        });
    }
}
