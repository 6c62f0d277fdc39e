/*
 * Builds and runs the settings dialogs for two panel widgets: a text label and a rectangular
 * frame. Each dialog starts from the existing widget's io record, or from a fresh default record
 * when creating a widget, and fills its fields and selectors from it. On OK, the listener reads
 * the fields back, clamps them and writes them into the record. A new record, whose ID is -1, is
 * then inserted through controller, and a view is built and added to the selected panel; an
 * existing record is updated and its view is told to reapply the settings. Delete asks for
 * confirmation in a second dialog and hands the removal to the view's onDelete. The caller must
 * assign context, res and controller before showing a dialog, because the dialog setup and its
 * listeners read them.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    /**
     * Read only inside click listeners (the empty-text toast and the picker titles), so a missing
     * res fails when those fire, not when the dialog opens.
     */
    Resources res;
    /**
     * Used for the insert and update calls on OK, and handed to the frame dialog's pin selectors
     * as well.
     */
    ClassDatabase controller = null;

    //-----------------------------------------------------------------------------------------------------------------------------------------------
    public void showDialog_Text_setting(final CustomView_text  viewTextComponent) {

        // Default record for a new label, placed at the panel's current vertical scroll offset so
        // it lands in the visible area. It must report ID -1, which hides Delete and sends OK down
        // the insert branch.
        ClassComponentText io = new  ClassComponentText(-1,"",0,ActivityMain.SV_panels.getScrollY(),30,0,-1,ActivityMain.getActivePanelID() ,0,0,ClassSelectorFont.fontID_Default);
        // Editing works on the view's own record object, so every field written on OK changes the
        // live widget's data directly.
        if (viewTextComponent!=null)  io = viewTextComponent.io;

        // Captured before any edits so OK can write the original stacking order back; for a new
        // record it is later replaced by getLastViewOrder.
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //////////////////////////////////////////////////////////////
        TextView TV_title=dialog.findViewById(R.id.TV_title);
        final EditText ET_description=dialog.findViewById(R.id.ET_description);
        final EditText ET_x=dialog.findViewById(R.id.ET_x);
        final EditText ET_y=dialog.findViewById(R.id.ET_y);
        final EditText ET_size=dialog.findViewById(R.id.ET_sizeX);
        final CheckBox CB_allowUserConfigureText=dialog.findViewById(R.id.CB_allowUserConfigureText);


        final TextView TV_font=dialog.findViewById(R.id.TV_font);
        final TextView TV_fontStyle=dialog.findViewById(R.id.TV_fontStyle);
        ImageView IV_OK=dialog.findViewById(R.id.IV_OK);
        ImageView IV_del=dialog.findViewById(R.id.IV_del);

        ///////////////////////////////////////////////////

        TV_title.setText(context.getResources().getString(R.string.io_type_description_500));
        // An unsaved record has nothing to delete, so the button is hidden, but it still takes up
        // its layout space because the visibility is INVISIBLE rather than GONE.
        if (io.ID==-1) IV_del.setVisibility(View.INVISIBLE);
        //////////////////////////////////////////////////


        ArrayList<String> fontStyles=new ArrayList<>();
        fontStyles.add("Normal");
        fontStyles.add("Bold");
        fontStyles.add("Italic");
        fontStyles.add("Bold Italic");
        // The selector index is stored as fontType, so the list order fixes the mapping: 0 Normal,
        // 1 Bold, 2 Italic, 3 Bold Italic. Reordering these entries would change how saved labels
        // render.
        final ClassSelectorText selectorStyle=new ClassSelectorText(context,io.fontType,TV_fontStyle,fontStyles,0,null);


        final ClassSelectorColor colorSelectorTextColor= new ClassSelectorColor(context,(TextView) dialog.findViewById(R.id.TV_textColor),io.fontColor);
        final ClassSelectorFont fontSelector= new ClassSelectorFont(context,io.fontID,TV_font,null);
        ET_description.setText(io.textValue);
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText(""+io.fontSize);
        // The permission is stored as an int flag, 1 when checked and 0 otherwise, and OK writes
        // it back the same way.
        if (io.changeTextUserAllow==1)   CB_allowUserConfigureText.setChecked(true); else CB_allowUserConfigureText.setChecked(false);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name= ET_description.getText().toString().trim();
                // Whitespace-only text counts as empty; the toast shows and the dialog stays open
                // with nothing saved.
                if (name.length()==0) {Toast toast= Toast.makeText(context, res.getString(R.string.io_setting_text_no_text), Toast.LENGTH_LONG); toast.setGravity(Gravity.CENTER, 0, 0);toast.show();  return;  }

                // Rebuilt here because the outer io is assigned twice and so cannot be captured by
                // this anonymous listener. For an edit, the next line swaps in the view's record,
                // so the defaults only matter for new labels.
                ClassComponentText io=new  ClassComponentText(-1,"",0,0,30,0,0,ActivityMain.getActivePanelID() ,0,0,ClassSelectorFont.fontID_Default);
                if (viewTextComponent!=null)  io = viewTextComponent.io;


                // The emptiness check used the trimmed text, but the untrimmed text is what gets
                // stored, so leading and trailing spaces are kept.
                String title=ET_description.getText().toString();
                int textSize=20;
                // Unparsable input such as "abc" or an empty field leaves the default of 20. A
                // parsed value below 10, for example 5, is raised to 10 on the next line.
                try {textSize=Integer.parseInt(ET_size.getText().toString());} catch (NumberFormatException e) {}

                if (textSize<10) textSize=10;
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int panelHeight = dm.heightPixels;
                // The size is capped at the screen height in pixels: on a screen 1920 pixels high,
                // an entry of 5000 becomes 1920.
                if (textSize>panelHeight) textSize=panelHeight;

                // check x>=0 and x<panel_widgth
                int border=PublicVoids.dpToPx(10);
                // Coordinates fall back to 0 when the field cannot be read as a number.
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                // Keeps the left edge at least 10 dp inside the panel's right side. With a panel
                // 1080 wide and a 30 px border (10 dp at density 3), x is capped at 1050. Because
                // the x<0 check runs after this one, a panel narrower than the border ends with x
                // at 0. y has only a lower bound.
                if (x>ActivityMain.getPanelWidth()-border) x=ActivityMain.getPanelWidth()-border;
                if (y<0) y=0;
                if (x<0) x=0;

                io.x=x;
                io.y=y;

                if (CB_allowUserConfigureText.isChecked()) io.changeTextUserAllow=1; else io.changeTextUserAllow=0;
                io.textValue=title;
                io.fontSize=textSize;
                io.fontID=fontSelector.fontID;
                io.fontColor=colorSelectorTextColor.color;
                io.fontType=selectorStyle.index;
                // Restores the order captured when the dialog opened, so editing never changes a
                // widget's stacking.
                io.viewOrder=viewOrderHolder;

                // Creating a new label is blocked when widget 7000 is not available: the intro
                // screen opens and the method returns with the dialog still open and nothing
                // stored. Edits of existing labels always pass this check.
                if ((viewTextComponent==null) && (ActivityMain.isWidgetAvailable(7000)==false))  {    new ClassSelectorShowProVersionIntro(context,0,7000,null);      return;        }
                // Insert path for a new record. The row ID returned by insertText becomes the
                // record's ID only when it is positive; otherwise no view is created, but the
                // dialog still closes below.
                if (io.ID==-1) {
                    // A new label takes the next view order, so it is stacked above the panel's
                    // existing widgets.
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    long rec=controller.insertText(io);
                    if (rec>0) {
                        io.ID=(int)rec;
                        CustomView_text  newWidget=new CustomView_text(ActivityMain.appContext,io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),newWidget);
                        // Persists the panel's widget order after the new view has been added.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else{
                    controller.updateText(io);
                    // The record was already changed in place and saved, so setSettings only has
                    // to redraw the view from it.
                    if (viewTextComponent!=null)  viewTextComponent.setSettings();
                }
                // The keyboard is hidden before dismissal so it does not stay over the panel.
                PublicVoids.hideKeyboard(context,ET_description);
                dialog.dismiss();
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A separate confirmation dialog; the settings dialog stays open under it until
                // YES is pressed.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before the view removes itself. onDelete is only
                        // reached when editing, which matches Delete being hidden for unsaved
                        // records.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewTextComponent!=null) {
                            viewTextComponent.onDelete();
                        }
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back=dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this back path clears ActivityMain.isDialogShown; the OK and delete paths
                // dismiss without touching it.
                ActivityMain.isDialogShown=false;   dialog.dismiss();

            }
        });

        dialog.show();
    }

    //------------------------------------------------------------------------------------------------------------------------
    public void showDialogFrameSetting(final CustomView_frame viewFrameComponent) {
        // Default fill and border colours come from entries 2 and 3 of the colors array, so the
        // array needs at least four entries.
        String[] colors = context.getResources().getStringArray(R.array.colors);
        ClassComponentFrame io = new  ClassComponentFrame();
        io.color= Color.parseColor(colors[2]);
        io.borderColor=Color.parseColor(colors[3]);
        io.panelID=ActivityMain.getActivePanelID();
        // A new frame starts at the panel's current scroll offset, as new labels do.
        io.y=ActivityMain.SV_panels.getScrollY();

        // Editing replaces the defaults entirely, so the colours, panel and position above apply
        // only to new frames.
        if (viewFrameComponent!=null)  io = viewFrameComponent.io;
        int ID=io.ID;
        // panelID and viewOrder are captured as finals so OK writes the record's original values
        // back unchanged.
        final int panelID=io.panelID;
        final int viewOrder=io.viewOrder;
        // Mutable holders, because the picker listeners must change these values and anonymous
        // classes can capture only final locals. OK reads the final values from them.
        final ClassIntHolder borderWidth=new ClassIntHolder(io.frameWidth);
        final ClassIntHolder color_transparency=new ClassIntHolder(io.transparency);


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_frame_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //////////////////////////////////////////////////////////////
        final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_width=(EditText)dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_height=(EditText)dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_corner=(EditText)dialog.findViewById(R.id.ET_corner);

        final TextView TV_borderColor=(TextView)dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_borderWidth=(TextView)dialog.findViewById(R.id.TV_borderWidth);
        final TextView TV_borderPin=dialog.findViewById(R.id.TV_borderPin);
        final TextView TV_borderPinIntro=dialog.findViewById(R.id.TV_borderPinIntro);
        final TextView TV_borderServer=dialog.findViewById(R.id.TV_borderServer);

        final TextView TV_backgroundPin=dialog.findViewById(R.id.TV_backgroundPin);
        final TextView TV_backgroundPinIntro=dialog.findViewById(R.id.TV_backgroundPinIntro);
        final TextView TV_backgroundServer=dialog.findViewById(R.id.TV_backgroundServer);
        final TextView TV_backgroundColor=(TextView)dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_transparency=(TextView)dialog.findViewById(R.id.TV_transparency);

        ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del=(ImageView)dialog.findViewById(R.id.IV_del);

        ///////////////////////////////////////////////////
        if(ID==-1) IV_del.setVisibility(View.INVISIBLE);

        // Each pin selector is loaded from the record's server, pin mode, pin and register format.
        // On OK, its pin, pinMode and serverID are read back into the matching record fields.
        final  ClassSelectorPinCloud borderModbuspinSelector=new ClassSelectorPinCloud(context,TV_borderServer, TV_borderPin, controller,TV_borderPinIntro,null);
        borderModbuspinSelector.setServerPin(io.borderColorServerID,0,io.borderColorPinMode,io.borderColorPin,2,io.registerFormatBorderColor,0,0,0);
        borderModbuspinSelector.clearState=true;

        final ClassSelectorPinCloud backgroundModbuspinSelector=new ClassSelectorPinCloud(context, TV_backgroundServer, TV_backgroundPin, controller,TV_backgroundPinIntro,null);
        backgroundModbuspinSelector.setServerPin(io.colorServerID,0,io.colorPinMode,io.colorPin,2,io.registerFormatBackgroundColor,0,0,0);
        backgroundModbuspinSelector.clearState=true;

        final ClassSelectorColor selectorBorderColor= new ClassSelectorColor(context,TV_borderColor,io.borderColor);
        final ClassSelectorColor selectorBackgroundColor= new ClassSelectorColor(context,TV_backgroundColor,io.color);

        // The list position is used directly as the width: row 0 is the "no border" entry, and
        // rows 1 to 50 show the numbers 1 to 50. Tapping the row labelled 5 stores a width of 5.
        TV_borderWidth.setText(""+borderWidth.value);
        TV_borderWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.prog_timer_select_type));
                ArrayList<String> list=new ArrayList<>();

                list.add(res.getString(R.string.indicator_no_border));
                // The bound i<51 yields exactly 50 numeric rows, so widths above 50 cannot be
                // picked from this list.
                for (int i = 1; i <51; i++) {list.add(""+i);  }

                ListAdapterText adapter=new ListAdapterText(context,list);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        borderWidth.value=position;
                        TV_borderWidth.setText(""+borderWidth.value);
                        dialogSelect.dismiss();
                    }

                });
                dialogSelect.show();
            }
        });



        //------------------------------------------------------------------
        boolean transparencyOk=false;
        // Stored transparency is accepted only from 0 to 100 inclusive. Any other value, for
        // example -5 or 150, is shown and saved as 0 unless the user picks again.
        if (io.transparency>=0 & io.transparency<=100) transparencyOk=true;
        if (transparencyOk) color_transparency.value=io.transparency; else color_transparency.value=0;
        TV_transparency.setText(color_transparency.value+" %");
        TV_transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));
                ArrayList<String> list=new ArrayList<>();

                // Eleven rows from 0 % to 100 % in steps of 10; position 7 gives a stored value of
                // 70.
                for (int i = 0; i <=10; i++) {list.add(""+i*10+ " %");  }

                ListAdapterText adapter=new ListAdapterText(context,list);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        color_transparency.value=position*10;
                        TV_transparency.setText(color_transparency.value+" %");
                    }
                });
                dialogSelect.show();
            }
        });
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));

        ET_width.setText(""+io.width);
        ET_height.setText(""+io.height);
        ET_corner.setText(""+io.corner);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rebuilt for the same capture reason as in the text dialog; when editing, the
                // view's record is changed in place.
                ClassComponentFrame io=new  ClassComponentFrame();
                if (viewFrameComponent!=null)  io = viewFrameComponent.io;


                // Fallbacks used when a field cannot be parsed: a 200 by 200 frame with a corner
                // of 6.
                int width=200;
                int height=200;
                int corner=6;

                try {width=Integer.parseInt(ET_width.getText().toString());} catch (NumberFormatException e) {}
                try {height=Integer.parseInt(ET_height.getText().toString());} catch (NumberFormatException e) {}
                try {corner=Integer.parseInt(ET_corner.getText().toString());} catch (NumberFormatException e) {}


                double cornerHalf;
                // The corner is capped at half the larger side: width 300 and height 100 give a
                // limit of 150, so an entry of 200 becomes 150. This runs before the screen clamp
                // below, so the corner is not checked again if width or height then shrink.
                if (height>width) cornerHalf=(double)height/2; else cornerHalf=(double)width/2;
                if (corner>cornerHalf) corner=(int)cornerHalf;

                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int heightScreen = dm.heightPixels;
                int widthScreen = dm.widthPixels;
                // Width and height are each capped at the screen size in pixels. Negative sizes
                // pass through unchanged.
                if (width>widthScreen) width=widthScreen;
                if (height>heightScreen) height=heightScreen;
                // check x>=0 and x<panel_widgth
                int border=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                // The same horizontal clamp as for text: the left edge stays at least 10 dp inside
                // the panel's right side, and negative coordinates become 0.
                if (x>ActivityMain.getPanelWidth()-border) x=ActivityMain.getPanelWidth()-border;
                if (y<0) y=0;
                if (x<0) x=0;

                io.x=x;
                io.y=y;
                io.corner=corner;
                io.width=width;
                io.height=height;
                io.borderColorPin=borderModbuspinSelector.pin;
                io.borderColorPinMode=borderModbuspinSelector.pinMode;
                io.borderColorServerID=borderModbuspinSelector.serverID;

                io.colorPin=backgroundModbuspinSelector.pin;
                io.colorPinMode=backgroundModbuspinSelector.pinMode;
                io.colorServerID=backgroundModbuspinSelector.serverID;

                io.borderColor=selectorBorderColor.color;
                io.frameWidth=borderWidth.value;
                io.color=selectorBackgroundColor.color;
                // The value saved is the holder's, which may be the sanitised 0 rather than an
                // out-of-range stored value.
                io.transparency=color_transparency.value;
                io.panelID=panelID;
                io.viewOrder=viewOrder;

                // Creating a new frame is blocked when widget 11000 is not available; the intro
                // shows and the dialog remains open with nothing saved. Existing frames can always
                // be edited.
                if ((viewFrameComponent==null) && (ActivityMain.isWidgetAvailable(11000)==false))  {    new ClassSelectorShowProVersionIntro(context,0,11000,null);      return;        }
                // Same insert flow as for labels: the frame goes to the top of the view order, a
                // view is added only after a positive row ID, and then the panel order is saved.
                if (io.ID==-1) {
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    long rec=controller.insertFrame(io);
                    if (rec>0) {
                        io.ID=(int)rec;
                        CustomView_frame  newWidget=new CustomView_frame(ActivityMain.appContext,io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),newWidget);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else{
                    // Saves the changed record; setSettings then makes the existing view pick up
                    // the new values.
                    controller.updateFrame(io);
                    if (viewFrameComponent!=null)  viewFrameComponent.setSettings();
                }

                // Hides the keyboard before closing the dialog.
                PublicVoids.hideKeyboard(context,ET_width);
                dialog.dismiss();
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation for deleting the frame, worded with the same string as the label
                // deletion.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs are closed first; removal is then left to the frame view
                        // itself.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewFrameComponent!=null) {
                            viewFrameComponent.onDelete();
                        }
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The selectable text fields share the same touch listener from PublicVoids as the rest of
        // the app.
        TV_backgroundColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_backgroundPin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_backgroundServer.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_borderColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderPin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderServer.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderWidth.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_transparency.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back=dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared isDialogShown flag, as the text dialog's back button does.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }



//---------------------------------------------------------------------------------------------------------------
private class ClassIntHolder {
    /**
     * A mutable int box written by the picker listeners and read by the OK listener, all within
     * one dialog's lifetime.
     */
    public int value;
    public  ClassIntHolder(int v) {
        value = v;
    }
}


}
