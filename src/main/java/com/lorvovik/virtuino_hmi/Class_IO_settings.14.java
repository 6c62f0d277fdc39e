/*
 * Builds and runs the settings dialog for a pointer widget, either editing an existing
 * CustomView_pointer's ClassComponentPointer or creating a new one. showDialogPointer fills the
 * dialog's fields from that component and wires pickers for type, font, color, alignment, image,
 * pin and limit memories. The user's choices are held in those selector objects and in
 * ClassIntHolder boxes. Nothing is written back until OK, which reads every field, clamps the
 * numbers into range and then either inserts a new database row and view or updates the existing
 * component through the ClassDatabase controller. context, controller and res are used without
 * being assigned here, so the caller must set them before showing the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {

    /**
     * Used to create every dialog and selector in showDialogPointer; the caller must set it first,
     * since nothing here assigns it.
     */
    public Context context;
    /**
     * Database access for pointer insert and update and for the pin and memory selectors; it
     * starts null, so it must be set before OK is pressed.
     */
    ClassDatabase controller=null;
    /**
     * Source of strings, drawables and colors for the dialog; it must be set before
     * showDialogPointer runs, since the first getString call would fail on null.
     */
    Resources res;



    /**
     * Mutable int box, needed because the anonymous listeners can only capture final locals; a
     * picker writes its choice into value and the OK handler reads it back.
     */
    private class ClassIntHolder{
        public int value=0;
        public ClassIntHolder(int value) {
            this.value=value;
        }
    }

    /**
     * Shows the pointer settings dialog; pass null to create a new pointer, or an existing view to
     * edit its io component in place.
     */
    public void showDialogPointer(final CustomView_pointer viewPointer){

        // Template for a new pointer, placed vertically at the panel's current scroll offset so it
        // appears in the visible area.
        final ClassComponentPointer newPointer = new ClassComponentPointer();
        newPointer.y = ActivityMain.SV_panels.getScrollY();

        // edit the existing widget's settings, or a new one placed at the current scroll position
        final ClassComponentPointer io = viewPointer != null ? viewPointer.io : newPointer;

        // Snapshots of the component's view order, type and font type; the type and font pickers
        // overwrite TYPE and FONT_TYPE, and OK copies all three into the saved component.
        final ClassIntHolder VIEW_ORDER=new ClassIntHolder(io.viewOrder);
        final ClassIntHolder TYPE=new ClassIntHolder(io.type);
        final ClassIntHolder FONT_TYPE=new ClassIntHolder(io.fontType);


        // init dialog
        final Dialog dialog_pin = new Dialog(context);
        // The dialog cannot be dismissed by touching outside it and keeps the soft keyboard hidden
        // at start, so it only closes through OK, delete or back.
        dialog_pin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_pin.setContentView(R.layout.dialog_settings_pointer);
        dialog_pin.setCanceledOnTouchOutside(false);
        dialog_pin.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x=(EditText)dialog_pin.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText)dialog_pin.findViewById(R.id.ET_y);
        final EditText ET_sizeX=(EditText)dialog_pin.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY=(EditText)dialog_pin.findViewById(R.id.ET_sizeY);
        final EditText ET_startValue=(EditText)dialog_pin.findViewById(R.id.ET_startValue);
        final EditText ET_multiplier=(EditText)dialog_pin.findViewById(R.id.ET_multiplier);
        final EditText ET_endValue=(EditText)dialog_pin.findViewById(R.id.ET_endValue);
        final EditText ET_route=(EditText)dialog_pin.findViewById(R.id.ET_route);

        final TextView TV_pin=(TextView)dialog_pin.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView)dialog_pin.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView)dialog_pin.findViewById(R.id.TV_server);
        final ImageView IV_image=(ImageView)dialog_pin.findViewById(R.id.IV_image);
        final TextView TV_type=(TextView)dialog_pin.findViewById(R.id.TV_type);

        final EditText ET_symbol=(EditText)dialog_pin.findViewById(R.id.ET_symbol);
        final EditText ET_digits=(EditText)dialog_pin.findViewById(R.id.ET_digits);
        final TextView TV_color=(TextView)dialog_pin.findViewById(R.id.TV_color);
        final TextView TV_align=(TextView)dialog_pin.findViewById(R.id.TV_align);
        final TextView TV_fontType=(TextView)dialog_pin.findViewById(R.id.TV_fontType);
        final TextView TV_sizeX_intro=(TextView)dialog_pin.findViewById(R.id.TV_sizeX_intro);
        final TextView TV_sizeY_intro=(TextView)dialog_pin.findViewById(R.id.TV_sizeY_intro);

        final TextView TV_startValue_pin=(TextView)dialog_pin.findViewById(R.id.TV_startValue_pin);
        final TextView TV_endValue_pin=(TextView)dialog_pin.findViewById(R.id.TV_endValue_pin);

        final CheckBox CB_hide=(CheckBox)dialog_pin.findViewById(R.id.CB_hide);
        final ScrollView SV_tab1=(ScrollView)dialog_pin.findViewById(R.id.tab1);
        final RelativeLayout RL_image=(RelativeLayout)dialog_pin.findViewById(R.id.RL_image);
        final RelativeLayout RL_text=(RelativeLayout)dialog_pin.findViewById(R.id.RL_text);

        final TextView TV_tab1=(TextView)dialog_pin.findViewById(R.id.TV_tab1);
        final TextView TV_tab4=(TextView)dialog_pin.findViewById(R.id.TV_tab4);

        final RelativeLayout RL_tab4=(RelativeLayout)dialog_pin.findViewById(R.id.RL_tab4);


        ImageView IV_OK=(ImageView)dialog_pin.findViewById(R.id.IV_OK);
        ImageView IV_del=(ImageView)dialog_pin.findViewById(R.id.IV_del);

        // An ID of -1 is the code's marker for a component not yet stored, so there is nothing to
        // delete and the delete button is hidden.
        if (io.ID==-1)   IV_del.setVisibility(View.INVISIBLE);

        // hide state
        if (io.hideState==1)  CB_hide.setChecked(true);
        else CB_hide.setChecked(false);


        final ListView LV_commandsList=(ListView)dialog_pin.findViewById(R.id.LV_commandsList);
        // Commands are edited in a separate list that starts with the component's commands, and
        // that list is assigned to the component only on OK.
        final ArrayList<ClassCommand> commandsList=new ArrayList<>(io.commandsList);



        // Pin selector bound to the server and pin text views; it holds the chosen server, pin,
        // mode, register format, unit and function, and OK copies these fields into the component.
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(io.serverID, 0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);



        final EditText ET_refreshTime=(EditText)dialog_pin.findViewById(R.id.ET_refreshTime);
        // Refresh time is stored in milliseconds but shown in seconds, so a stored 1500 is
        // displayed as "1.5"; OK multiplies by 1000 to convert it back.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/(double)1000));

        // show refresh info
        ImageView IV_refreshHelp=(ImageView)dialog_pin.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an HTML info dialog that explains the refresh setting.
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        // Types above 2 are shown as text, so the image section is hidden and the size labels read
        // as text width and height; types 0 to 2 use a pointer image and pointer size labels.
        TYPE.value = io.type;
        if (TYPE.value > 2) {
            RL_image.setVisibility(View.GONE);
            RL_text.setVisibility(View.VISIBLE);
            TV_sizeX_intro.setText(res.getString(R.string.text_width));
            TV_sizeY_intro.setText(res.getString(R.string.text_height));

        } else {
            RL_image.setVisibility(View.VISIBLE);
            RL_text.setVisibility(View.GONE);
            TV_sizeX_intro.setText(res.getString(R.string.pointer_width));
            TV_sizeY_intro.setText(res.getString(R.string.pointer_height));
        }



        final String[] pointerTypesArray = res.getStringArray(R.array.pointer_types_array);
        // TYPE.value indexes the string array directly, so a stored type outside the array's range
        // throws here before the dialog opens.
        TV_type.setText(pointerTypesArray[TYPE.value]);
        // Opens a list of all pointer type names; picking one stores its position in TYPE and
        // repeats the image-or-text layout switch for that position.
        TV_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_selectStringList = new Dialog(context);
                dialog_selectStringList.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_selectStringList.setContentView(R.layout.dialog_string_list_selector);

                final TextView TV_title = (TextView) dialog_selectStringList.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialog_selectStringList.findViewById(R.id.LV_list);

                TV_title.setText(res.getString(R.string.public_type));

                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < pointerTypesArray.length; i++) list.add(pointerTypesArray[i]);
                ListAdapterText listAdapterText = new ListAdapterText(context, list);
                LV_list.setAdapter(listAdapterText);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        dialog_selectStringList.dismiss();
                        TYPE.value = position;
                        TV_type.setText(pointerTypesArray[position]);

                        if (TYPE.value > 2) {
                            RL_image.setVisibility(View.GONE);
                            RL_text.setVisibility(View.VISIBLE);
                            TV_sizeX_intro.setText(res.getString(R.string.text_width));
                            TV_sizeY_intro.setText(res.getString(R.string.text_height));
                        } else {
                            RL_image.setVisibility(View.VISIBLE);
                            RL_text.setVisibility(View.GONE);
                            TV_sizeX_intro.setText(res.getString(R.string.pointer_width));
                            TV_sizeY_intro.setText(res.getString(R.string.pointer_height));
                        }
                    }
                });
                dialog_selectStringList.show();

            }
        });


        // Color picker that starts at the stored font color; OK reads its color field.
        ClassSelectorColor colorSelector=new ClassSelectorColor(context,TV_color,io.fontColor);



        // The order center, left, right sets the index that classTextSelector reports and that OK
        // saves as fontAlign, so reordering this list changes what stored values mean.
        final ArrayList<String> align_list=new ArrayList<>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        ClassTextSelector classTextSelector=new ClassTextSelector(context,TV_align,io.fontAlign,align_list, res.getString(R.string.io_align));


        // Font type names in index order 0 to 3; the stored fontType indexes this list, so a value
        // outside 0 to 3 throws on the get call below.
        final ArrayList<String> fontType_list=new ArrayList<>();
        fontType_list.add("Normal");
        fontType_list.add("Bold");
        fontType_list.add("Italic");
        fontType_list.add("Bold Italic");
        FONT_TYPE.value=io.fontType;
        TV_fontType.setText(fontType_list.get(FONT_TYPE.value));

        // Opens the font type list; the chosen position is kept in FONT_TYPE and shown in the
        // label.
        TV_fontType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_selectStringList = new Dialog(context);
                dialog_selectStringList.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_selectStringList.setContentView(R.layout.dialog_string_list_selector);

                final TextView TV_title = (TextView) dialog_selectStringList.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialog_selectStringList.findViewById(R.id.LV_list);

                TV_title.setText(res.getString(R.string.public_font_type));

                ListAdapterText listAdapterText = new ListAdapterText(context, fontType_list);
                LV_list.setAdapter(listAdapterText);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        dialog_selectStringList.dismiss();
                        FONT_TYPE.value = position;
                        TV_fontType.setText(fontType_list.get(FONT_TYPE.value));
                    }
                });
                dialog_selectStringList.show();

            }
        });




        // A component without an image gets the first built-in pointer bitmap, so the image
        // selector always starts with a bitmap to show.
        if (io.pointerImage == null) {
            io.pointerImage = BitmapFactory.decodeResource(res, ClassImages.pointers[0]);
        }
        // OK reads the chosen bitmap from this selector's image field rather than from the
        // onSelect callback.
        ClassSelectorImageWithLoadder classSelectorImageWithLoadder = new ClassSelectorImageWithLoadder(context, ClassSelectorImageWithLoadder.CUSTOM_IMAGE, io.pointerImage,IV_image,ClassImages.pointers, new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
            @Override
            public void onSelect(Bitmap bitmap) {
            }
        });

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));

        ET_sizeX.setText(io.sizeX + "");
        // A height of 0 or less is left blank, and a blank height is read back as 0 on OK.
        if (io.sizeY > 0) ET_sizeY.setText(io.sizeY + "");

        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(io.endValue));
        ET_symbol.setText(io.symbol);
        ET_digits.setText(io.decimal + "");
        ET_route.setText(io.pointerRoute + "");

        // Separate memory selectors for the lower and upper limits, shown in the start and end
        // value pin labels; OK copies each selector's server, mode and pin into the matching limit
        // fields.
        final ClassSelectorSelectMemoryDialog SM_downLimit=new ClassSelectorSelectMemoryDialog(context,controller,io.limitDownServerID,io.limitDownPinMode,io.limitDownPin,TV_startValue_pin,null);
        final ClassSelectorSelectMemoryDialog SM_upLimit=new ClassSelectorSelectMemoryDialog(context,controller,io.limitUpServerID,io.limitUpPinMode,io.limitUpPin,TV_endValue_pin,null);


        ListAdapterCommandsAnalog listAdapterCommandsAnalog;
        listAdapterCommandsAnalog = new ListAdapterCommandsAnalog(context, commandsList);


        LV_commandsList.setAdapter(listAdapterCommandsAnalog);


        // Tapping a command opens its analog command editor, with the list view passed along so
        // the editor can refresh it.
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context, controller, command, LV_commandsList);
            }
        });

        final ImageView IV_add_command = (ImageView) dialog_pin.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add button opens the same editor with a new command built from fixed
                // defaults.
                CommandsDialogs.showDialogAnalogCommand(context,controller,new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, ""),LV_commandsList);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creating a fresh object and then switching to viewPointer.io when editing means
                // an edit writes straight into the live component, while a new pointer gets the
                // active panel ID.
                ClassComponentPointer io2 = new ClassComponentPointer();
                io2.panelID = ActivityMain.getActivePanelID();
                if (viewPointer != null) io2 = viewPointer.io;

                // Width falls back to 200 if unreadable, is at least 1 and at most the screen
                // width; for example 3000 on a 1080-pixel-wide screen becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 1) sizeX = 1;
                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 0);
                // Route falls back to 10 if the text is not an integer, and any value below 1
                // becomes 1.
                int route = 10;
                try {
                    route = Integer.parseInt(ET_route.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (route < 1) route = 1;
                // check size

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) (ActivityMain.appContext)).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screen_sizeX = metrics.widthPixels;
                if (sizeX > screen_sizeX) sizeX = screen_sizeX;

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // check coordinates settings.

                double width=ActivityMain.getPanelWidth()-PublicVoids.dpToPx(10);
                // X is clamped between 0 and the panel width minus 10 dp, while Y is only kept
                // from going negative.
                if (x>width) x=width;
                if (x<0) x=0;
                if (y<0) y=0;

                // Start and end values stay at 4 when their text does not parse as a number.
                double startValue=4;
                try {
                    startValue= Double.parseDouble(ET_startValue.getText().toString());
                } catch (NumberFormatException nfe){}

                double endValue=4;
                try {
                    endValue= Double.parseDouble(ET_endValue.getText().toString());
                } catch (NumberFormatException nfe){}

                int digits=0;
                try {
                    digits= Integer.parseInt(ET_digits.getText().toString());
                } catch (NumberFormatException nfe){}
                // Digits are clamped to the range 0 to 9, so "12" is saved as 9 and "-3" as 0.
                if (digits<0) digits=0;
                if (digits>9) digits=9;


                io2.serverID = modbuspinSelector.serverID;
                io2.pin = modbuspinSelector.pin;
                io2.pinMode = modbuspinSelector.pinMode;
                io2.registerFormat=modbuspinSelector.registerFormat;
                io2.unitID=modbuspinSelector.unitIndex;
                io2.functionID=modbuspinSelector.functionID;


                io2.x = x;
                io2.y = y;

                io2.sizeX = sizeX;
                io2.sizeY = sizeY;

                io2.startValue=startValue;
                io2.endValue=endValue;

                // A multiplier that cannot be read defaults to 1.
                io2.multiplier=PublicVoids.getDoubleFromEditText(ET_multiplier,1);

                io2.type = TYPE.value;
                io2.pointerImage =classSelectorImageWithLoadder.image;

                io2.decimal = digits;
                io2.symbol = ET_symbol.getText().toString();
                io2.pointerRoute=route;

                if (CB_hide.isChecked())    io2.hideState = 1;
                else io2.hideState = 0;


                io2.fontColor = colorSelector.color;
                io2.fontAlign = classTextSelector.index;
                io2.fontType = FONT_TYPE.value;

                io2.limitDownServerID = SM_downLimit.serverID;
                io2.limitDownPinMode = SM_downLimit.pinMode;
                io2.limitDownPin = SM_downLimit.pin;

                io2.limitUpServerID = SM_upLimit.serverID;
                io2.limitUpPinMode = SM_upLimit.pinMode;
                io2.limitUpPin = SM_upLimit.pin;
                io2.commandsList=commandsList;

                io2.viewOrder=VIEW_ORDER.value;
                // Converts seconds back to milliseconds, truncating toward zero; "0.25" becomes
                // 250, and unreadable text becomes 0.
                io2.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0d)*(double)1000);

                // Only new pointers face the availability check; when it fails, the fields above
                // were written to a throwaway object, so nothing is saved and the settings dialog
                // stays open.
                if (viewPointer==null && !ActivityMain.isWidgetAvailable(17000)) {
                    new ClassSelectorShowProVersionIntro(context,0,16000,null);
                    return;
                }


                // A new pointer goes to the end of the view order, and its view is added to the
                // panel only when the insert returns a positive row ID; the dialog closes either
                // way.
                if (io2.ID == -1) {
                    io2.viewOrder=ActivityMain.getLastViewOrder(); // place new element to end
                    long ioID = controller.insertPointer(io2);
                    if (ioID > 0) {
                        io2.ID = (int) ioID;
                        CustomView_pointer newComponentPointer = new CustomView_pointer(ActivityMain.appContext, io2);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),newComponentPointer);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // An existing pointer's row is updated, then its view reapplies the settings
                    // already written into its io object.
                    controller.updatePointer(io2);
                    if (viewPointer != null) viewPointer.setSettings();
                }
                dialog_pin.dismiss();
            }
        });

        // Deletion asks for confirmation first; a yes closes both dialogs and removes the view
        // only when an existing pointer was being edited.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // init dialog box
                final Dialog dialog_yesno = new Dialog(context);
                dialog_yesno.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yesno.setContentView(R.layout.dialog_info_yes_no);

                TextView TV_yesno_body = (TextView) dialog_yesno.findViewById(R.id.body);
                TV_yesno_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_yes = (TextView) dialog_yesno.findViewById(R.id.TV_YES);
                TextView TV_no = (TextView) dialog_yesno.findViewById(R.id.TV_NO);

                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yesno.dismiss();
                        dialog_pin.dismiss();
                        if (viewPointer != null) {
                            viewPointer.onDelete();
                        }
                    }
                });

                TV_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yesno.dismiss();
                    }
                });

                dialog_yesno.show();

            }
        });

        // Switches between the main tab and the commands tab by toggling visibility and swapping
        // the active and inactive tab styles.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab4.setVisibility(View.VISIBLE);

                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });



        // Shared touch listeners give visual press feedback on the tappable labels and buttons.
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_type.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_color.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_fontType.setOnTouchListener(PublicVoids.textViewTouchListener);
        IV_image.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);


        // go back
        ImageView IV_back=(ImageView)dialog_pin.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the dialog-shown flag and closes without saving anything.
                ActivityMain.isDialogShown=false;
                dialog_pin.dismiss();
            }
        });



        dialog_pin.show();
    }





}
