package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityMain extends Activity implements SensorEventListener {

    public static String appNameSecondPart = "Viewer";
    public static Context appContext;

    public static Bitmap bitmapOutOfMemory;
    public static Resources res;

    public static SimpleDateFormat TheDateWithMilsFormat;
    public static java.text.DateFormat TheDateFormat;
    public static java.text.DateFormat TheTimeFormat;

    AlarmCallbackInterface callBack;
    public static int version_licence = 0;
    public static int activationStatus = 0;
    public static String expirationDate = "04-01-2020";
    public static int APP_TYPE_MODBUS = 1;
    public static int APP_TYPE_WEB = 2;
    /**
     * This field has no initializer, so it defaults to 0, unlike the other APP_TYPE values.
     */
    public static int APP_TYPE_MQTT;
    public static int APP_TYPE_VIEWER = 10;
    public static int APP_TYPE_VIEWER_IoT = 11;
    public static int APP_TYPE_APK = 20;
    public static int LICENCE_TYPE_BUY = 100;
    public static int LICENCE_TYPE_ACTIVATION = 101;
    public static int LICENCE_TYPE_FREE = 102;
    public static int LICENCE_DEMO_APK = 400;
    /**
     * The default licence type. autoDisconnectRunnable picks its message from this value.
     */
    public static int licenceType = LICENCE_TYPE_ACTIVATION;
    public static String PROJECT_EXTENTION_MODBUS = ".mdbs";
    public static String PROJECT_EXTENTION_WEB = ".vrts";
    public static String PROJECT_EXTENTION_MQTT = ".vmqtt";
    public static String PROJECT_EXTENTION_DEFAULT = ".vrtd";
    public static String projects_extention = "";

    public static String SKU_virtuino_pro_product_id_pro = "";
    public static String SKU_virtuino_pro_product_id_act = "virtuino_viewer";
    public static String SKU_virtuino_pro_product_id_basic = "";

    public static int app_SPLASH = R.drawable.virtuino_logo_1280_viewer;
    private String includendProjectName = "";


    public static String base64EncodedPublicKey ="LICENSE_PUBLIC_KEY_PLACEHOLDER";//Viruino Pro Apps Publick key
    public static int appType = APP_TYPE_VIEWER;

    /**
     * Sentinel doubles compared against widget values. They must not collide with real readings,
     * so changing them changes how unset values are recognised.
     */
    public static final double noValue = 0.0000001;
    public static final double noNumerialValue = 0.0000000001656560000;
    public static String shortCutFilename = "";

    public static final String bossPassword_basic = "BOSS_PASSWORD_BASIC_PLACEHOLDER";
    public static final String bossPassword_pro = "BOSS_PASSWORD_PRO_PLACEHOLDER";
    public static final String bossPassword_activate = "BOSS_PASSWORD_ACTIVATE_PLACEHOLDER";
    public static final String bossPassword_clear = "BOSS_PASSWORD_CLEAR_PLACEHOLDER";
    public static final String giorgos_bossPassword = "BOSS_PASSWORD_SECOND_PLACEHOLDER";
    public static final String bossPassword_clear_hide = "BOSS_PASSWORD_CLEAR_HIDE_PLACEHOLDER";
    public static final String demoPassword = "9876";

    public static boolean SMS_VERSION = false;

    public static int tabPosition = 0;

    public static MediaPlayer alarmPlayer;

    public static SensorManager mSensorManager;
    public static double sensorValue_temperature, sensorValue_relativeHumidity, sensorValue_light, sensorValue_ambientTemperature, sensorValue_preassure,sensorValue_proximity;
    public static double sensorValue_accelerometer[] = {0,0,0};
    public static double sensorValue_magetometer[] = {0,0,0};
    public static double sensorValue_gyroscope[] =  {0,0,0};
    public static double sensorValue_orientation[] = {0,0,0};
    public static double sensorValue_gravity[] = {0,0,0};
    public static double sensorValue_linearAccelerator[] = {0,0,0};
    private static Sensor sensorTemperature, sensorRelativeHumidity, sensorLight, sensorAmbientTemperature, sensorPreassure, sensorProximity, sensorMagnetometer, sensorGyroscope, sensorAccelerometer, sensorOrientation, sensorGravity, sensorLinearAccelerator;

    public static ClassDatabase controller;
    public static ClassDatabaseAlarm controllerAlarm;
    public static ClassDatabaseTwitter controllerTwitter;
    static ArrayList<ClassPanel> panels = null;
    static ImageView IV_menu, IV_alarm, IV_hudMode, IV_widgetSettings;
    public static ImageView IV_connect;
    static RelativeLayout RL_modify, RL_custom_table;
    static MirrorRelativeLayout RL_panelsContainer;
    public static RelativeLayout RL_connection_bar;
    public static ScrollView SV_panels;


    public static BatteryManager batteryManager;

    /**
     * Stored as a byte, so values above 127 would overflow.
     */
    public static byte widgetEditFrameWidth = 2;


    public final static int MENU_ID_LOAD_PROJECT = 101;
    public final static int MENU_ID_SAVE_PROJECT = 102;
    public final static int MENU_ID_UNLOCK = 103;
    public final static int MENU_ID_SETTINGS = 104;
    public final static int MENU_ID_ABOUT = 105;
    public final static int MENU_ID_RECORDED_VALUES = 106;
    public final static int MENU_ID_FIX_DATABASE = 109;
    public final static int MENU_ID_EXIT = 108;
    public final static int MENU_ID_NEW_PROJECT = 100;

    public final static int MENU_ID_TUTORIAL = 111;
    public final static int MENU_ID_CREATOR_SIGNATOR = 110;
    public final static int MENU_ID_BUY = 112;
    public final static int MENU_ID_SELECT_PANEL = 113;
    public final static int MENU_ID_ALARM = 114;
    public final static int MENU_ID_MESSAGES = 115;
    public final static int MENU_ID_DELETE_PANEL = 116;
    public final static int MENU_ID_PASSWORD_MANAGER = 118;
    public final static int MENU_ID_ACTIVATION = 120;
    public final static int MENU_ID_CREATE_DATABASE_FROM_ASSETS = 121;
    public final static int MENU_ID_MODIFY_PARAMETERS = 122;
    public final static int MENU_ID_CONNECT = 123;
    public final static int MENU_ID_DISCONNECT = 124;
    public final static int MENU_ID_SERVER_SETTINGS = 125;
    public final static int MENU_ID_WIFI_SETTINGS = 126;
    public final static int MENU_ID_EXPORT_TO_APK=127;
    public final static int MENU_ID_SAVE_SETTINGS=128;




    public static final int MENU_STATE_VISIBLE = 0;
    public static final int MENU_STATE_INVISIBLE = 1;
    public static final int MENU_STATE_VISIBLE_DISABLED = 2;
    public static final int MENU_STATE_INVISIBLE_DISABLED = 3;


    public static final int VIEW_DIGITAL_INPUT = 1000;
    public static final int VIEW_DIGITAL_OUTPUT = 2000;
    public static final int VIEW_TIMER_PROG = 10000;
    public static final int VIEW_TIMER_ADVANCED = 24000;
    public static final int VIEW_TIMER_COUNTER_ADVANCED = 25000;
    public static final int VIEW_ANALOG_INPUT_DISPLAY = 3000;
    public static final int VIEW_ANALOG_INPUT_DISPLAY_PRO = 5000;
    public static final int VIEW_ANALOG_INPUT_INSTRUMENT_PRO = 6000;
    public static final int VIEW_ANALOG_INPUT_INSTRUMENT = 4000;
    public static final int VIEW_LABEL = 7000;
    public static final int VIEW_TEXT_VIRTUAL = 14000;
    public static final int VIEW_BUTTON = 15000;
    public static final int VIEW_INDICATOR = 16000;
    public static final int VIEW_POINTER = 17000;
    public static final int VIEW_SLIDER = 20000;
    public static final int VIEW_FRAME = 11000;
    public static final int VIEW_IMAGE = 12000;
    public static final int VIEW_CUSTOM_REGULATOR = 21000;
    public static final int VIEW_ROTARY_SWITCH = 9001;
    public static final int VIEW_TALKBACK_BUTTON = 19000;
    public static final int VIEW_LOGICAL_GATE = 27000;
    public static final int VIEW_FUNCTION = 28000;
    public static final int VIEW_VALUE_TABLE = 29000;
    public static final int VIEW_RECORDED_VALUES_VIEWER_FILE = 31000;
    public static final int VIEW_MULTIPLE_CHARTS = 32000;
    public static final int VIEW_THINGSPEAK_CHART = 32001;
    public static final int VIEW_THINGSPEAK_UPLOADER = 33000;
    public static final int VIEW_UBIDOTS_UPLOADER = 34000;
    public static final int VIEW_VERTICAL_SELECTOR = 38000;
    public static final int VIEW_VALUE_RECORDER = 41000;
    public static final int VIEW_CALIBRATION_VIEW = 40000;
    public static final int VIEW_ALARM_VIEW = 39000;
    public static final int VIEW_REGULATOR_BASIC = 37000;
    public static final int VIEW_WEB_VIEW = 43000;
    public static final int VIEW_IF_THEN = 44000;
    public static final int VIEW_TIME_CONVERTER = 46000;
    public static final int VIEW_JSON_CONVERTER = 47000;
    public static final int VIEW_TEXT_CONVERTER = 48000;
    public static final int VIEW_RGB = 49000;
    public static final int VIEW_TEXT_VALUE_DISPLAY = 42000;
    public static final int VIEW_TEXT_SCRIPT = 45000;
    public static final int VIEW_MODBUS_MULTI_READER = 60000;
    public static final int VIEW_PROG_TIMER_BUTTON = 50000;





    public static String projectTableName = "virtuino_viewer";

    /**
     * SimpleDateFormat is not thread-safe, so this shared static instance should only be used from
     * one thread at a time. The same applies to instrumentDateFormat.
     */
    @SuppressLint("SimpleDateFormat") public static SimpleDateFormat timeWithSecsFormat = new SimpleDateFormat("HH:mm:ss");

    public static DecimalFormat publicDecimalFormat = new DecimalFormat("#.######");
    /**
     * Index order must match the first seven entries of dateFormatSamples. The index selects the
     * pattern, and the sample array is what gets displayed.
     */
    public static SimpleDateFormat[] instrumentDateFormat = {new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US), new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss", Locale.ROOT), new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("EEE HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("EEE HH:mm", Locale.getDefault())};
    /**
     * The entries after index 6 have no matching SimpleDateFormat in instrumentDateFormat, so
     * callers must handle those indices separately. The last entry is a label, not a pattern.
     */
    public static String[] dateFormatSamples = {"MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd/MMM/yyyy HH:mm:ss", "MMM/dd/yyyy HH:mm:ss", "HH:mm:ss", "EEE HH:mm:ss", "EEE HH:mm", "H:mm:ss", "H:mm", "mm:ss", "Custom Date/Time format"};
    public static boolean editMode = true;
    public static boolean modifiedMode = false;
    public static int gridSize = 20;
    public static ClassLockOptions lockOptions = new ClassLockOptions(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    /**
     * The third argument is 600000 ms, which is 10 minutes.
     */
    public static ClassAlarmSettings alarmSettings = new ClassAlarmSettings(0, 0, 600000L);
    public static String excel_backup_folder = "/virtuino/excel/";
    public static String projects_folder = "/virtuino/projects/";
    public static String charts_folder = "/virtuino/storedData/";
    public static String images_folder = "/virtuino/images/";

    public static String sounds_folder = "/virtuino/sounds/";
    public static String templates_folder = "/virtuino/templates/";
    public static String custom_components_folder = "/virtuino/customs/";
    public static String ssl_folder = "/virtuino/ssl_tls/";

    public static String custom_buttons_extention = ".vrb";
    public static String custom_leds_extention = ".vrl";
    public static String panel_extention = ".vmp";
    public static String components_extention = ".vwg";
    public static String chart_extention = ".vrc";
    public static String excel_extention = ".xls";

    public static ClassUserSettings userSettings = new ClassUserSettings(1, 0);
    public static ClassMoreSettings moreSettings = new ClassMoreSettings(4, 4, 0,32,32);
    private static ClassPanelPinSettings panelsPinSettings = new ClassPanelPinSettings(1, -1, 0,0,0);

    final Handler handler = new Handler();
    TimerTask timerTask;
    Timer timer = new Timer();
    int connectionbarState = 1;
    public static boolean isDialogShown = false;
    /**
     * Hold time in milliseconds that counts as a long click: 2000 ms.
     */
    public static int longClickButtonMillis = 2000;

    static int numberOfDigitalMemoryValues = 32;
    static int numberOfAnalogMemoryValues = 32;
    public static boolean emailGeneralSendState = false;
    public static boolean twitterSendState = false;
    public static boolean twitterReceiveState = false;
    public static boolean smsReceiveState_ = false;
    public static boolean smsSendState_ = false;
    public static boolean callsSendState_ = false;
    public static ClassEmailUserSettings emailUserSettings = new ClassEmailUserSettings("", "", "");
    public static ClassTwitterSettings twitterUserSettings = new ClassTwitterSettings("", "", "", "");

    public static final int CONNECT = 1;
    public static final int DISCONNECT = 0;
    /**
     * Shared connection flag read by both runnables above. Setting it to DISCONNECT ends both of
     * their re-post loops.
     */
    public static int connectionState = DISCONNECT;
    public static ArrayList<String> usersEmailReceiveList = new ArrayList<>();
    public static ArrayList<ClassTwitterUser> twitterUsers = new ArrayList<>();
    public static ArrayList<String> numbersToSendList = new ArrayList<>();
    public static ArrayList<String> numbersToCallList = new ArrayList<>();
    public static int defaultPanelBackgroundID = 2;
    private static View tempWidget = null;
    public static boolean isAlarmEnabled = false;
    public static Bitmap noServerBitmap = null;

    public static String IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";


    private HorizontalScrollView SV_connection_bar;
    private static long alarmSound = 1;

    public static ArrayList<ClassServer> enabledServersList = new ArrayList<>();
    static int alarmToPlayID = 0;
    static long timeToStopActiveAlarm = 0;

    public static int REQUEST_CODE = 300;
    public static int RESULT_CODE_CREATE_SHORTCUT = 1001;

    public static int bitmapoutOfMemory_DX = 200;
    public static int bitmapoutOfMemory_DY = 100;


    public static int minViewDX = 40, minViewDY = 40;
    public static ArrayList<ClassServerConnectionPinData> serverConnectionPinsList = new ArrayList<>();

    /**
     * -1 means no view is selected.
     */
    public static int selectedView=-1;
    Class_IO_settings ioSettings;
    private boolean useDeviceSensors = true;






    public int emulation_DV = 1;
    PowerManager.WakeLock wakeLock = null;
    WifiManager.WifiLock wifiLock = null;
    boolean isToolBarBottom = true;
    boolean isModifyBarBottom = true;

    static Drawable bgGrid;


    static int tick = 0;
    TextView TV_loading;
       Dialog dialogLoading;
    boolean isFirstLoadingImages=true;
    boolean showEspSettingsMenuItem = false;


    /**
     * These are limits read by index. Their order must match whatever category order the callers
     * use.
     */
    public static int  widgetAvailableCount_free[]={12,8,4,4};
    /**
     * Alpha out of 255 used for disabled items: 155/255, or about 61% opaque.
     */
    public static int disabledAlpha=155;


    public static boolean isEmptyViewer = false;


    public static boolean isHudMode=false;

    public static boolean isPhoneAvailable = true;
    static PhoneCallManager phoneCallManager = new PhoneCallManager();

    /**
     * Runs on the UI looper through a Handler and re-posts itself once a minute while connected.
     * When the connection has lasted longer than disconnectTimeCount it disconnects and shows a
     * licence-dependent message; it stops re-posting once disconnected.
     */
    public static Runnable autoDisconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (connectionState == CONNECT) {
                // Elapsed time is measured from connectionStartTime, so that field must be set
                // when a connection starts. If it is left at 0, the elapsed time equals the whole
                // epoch and the first check disconnects at once.
                long timeFromStart = System.currentTimeMillis() - connectionStartTime;
                if (timeFromStart > disconnectTimeCount) {
                    disconnect();

                    // The buy message is shown only for LICENCE_TYPE_BUY. Any other licence type
                    // disconnects without a dialog.
                    if (licenceType == LICENCE_TYPE_ACTIVATION)PublicVoids.showInfoDialog(appContext,res.getString(R.string.public_activation_info2)+"\n"+res.getString(R.string.public_disable_disconnection));
                    else if (licenceType == LICENCE_TYPE_BUY)PublicVoids.showInfoDialog(appContext,res.getString(R.string.buy_window_title)+" " +appNameSecondPart+"\n"+res.getString(R.string.public_disable_disconnection));


                } else {
                    // A new Handler is created on each re-post and replaces the previous one. Code
                    // that cancels pending checks through disconnectHandler only reaches the
                    // latest one.
                    disconnectHandler = new Handler();
                    disconnectHandler.postDelayed(autoDisconnectRunnable, 60000);
                }
            }

        }
    };
    static Handler disconnectHandler = null;
    /**
     * Maximum connected time before the automatic disconnect: 10 * 60 * 1000 = 600000 ms. Checks
     * run every 60000 ms, so the disconnect can land up to about one minute after this limit.
     */
    static long disconnectTimeCount = 10 * 60 * 1000; //10 minutes;


    /**
     * Blinks the connect icon by swapping two images every 500 ms while connected. Each run
     * toggles tick between 0 and 1 before choosing the image, and re-posting stops once
     * connectionState is no longer CONNECT.
     */
    public static Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            // tick is static and shared, so any other code that changes it shifts which image
            // shows first.
            if (tick == 0) tick = 1;
            else tick = 0;

            if (connectionState == CONNECT) {
                // IV_connect must already be set before this runnable is posted, or the first run
                // throws.
                if (tick == 0) IV_connect.setImageResource(R.drawable.icon_virtuino_connect);
                else IV_connect.setImageResource(R.drawable.icon_virtuino_connect_);

                // A fresh Handler is created per tick. It binds to the calling thread's looper, so
                // this must run on the UI thread.
                final Handler handler1 = new Handler();
                handler1.postDelayed(connectRunnable, 500);
            }


        }
    };
    static long connectionStartTime = 0;


    /**
     * Callback for clearing alarms. The implementer is held in callBack.
     */
    public interface AlarmCallbackInterface {
        public void onClear();


    }

}
