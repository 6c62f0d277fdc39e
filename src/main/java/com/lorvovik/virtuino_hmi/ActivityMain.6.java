package com.lorvovik.virtuino_hmi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ActivityMain extends Activity implements SensorEventListener {

    static ImageView IV_hudMode;
    static RelativeLayout RL_custom_table;
    static MirrorRelativeLayout RL_panelsContainer;
    public static ScrollView SV_panels;
    public static Context appContext;
    static Drawable bgGrid;
    public static ClassDatabase controller;
    public static Resources res;
    public static int tabPosition=0;
    static ArrayList<ClassPanel> panels=null;
    private static ClassPanelPinSettings panelsPinSettings=new ClassPanelPinSettings(1,-1,0,0,0);
    public static boolean editMode=true;
    public static String templates_folder="/virtuino/templates/";
    public static String panel_extention=".vmp";
    public static boolean isDialogShown=false;
    boolean isToolBarBottom =true;

    private void setCreatorBarPosition(int position) {
        // Position 0 means the bar sits at the bottom and 1 means the top. Asking for the side it
        // is already on does nothing, and any other value toggles it.
        if ((position == 0) & isToolBarBottom) return;
        if ((position == 1) & !isToolBarBottom) return;
        if (isToolBarBottom) {
            isToolBarBottom=false;
            RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams) RL_custom_table.getLayoutParams();
            // Setting the opposite rule to 0 clears it, so the bar is anchored to only one edge of
            // SV_panels.
            layoutParams.addRule( RelativeLayout.ALIGN_TOP,SV_panels.getId());
            layoutParams.addRule( RelativeLayout.ALIGN_BOTTOM,0);
            RL_custom_table.setLayoutParams(layoutParams);
        } else {
            isToolBarBottom=true;
            RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams) RL_custom_table.getLayoutParams();
            layoutParams.addRule( RelativeLayout.ALIGN_TOP,0);
            layoutParams.addRule( RelativeLayout.ALIGN_BOTTOM,SV_panels.getId());
            RL_custom_table.setLayoutParams(layoutParams);
        }
    }

    private void setOrientation() {
        ArrayList<ClassImageText> list=new ArrayList<>();
        list.add(new ClassImageText(R.drawable.orientation_portrait,res.getString(R.string.public_portable)));
        list.add(new ClassImageText(R.drawable.orientation_landscape,res.getString(R.string.public_landscape)));
        list.add(new ClassImageText(R.drawable.orientation_sensor,res.getString(R.string.settings_orientation_unlock)));
        new ClassSelectorImageText(appContext, res.getString(R.string.public_orientation), list, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                 // The index follows the order of the list above: portrait, landscape, then
                 // sensor.
                 switch (index) {
                     case 0:
                         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                         controller.updateOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                         break;
                     case 1:
                         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                         controller.updateOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                         break;
                     case 2:
                         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                         controller.updateOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                         PublicVoids.showToast(appContext,res.getString(R.string.settings_orientation_unlock_info));
                         break;
                 }
                 //update screen size
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // A locked orientation stores the current display size. Sensor mode stores 0,0
                // because the size changes with rotation.
                if (index!=2) controller.updateScreenSize(width,height);
                else controller.updateScreenSize(0,0);
            }
        });

    }





    public void showGeneralPanelSettingsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_general_panel_settings);
        dialog.setCanceledOnTouchOutside(false);
        //-------------------------------------------------------
        ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
        final TextView pinIntroText = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView pinText=(TextView) dialog.findViewById(R.id.TV_pin);
        final TextView serverText=(TextView) dialog.findViewById(R.id.TV_server);
        CheckBox CB_hudMode=(CheckBox) dialog.findViewById(R.id.CB_hudMode);
        TextView TV_hud_info=(TextView) dialog.findViewById(R.id.TV_hud_info);
        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);


        // hudMode is stored as 1 for on and 0 for off. The info text starts visible only when it
        // is on.
        if (panelsPinSettings.hudMode==1) {
            CB_hudMode.setChecked(true);
            TV_hud_info.setVisibility(View.VISIBLE);
        } else CB_hudMode.setChecked(false);
        CB_hudMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_hudMode.isChecked()) TV_hud_info.setVisibility(View.VISIBLE);
                else TV_hud_info.setVisibility(View.GONE);
            }
        });



       final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(this,serverText,pinText,controller,pinIntroText,null);
        // The selector starts from the saved server, pin mode and pin. These values are copied
        // back only when OK is pressed.
        modbuspinSelector.setServerPin(panelsPinSettings.serverID,0,panelsPinSettings.pinMode,panelsPinSettings.pin, 2,-1,0,0,0);
        modbuspinSelector.clearState=true;
        //---------------------------------------------------------------------------------------------------------
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelsPinSettings.serverID = modbuspinSelector.serverID;
                panelsPinSettings.pinMode = modbuspinSelector.pinMode;
                panelsPinSettings.pin = modbuspinSelector.pin;
                if (CB_hudMode.isChecked()) panelsPinSettings.hudMode=1;
                else panelsPinSettings.hudMode=0;
                controller.updatePanelsPinSettings(panelsPinSettings);
                // The HUD indicator on the main screen is updated right after saving, so it
                // matches the stored setting.
                if (panelsPinSettings.hudMode==1) IV_hudMode.setVisibility(View.VISIBLE);
                else IV_hudMode.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        //---------------------
        ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
        backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back button resets isDialogShown. OK dismisses the dialog without
                // changing it.
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }




    public void cloneActivePanelWidgets(int cloneX, int cloneY){
        ClassPanel oldPanel=panels.get(tabPosition);
        ClassPanel newPanel=new ClassPanel(-1,oldPanel.name,oldPanel.backgroundID, oldPanel.refreshState,oldPanel.backgroudType,oldPanel.repeatState,oldPanel.backgroundColor,oldPanel.clonable,cloneX,1,oldPanel.hiddenState,oldPanel.image);
        int panelID=(int)controller.insertPanel(newPanel);
        newPanel.ID=panelID;
        int oldTab=tabPosition;
        tabPosition++;
        // The new panel goes right after the active one, and its layout is added at the same index
        // below. Children of RL_panelsContainer must stay in the same order as the panels list,
        // because every lookup uses one index for both.
        panels.add(tabPosition,newPanel);

        //create new panel layout-------------------------
        RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT );
        RelativeLayout rl=new RelativeLayout(appContext);
        rl.setLayoutParams(param);
        RL_panelsContainer.addView(rl,tabPosition);
        setOnePanelsBackground(editMode,tabPosition);
        selectPanelByID(newPanel.ID);
        controller.updatePanelsOrder(panels);
        //--------------------------
        if (panelID>0) {
            RelativeLayout oldPanelRL= (RelativeLayout)RL_panelsContainer.getChildAt(oldTab);
            RelativeLayout newPanelRL= (RelativeLayout)RL_panelsContainer.getChildAt(tabPosition);
            ClassPanel aPanel=panels.get(tabPosition);

            // Each child of a panel layout is either a CustomView_base or a
            // CustomView_baseRelative. Any other view type would fail the cast in the else branch.
            for (int w=0;w<oldPanelRL.getChildCount();w++){
               View aView=oldPanelRL.getChildAt(w);
               if (aView instanceof CustomView_base) {

                   // A clone may come back null. That widget is then skipped, so the new panel can
                   // hold fewer widgets than the old one.
                   View newView = ((CustomView_base) aView).cloneOfWidget(controller, aPanel.ID, cloneX, cloneY);
                   if (newView!=null) newPanelRL.addView(newView);
               } else {
                   View newView = ((CustomView_baseRelative) aView).cloneOfWidget(controller, aPanel.ID, cloneX, cloneY);
                   if (newView!=null) newPanelRL.addView(newView);
               }
            }
        }

    }



    public static  ActivityExportToApk.ClassWidgetsCostInfo getProjectCost(){
        ActivityExportToApk.ClassWidgetsCostInfo costInfo=new ActivityExportToApk.ClassWidgetsCostInfo();
        int count=0;
        for (int p = 0; p < panels.size(); p++) {
            RelativeLayout show_rl = (RelativeLayout) RL_panelsContainer.getChildAt(p);
            for (int i=0;i<show_rl.getChildCount();i++){
                View aView=show_rl.getChildAt(i);
                if (aView instanceof CustomView_base) {
                    // Widgets whose type is 7000 or 11000 are not counted toward the cost.
                    boolean b1=((CustomView_base) aView).getType()!=7000;
                    boolean b2=((CustomView_base) aView).getType()!=11000;
                    if (b1 & b2) {
                    count+=1;
                    }
                } else {
                        ((CustomView_baseRelative) aView).onDestroy();
                }
            }
        }
        //dots
        int dotsStep=5;
        if (count>=20) dotsStep=6;
        if (count>40) dotsStep=8;
        if (count>60) dotsStep=10;
        if (count>80) dotsStep=12;
        if (count>100) dotsStep=14;
       // Integer division drops the remainder. Example: 19 widgets uses a step of 5, so the price
       // is 20 + 3*4 = 32. 101 widgets uses a step of 14, so the price is 20 + 7*4 = 48.
       int price=(20+(count/dotsStep)*4);
       // The price never goes above 100. Example: 2000 widgets would give 588 before this cap.
       if (price>100) price=100;

         costInfo.widgetsCount=count;
         costInfo.price=price;
       return costInfo;
    }


    public void showSelectedPanelSettingsDialog(final int selectedPanel){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selected_panel_settings);
        dialog.setCanceledOnTouchOutside(false);
        //-------------------------------------------------------
        final EditText ET_panelName=(EditText)dialog.findViewById(R.id.ET_panelName);
        final CheckBox CB_refreshPanelStatus=(CheckBox) dialog.findViewById(R.id.CB_refreshPanelStatus);
        final CheckBox CB_secret=(CheckBox) dialog.findViewById(R.id.CB_secret);
        //background---------------
        final TextView backgroundTypeText=(TextView)dialog.findViewById(R.id.TV_backgroundType);
        final ImageView IV_panelBackgroundSystem=(ImageView) dialog.findViewById(R.id.IV_panelBackgroundSystem);
        final TextView backgroundColorText=(TextView) dialog.findViewById(R.id.TV_panelBackgroundColor);
        final ImageView customBackgroundImage=(ImageView)dialog.findViewById(R.id.IV_panelBackgroundCustom);
        //repeat----------------------------------------------------------------
        TextView repeatText=(TextView) dialog.findViewById(R.id.TV_repeatState);
        TextView panelIdText=(TextView) dialog.findViewById(R.id.TV_panelID);
        final RelativeLayout RL_panelBackground[]=new RelativeLayout[3];
        RL_panelBackground[0]= (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground1);
        RL_panelBackground[1]= (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground2);
        RL_panelBackground[2]= (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground3);

        //--------------------------------------------------------------------------------
        ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_panelBackgroundSystem.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // A selectedPanel of -1 means a new panel. These defaults fill the dialog, and OK then
        // inserts a new panel instead of updating one.
        ClassPanel aPanel=new ClassPanel(-1,"",0,0,0,0,Color.parseColor("#000000"),0,0,0,0,null);
        if (selectedPanel>=0) aPanel=panels.get(selectedPanel);
        ET_panelName.setText(aPanel.name);
        if (aPanel.refreshState==1) CB_refreshPanelStatus.setChecked(true);
        else CB_refreshPanelStatus.setChecked(false);

        if (aPanel.hiddenState==1) CB_secret.setChecked(true);
        else CB_secret.setChecked(false);
        // The first panel can never be marked hidden.
        if (selectedPanel==0) CB_secret.setEnabled(false);

        //background---------------------------------
        final ArrayList<Integer> list=new ArrayList<>();
        // backgroundID is an index into ClassImages.fonto. It must be within that array, or the
        // image lookups below fail.
        for (int j=0;j<ClassImages.fonto.length;j++) list.add(ClassImages.fonto[j]);

         final ClassIntegerHolder panelBackgroundHolder=new ClassIntegerHolder(aPanel.backgroundID);


        panelIdText.setText(aPanel.ID+"");
        //repeat state-------------------------
        ArrayList<String> backgroundStateList=new ArrayList<>();
        backgroundStateList.add(res.getString(R.string.panel_repeated_background));
        backgroundStateList.add(res.getString(R.string.panel_stretch_background));
        final ClassSelectorText repeatStateSelector=new ClassSelectorText(this, aPanel.repeatState,repeatText,backgroundStateList, ClassSelectorText.MODE_CHANGE_TEXT ,null);

        //----------------------------------------------
        for (int j=0;j<3;j++){
            if (j==aPanel.backgroudType) RL_panelBackground[j].setVisibility(View.VISIBLE);
            else RL_panelBackground[j].setVisibility(View.INVISIBLE);
        }
        ArrayList<String> typeList=new ArrayList<>();
        typeList.add(res.getString(R.string.panel_default_background));
        typeList.add(res.getString(R.string.panel_color_background));
        typeList.add(res.getString(R.string.panel_custom_background));
        final ClassSelectorText backgroundTypeSelector =  new ClassSelectorText(this, aPanel.backgroudType,backgroundTypeText,typeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                for (int j=0;j<3;j++){
                    if (j==index) RL_panelBackground[j].setVisibility(View.VISIBLE);
                    else RL_panelBackground[j].setVisibility(View.INVISIBLE);
                }
            }
        });


        //----------------------------------------------------
        final ClassSelectorColor backgroundColor=new ClassSelectorColor(this,backgroundColorText,aPanel.backgroundColor);
        final ClassSelectorLoadImage backgroundImageSelector=new ClassSelectorLoadImage(this,aPanel.image,customBackgroundImage,null);
        //-------------------------------------------------


        IV_panelBackgroundSystem.setImageResource(list.get(aPanel.backgroundID));
        IV_panelBackgroundSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(appContext);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView list_view = (ListView) dialogSelect.findViewById(R.id.LV_list);

                title.setText(res.getString(R.string.panel_background));
                ListAdapterIcon adapter = new ListAdapterIcon(appContext, list);
                adapter.fixXY=1;
                list_view.setAdapter(adapter);
                list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int value, long id) {
                        dialogSelect.dismiss();
                        panelBackgroundHolder.value=value;
                        IV_panelBackgroundSystem.setImageResource(list.get(value));
                    }
                });
                dialogSelect.show();
            }
        });




        //----------------------------------------------------------------------------------------------------------
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if valid name
                String name = ET_panelName.getText().toString();
                name=name.trim();
                // A name that is empty after trimming saves nothing. The dialog still closes.
                if (name.length() > 0) {
                    int refreshState;
                    int hiddenState;
                    //---------------------------------------------------------
                    if (CB_refreshPanelStatus.isChecked()) refreshState = 1;
                    else refreshState = 0;
                    if (CB_secret.isChecked()) hiddenState = 1;
                    else hiddenState = 0;

                    if (selectedPanel==-1){
                        ClassPanel newPanel = new ClassPanel(-1, name, panelBackgroundHolder.value, refreshState, backgroundTypeSelector.index, repeatStateSelector.index, backgroundColor.color, 0, 0, 0, hiddenState, backgroundImageSelector.image);
                        // The new panel is placed after the current tab, and its layout goes to
                        // the same container index to keep both in order.
                        tabPosition++;
                        panels.add(tabPosition, newPanel);

                    //create new panel layout-------------------------
                    RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT );
                    RelativeLayout rl=new RelativeLayout(appContext);
                    rl.setLayoutParams(param);
                    RL_panelsContainer.addView(rl,tabPosition);
                    rl.setBackground(bgGrid);
                    //--------------------------
                    int id = (int) controller.insertPanel(newPanel);
                    // The order and selection are saved only after the insert returns a positive
                    // ID. With no positive ID the panel keeps ID -1 and stays in the list.
                    if (id > 0) {
                        newPanel.ID=id;
                        controller.updatePanelsOrder(panels);
                        selectPanelByID(newPanel.ID);
                      }
                    }else {
                        ClassPanel aPanel=panels.get(selectedPanel);
                        aPanel.name=name;
                        aPanel.backgroundID=panelBackgroundHolder.value;
                        aPanel.refreshState=refreshState;
                        aPanel.backgroudType=backgroundTypeSelector.index;
                        aPanel.backgroundColor=backgroundColor.color;
                        aPanel.image=backgroundImageSelector.image;
                        aPanel.repeatState=repeatStateSelector.index;
                        // Saving from this dialog always resets clonable to 0.
                        aPanel.clonable=0;
                        aPanel.hiddenState=hiddenState;
                        controller.updatePanel(aPanel);
                        }
                    }///if name.length()

                dialog.dismiss();
            }
        });
        //---------------------
        ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
        backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }





    private void deletePanel(final int panelPos){
        ClassPanel aPanel=panels.get(panelPos);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_yes_no);
        //---------------------------------------------------------------------------------------------
        ((TextView)dialog.findViewById(R.id.body)).setText(res.getString(R.string.panel_delete_intro)+" "+aPanel.name);
        TextView yesText=(TextView) dialog.findViewById(R.id.TV_YES);
        TextView noText=(TextView) dialog.findViewById(R.id.TV_NO);

        //---------------------------------------------------------------------------------------------
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //remove this pane ALSO FROM DATABASE
                if (panelPos < panels.size()) {
                    RelativeLayout rl = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos);
                    // This loop only ends if onDelete removes the view from rl. Each pass always
                    // takes child 0.
                    while (rl.getChildCount() > 0) {
                        View aView = rl.getChildAt(0);
                        if (aView instanceof CustomView_base) ((CustomView_base) aView).onDelete();
                        else ((CustomView_baseRelative) aView).onDelete();
                    }
                    rl.removeAllViews();
                    RL_panelsContainer.removeView(rl);
                    panels.remove(panelPos);
                }
                // Another panel is selected before the database delete, so tabPosition never
                // points past the shortened list.
                selectFirstPanel();
                controller.deletePanel(aPanel.ID);
            }
        });
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }




    private void savePanel(final int panelPos){
        new ClassSelectorSaveFile(this, templates_folder, "", panel_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
            @Override
            public void onSelect(String filePath) {
                savePanelFile(filePath,panelPos);
                PublicVoids.showToast(appContext, res.getString(R.string.load_save_file_saved));
            }
        });


    }




    void savePanelFile(String filePath,int panelPos){
        File externalStorage=Environment.getExternalStorageDirectory();
        // Nothing is written when external storage can't be written. The toast below is still
        // shown.
        if (externalStorage.canWrite()) {
            createAppDirs(this);
            File outputFile = new File(filePath);
            // Any existing file at the path is deleted first, so the template database is built
            // from the widgets of this panel alone.
            if (outputFile.exists()) outputFile.delete();
            ClassDatabase controllerTmp = new ClassDatabase(appContext,filePath, true);
            //panel widgets
            RelativeLayout rl = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos);
            for (int i = 0; i < rl.getChildCount(); i++) {
                View aView = rl.getChildAt(i);
                if (aView instanceof CustomView_base) ((CustomView_base) aView).saveToPanel(controllerTmp);
                else ((CustomView_baseRelative) aView).saveToPanel(controllerTmp);
            }
        }
        PublicVoids.showToast(this, res.getString(R.string.load_save_file_saved));
    }




    private void loadPanel(final int panelPos){
        final ArrayList<String> extentions=new ArrayList<>();
        extentions.add(panel_extention);
        new ClassSelectorLoadFile(this, templates_folder, true, false, extentions, res.getString(R.string.value_table_excel_load_info), new ClassSelectorLoadFile.FileCallbackInterface() {
            @Override
            public void onSelect(File selectedFile) {
                try {
                    ClassDatabase loadController = new ClassDatabase(appContext, selectedFile.getAbsolutePath(), true);
                    // The template widgets are first written to the database under this panel. The
                    // layout is then cleared and rebuilt from the database, which shows old and
                    // loaded widgets together.
                    addPanelComponents(loadController, panelPos);
                    // The ID is read from the panel at panelPos, and that same index is used for
                    // the layout, so the list and the container must be in the same order.
                    int oldID=panels.get(panelPos).ID;
                    RelativeLayout rl = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos);
                    rl.removeAllViews();
                    loadOnePanelComponents(panelPos,oldID);
                } catch (Exception e) {
                    PublicVoids.showToast(appContext, e.getMessage().toString());
                }

            }
        });
    }
}
