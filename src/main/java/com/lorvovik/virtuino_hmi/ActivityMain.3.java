package com.lorvovik.virtuino_hmi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityMain extends Activity  implements  SensorEventListener{
    public static int APP_TYPE_MQTT;


    // Specific code for this app version  --------
    public static int appType=APP_TYPE_VIEWER;
    //
    public static boolean SMS_VERSION=false;
    public static String shortCutFilename="";
    // -------------------------------


    public static int tabPosition=0; // is the selected tab of panels


    public static ClassDatabase controller;
    public static ClassDatabaseAlarm controllerAlarm;
    public static ClassDatabaseTwitter controllerTwitter;
    public static Context appContext;
    public static   Resources res;


    TextView TV_loading;
    Dialog dialogLoading;
    public static  ScrollView SV_panels;




    // Panels variables


    static  MirrorRelativeLayout RL_panelsContainer;
    static  RelativeLayout RL_custom_table;
    static  Drawable bgGrid;

    static ArrayList<ClassPanel> panels=null;

  public static boolean editMode=true;
 public static int gridSize=20;

    public static int connectionState=0; // 1 is connected
    public static BatteryManager batteryManager;
    public static ArrayList<String> usersEmailReceiveList=new ArrayList<>();
    public static  ArrayList<ClassTwitterUser> twitterUsers= new ArrayList<>();
    public static  ArrayList<String> numbersToSendList=new ArrayList<>();  // for SMS
    public static  ArrayList<String> numbersToCallList=new ArrayList<>();

    private  static    View tempWidget=null;
   public static int selectedView=-1; // index of the selected widget in the active panel
    static ImageView IV_widgetSettings;

    // -----------------------
    private String includendProjectName="";
    private boolean useDeviceSensors=true; // mobile device sensor
    Timer timer = new Timer();
    TimerTask timerTask;
    final Handler handler = new Handler();
    //------------------------------
     PowerManager.WakeLock wakeLock=null;
     static PhoneCallManager phoneCallManager= new PhoneCallManager();
     public static SensorManager mSensorManager;
     public static boolean isHudMode=false;
     static ImageView IV_hudMode;
    WifiManager.WifiLock wifiLock=null;
    boolean disableSplash=false;
    boolean errorCreateDatabaseFlag=true;
    @Override
  protected void onResume() {
    super.onResume();

      }

  @Override
  protected void onPause() {
    super.onPause();

      }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reCalculatePanelHeight(tabPosition);
            }
        }, 1000);
    }

    @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      setTitle("");
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().addFlags(   WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON  | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
      if (Build.VERSION.SDK_INT >= 23) {
          String packageName = getPackageName();
          PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
          if (!pm.isIgnoringBatteryOptimizations(packageName)) {
              Intent intent = getIntent();
              intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
              intent.setAction(android.provider.Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
              intent.setData(Uri.parse("package:" + packageName));

          }
      }

      ClassLocale.initLanguage(this);
      setContentView(R.layout.activity_main);

      com.lorvovik.virtuino_hmi.ActivityMain.appContext = this;
      com.lorvovik.virtuino_hmi.ActivityMain.res = appContext.getResources();


      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);


      if(SMS_VERSION){
          EndCallListener callListener = new EndCallListener();
          TelephonyManager mTM = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
          mTM.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
      }

        controllerAlarm = new ClassDatabaseAlarm(com.lorvovik.virtuino_hmi.ActivityMain.appContext);
        controllerTwitter=new com.lorvovik.virtuino_hmi.ClassDatabaseTwitter(com.lorvovik.virtuino_hmi.ActivityMain.appContext);

        if(loadAppPassword(this).length()>0){
            controller= new ClassDatabase(com.lorvovik.virtuino_hmi.ActivityMain.appContext); // needed for the comparison
            new ClassEnterPassword(this, controller, 100, false, new ClassEnterPassword.PasswordCallbackInterface() {
                @Override
                public void onCorrectCode(String request) {
                    startApp(false);
                }
            }).show();
        }else{
            startApp(true);
        }
    }
    public void startApp(boolean createController){

            if (includendProjectName.length()>0) {
                createDataBaseFromAssets(appContext, false);

            } else {
                String fileName =getIntent().getStringExtra("filename");
                loadProjectFile(fileName);
            }

        if (createController) {
            controller = new ClassDatabase(com.lorvovik.virtuino_hmi.ActivityMain.appContext);
        }

        showSpalsh();
        if(useDeviceSensors) {
            batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE); // android devices sensor
            registerSelectedSensors();
        }
    }
    private void createDataBaseFromAssets(Context context, boolean forceCreate){
        disableSplash=false;
        try{
            File appDir = appContext.getDatabasePath("virtuino.db");
            if(appDir.exists() && forceCreate==false){
                return; // database exists. no need to recreate it
            }
            String s=appDir.getAbsolutePath();
            InputStream inputStream =getAssets().open(includendProjectName);

            OutputStream outputStream = new FileOutputStream(s);
            byte[] buffer = new byte[2048];
            int length=0;
            while((length=inputStream.read(buffer))>0){
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }catch(IOException ex){
            ex.printStackTrace();
            if(errorCreateDatabaseFlag){
                errorCreateDatabaseFlag=false;
                disableSplash=true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createDataBaseFromAssets(com.lorvovik.virtuino_hmi.ActivityMain.appContext,true);
                        startApp(true);
                    }
                }, 2000);
            }
        }
    }

    private void showSpalsh(){
        dialogLoading= new Dialog(this);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.setContentView(R.layout.dialog_loading);
        TV_loading=(TextView)dialogLoading.findViewById(R.id.TV_loadingText);
        ImageView IV_image=(ImageView)dialogLoading.findViewById(R.id.imageView1);
        if(disableSplash){
            IV_image.setImageBitmap(null);
        }else{
            IV_image.setImageBitmap(controller.getSplashImage());
        }

        com.lorvovik.virtuino_hmi.ClassAppSettings appSettings= controller.getAppSettings();
        if(disableSplash){
            TV_loading.setText("Database initialising...");
        }else {
            TV_loading.setText(appSettings.welcomeMessage);
        }
      setTitle(appSettings.appName);
        dialogLoading.show();
        new Handler().postDelayed(loadingRunnable, 100);
    }
    public  static  void makeCall(String stringPhone){
        phoneCallManager.addNumberForCall(stringPhone);
    }

    public void loadProjectFile(String fileName){
        if(fileName!=null && PublicVoids.isValidSQLite(fileName) && loadProject(fileName)){
            shortCutFilename=new File(fileName).getAbsolutePath();
        }
    }

    // copies the project file over the app database
    public boolean loadProject(String projectName){
        String currentDBPath="//data//" + getPackageName() + "//databases//virtuino.db";
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            if (sd.canRead()) {
                File currentDB = new File(data, currentDBPath);
                File projectFile = new File(projectName);
                File sourceFile = projectFile.exists() ? projectFile : new File(sd, "virtuino.db");
                FileChannel src = new FileInputStream(sourceFile).getChannel();
                FileChannel dst = new FileOutputStream(currentDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                ClassDatabase db = new ClassDatabase(this);
                ClassAppSettings appSettings = db.getAppSettings();
                appSettings.projectName = projectName;
                db.updateAppSettings(appSettings);
                db.setDatabaseEmptyViewer(null, 0);
                saveEditModeStatus(this, false);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // PREFERENCES & SETTINGS ***************************************************************************************
   // ================= set app background
    private static void setPanelsBackground(boolean aEditMode){
        if(!aEditMode) { // NOT edit mode
RL_custom_table.setVisibility(View.GONE);
            ClassPanel panel=panels.get(tabPosition);
            switch(panel.backgroudType){
                case 1:SV_panels.setBackgroundColor(panel.backgroundColor);
                    break;
                case 2:SV_panels.setBackground(getBackgroundCustomDrawable(panel.image,(panel.repeatState==1?false:true)));
                    break;
                default:SV_panels.setBackground(getBackgroundDrawable(panel.backgroundID));
            }
        }else{                                      // edit mode
RL_custom_table.setVisibility(View.VISIBLE);
           SV_panels.setBackground(bgGrid);
        }
    }
    private void  setOnePanelsBackground(boolean aEditMode,int position){
        ClassPanel panel=panels.get(position);
        RelativeLayout rl_panel=(RelativeLayout)RL_panelsContainer.getChildAt(position);
        if(!aEditMode) { // NOT edit mode
            switch(panel.backgroudType){
                case 1:rl_panel.setBackgroundColor(panel.backgroundColor);
                    break;
                case 2:
                    rl_panel.setBackground(getBackgroundCustomDrawable(panel.image,(panel.repeatState==1?false:true)));
                    break;
                default:rl_panel.setBackground(getBackgroundDrawable(panel.backgroundID));
            }
        }else{                                      // edit mode
            rl_panel.setBackground(bgGrid);
        }
    }

    // ================= grid background for edit mode
    private void setBackgroundBitmap(){
        Bitmap bitmap;
        if(gridSize<2){
            bitmap=Bitmap.createBitmap(10,10,Bitmap.Config.ARGB_8888);
        }else{
            bitmap=Bitmap.createBitmap(gridSize,gridSize,Bitmap.Config.ARGB_8888);
        }
        if(appType==APP_TYPE_MQTT){
            bitmap.eraseColor(Color.parseColor("#878589"));
        }else{
            bitmap.eraseColor(Color.parseColor("#687D68"));
        }
        if(gridSize>1){
            Canvas canvas=new Canvas(bitmap);
            Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#2F412F"));
            canvas.drawLine(0,0,bitmap.getWidth(),0,paint);
            canvas.drawLine(0,0,0,bitmap.getHeight(),paint);
        }
        bgGrid=new BitmapDrawable(getResources(),Bitmap.createBitmap(bitmap));
        ((BitmapDrawable)bgGrid).setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
    }

    public static int getActivePanelID(){
        if(tabPosition<panels.size())return panels.get(tabPosition).ID;
        return panels.get(0).ID;
    }
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable()  {
                    public void run() {
                        publicTick();
                    }
                });
            }
        };
    }
    public void startTimer() {
        //set a new Timer
        timer = new Timer();
        //initialize the TimerTask's job
        initializeTimerTask();
        //schedule the timer, after the first 5000ms the TimerTask will run every 50ms
        timer.schedule(timerTask, 5000, 50); //
    }
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask=null;
        }
    }
    // Get users Contacts
    public void getAllPhoneNumbers(){
        numbersToSendList= controller.getAllPhoneNumbers(0);
        numbersToCallList=controller.getAllPhoneNumbers(2);

    }
    private void setHudMode(boolean hudModeState){

        if(hudModeState){
            isHudMode=true;
            IV_hudMode.setImageResource(R.drawable.hud_on);
RL_panelsContainer.setHudMode(true);

        }else{
            isHudMode=false;
            IV_hudMode.setImageResource(R.drawable.hud);
            RL_panelsContainer.setHudMode(false);
        }

RL_panelsContainer.invalidate();
    }


    private void setWakeOptions(){
        try {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            int level= Build.VERSION.SDK_INT > 19 ? PowerManager.PARTIAL_WAKE_LOCK : PowerManager.FULL_WAKE_LOCK;
            level |= PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
            wakeLock = pm.newWakeLock(level, "Virtuino:Virtuino");
            wakeLock.acquire();
        } catch (Exception e) {
        }
        try {
            WifiManager wm=(WifiManager) com.lorvovik.virtuino_hmi.ActivityMain.appContext.getSystemService(Context.WIFI_SERVICE);
            wifiLock=wm.createWifiLock(WifiManager.WIFI_MODE_FULL,"Virtuino");
            if(!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        } catch (Exception e) {
        }
    }

     //================================= Functions

     public static void setSelectedView(View selected){
      selectedView=-1;

         RelativeLayout Rlayout=(RelativeLayout)RL_panelsContainer.getChildAt(tabPosition);
         for(int j=0; j<Rlayout.getChildCount();j++){
             View cv= Rlayout.getChildAt(j);
             if(selected!=null && cv==selected){
                 selectedView=j;

             }
             if(cv instanceof CustomView_base){
                 cv.invalidate();
             }else{
                 ((CustomView_baseRelative) cv).invalidateAll();
             }
         }
         if(selectedView!=-1){
             IV_widgetSettings.setVisibility(View.VISIBLE);
         }
     }
    public static View getSelectedView(){
        RelativeLayout Rlayout=(RelativeLayout)RL_panelsContainer.getChildAt(tabPosition);
        for(int j=0; j<Rlayout.getChildCount();j++){
            if(selectedView==j){
                return Rlayout.getChildAt(j);
            }
        }
        return null;
    }


    public void showWidgetMenu(){
        final Dialog dialog = new Dialog(this );
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_connections_menu);

        ListView LV_list= dialog.findViewById(R.id.LV_list);
        ArrayList<String> data=new ArrayList<>();
        data.add(res.getString(R.string.public_widget_move_to_front));
        data.add(res.getString(R.string.public_widget_move_to_back));
        data.add(res.getString(R.string.public_widget_copy));
        if(tempWidget!=null)data.add(res.getString(R.string.public_widget_paste));
        ListAdapterText adapter =new ListAdapterText(this,data);
        LV_list .setAdapter(adapter);
        LV_list .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> argo, View arg1, int position, long arg3) {
                RelativeLayout layout=(RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
                if(position==0){
                    moveWidgetFront();
                    dialog.dismiss();
                }else if(position==1){
                    moveWidgetBack();
                    dialog.dismiss();
                }else if(position==2) {
                    boolean b1 = selectedView>=0;
                    boolean b2 = selectedView<layout.getChildCount();
                    if (b1 & b2) {
                        tempWidget=layout.getChildAt(selectedView);
                    } else {
                        PublicVoids.showToast(appContext,res.getString(R.string.public_widget_no_selected));
                    }
                    dialog.dismiss();
                }else {
                    if(position==3){
                        if(tempWidget!=null){
                            View widget =null;
                            int type=-1;
                            if(tempWidget instanceof  CustomView_base) {
                                widget=(View) ((CustomView_base) tempWidget).cloneOfWidget(controller,getActivePanelID(),-1,-1);
                                if(widget!=null){
                                    type= ((CustomView_base) widget).getType();
                                }

                            }else{
                                widget=(View) ((com.lorvovik.virtuino_hmi.CustomView_baseRelative) tempWidget).cloneOfWidget(controller,getActivePanelID(),-1,-1);
                                if(widget!=null){
                                    type= ((CustomView_baseRelative) widget).getType();
                                }
                            }
                            if(type!=-1){
                                if(isWidgetAvailable(type)==false){
                                    new com.lorvovik.virtuino_hmi.ClassSelectorShowProVersionIntro(appContext, 0, type, null);
                                    return;
                                }
                                layout.addView(widget);
                                setSelectedView(widget);
                            }
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    //------------------- Preferences -----------------------------------------
    public static void saveActivationStatus(int activationLevel){
        ClassDatabasePreferenses prefs= new ClassDatabasePreferenses(com.lorvovik.virtuino_hmi.ActivityMain.appContext);
      prefs.updateActivation(activationLevel);
    }
    public static void saveVersionLicence(int activationLevel){
        ClassDatabasePreferenses prefs= new ClassDatabasePreferenses(com.lorvovik.virtuino_hmi.ActivityMain.appContext);
        prefs.updateLicence(activationLevel);
    }
    public static void saveEditModeStatus(Context context, boolean aEditMode){
        // Save settings
        SharedPreferences preferences =context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("editMode",aEditMode);
        ed.commit();
    }
    private boolean loadEditModeStatus(){
        SharedPreferences preferences =getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        boolean loadedEditMode=preferences.getBoolean("editMode", true); // true is default value
        return loadedEditMode;
    }
    public static void saveAppPassword(String newPassword){
        // Save settings
        SharedPreferences preferences =com.lorvovik.virtuino_hmi.ActivityMain.appContext.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString("app_password",newPassword);
        ed.commit();
    }
    public static String loadAppPassword(Context context){
        SharedPreferences preferences = context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        String loadedPassword=preferences.getString("app_password", "");
        return loadedPassword;
    }


    public void reloadUsersEmail(){
        usersEmailReceiveList=controller.getAllEmails(0);

    }

    public void reloadUsersTwitter(){
        twitterUsers=controller.getAllTwitterUsers(0);
    }

    public void restart(final boolean eMode){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveEditModeStatus(appContext, eMode);
                showSpalsh();
            }
        }, 100);
    }

    public static void redrawComponents(){
        for(int i=0; i<RL_panelsContainer.getChildCount();i++){
            RelativeLayout layout=(RelativeLayout) RL_panelsContainer.getChildAt(i);
            layout.getChildCount();
            for(int j=0; j<layout.getChildCount();j++){
                View view=layout.getChildAt(j);
                if(view instanceof CustomView_base){
                    ((CustomView_base) view).onEditModeChanged();
                }else{
                    ((CustomView_baseRelative) view).onEditModeChanged();
                }
            }
        }
    }

    public boolean areModifiedComponents(){
        for(int i=0; i<RL_panelsContainer.getChildCount();i++){
            RelativeLayout layout=(RelativeLayout) RL_panelsContainer.getChildAt(i);
            layout.getChildCount();
            for(int j=0; j<layout.getChildCount();j++){
                View view=layout.getChildAt(j);
                if(view instanceof CustomView_base){
                    if(((CustomView_base) view).hasModifiedParameters()) return true;
                }else if(((CustomView_baseRelative) view).hasModifiedParameters()){
                    return true;
                }
            }
        }
        return false;
    }

    //================================= Panels selection
    public static void selectNextPanel(){
        if(tabPosition<RL_panelsContainer.getChildCount()-1){
            selectPanel(tabPosition+1);
        }
    }

    public static void selectPreviousPanel(){
        int position=tabPosition;
        if(position>0){
            position--;
            selectPanel(position);
        }
    }

    public static void selectLastPanel(){
        selectPanel(RL_panelsContainer.getChildCount()-1);
    }

    public static void selectFirstPanel(){
        selectPanel(0);
    }

    public static void selectPanelByID(int panelID){
        for(int i=0; i<panels.size();i++){
            if(panels.get(i).ID==panelID){
                selectPanel(i);
                break;
            }
        }
    }

    public static void selectPanel(int position){
        selectedView=-1;
        if(tempWidget==null){
            IV_widgetSettings.setVisibility(View.GONE);
        }
        tabPosition=position;
        if(connectionState==1){
            sendPanelPinCommand(getPanelIDByPosition(tabPosition));
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reCalculatePanelHeight(tabPosition);
            }
        }, 200);
        for(int i=0; i<RL_panelsContainer.getChildCount();i++){
            RelativeLayout layout=(RelativeLayout) RL_panelsContainer.getChildAt(i);
            if(tabPosition==i){
                layout.setVisibility(View.VISIBLE);
                setPanelsBackground(editMode);
            }else{
                layout.setVisibility(View.GONE);
            }
        }
    }

    public class EndCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if(TelephonyManager.CALL_STATE_RINGING == state) {
                 isPhoneAvailable=false;
            }
            if(TelephonyManager.CALL_STATE_OFFHOOK == state) {
               isPhoneAvailable=false;
            }
            if(TelephonyManager.CALL_STATE_IDLE == state) {

                Context context=com.lorvovik.virtuino_hmi.ActivityMain.appContext ;
                PackageManager pm = context.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPhoneAvailable=true;
                    }
                }, 3000);}
        }
    }
}
