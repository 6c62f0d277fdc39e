package com.lorvovik.virtuino_hmi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Main screen of the app, and holder of the static state that other classes read: settings, lock
 * options and shared views. The static fields are shared by every instance, so whichever run of
 * loadingRunnable is latest decides their values.
 */
public class ActivityMain extends Activity implements SensorEventListener {
    public static int APP_TYPE_VIEWER=10;
    public static int APP_TYPE_VIEWER_IoT=11;



    /**
     * With appType at APP_TYPE_VIEWER (10) or higher, loadingRunnable always forces editMode to
     * false. Only a lower type restores editMode from saved state.
     */
    public static int appType=APP_TYPE_VIEWER;
    public static Bitmap bitmapOutOfMemory;
    public static MediaPlayer alarmPlayer;
    public static RelativeLayout RL_custom_table;
    public static Context appContext=null;
    public static Resources res=null;
    public static ClassDatabase controller=null;
    /**
     * Default lock options, all zero so nothing is locked. loadingRunnable replaces them with the
     * values from the database.
     */
    public static ClassLockOptions lockOptions=new ClassLockOptions(0,0,0,0,0,0,0,0,0,0,0);
    public static ClassAlarmSettings alarmSettings=new ClassAlarmSettings(0,0,600000L);
    public static ClassUserSettings userSettings=new ClassUserSettings(1,0);
    public static ClassMoreSettings moreSettings=new ClassMoreSettings(4,4,0,32,32);
    private static ClassPanelPinSettings panelsPinSettings=new ClassPanelPinSettings(1,-1,0,0,0);
    static ImageView IV_menu,IV_alarm,IV_widgetSettings,IV_hudMode;
    static RelativeLayout RL_modify;
    static MirrorRelativeLayout RL_panelsContainer; ///use mirror layout
    public  static ScrollView SV_panels;
    public static java.text.DateFormat TheDateFormat,TheTimeFormat;
    public static SimpleDateFormat TheDateWithMilsFormat;
    public static DecimalFormat publicDecimalFormat = new DecimalFormat("#.######");
    public static boolean editMode=true;
    public static boolean modifiedMode=false;
    public static int gridSize=20;
    static int numberOfDigitalMemoryValues=32;
    static int numberOfAnalogMemoryValues=32;
    public static boolean emailGeneralSendState=false;
    public static boolean twitterSendState=false,twitterReceiveState=false;
    public static boolean smsSendState_=false;
    public static boolean callsSendState_=false;
    public static ClassEmailUserSettings emailUserSettings=new ClassEmailUserSettings("","","");
    public static ClassTwitterSettings twitterUserSettings=new ClassTwitterSettings("","","","");
    public  static ImageView IV_connect;
    int connectionbarState=1;
    public static RelativeLayout RL_connection_bar;
    private  HorizontalScrollView SV_connection_bar;
    boolean isModifyBarBottom=true;
    public static int defaultPanelBackgroundID=2;
    public static int bitmapoutOfMemory_DX=200,bitmapoutOfMemory_DY=100,minViewDX=40,minViewDY=40;
    public  static int version_licence=0,activationStatus=0;
    boolean  isFirstLoadingImages=true;
    boolean showEspSettingsMenuItem=false;

    public static ArrayList<ClassServerConnectionPinData> serverConnectionPinsList=new ArrayList<>(); // the communication pins from all servers
    public static Bitmap noServerBitmap=null;

    Dialog dialogLoading;

    public static boolean isEmptyViewer=false; // true when the viewer database is empty

    public static boolean isHudMode=false;

    /**
     * Loads the settings and builds the screen. The isFirstLoadingImages branch looks up views and
     * attaches listeners. The steps after that branch run on every call. At the end, dialogLoading
     * is dismissed, so that dialog must exist before this runs.
     */
    public Runnable loadingRunnable=new Runnable() {
        @Override
        public void run() {

            // The else branch clears the flag, but this branch never does. So isFirstLoadingImages
            // stays true, and every run looks up the views and attaches the listeners again.
            if ( isFirstLoadingImages ){

                ClassDatabasePreferenses prefs=new ClassDatabasePreferenses(appContext);
                version_licence=prefs.getVersionLicence();
                activationStatus=prefs.getActivationStatus();
                showEspSettingsMenuItem=prefs.isWebSupported() || prefs.isMqttSupported();

                noServerBitmap=ClassImages.getResizedBitmapFromResource(res,R.drawable.icon_server_error,PublicVoids.dpToPx(10),0);
                bitmapOutOfMemory=ClassImages.getResizedBitmapFromResource(res,R.drawable.out_of_memory,bitmapoutOfMemory_DX,bitmapoutOfMemory_DY);
                SV_panels=(ScrollView)findViewById(R.id.SV_panels);
                RL_panelsContainer=(MirrorRelativeLayout)findViewById(R.id.RL_panelsContainer);

                minViewDX= PublicVoids.dpToPx(20);
                minViewDY=PublicVoids.dpToPx(20);

                RL_connection_bar=(RelativeLayout) findViewById(R.id.RL_connection_bar);
                SV_connection_bar=(HorizontalScrollView)findViewById(R.id.SV_connection_bar);
                IV_connect=(ImageView)findViewById(R.id.IV_connect);

                IV_connect.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When servers are hidden by lockOptions, the connect menu opens only in
                        // edit mode.
                        if ((lockOptions.hideServers!=0 && editMode == false)) return;
                        showConnectMenu();
                    }
                });

                IV_menu=(ImageView)findViewById(R.id.IV_menu);
                IV_menu.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu();
                    }
                });


                IV_hudMode=(ImageView)findViewById(R.id.IV_hudMode);
                IV_hudMode.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_hudMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // HUD mode can only be switched outside edit mode. In edit mode a tap just
                        // shows a hint.
                        if (editMode){
                            PublicVoids.showToast(appContext,res.getString(R.string.hud_mode_info1));
                        }
                        else{
                            if (isHudMode) {
                                setHudMode(false);
                            }else{
                                setHudMode(true);
                            }
                        }
                    }
                });


                IV_alarm=(ImageView)findViewById(R.id.IV_alarm);
                IV_alarm.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogAlarm();
                    }
                });

                TheDateFormat= DateFormat.getDateFormat(appContext);
                TheTimeFormat= DateFormat.getTimeFormat(appContext);
                TheDateWithMilsFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss SSS");
                RL_modify=(RelativeLayout)findViewById(R.id.RL_modify);
                modifiedMode=false;
                RL_modify.setVisibility(RelativeLayout.INVISIBLE);
                ImageView IV_finishModify=(ImageView)findViewById(R.id.IV_finishModify);
                IV_finishModify.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_finishModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifiedMode=false;
                        RL_modify.setVisibility(RelativeLayout.INVISIBLE);
                        return;
                    }
                });
                RL_modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap moves the modify bar between the top and the bottom of its
                        // parent. The opposite rule is cleared by setting it to 0, because a
                        // layout with both top and bottom alignment would stretch across the whole
                        // parent.
                        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)RL_modify.getLayoutParams();
                        if (isModifyBarBottom) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                            isModifyBarBottom =false;
                        }
                        else{
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
                            isModifyBarBottom =true;
                        }
                        RL_modify.setLayoutParams(params);
                    }
                });


                RL_custom_table=(RelativeLayout)findViewById(R.id.RL_custom_table);
                ImageView IV_add=(ImageView)findViewById(R.id.IV_add);
                IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogSelectIO();
                    }
                });

                ImageView IV_panelSettings=(ImageView)findViewById(R.id.IV_panelSettings);
                IV_panelSettings.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_panelSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPanelMenu();
                    }
                });
                ImageView IV_save=(ImageView)findViewById(R.id.IV_save);
                IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving edit mode saves the flag before redrawing. A later load with
                        // appType below APP_TYPE_VIEWER then starts outside edit mode.
                        RL_custom_table.setVisibility(RelativeLayout.GONE);
                        editMode=false;
                        setPanelsBackground(editMode);
                        saveEditModeStatus(appContext,editMode);
                        redrawComponents();
                        return;
                    }
                });

                IV_widgetSettings=(ImageView)findViewById(R.id.IV_widgetSettings);
                IV_widgetSettings.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_widgetSettings.setVisibility(RelativeLayout.GONE);
                IV_widgetSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWidgetMenu();
                    }
                });

                alarmPlayer= MediaPlayer.create(appContext,R.raw.alarm1);
                setWakeOptions();




            }else{
                isFirstLoadingImages=false;
            }

            gridSize=controller.getGridSize();
            int o=controller.getOrientation();
            // A stored orientation of -2 means the sensor decides. Any other value is passed
            // straight to setRequestedOrientation as an ActivityInfo constant.
            if (o==-2){
                ActivityMain.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            else ActivityMain.this.setRequestedOrientation((o));


            boolean autoLoadSavedViewer=false;
            // Saved layouts are rescaled only when the orientation is fixed. With a sensor
            // orientation the width changes on rotation, so no rescale is done.
            if (o==-2 || o==ActivityInfo.SCREEN_ORIENTATION_SENSOR) autoLoadSavedViewer=false;
            else autoLoadSavedViewer=true;
            lockOptions=controller.getLockOptions();
            moreSettings=controller.getMoreSettings();
            userSettings=controller.getUserSettings();
            panelsPinSettings=controller.getPanelPinSettings();
            emailGeneralSendState =controller.getEmailGeneralSendState();
            twitterReceiveState =controller.getTwitterReceiveState();
            twitterSendState=controller.getTwitterSendState();
            smsSendState_=controller.getSmsSendState();
            callsSendState_=controller.getCallsSendState();
            emailUserSettings=controller.getEmailUserSettings();
            twitterUserSettings=controller.getTwitterSettings();

            if (panelsPinSettings.hudMode == 1) IV_hudMode.setVisibility(ImageView.VISIBLE);
            else IV_hudMode.setVisibility(ImageView.GONE);

            if (appType==APP_TYPE_VIEWER || appType==APP_TYPE_VIEWER_IoT){
                int EmptyRes=controller.isDatabaseEmptyViewer();
                if (EmptyRes==1) isEmptyViewer=true;
                else isEmptyViewer=false;
            }

            // The memory sizes come from moreSettings, which has just been read from the database.
            // This line must stay after the getMoreSettings call.
            numberOfDigitalMemoryValues=moreSettings.dvMemorySize;
            numberOfAnalogMemoryValues=moreSettings.vMemorySize;

            if (userSettings.keepScreenON==1) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // A stored value of 0 attempts is treated as not set, so the default of 4 is used
            // instead.
            if (moreSettings.communicationAttempts==0) moreSettings.communicationAttempts=4;
            if (appType>=APP_TYPE_VIEWER){
                editMode=false;
            }
            else editMode=loadEditModeStatus();

            setBackgroundBitmap();
            getAllPhoneNumbers();
            reloadUsersEmail();
            reloadUsersTwitter();

            int initialScreenSizeDX=controller.getScreenSizeDX();

            // rescale the widgets when the screen width differs from the stored one
            if (autoLoadSavedViewer){
                boolean changed=false;
                // A stored width of 0 means no width was ever recorded, so nothing is rescaled.
                if (initialScreenSizeDX==0) changed=false;
                else changed=true;
                if (changed){
                    Display display = getWindowManager().getDefaultDisplay();
                    int displayWidth=display.getWidth();
                    int displayHeight=display.getHeight();
                    // The scale is the ratio of the new width to the old one. For example, a
                    // layout stored at 800 px shown on a 1200 px screen gives a scale of 1.5. The
                    // widgets are resized only if the database accepted the new size (cc>0).
                    double scale=(double)displayWidth/(double)initialScreenSizeDX;
                    if (scale!=1){
                        long cc= controller.updateScreenSize(displayWidth,displayHeight);
                        if (cc>0){
                            resizeComponents(scale,0);
                        }
                    }
                }
            }

            connectionbarState=controller.getConnectionbarState();
            setConnectionBarPosition(connectionbarState);
            // The panels must be reloaded before selectPanel(0) and setSelectedView below, because
            // those calls act on the panels loaded here.
            reLoadPanels();
            startTimer();
            alarmSettings=controller.getAlarmSettings();
            clearAlarm(true);

            if (userSettings.autoConnectOnStartup==1){
                Handler hh=new Handler();
                int rr=1000;
                // The auto-connect starts 1000 ms later, after the load steps have finished.
                hh.postDelayed(autoConnect,rr);
            }
            int imageIndex=0;
            selectPanel(imageIndex);
            setSelectedView(null);
            serverConnectionPinsList=controller.getAllServersConnectionPinData();
            if (isEmptyViewer) IV_connect.setVisibility(ImageView.INVISIBLE);
            else IV_connect.setVisibility(ImageView.VISIBLE);

            // The storage permission is checked 10000 ms after loading, so the request does not
            // show up during startup.
            dialogLoading.dismiss();
            Handler h=new Handler();
            int delay=10000;
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PublicVoids.doesUserHaveStoragePermission(appContext)==false){
                        PublicVoids.makePermitionRequest(appContext);
                    }
                }
            },delay);

        }
    };



    boolean disableSplash=false;
    boolean errorCreateDatabaseFlag=true;
    public Runnable autoConnect=new Runnable() {
        @Override
        public void run() {
            ActivityServers.autoConnect(appContext);
        }
    };


    /**
     * The result always uses '.' as the decimal separator, whatever the locale, and keeps at most
     * 6 fraction digits. For example, 1.23456789 gives "1.234568".
     */
    public static String doubleToString(double number){
        return publicDecimalFormat.format(number).replace(',','.');
    }
    private int NOTIFICATION_ID=0;
    // maps a widget type id to its display name
    public static String getWidgetNameByType(int t){
        switch (t){
            case 3000:
               return res.getString(R.string.io_type_description_300);
            case 5000:
                return res.getString(R.string.io_type_description_300_pro);

            case 4000:
                return res.getString(R.string.io_type_description_301);
            case 6000:
                return res.getString(R.string.io_type_description_301_pro);

            case 2000:
                return res.getString(R.string.io_type_description_200);
            case 37000:
                return res.getString(R.string.io_type_description_400);

            case 7000:
                return res.getString(R.string.io_type_description_500);
            case 1000:
                return res.getString(R.string.io_type_description_1);

            case 10000:
                return res.getString(R.string.prog_timer_title);
            case 50000:
                return res.getString(R.string.prog_timer_button);

            case 21000:
                return res.getString(R.string.custom_regulator_widget_title);

            case 15000:
                return res.getString(R.string.buttons_creator);
            case 16000:
                return res.getString(R.string.indicator_window_title);
            case 17000:
                return res.getString(R.string.pointer_window_title);
            case 20000:
                return res.getString(R.string.slider_slider_creator);
            case 11000:
                return res.getString(R.string.frame_dialog_title);
            case 12000:
                return res.getString(R.string.image_dialog_title);

            case 14000:
                return res.getString(R.string.text_virtual_window_title);

            case 24000:
                return res.getString(R.string.timer_advanced_window_title);
            case 25000:
                return res.getString(R.string.timer_counter_advanced_window_title);


            case 27000:
                return res.getString(R.string.logical_gate);

            case 28000:
                return res.getString(R.string.function);

            case 29000:
                return res.getString(R.string.value_table);

            case 33000:
                return res.getString(R.string.thingspeal_uploader);

            case 32000:
                return res.getString(R.string.multiple_chart);

            case 32001:
                return res.getString(R.string.chart_thingspeak);

            case 31000:
                return res.getString(R.string.recorded_values_file_viewer);

            case 38000:
                return res.getString(R.string.button_group);

            case 39000:
                return res.getString(R.string.public_alarm);

            case 40000:
                return res.getString(R.string.public_calibration);

            case 41000:
                return res.getString(R.string.value_recorder);
            case 19000:
                return res.getString(R.string.terminal_talkback);
            case 9001:
                return res.getString(R.string.rotary_switch);
            case 42000:
                return res.getString(R.string.text_value_display);
            case 43000:
                return res.getString(R.string.web_view_title);
            case 44000:
                return res.getString(R.string.if_then);
            case 48000:
                return res.getString(R.string.text_converter);
            case 47000:
                return res.getString(R.string.json_converter);
            case 46000:
                return res.getString(R.string.time_converter);
            case 45000:
                return res.getString(R.string.text_script);
            case 49000:
                return res.getString(R.string.rgb);
            case 60000:
                return res.getString(R.string.modbus_multi_reader);

        }
        return  "Unkown widget";
    }



    public static int getPanelWidth(){
        // This returns 0 until SV_panels has been laid out. Before loadingRunnable has run,
        // SV_panels is null.
        return SV_panels.getWidth();
    }

    public static String getDefaultStorageLocation() {
        // The result is "" if reading the external storage path throws.
        String loc="";
        try{
            loc =Environment.getExternalStorageDirectory().getAbsolutePath();
            if (loc.endsWith("/")) loc.substring(0,loc.length()-1);

        }catch (Exception ex){
        }
        return loc;
    }




    /**
     * The lock uses the disableSMS flag. As with the other lock getters, edit mode always
     * overrides the lock. These checks use the non-short-circuit '&'; on booleans the result is
     * the same as with '&&'.
     */
    public static boolean twitterSendState(){
        if (lockOptions.disableSMS==1 & !editMode) return false;
        return twitterSendState;
    }
    public static boolean twitterReceiveState(){
        if (lockOptions.disableSMS==1 & !editMode) return false;
        return twitterReceiveState;
    }

    public static int alarmState(){
        if (lockOptions.disableAlarm==1 & !editMode) return 0;
        return alarmSettings.alarmState;
    }

    public static boolean emailState(){
        if (lockOptions.disableEmail==1 & !editMode) return false;
        return emailGeneralSendState;
    }

    public static boolean showErrorsLog() {
        // Errors are shown when they are not locked, or in edit mode. This is the same rule as the
        // getters above, written the other way round.
        if (lockOptions.disbleErrors == 0 || editMode) return true;
        else return false;
    }

    public static boolean isServerChangesEnabled() {
        if (lockOptions.disableServerChanges == 0 || editMode) return true;
        else return false;
    }


    public static boolean hideEmulator(){
        if (lockOptions.hideEmulator==1 & !editMode) return true;
        return false;
    }

    public static boolean disableServerDisconnect(){
        if (lockOptions.disableServerDisconnect==1 & !editMode) return true;
        return false;
    }
    public  boolean disableSave(){
        if (lockOptions.disableSave==1 & !editMode) return true;
        return false;
    }
    public  boolean disableNewLoad(){
        if (lockOptions.disableNewLoad==1 & !editMode) return true;
        return false;
    }


    /**
     * An index past the end of ClassImages.fonto falls back to defaultPanelBackgroundID (2). A
     * negative index is not caught here. The image is tiled in both directions.
     */
    public static BitmapDrawable getBackgroundDrawable(int imageIndex){
        int indexAL=imageIndex;
        if (imageIndex>=ClassImages.fonto.length) indexAL=defaultPanelBackgroundID;

        Bitmap bitmap=BitmapFactory.decodeResource(res, ClassImages.fonto[indexAL]);
        BitmapDrawable bgNew=new BitmapDrawable(res, bitmap);
        bgNew.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return bgNew;
    }

    static BitmapDrawable getBackgroundCustomDrawable(Bitmap bitmap,boolean isRepear){
        // A null bitmap falls back to background image 0, tiled. Otherwise the bitmap is tiled
        // only when isRepear is set.
        if (bitmap==null) return getBackgroundDrawable(0);
        BitmapDrawable bgNew=new BitmapDrawable(res, bitmap);
        if (isRepear)  bgNew.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return bgNew;
    }



}
