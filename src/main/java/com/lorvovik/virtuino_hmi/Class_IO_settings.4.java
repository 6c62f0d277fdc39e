/*
 * Builds and runs the settings dialog for an analog instrument widget, either creating a new
 * component or editing the one behind an existing view. The dialog is filled from a
 * ClassComponentAnalogInput record, and helper selector objects manage the pin, color and
 * alignment rows. On OK, the edited values are read back, clamped and written into the record,
 * which is then inserted or updated through the database controller. A new record also gets a
 * fresh view on the active panel. Two scroll tabs are switched by selectTab, and a yes/no dialog
 * confirms deletion.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

/**
 * Holds the context, resources and database controller used by the dialog. None of these fields is
 * assigned here, so the caller must set them before calling showDialogAnalogInstrumentBasic.
 */
public class Class_IO_settings {

    /**
     * Used to insert or update the record when OK is pressed, and handed to the pin selector. If
     * it is still null, the OK handler fails with a NullPointerException on either path.
     */
    ClassDatabase controller = null;

    /**
     * Every Dialog here is built on this context, and every string, drawable and color is read
     * from res.
     */
    public Context context;
    Resources res;


    /**
     * A mutable int box, so that anonymous listeners can change a value held in a final local.
     * Listeners can only capture effectively final variables, so a plain int could not be
     * reassigned inside them.
     */
    private class ClassIntHolder {
        public int value;

        public ClassIntHolder(int i) {
            this.value = i;
        }
    }


    /**
     * A null view means a new component of the given type; otherwise the view must be a
     * CustomView_analogInstrument, or the cast throws ClassCastException. The dialog is modal to
     * its buttons, and every change is applied only inside the OK handler.
     */
    public void showDialogAnalogInstrumentBasic(final CustomView_base view, final int type) {
        ClassComponentAnalogInput io;
        // A new component starts at the panel's current vertical scroll position, so its y field
        // shows the visible area. The OK handler builds its own record and reads y back from the
        // field.
        if (view == null) {
            io = new ClassComponentAnalogInput();
            io.panelID = ActivityMain.getActivePanelID();
            io.type = type;
            io.y = ActivityMain.SV_panels.getScrollY();
        } else
            io = ((CustomView_analogInstrument) view).io;

        // The view order is captured now and written back in the OK handler, so editing never
        // changes the stacking order of an existing widget.
        final int viewOrder = io.viewOrder;
        // These holders start from the record's values and are changed by the image picker
        // listener. The OK handler then reads them, so a picked border survives until OK.
        ClassIntHolder borderSelected = new ClassIntHolder(io.border);
        ClassImageHolder backgroundImageSelected = new ClassImageHolder(io.backgroundImage);
        ClassImageHolder needleImageSelected = new ClassImageHolder(io.needleImage);
        ClassIntHolder needleImageIDSelected = new ClassIntHolder(io.needleID);
        ClassIntegerHolder yBeforeEdit = new ClassIntegerHolder(0);


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_analog_instrument_basic);
        // Touches outside the dialog do not close it. It closes only through the OK, delete or
        // back buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        TextView TV_sizeY_intro = (TextView) dialog.findViewById(R.id.TV_sizeY_intro);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);
        final EditText ET_symbol = (EditText) dialog.findViewById(R.id.ET_symbol);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_digits);
        TextView TV_align = (TextView) dialog.findViewById(R.id.TV_align);
        TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final ImageView IV_imageBackground = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
        RelativeLayout RL_background = (RelativeLayout) dialog.findViewById(R.id.RL_background);
        final EditText ET_scaleStep = (EditText) dialog.findViewById(R.id.ET_scaleStep);
        final EditText ET_scaleMiddle = (EditText) dialog.findViewById(R.id.ET_scaleMiddle);
        final EditText ET_scaleSeparator = (EditText) dialog.findViewById(R.id.ET_scaleSeparator);
        final EditText ET_scaleText = (EditText) dialog.findViewById(R.id.ET_scaleText);
        final EditText ET_scaleDecimal = (EditText) dialog.findViewById(R.id.ET_scaleTextDecimal);
        RelativeLayout RL_align = (RelativeLayout) dialog.findViewById(R.id.RL_align);
        final ScrollView tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final ScrollView tab2 = (ScrollView) dialog.findViewById(R.id.tab2);
        TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);

        TextView TV_allValues = (TextView) dialog.findViewById(R.id.TV_allValues);
        // Widgets of type 4000 hide this row. The same type also hides the height fields below and
        // enables the background image picker.
        if (io.type == 4000)
            TV_allValues.setVisibility(View.GONE);


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks a record not yet stored; the OK handler inserts such records instead
        // of updating them. Deleting one makes no sense, so the delete button is hidden.
        if (io.ID == -1)
            IV_del.setVisibility(View.INVISIBLE);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // The refresh time is stored in milliseconds and shown in seconds. The OK handler converts
        // it back by multiplying by 1000.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));

        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });


        //------- modbus /pin selector --------------
        ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The selector takes the record's current server, pin, register format, unit and function
        // as its starting state. The OK handler reads the chosen values back from its public
        // fields.
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        //--------color picker------------------------
        new ClassSelectorColor(context, TV_textColor, io.color);


        // -------------------------------------------------------------------------------
        //                    Dynamic visibility
        // -------------------------------------------------------------------------------

        TV_title.setText(res.getString(R.string.io_type_description_301));
        RL_align.setVisibility(View.GONE);

        // --------- set values on views    -------------
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");
        ET_sizeY.setText(io.sizeY + "");
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(io.endValue));
        ET_symbol.setText(io.symbol);
        ET_decimal.setText(io.decimal + "");

        ET_scaleStep.setText(ActivityMain.doubleToString(io.minDiv));
        ET_scaleMiddle.setText(ActivityMain.doubleToString(io.middleDiv));
        ET_scaleSeparator.setText(ActivityMain.doubleToString(io.maxDiv));
        ET_scaleText.setText(ActivityMain.doubleToString(io.textDiv));
        ET_scaleDecimal.setText(io.scaleDecimal + "");

        if (io.type == 4000) {
            TV_sizeY_intro.setVisibility(View.GONE);
            ET_sizeY.setVisibility(View.GONE);
        }


        // The list positions are the stored alignment codes: 0 center, 1 left, 2 right, as
        // io.align is passed straight in as the selected index.
        ArrayList<String> align = new ArrayList<String>();
        align.add(res.getString(R.string.io_align_center));// 0
        align.add(res.getString(R.string.io_align_left));// 1
        align.add(res.getString(R.string.io_align_right));// 2
        new ClassTextSelector(context, TV_align, io.align, align, res.getString(R.string.io_align));


        // Only type 4000 shows and edits a background image.
        if (io.type == 4000) {
            // Without a custom bitmap, the default picture is the analogInstruments resource at
            // the border index. That index must be within the array, or the lookup throws.
            if (io.backgroundImage == null)
                IV_imageBackground.setImageBitmap(BitmapFactory.decodeResource(res, ClassImages.analogInstruments[borderSelected.value]));
            else
                backgroundImageSelected.bmp = io.backgroundImage;

            if (backgroundImageSelected.bmp != null)
                IV_imageBackground.setImageBitmap(backgroundImageSelected.bmp);


            // Tapping the preview opens a list of every built-in instrument background to choose a
            // border from.
            IV_imageBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialogSelect = new Dialog(context);
                    dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogSelect.setContentView(R.layout.dialog_image_list_selector);
                    TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                    ImageView IV_loadCustom = (ImageView) dialogSelect.findViewById(R.id.IV_loadCustom);
                    ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);

                    TV_title.setText(res.getString(R.string.io_settings_dialog_border));
                    IV_loadCustom.setVisibility(View.GONE);


                    ArrayList<Bitmap> imgs = new ArrayList<>();
                    // Each entry is decoded as a bitmap sampled toward 64x64 rather than at full
                    // size. List position i therefore matches analogInstruments[i].
                    for (int i = 0; i < ClassImages.analogInstruments.length; i++)
                        imgs.add(PublicVoids.decodeSampledBitmapFromResource(res, ClassImages.analogInstruments[i], 64, 64));
                    ListAdapterBitmap aa = new ListAdapterBitmap(context, imgs);
                    LV_list.setAdapter(aa);

                    LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                            // Choosing entry i shows that resource, clears any custom bitmap so
                            // the default image applies, and records i as the border index saved
                            // on OK.
                            dialogSelect.dismiss();
                            IV_imageBackground.setImageResource(ClassImages.analogInstruments[position2]);
                            backgroundImageSelected.bmp = null;
                            borderSelected.value = position2;
                        }
                    });


                    IV_loadCustom.setVisibility(View.GONE);

                    dialogSelect.show();
                    ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogSelect.dismiss();
                        }
                    });


                }
            });

        }


        // Reads the form, clamps values, copies them into the record, then stores it. For a new
        // component, a fresh record is built here, so the one made at the top only supplied
        // initial field values.
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassComponentAnalogInput io;
                if (view == null) {
                    io = new ClassComponentAnalogInput();
                    io.panelID = ActivityMain.getActivePanelID();
                    io.type = type;
                } else
                    io = ((CustomView_analogInstrument) view).io;

                io.viewOrder = viewOrder;

                //-------------Variables------------------

                int sizeX = 200;
                try {
                    sizeX = Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (sizeX < 20) sizeX = 20;

                // The height falls back to 0 when unparsable and is not clamped.
                int sizeY = 0;
                try {
                    sizeY = Integer.parseInt(ET_sizeY.getText().toString());
                } catch (NumberFormatException e) {
                }
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                if (sizeX > screenWidth) sizeX = screenWidth;


                // make sure that component is on panel width
                int IVoffset = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                double maxX = ActivityMain.getPanelWidth() - IVoffset;
                if (x > maxX) x = maxX;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;

                // Unparsable start and end values both fall back to 4.0. Empty or invalid scale
                // and decimal fields below fall back to 0.
                double startValue = 4.0D;
                try {
                    startValue = Double.parseDouble(ET_startValue.getText().toString());
                } catch (NumberFormatException e) {
                }
                double endValue = 4.0D;
                try {
                    endValue = Double.parseDouble(ET_endValue.getText().toString());
                } catch (NumberFormatException e) {
                }
                int digits = 0;
                try {
                    digits = Integer.parseInt(ET_decimal.getText().toString());
                } catch (NumberFormatException e) {
                }
                double minDegree = 0;
                try {
                    minDegree = Double.parseDouble(ET_scaleStep.getText().toString());
                } catch (NumberFormatException e) {
                }
                double midDegree = 0;
                try {
                    midDegree = Double.parseDouble(ET_scaleMiddle.getText().toString());
                } catch (NumberFormatException e) {
                }
                double maxDegree = 0;
                try {
                    maxDegree = Double.parseDouble(ET_scaleSeparator.getText().toString());
                } catch (NumberFormatException e) {
                }
                double scaleTextDiv = 0;
                try {
                    scaleTextDiv = Double.parseDouble(ET_scaleText.getText().toString());
                } catch (NumberFormatException e) {
                }
                int scaleTextDecimal = 0;
                try {
                    scaleTextDecimal = Integer.parseInt(ET_scaleDecimal.getText().toString());
                } catch (NumberFormatException e) {
                }


                //------ set values to database object io --------------

                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;

                // Seconds are converted back to milliseconds, and the cast truncates. For example,
                // 2.5 s is stored as 2500, and 0.0015 s as 1.
                io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                io.sizeX = sizeX;
                io.sizeY = sizeY;
                io.startValue = startValue;
                io.endValue = endValue;
                io.symbol = ET_symbol.getText().toString();
                io.decimal = digits;
                io.border = borderSelected.value;
                // readTime is always set to 30 here, whatever it held before.
                io.readTime = 30;

                io.minDiv = minDegree;
                io.maxDiv = maxDegree;
                io.textDiv = scaleTextDiv;
                io.middleDiv = midDegree;
                io.scaleDecimal = scaleTextDecimal;
                // An empty or invalid multiplier is stored as 1.
                io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1);

                // Stored bitmaps are cleared, and both default image IDs follow the border index.
                // The needle ID keeps its original value, because nothing in this dialog changes
                // needleImageIDSelected.
                io.backgroundImage = null;
                io.needleImage = null;
                io.needleID = needleImageIDSelected.value;
                io.imagesDefaultID = io.border;
                io.imagesDeedleDefaultID = io.border;
                // The border index picks a color palette; borders 0, 2 and any unlisted value
                // share cSet_darkblue. Entries 1 to 6 of the palette are parsed, so each palette
                // needs at least 7 color strings. Color.parseColor throws IllegalArgumentException
                // on any string it cannot parse.
                String[] colors = ClassImages.cSet_blue;
                switch (io.border) {
                    case 0:
                        colors = ClassImages.cSet_darkblue;
                        break;
                    case 1:
                        colors = ClassImages.cSet_blue;
                        break;
                    case 2:
                        colors = ClassImages.cSet_darkblue;
                        break;
                    case 3:
                        colors = ClassImages.cSet_black;
                        break;
                    case 4:
                        colors = ClassImages.cSet4;
                        break;
                    case 5:
                        colors = ClassImages.cSet_red;
                        break;
                    case 6:
                        colors = ClassImages.cSet_green;
                        break;
                    case 7:
                        colors = ClassImages.cSet_purple;
                        break;
                    default:
                        colors = ClassImages.cSet_darkblue;
                        break;
                }
                io.area0Color = Color.parseColor(colors[1]);
                io.smalllineColor = Color.parseColor(colors[2]);
                io.middlelineColor = Color.parseColor(colors[3]);
                io.biglineColor = Color.parseColor(colors[4]);
                io.textScaleColor = Color.parseColor(colors[5]);
                io.color = Color.parseColor(colors[6]);


                io.viewOrder = viewOrder;

                // A new widget of a type that is not available shows the intro dialog and returns
                // before saving. The settings dialog stays open.
                if (view == null && !ActivityMain.isWidgetAvailable(type)) {
                    new ClassSelectorShowProVersionIntro(context, 0, type, null);
                    return;
                }


                // A new record goes to the end of the view order. Only when the insert returns a
                // positive row ID is that ID stored, a view built and added to the selected panel,
                // and the panel order saved. Otherwise nothing is added, but the dialog still
                // closes.
                if (io.ID == -1) {
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    long result = controller.insert_AI_300(io);
                    if (result > 0) {
                        io.ID = (int) result;
                        CustomView_analogInstrument txt = new CustomView_analogInstrument(ActivityMain.appContext,  io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), txt);
                        ActivityMain.savePanelWidgetsViewOrder();

                    }
                } else {
                    // An existing record is updated in the database, and its view reloads its
                    // settings from the same record object.
                    controller.update_AI_300(io);
                    if (view != null) {
                        view.setSettings();
                    }
                }


                // The keyboard is hidden using a field of this dialog, before the dialog is
                // dismissed.
                PublicVoids.hideKeyboard(context,  ET_sizeX);
                dialog.dismiss();
            }
        });


        // Deletion asks for confirmation first. Yes closes both dialogs and calls onDelete on the
        // existing view; with a null view, nothing is deleted.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (view != null)
                            view.onDelete();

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

        // -------------------------------------------------------
        //                   Tabs - Host
        // -------------------------------------------------------

        final ArrayList<View> tabs = new ArrayList<>();
        tabs.add(tab1);
        tabs.add(tab2);

        final ArrayList<TextView> tabTitles = new ArrayList<>();
        tabTitles.add(TV_tab1);
        tabTitles.add(TV_tab2);


        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tabs, tabTitles);
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tabs, tabTitles);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ImageView close = (ImageView) dialog.findViewById(R.id.IV_back);
        close.setOnTouchListener(PublicVoids.imageViewTouchListener);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this close path resets ActivityMain.isDialogShown before dismissing; OK and
                // delete dismiss without touching it.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        // Shown last, after every listener and field value is in place.
        dialog.show();
    }


    /**
     * Makes tab selectedTab visible with the active style and hides every other tab with the
     * inactive style. tabTitles must be at least as long as tabs. An index outside the list hides
     * all tabs.
     */
    private void selectTab(int selectedTab, ArrayList<View> tabs, ArrayList<TextView> tabTitles) {
        for (int i = 0; i < tabs.size(); i++) {
            if (i == selectedTab) {
                tabs.get(i).setVisibility(View.VISIBLE);
                tabTitles.get(i).setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                tabTitles.get(i).setTextColor(res.getColor(R.color.textcolor_tab_active));
            } else {
                tabs.get(i).setVisibility(View.GONE);
                tabTitles.get(i).setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tabTitles.get(i).setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            }

        }
    }


}
