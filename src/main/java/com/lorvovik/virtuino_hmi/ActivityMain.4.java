package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import java.util.ArrayList;

public class ActivityMain extends Activity implements SensorEventListener {
    public static Resources res;
    public static Context appContext;
    public static ClassDatabase controller = null;

    /**
     * This initializer reads LICENCE_TYPE_ACTIVATION and APP_TYPE_VIEWER before their own
     * initializers run (they are declared further down), so both fields start at 0 rather than 101
     * and 10.
     */
    public static int licenceType = ActivityMain.LICENCE_TYPE_ACTIVATION;
    public static int appType = ActivityMain.APP_TYPE_VIEWER;
    public static String appNameSecondPart = "Viewer";
    public static int LICENCE_TYPE_BUY = 100;
    public static int LICENCE_TYPE_ACTIVATION = 101;
    public static int APP_TYPE_APK = 20;
    public static int APP_TYPE_VIEWER = 10;
    /**
     * Left at the default 0, so it sits below MODBUS (1) and WEB (2); checks such as appType <
     * APP_TYPE_VIEWER count MQTT as an editor type along with those two.
     */
    public static int APP_TYPE_MQTT;
    public static int APP_TYPE_MODBUS = 1;
    public static int APP_TYPE_WEB = 2;
    public static String shortCutFilename = "";

    public static int tabPosition = 0;//the selected panel position
    static ArrayList<ClassPanel> panels = null;

    public static  ClassLockOptions lockOptions = new  ClassLockOptions(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    public static boolean editMode = true;
    public static boolean modifiedMode = false;
    public static int connectionState = 0;
    public static int version_licence = 0;
    public static int activationStatus = 0;

    public static int selectedView =-1;
    public static boolean isEmptyViewer = false;
    public static boolean isHudMode = false;
    static RelativeLayout RL_custom_table;
    static RelativeLayout RL_modify;
    static ImageView IV_widgetSettings;
    static MirrorRelativeLayout RL_panelsContainer;
    public static ScrollView SV_panels;
    PowerManager.WakeLock wakeLock = null;
    WifiManager.WifiLock wifiLock=null;
    public static int REQUEST_CODE=300;
    boolean showEspSettingsMenuItem=false;

    public Runnable autoConnect = new Runnable() {
        @Override
        public void run() {
            ActivityServers.autoConnect(appContext);
        }
    };

    private static int getPanelIDByPosition(int pos){
        // Uses the non-short-circuit |, so panels.size() is evaluated even when pos is negative;
        // panels must be non-null whenever this is called.
        if (pos < 0 | pos >= panels.size() ) return -1;
        return panels.get(pos).ID;

    }
    public static int getPanelPositionByID(int ID){
        for (int i=0;i<panels.size();i++){
            if (panels.get(i).ID==ID) return i;
        }
        // An unknown ID falls back to position 0 rather than -1, so callers always get a usable
        // index as long as at least one panel exists.
        return 0;
    }
    public static void reCalculatePanelHeight(int panelPosition){
        // A negative position means "the panel currently shown".
        if (panelPosition<0) panelPosition= tabPosition;
        // Starting from the scroll view height keeps a panel at least as tall as the visible area,
        // even when its children end higher up.
        float maxHeight=SV_panels.getHeight();
        RelativeLayout rl=(RelativeLayout)RL_panelsContainer.getChildAt(panelPosition);
        for (int i=0;i<rl.getChildCount();i++){
             View v=rl.getChildAt(i);
             float y = v.getY() + v.getHeight();
             if (maxHeight<y) maxHeight=y;
             // The layout params are reset on every loop pass, so the last pass sets the panel
             // height to the tallest child bottom, never below the scroll view height; an empty
             // panel keeps its current params.
             rl.setLayoutParams(new RelativeLayout.LayoutParams(SV_panels.getWidth(), (int) maxHeight ));
        }
    }
    public void reLoadPanels(){
        int currentPanel=tabPosition;
        // Children of each panel are removed before the panels themselves, so no widget view keeps
        // a parent from the old layout.
        for (int i=0;i<RL_panelsContainer.getChildCount();i++){
            RelativeLayout rl=(RelativeLayout)RL_panelsContainer.getChildAt(i);
            rl.removeAllViews();
        }
        RL_panelsContainer.removeAllViews();
        panels = controller.getAllPanels();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // One empty RelativeLayout per database panel, added in list order, so child index i of
        // RL_panelsContainer matches panels.get(i).
        for (int i=0;i<panels.size();i++) {
            RelativeLayout rl=new RelativeLayout(this);
            rl.setLayoutParams(params);
            RL_panelsContainer.addView(rl);
        }
        // The previous selection refers to views that were just removed, so selection is cleared
        // and the settings icon hidden.
        selectedView =-1;
        IV_widgetSettings.setVisibility(View.GONE);
        reLoadComponents();

        // The height pass is delayed by one second so the new children have been laid out; getY()
        // and getHeight() return 0 before that.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reCalculatePanelHeight(tabPosition);

            }
        }, 1000);
    }


    @Override
    protected void onDestroy() {
        // Disconnect runs before the activity is torn down.
        disconnect();
        super.onDestroy();
        stoptimertask();
        // Each lock is released only if it was acquired; the null checks cover the case where a
        // lock was never created.
        if(wakeLock!=null) wakeLock.release();
        if(wifiLock!=null) wifiLock.release();
    }


    private ArrayList<ClassMainMenuItem> createMenuItems(){
        ArrayList<ClassMainMenuItem> data = new ArrayList<>();
        // In edit mode both Connect and Disconnect are listed; otherwise only the one matching
        // connectionState (1 = connected) appears.
        if (editMode) {
            data.add(new ClassMainMenuItem(res.getString(R.string.connect), R.drawable.icon_connect, 123, controller.getMenuItemState(123)));
            data.add(new  ClassMainMenuItem(res.getString(R.string.sms_system4), R.drawable.icon_disconnect_192, 124, controller.getMenuItemState(124)));
        }
        else if (connectionState==1) data.add(new  ClassMainMenuItem(res.getString(R.string.sms_system4), R.drawable.icon_disconnect_192, 124, controller.getMenuItemState(124)));
        else data.add(new ClassMainMenuItem(res.getString(R.string.connect), R.drawable.icon_connect, 123, controller.getMenuItemState(123)));
        if (editMode || lockOptions.disableServerChanges==0) data.add(new ClassMainMenuItem(res.getString(R.string.server_settings), R.drawable.server_settings, 125, controller.getMenuItemState(125)));
        if (editMode || lockOptions.disableAlarm==0) data.add(new ClassMainMenuItem(res.getString(R.string.alarms), R.drawable.alarm, 114, controller.getMenuItemState(114)));
        if (editMode || lockOptions.disableSMS==0 || lockOptions.disableEmail==0) data.add(new ClassMainMenuItem(res.getString(R.string.messages), R.drawable.messages, 115, controller.getMenuItemState(115)));
        // The non-short-circuit & evaluates shortCutFilename.length() every time, so
        // shortCutFilename must never be null.
        if (!editMode & appType!= APP_TYPE_APK & shortCutFilename.length()>0) data.add(new ClassMainMenuItem(res.getString(R.string.save_settings), R.drawable.icon_save_settings, 128,  0));

        if (appType!= APP_TYPE_APK) {
            // Only the editor types (MQTT 0, MODBUS 1, WEB 2) sit below APP_TYPE_VIEWER (10), so
            // only they get "new project" and "unlock panel".
            if (appType<APP_TYPE_VIEWER) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_1), R.drawable.icon_new_project, 100, controller.getMenuItemState(100)));
            data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_2), R.drawable.icon_load_project, 101, controller.getMenuItemState(101)));
            data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_3), R.drawable.icon_save_project, 102, controller.getMenuItemState(102)));
            // Items built with a fixed state such as 2 or 3 skip the stored state from
            // controller.getMenuItemState; outside edit mode showMenu keeps only states 0 and 2,
            // so a state of 3 is dropped there.
            if (editMode && (appType==APP_TYPE_MQTT || appType==APP_TYPE_MODBUS || appType==APP_TYPE_WEB)) data.add(new ClassMainMenuItem(res.getString(R.string.export_apk), R.drawable.export_apk, 127, 3));
            if (appType<APP_TYPE_VIEWER) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_4), R.drawable.icon_unlock_panel, 103, 2));
        }

        data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_5), R.drawable.icon_settings, 104, controller.getMenuItemState(104)));
        if (editMode) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_6), R.drawable.about_me, 105, 2));
        if (editMode && (appType==APP_TYPE_MQTT || appType==APP_TYPE_MODBUS || appType==APP_TYPE_WEB)) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_7), R.drawable.icon_tutorials, 111, 3));
        data.add(new ClassMainMenuItem(res.getString(R.string.system_button_panel_select), R.drawable.panel_select, 113, controller.getMenuItemState(113)));
        data.add(new ClassMainMenuItem(res.getString(R.string.recorded_values_file_viewer), R.drawable.file_viewer, 106, controller.getMenuItemState(106)));
        if (licenceType== LICENCE_TYPE_BUY) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_9) +" "+appNameSecondPart, R.drawable.icon_poussette, 112, 2));
        if (licenceType== LICENCE_TYPE_ACTIVATION && editMode==false && activationStatus !=1) data.add(new ClassMainMenuItem(res.getString(R.string.activation), R.drawable.icon_poussette, 120, 2));
        data.add(new ClassMainMenuItem(res.getString(R.string.password_manager_title), R.drawable.icon_key, 118, controller.getMenuItemState(118)));
        if (editMode || areModifiedComponents())  data.add(new  ClassMainMenuItem(res.getString(R.string.public_modify_parameters), R.drawable.modify_parameters, 122, 2));
        if (showEspSettingsMenuItem) data.add(new  ClassMainMenuItem(res.getString(R.string.module_scanner), R.drawable.wifi_menu, 126, controller.getMenuItemState(126)));
        data.add(new ClassMainMenuItem(res.getString(R.string.public_exit), R.drawable.icon_exit, 108, controller.getMenuItemState(108)));
        return data;
    }

    private ArrayList<ClassMainMenuItem> createMenuItemsViewer(){
        ArrayList<ClassMainMenuItem> data = new ArrayList<>();
        // While activationStatus is 2, the load item is forced to state 2 so that it stays visible
        // whatever state is stored for it.
        if (activationStatus!=2) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_2), R.drawable.icon_load_project, 101, controller.getMenuItemState(101)));
        else data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_2), R.drawable.icon_load_project, 101, 2));
        data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_6), R.drawable.about_me, 105, 2));
        if (licenceType== LICENCE_TYPE_ACTIVATION && activationStatus!=1) data.add(new ClassMainMenuItem(res.getString(R.string.activation), R.drawable.icon_poussette, 120, 2));
        data.add(new ClassMainMenuItem(res.getString(R.string.public_exit), R.drawable.icon_exit, 108, controller.getMenuItemState(108)));
        return data;
    }

    public void showMenu(){
        Dialog  dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<ClassMainMenuItem> data;
        if (!isEmptyViewer)     data = createMenuItems();
        else  data = createMenuItemsViewer();

        ArrayList<ClassMainMenuItem> data2 =new ArrayList<>();
        // Outside edit mode, only items with visibleState 0 or 2 are shown. In edit mode every
        // item is listed, so the adapter can show and change each state.
        if (!editMode){
            for (int i=0;i<data.size();i++){
                ClassMainMenuItem menuItem = data.get(i);
                if (menuItem.visibleState == 0 || menuItem.visibleState == 2 )  data2.add(menuItem);
            }
        }else data2=data;

        ListAdapterMainMenu  listAdapter= new ListAdapterMainMenu(this, controller,editMode, data2);
        LV_mainlist.setAdapter(listAdapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassMainMenuItem menuItem = (ClassMainMenuItem)LV_mainlist.getItemAtPosition(position);
                switch (menuItem.menuID){
                    case 120:startActivity(new Intent(ActivityMain.this, ActivityBuyActivation.class));    break;
                    case 109:controller.fixDatabase();    break;
                    case 121: createDataBaseFromAssets(appContext,true);     break;
                    case 125:showConnectMenu();  break;
                    case 123:
                        // Connecting is delayed by 100 ms, so the dialog dismiss further down runs
                        // first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityServers.autoConnect(appContext);
                            }
                        }, 100);break;
                    case 124:disconnect();  break;
                    // Leaving modify mode comes first. Entering edit mode asks for the level-1
                    // password only when one is set; an empty password unlocks at once.
                    case 103: RL_modify.setVisibility(View.INVISIBLE); modifiedMode=false;  if (editMode==false) {

                        String userpassword =  controller.getPasswordByLevel(1).password;
                        if (userpassword.length() >0) showKeyboardToUnlock();
                        else {
                            RL_custom_table.setVisibility(View.VISIBLE);
                            editMode = true;
                            // HUD mode is switched off on this path only; the password path in
                            // showKeyboardToUnlock leaves it unchanged.
                            if (isHudMode == true) setHudMode(false);
                            setPanelsBackground(editMode);
                            saveEditModeStatus(appContext,editMode);
                            redrawComponents();
                        }
                    }break;
                    case 106:  Intent intent=new Intent(ActivityMain.this,  ActivityValueViewer.class);
                                                intent.putExtra( "FILENAME","demo.vrc");   intent.putExtra( "ENABLE_LOAD_FILE",1);
                                                startActivity(intent);
                        break;
                    case 112:showBuyVirtuinoWindow();  break;
                    case 108:onBackPressed();   break;
                    case 111: showTutorialMenu();   break;
                    // When saving is disabled, a new project means wiping virtuino.db and the
                    // extra component data, then restarting the app.
                    case 100:  if (disableSave()) {
                            disconnect();
                            deleteComponentsExtra();
                            deleteDatabase("virtuino.db");
                            restart(true);
                        }
                        else newProject();
                        break;
                    // Only the load screen (TYPE 0) returns a result, under REQUEST_CODE; saving
                    // (TYPE 1) starts without one.
                    case 101:intent = new Intent(ActivityMain.this,  ActivityLoadSave.class);
                        intent.putExtra( "TYPE",0); startActivityForResult(intent, REQUEST_CODE);
                        break;
                    case 102:intent=new Intent(ActivityMain.this,  ActivityLoadSave.class);  intent.putExtra( "TYPE",1);
                                        startActivity(intent);
                        break;
                    case 113: showSelectPanelDialog();break;
                    case 104:showUserSetingsDialog();  break;
                    case 118:startActivity(new Intent(ActivityMain.this, ActivityPasswords.class));  break;
                    case 114:showDialogAlarm();   break;
                    case 115: showDialogEnableMessages();    break;
                    case 105:startActivity(new Intent(ActivityMain.this, ActivityAbout.class));  break;
                    case 116:
                        // At least one panel must remain, since getPanelPositionByID falls back to
                        // index 0.
                        if (panels.size() > 1) deletePanel(tabPosition);
                        else PublicVoids.showToast(appContext, res.getString(R.string.panel_minimum));
                        break;
                    case 122:

                        if (editMode) PublicVoids.showInfoDialog(appContext,res.getString(R.string.public_modify_parameters_intro2));
                        else {
                            if (modifiedMode) {
                                modifiedMode = false;
                                RL_modify.setVisibility(View.INVISIBLE);
                            } else {
                                modifiedMode = true;
                                RL_modify.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 126:startActivity(new Intent(ActivityMain.this, ActivityEspSettings.class));  break;
                    case 128: ActivityLoadSave.saveSettingsFile(appContext,shortCutFilename);  break;
                    case 127:
                        startActivity(new Intent(ActivityMain.this, ActivityExportToApk.class)); break;
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void sendNotification(String title, String message) {

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder b ;
        // From Android O on, a notification must be posted to a channel. Creating a channel that
        // already exists with this ID does nothing, so calling this each time is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "ID";
            String channelName = "Name";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(chan);
             b = new NotificationCompat.Builder(ActivityMain.this,chan.getId());
        }
        else {
             b = new NotificationCompat.Builder(ActivityMain.this);
        }
        b
                .setSmallIcon(R.drawable.icon_add_server)
                .setContentTitle(title)
                .setTicker("Ticker")
                .setContentText(message).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);

         // The ID goes up before each notify, so every notification gets its own ID (1, 2, …) and
         // none replaces an earlier one. It resets when the activity is recreated.
         NOTIFICATION_ID++;
        mNotificationManager.notify(NOTIFICATION_ID, b.build());
    }





    private int NOTIFICATION_ID = 0;


    public static void showBuyVirtuinoWindow(){
        Intent intent = new Intent(appContext,ActivityBuy.class);
        // The non-short-circuit & means both conditions are always evaluated. The extra TYPE=1 is
        // set only outside edit mode with version_licence 0.
        if (!editMode & version_licence==0) intent.putExtra("TYPE",1);
        appContext.startActivity(intent);
    }

    private void showKeyboardToUnlock() {
      // Level 1 matches the password level checked in the menu handler before this keyboard is
      // shown.
      ClassEnterPassword cep=  new ClassEnterPassword(appContext,controller,1, true, new ClassEnterPassword.PasswordCallbackInterface() {
            @Override
            public void onCorrectCode(String password) {
                RL_custom_table.setVisibility(View.VISIBLE);
                editMode = true;
                setPanelsBackground(editMode);
                saveEditModeStatus(appContext,editMode);
                redrawComponents();
            }
        });
       cep.show();
    }

}
