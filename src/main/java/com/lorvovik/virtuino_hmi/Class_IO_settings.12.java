/*
 * Builds and runs the settings dialog for a programmable timer widget, either for a new widget
 * (null view) or for an existing CustomView_progTimer. The dialog's fields are filled from a
 * working ClassComponentProgTimer and bound to selector helpers for type, long-click time, pins,
 * colors, font and password level. When OK is pressed those values are read back, clamped and
 * written into a component, which is then inserted into or updated in the ClassDatabase before the
 * panel view is created or refreshed. The delete button asks for confirmation and hands removal to
 * the view's onDelete.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Holds the context, resources and database handle that the dialog method reads, so callers must
 * assign them before opening the dialog.
 */
public class Class_IO_settings {
  /**
   * Used to build the dialog and every selector, and to hide the keyboard on save.
   */
  public Context context;
  /**
   * Source of the list labels and help text; it is read directly, so it must be set by the caller.
   */
  Resources res;
  /**
   * Starts as null, so the insert or update on OK fails unless a ClassDatabase has been assigned
   * first.
   */
  ClassDatabase controller = null;

  // Settings dialog of a programmable timer widget: fills the fields from the timer, wires the
  // pickers and buttons, and saves or deletes the timer when the user acts on the dialog.
  public void showDialogProgTimer_setting(final CustomView_progTimer viewOutput) {
    // Defaults for a new widget: ID -1 marks it as not yet stored, and y is taken from the panel's
    // current scroll so the shown position starts inside the visible area.
    ClassComponentProgTimer ioTemp=new ClassComponentProgTimer(-1, 0,"",0,0.0,ActivityMain.SV_panels.getScrollY(),500, 200,ActivityMain.getActivePanelID(),
        0,1,new ArrayList<ClassProgTimerProgramItem>(),-1,0,0,0,Color.parseColor("#00BFFF"),0
        ,"",0,1,100,100,1.0
        ,2.0,1.0,0.0,0L,ClassSelectorFont.fontID_Default,0,0.0,
        0.85,0.55,0.0,0.3,0.2,0.03,Color.parseColor("#0B4C5F"), Color.parseColor("#00BFFF"),0.8,0.8,0.2, Color.parseColor("#00BFFF"),
        0,0,0);

    // When editing, ioTemp is the view's own component object rather than a copy of it.
    if(viewOutput!=null)ioTemp=viewOutput.io;
    // The type and view order are captured before any edit, because the OK handler compares
    // against the old type and restores the original order.
    int oldType=ioTemp.type;
    int holder_viewOrder=ioTemp.viewOrder;
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_settings_prog_timer);
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    final TextView TV_type = dialog.findViewById(R.id.TV_type);
    final TextView TV_programButtonTime = dialog.findViewById(R.id.TV_program_button_time);

    final EditText ET_time_x_pos = dialog.findViewById(R.id.ET_time_x_pos);
    final EditText ET_time_y_pos = dialog.findViewById(R.id.ET_time_y_pos);
    final EditText ET_time_height = dialog.findViewById(R.id.ET_time_height);
    final TextView TV_timeColor = dialog.findViewById(R.id.TV_timeColor);

    final EditText ET_day_x_pos = dialog.findViewById(R.id.ET_day_x_pos);
    final EditText ET_day_y_pos = dialog.findViewById(R.id.ET_day_y_pos);
    final EditText ET_day_height = dialog.findViewById(R.id.ET_day_height);
    final EditText ET_day_space = dialog.findViewById(R.id.ET_day_space);
    final TextView TV_dayColor = dialog.findViewById(R.id.TV_dayColor);
    final TextView TV_dayColorActive = dialog.findViewById(R.id.TV_dayColorActive);

    final EditText ET_indicator_x_pos = dialog.findViewById(R.id.ET_indicator_x_pos);
    final EditText ET_indicator_y_pos = dialog.findViewById(R.id.ET_indicator_y_pos);
    final EditText ET_indicator_size = dialog.findViewById(R.id.ET_indicator_size);
    final TextView TV_indicatorColor = dialog.findViewById(R.id.TV_indicatorColor);


    //pin
    final TextView TV_server = dialog.findViewById(R.id.TV_server);
    final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
    final TextView TV_pinIntro = dialog.findViewById(R.id.TV_pin_intro);
    final TextView TV_serverDisable = dialog.findViewById(R.id.TV_serverDisable);
    final TextView TV_pinDisable = dialog.findViewById(R.id.TV_pinDisable);
    final TextView TV_pinDisableIntro = dialog.findViewById(R.id.TV_pinDisable_intro);
    final EditText ET_x = dialog.findViewById(R.id.ET_x);
    final EditText ET_y = dialog.findViewById(R.id.ET_y);
    final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
    final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
    final ImageView IV_OK = dialog.findViewById(R.id.IV_OK);
    final ImageView IV_del = dialog.findViewById(R.id.IV_del);
    // A new component has nothing in the database to delete yet, so the delete button is hidden.
    if (ioTemp.ID==-1) IV_del.setVisibility(View.INVISIBLE);

    final EditText ET_level0 = dialog.findViewById(R.id.ET_disabledState0);
    final EditText ET_level1 = dialog.findViewById(R.id.ET_outputState0);
    final EditText ET_level2 = dialog.findViewById(R.id.ET_outputState1);

    //#FONT
    TextView TV_font=dialog.findViewById(R.id.TV_font);

    //position and size
    ET_x.setText(ActivityMain.doubleToString(ioTemp.x));
    ET_y.setText(ActivityMain.doubleToString(ioTemp.y));
    ET_sizeX.setText(ioTemp.sizeX+"");
    ET_sizeY.setText(ioTemp.sizeY+"");

    ET_time_x_pos.setText(ActivityMain.doubleToString(ioTemp.timeX_position));
    ET_time_y_pos.setText(ActivityMain.doubleToString(ioTemp.timeY_position));
    ET_time_height.setText(ActivityMain.doubleToString(ioTemp.timeHeight));

    ET_day_x_pos.setText(ActivityMain.doubleToString(ioTemp.dayX_position));
    ET_day_y_pos.setText(ActivityMain.doubleToString(ioTemp.dayY_position));
    ET_day_height.setText(ActivityMain.doubleToString(ioTemp.dayHeight));
    ET_day_space.setText(ActivityMain.doubleToString(ioTemp.daySpace));

    ET_indicator_x_pos.setText(ActivityMain.doubleToString(ioTemp.indicatorX_position));
    ET_indicator_y_pos.setText(ActivityMain.doubleToString(ioTemp.indicatorY_position));
    ET_indicator_size.setText(ActivityMain.doubleToString(ioTemp.indicatorSize));

    //states
    ET_level0.setText(ActivityMain.doubleToString(ioTemp.disabledState_hidden));
    ET_level1.setText(ActivityMain.doubleToString(ioTemp.valueON));
    ET_level2.setText(ActivityMain.doubleToString(ioTemp.valueOFF));


    final TextView TV_passwordLevel = dialog.findViewById(R.id.TV_passwordLevel);
    final TextView TV_settings = dialog.findViewById(R.id.TV_settings);
    final RelativeLayout RL_settings = dialog.findViewById(R.id.RL_settings);


    //#BACK
    final ImageView IV_back = dialog.findViewById(R.id.IV_back);
    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Back closes without saving, and the shared flag is cleared so other dialogs can open
        // again.
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
      }
    });

    TV_settings.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The extra settings block stays hidden until the user taps the settings label, and that
        // label then disappears.
        RL_settings.setVisibility(View.VISIBLE);
        TV_settings.setVisibility(View.GONE);

      }
    });

    //SELECT TYPE
    ArrayList<String> typeList = new ArrayList<String>();
    typeList.add(res.getString(R.string.prog_timer_type_0));
    typeList.add(res.getString(R.string.prog_timer_type_1));
    // The selector's index is read back as io.type on OK; index 0 and 1 match the two label
    // strings.
    final ClassSelectorText classSelector_type = new ClassSelectorText(context, ioTemp.type, TV_type, typeList, 0, null);
    if (ioTemp.type==1)
    {
      // For type 1 the label text is also set here, directly from the resource.
      TV_type.setText(res.getString(R.string.prog_timer_type_1));

    }

    //long click time
    ArrayList<String> doubleClickList = new ArrayList<String>();
    doubleClickList.add(res.getString(R.string.prog_timer_long_click_time_0));
    doubleClickList.add(res.getString(R.string.prog_timer_long_click_time_1));
    doubleClickList.add(res.getString(R.string.prog_timer_long_click_time_2));
    doubleClickList.add(res.getString(R.string.prog_timer_long_click_time_3));
    doubleClickList.add(res.getString(R.string.prog_timer_long_click_time_4));
    // The stored programButtonTime is used as an index into the five long-click labels.
    final ClassSelectorText classSelector_click_double = new ClassSelectorText(context, ioTemp.programButtonTime, TV_programButtonTime, doubleClickList, 0, null);



    // pin selectors
    final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller,TV_pinIntro, null);
    // The main output pin selector is opened in Modbus write-function mode and keeps the server,
    // pin, format, unit and function until OK.
    modbuspinSelector.setServerPin(ioTemp.serverID, 0, ioTemp.pinMode,ioTemp.pin, 0, ioTemp.registerFormat, ioTemp.unitID, ioTemp.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

    final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller,TV_pinDisableIntro, null);
    // The disable pin is set up without a unit or function, and clearState is set to true right
    // after setup.
    modbuspinSelectorDisable.setServerPin(ioTemp.disableServerID, 0, ioTemp.disabledPinMode,ioTemp.disabledPin, 2, ioTemp.registerFormatDisabled, 0,0, 0);
    modbuspinSelectorDisable.clearState = true;


    //Refresh Time
    final EditText ET_refreshTime = dialog.findViewById(R.id.ET_refreshTime);
    ET_refreshTime.setText(ActivityMain.doubleToString(ioTemp.refreshTime / 1000));
    final ImageView IV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
    IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
      }
    });


    //#COLORS
    final ClassSelectorColor classSelectorColor_time = new ClassSelectorColor(context, TV_timeColor,ioTemp.timeColor);
    final ClassSelectorColor classSelectorColor_day = new ClassSelectorColor(context, TV_dayColor,ioTemp.dayColor);
    final ClassSelectorColor classSelectorColor_dayActive = new ClassSelectorColor(context, TV_dayColorActive,ioTemp.dayColorActive);
    final ClassSelectorColor classSelectorColor_indicator = new ClassSelectorColor(context, TV_indicatorColor,ioTemp.indicatorColor);

    //#FONT
    final ClassSelectorFont fontSelector = new ClassSelectorFont(context,ioTemp.fontID,TV_font,null);

    //password level
    ArrayList<String> passwordLevelList = new ArrayList<String>();
    passwordLevelList.add(res.getString(R.string.button_password_level_0));
    passwordLevelList.add(res.getString(R.string.button_password_level_1));
    passwordLevelList.add(res.getString(R.string.button_password_level_2));
    passwordLevelList.add(res.getString(R.string.button_password_level_3));
    // The password level is the selected index from 0 to 3 in the four-entry list.
    final ClassSelectorText classSelector_password = new ClassSelectorText(context, ioTemp.passwordLevel, TV_passwordLevel, passwordLevelList, 0, null);

    IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_OK.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A fresh default object is used only when no view was passed in; when editing, the
        // changes go straight into viewOutput.io.
        ClassComponentProgTimer io = new ClassComponentProgTimer(-1, 0,"",0,0.0,0.0,400,
            0,ActivityMain.getActivePanelID(),0,1,new ArrayList<ClassProgTimerProgramItem>(),-1,0,0,0,Color.parseColor("#00BFFF"),0
            ,"",0,1,100,100,1.0
            ,2.0,1.0,0.0,0L,ClassSelectorFont.fontID_Default,0,0.0,
            0.85,0.55,0.0,0.3,0.2,0.03,Color.parseColor("#0B4C5F"), Color.parseColor("#00BFFF"),0.8,0.8,0.2, Color.parseColor("#00BFFF"),
            0,0,0);
        // Any field that the dialog does not set keeps the value it had before.
        if(viewOutput!=null)io=viewOutput.io;

        //pin
        io.serverID=modbuspinSelector.serverID;
        io.pinMode=modbuspinSelector.pinMode;
        io.pin=modbuspinSelector.pin;
        io.registerFormat=modbuspinSelector.registerFormat;
        io.unitID=modbuspinSelector.unitIndex;
        io.functionID=modbuspinSelector.functionID;

        io.disableServerID=modbuspinSelectorDisable.serverID;
        io.disabledPinMode = modbuspinSelectorDisable.pinMode;
        io.disabledPin = modbuspinSelectorDisable.pin;

        //TYPE
        io.type=classSelector_type.index;
        // When switching from type 1 back to type 0 with programs present, every program is set to
        // run on all seven days, since type 0 carries no day choices. The & operators still
        // evaluate every operand.
        if ((io.type==0)&(oldType==1) & (io.programList.size()>0))
        {
          ClassProgTimerProgramItem newProgramItem;
          for (int i=0;i<io.programList.size();i++)
          {
             newProgramItem=io.programList.get(i);
             for (int j=0;j<7;j++) newProgramItem.days[j]=1;
          }
        }
        io.programButtonTime=classSelector_click_double.index;

        // Unparsable sizes fall back to 300 and 80, and the next lines raise anything smaller to
        // at least 10 by 5 pixels.
        int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,300);
        int sizeY = PublicVoids.getIntFromEditText(ET_sizeY,80);
        if(sizeX<10)sizeX=10;
        if (sizeY<5) sizeY=5;
        int panelPadding= PublicVoids.dpToPx(10);

        double x = PublicVoids.getDoubleFromEditText(ET_x,0);
        double y = PublicVoids.getDoubleFromEditText(ET_y,0);

        // x is capped so that at least a 10 dp strip of the widget stays inside the panel. With a
        // panel width of 1080 and 30 px of padding, an entry of 2000 becomes 1050. Negative values
        // become 0.
        if (x> (ActivityMain.getPanelWidth()-panelPadding)) x = (ActivityMain.getPanelWidth()-panelPadding);
        if (y<0) y=0;
        if (x<0) x=0;

        io.x = x ;
        io.y = y;

        io.passwordLevel = classSelector_password.index;

        // The window's display metrics cap the size at the screen size in pixels, so a height of
        // 5000 on a screen 1920 pixels high is stored as 1920.
        DisplayMetrics metricsB = new DisplayMetrics();
        Activity activity= (Activity)ActivityMain.appContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metricsB);
        int widthT = metricsB.widthPixels;
        int heightT = metricsB.heightPixels;
        if (sizeY>heightT)sizeY=heightT;

        io.sizeX=(sizeX>widthT)?widthT:sizeX;
        io.sizeY=sizeY;

        // If a field is empty or unparsable, the disabled-hidden and ON values default to 1.0 and
        // the OFF value defaults to 0.
        io.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_level0,1.0);
        io.valueON = PublicVoids.getDoubleFromEditText( ET_level1,1.0) ;
        io.valueOFF = PublicVoids.getDoubleFromEditText(ET_level2,0);


        double dd = PublicVoids.getDoubleFromEditText(ET_refreshTime,0);
        io.refreshTime = (long) (dd * 1000);

        // The time, day and indicator layout values are plain numbers from the fields, with
        // defaults such as 0.3, 0.8 and 0.5 when a field cannot be parsed.
        io.timeX_position=PublicVoids.getDoubleFromEditText(ET_time_x_pos,0.3);
        io.timeY_position=PublicVoids.getDoubleFromEditText(ET_time_y_pos,0.8);
        io.timeHeight=PublicVoids.getDoubleFromEditText(ET_time_height,0.5);
        io.dayX_position=PublicVoids.getDoubleFromEditText(ET_day_x_pos,0.3);
        io.dayY_position=PublicVoids.getDoubleFromEditText(ET_day_y_pos,0.8);
        io.dayHeight=PublicVoids.getDoubleFromEditText(ET_day_height,0.5);
        io.daySpace=PublicVoids.getDoubleFromEditText(ET_day_space,0.3);

        io.indicatorX_position=PublicVoids.getDoubleFromEditText(ET_indicator_x_pos,0.3);
        io.indicatorY_position=PublicVoids.getDoubleFromEditText(ET_indicator_y_pos,0.8);
        io.indicatorSize=PublicVoids.getDoubleFromEditText(ET_indicator_size,0.5);

        io.dayY_position=PublicVoids.getDoubleFromEditText(ET_day_y_pos,0.8);


        io.fontID=fontSelector.fontID;

        io.timeColor=classSelectorColor_time.color;
        io.dayColor=classSelectorColor_day.color;
        io.dayColorActive=classSelectorColor_dayActive.color;
        io.indicatorColor=classSelectorColor_indicator.color;

        // The view order captured when the dialog opened is restored here; a new component gets a
        // fresh order further down instead.
        io.viewOrder=holder_viewOrder;


        // A new widget is added only if widget 10000 is available. Otherwise the intro dialog is
        // shown and the method returns with the settings dialog still open and nothing saved.
        if ((viewOutput==null)&&(!ActivityMain.isWidgetAvailable(10000))) {
          new ClassSelectorShowProVersionIntro(context,0, 10000,null);
          return;
        }

        // For a new component, the view order is placed after the existing widgets. The view is
        // created and added to the selected panel only if the database returns an ID greater than
        // zero, and then the panel's view order is saved.
        if (io.ID == -1) {
          io.viewOrder= ActivityMain.getLastViewOrder();
          long nextID = controller.insertProgTimerComponent(io);
          if (nextID>0) {
            io.ID= (int) nextID;
            CustomView_progTimer tv = new CustomView_progTimer(ActivityMain.appContext, io);
            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), tv);
            ActivityMain.savePanelWidgetsViewOrder();
          }

        } else {
          // An existing component is updated in place, and its view re-reads its settings from the
          // same object.
          controller.updateProgTimerComponent(io);
          if (viewOutput != null)   viewOutput.setSettings();

        }

        // The keyboard is hidden before the dialog closes so it does not stay on screen over the
        // panel.
        PublicVoids.hideKeyboard(context, ET_sizeX);
        dialog.dismiss();
      }
    });
    IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_del.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Deletion goes through a yes/no confirmation. Yes closes both dialogs and lets the view
        // remove itself, while No closes only the question.
        final Dialog dialog_yes_no = new Dialog(context);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView tvBody = dialog_yes_no.findViewById(R.id.body);
        tvBody.setText(context.getResources().getString(R.string.io_setting_delete_question));
        TextView tvYes = dialog_yes_no.findViewById(R.id.TV_YES);
        TextView tvNo = dialog_yes_no.findViewById(R.id.TV_NO);
        tvYes.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog_yes_no.dismiss();
            dialog.dismiss();
            // The delete button is hidden for new components, so in practice viewOutput exists
            // whenever this runs.
            if (viewOutput != null) viewOutput.onDelete();
          }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog_yes_no.dismiss();
          }
        });
        dialog_yes_no.show();
      }
    });
    // All listeners are attached before the dialog is shown, and nothing after this line waits on
    // the user's choice.
    dialog.show();
  }


}
