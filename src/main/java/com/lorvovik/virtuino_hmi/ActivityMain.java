/*
 * Runs the one screen of a dashboard app that shows a project, read from a local database, as
 * panels of widget views, and it keeps most shared state in static fields so other classes can
 * reach it. onCreate sets appContext and res and may ask for a password, then calls startApp.
 * startApp picks the database source, creates the controller and shows the splash dialog, and 100
 * ms later loadingRunnable reads the settings, builds every panel and widget, and starts a 50 ms
 * tick. While connected, that tick pulses each widget, ticks each enabled server, follows the
 * panel-select pin and blinks the alarm icon, and it also plays alarm sounds. The class also holds
 * the menus, licence gates, alarms, messaging, spreadsheet export, shortcuts and device sensors.
 * Static helpers use appContext, res, controller, panels and RL_panelsContainer, so they work only
 * after startup has set these.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * The activity is also the SensorEventListener for every device sensor, because the static
 * use*Sensor methods cast appContext to SensorEventListener when they register.
 */
public class ActivityMain extends Activity implements SensorEventListener {

    /**
     * Appended to titles in the buy menu entry and in the trial-disconnect message.
     */
    public static String appNameSecondPart = "Viewer";
    /**
     * Set to this activity in onCreate. exitApp casts it to Activity and the sensor code casts it
     * to SensorEventListener, so it must be the live ActivityMain.
     */
    public static Context appContext;

    /**
     * Built once in loadingRunnable at bitmapoutOfMemory_DX by bitmapoutOfMemory_DY pixels, and
     * null before that.
     */
    public static Bitmap bitmapOutOfMemory;
    /**
     * Resources of appContext, set in onCreate. Many static methods read strings from it and fail
     * if it is used earlier.
     */
    public static Resources res;

    /**
     * Set on the first run of loadingRunnable; until then these three formats are null.
     */
    public static SimpleDateFormat TheDateWithMilsFormat;
    /**
     * Follows the device's date settings. exportToEXCEL uses it for the date part of each alarm
     * row.
     */
    public static java.text.DateFormat TheDateFormat;
    public static java.text.DateFormat TheTimeFormat;

    AlarmCallbackInterface callBack;
    // 0-free, 1-licensed
    // 0: free version with limited widgets per category
    //0 means trial version
    public static int version_licence = 0;
    //0-not activated,1-activated normal,2-activated demo
    public static int activationStatus = 0;
    /**
     * Parsed as dd-MM-yyyy by startConnection, and only when licenceType is LICENCE_DEMO_APK.
     */
    public static String expirationDate = "04-01-2020";
    /**
     * The app type codes are compared by size (appType < APP_TYPE_VIEWER, appType >=
     * APP_TYPE_VIEWER), so the viewer and APK codes must stay above the editor codes.
     */
    public static int APP_TYPE_MODBUS = 1;
    public static int APP_TYPE_WEB = 2;
    /**
     * This field has no initialiser, so it holds 0. setBackgroundBitmap and the menus compare
     * appType with it.
     */
    public static int APP_TYPE_MQTT;
    public static int APP_TYPE_VIEWER = 10;
    public static int APP_TYPE_VIEWER_IoT = 11;
    public static int APP_TYPE_APK = 20;
    /**
     * Licence types. startConnection uses licenceType to choose which trial auto-disconnect
     * applies, and createMenuItems uses it to choose between the buy entry and the activation
     * entry.
     */
    public static int LICENCE_TYPE_BUY = 100;
    public static int LICENCE_TYPE_ACTIVATION = 101;
    public static int LICENCE_TYPE_FREE = 102;
    public static int LICENCE_DEMO_APK = 400;
    /**
     * With LICENCE_TYPE_ACTIVATION, connections time out unless activationStatus is 1, and the
     * activation menu entry stays visible.
     */
    public static int licenceType = LICENCE_TYPE_ACTIVATION;
    /**
     * Project file extensions, one for each app type.
     */
    public static String PROJECT_EXTENTION_MODBUS = ".mdbs";
    public static String PROJECT_EXTENTION_WEB = ".vrts";
    public static String PROJECT_EXTENTION_MQTT = ".vmqtt";
    public static String PROJECT_EXTENTION_DEFAULT = ".vrtd";
    public static String projects_extention = "";

    public static String SKU_virtuino_pro_product_id_pro = "";
    public static String SKU_virtuino_pro_product_id_act = "virtuino_viewer";
    public static String SKU_virtuino_pro_product_id_basic = "";

    public static int app_SPLASH = R.drawable.virtuino_logo_1280_viewer;
    // -----------------------
    private String includendProjectName = "";


    public static String base64EncodedPublicKey ="LICENSE_PUBLIC_KEY_PLACEHOLDER";//Viruino Pro Apps Publick key
    /**
     * With appType at APP_TYPE_VIEWER (10) or higher, loadingRunnable always forces editMode to
     * false. Only a lower type restores editMode from saved state.
     */
    // Specific code for this app version  --------
    public static int appType = APP_TYPE_VIEWER;

    public static final double noValue = 0.0000001;
    /**
     * Sentinel read value. checkPanelsCommands skips a pin reading equal to this, so a failed read
     * never switches the panel.
     */
    public static final double noNumerialValue = 0.0000000001656560000;
    /**
     * Absolute path of a project opened through the launching intent. When it is not empty, the
     * "save settings" entry (128) appears outside edit mode, and that entry writes to this file.
     */
    public static String shortCutFilename = "";

    public static final String bossPassword_basic = "BOSS_PASSWORD_BASIC_PLACEHOLDER";
    public static final String bossPassword_pro = "BOSS_PASSWORD_PRO_PLACEHOLDER";
    public static final String bossPassword_activate = "BOSS_PASSWORD_ACTIVATE_PLACEHOLDER";
    public static final String bossPassword_clear = "BOSS_PASSWORD_CLEAR_PLACEHOLDER";
    public static final String giorgos_bossPassword = "BOSS_PASSWORD_SECOND_PLACEHOLDER";
    public static final String bossPassword_clear_hide = "BOSS_PASSWORD_CLEAR_HIDE_PLACEHOLDER";
    public static final String demoPassword = "9876";

    //
    public static boolean SMS_VERSION = false;

    // -------------------------------
    // is the selected tab of panels
    //the selected panel position
    public static int tabPosition = 0;

    /**
     * Created from the raw alarm sound in loadingRunnable. playSound resets and reuses it,
     * showAlarmEffe replaces it, and clearAlarm and disconnect pause it, so it must exist before
     * any of those run.
     */
    public static MediaPlayer alarmPlayer;

    ////////////////////////////////////////////////
    //device sensors
    public static SensorManager mSensorManager;
    /**
     * Latest single-value readings, written by onSensorChanged. The light value is rounded to a
     * whole number there.
     */
    public static double sensorValue_temperature, sensorValue_relativeHumidity, sensorValue_light, sensorValue_ambientTemperature, sensorValue_preassure,sensorValue_proximity;
    /**
     * Three-axis readings: index 0, 1 and 2 take event.values[0..2] in onSensorChanged.
     */
    public static double sensorValue_accelerometer[] = {0,0,0};
    public static double sensorValue_magetometer[] = {0,0,0};
    public static double sensorValue_gyroscope[] =  {0,0,0};
    public static double sensorValue_orientation[] = {0,0,0};
    public static double sensorValue_gravity[] = {0,0,0};
    public static double sensorValue_linearAccelerator[] = {0,0,0};
    /**
     * Looked up lazily by the use*Sensor methods. A handle stays null when the device has no such
     * sensor, and registering is then skipped.
     */
    private static Sensor sensorTemperature, sensorRelativeHumidity, sensorLight, sensorAmbientTemperature, sensorPreassure, sensorProximity, sensorMagnetometer, sensorGyroscope, sensorAccelerometer, sensorOrientation, sensorGravity, sensorLinearAccelerator;

    //the controller to database
    public static ClassDatabase controller;
    /**
     * Holds the alarm history that showDialogAlarm lists and exportToEXCEL writes.
     */
    public static ClassDatabaseAlarm controllerAlarm;
    /**
     * Records each tweet send result from sendTwitterMessage.
     */
    public static ClassDatabaseTwitter controllerTwitter;
    /**
     * The panel at index i is shown by child i of RL_panelsContainer. Every insert or remove must
     * change both at the same position, or panel lookups by position go wrong.
     */
    static ArrayList<ClassPanel> panels = null;
    /**
     * IV_widgetSettings is shown only when a widget is selected or a copied widget is waiting to
     * be pasted.
     */
    static ImageView IV_menu, IV_alarm, IV_hudMode, IV_widgetSettings;
    //the connect button
    public static ImageView IV_connect;
    /**
     * RL_modify is the bar for modified-parameters mode, and RL_custom_table is the editor
     * toolbar, shown only in edit mode.
     */
    static RelativeLayout RL_modify, RL_custom_table;
    ///use mirror layout
    // Panels variables
    //The layout that contains all panels and widgets
    static MirrorRelativeLayout RL_panelsContainer;
    /**
     * disconnect removes every child except the first, so per-server views added to the bar go
     * away while the first child stays.
     */
    public static RelativeLayout RL_connection_bar;
    /**
     * Its width and height set the panel sizes in reCalculatePanelHeight. setPanelsBackground
     * paints the active panel's background on it.
     */
    public static ScrollView SV_panels;


    /**
     * Set only when useDeviceSensors is true.
     */
    public static BatteryManager batteryManager;

    public static byte widgetEditFrameWidth = 2;


    /**
     * Menu IDs. createMenuItems and showMenu use the same numbers as literals (123 for connect,
     * 124 for disconnect, and so on), so changing a constant here does not change the menus.
     */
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




    /**
     * Menu item visibility states. Outside edit mode, showMenu keeps only items in state 0 or 2.
     */
    public static final int MENU_STATE_VISIBLE = 0;
    public static final int MENU_STATE_INVISIBLE = 1;
    public static final int MENU_STATE_VISIBLE_DISABLED = 2;
    public static final int MENU_STATE_INVISIBLE_DISABLED = 3;


    /**
     * Widget type IDs. getWidgetNameByType and getWidgetCategoryID switch on the same numbers as
     * literals, so a new type needs a case in both.
     */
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

    @SuppressLint("SimpleDateFormat") public static SimpleDateFormat timeWithSecsFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Gives up to six fraction digits with no trailing zeros: 2.50 becomes "2.5" and 1/3 becomes
     * "0.333333".
     */
    public static DecimalFormat publicDecimalFormat = new DecimalFormat("#.######");
    /**
     * The seven formats line up with the first seven entries of dateFormatSamples. The samples
     * list has four more entries, and its last is only a label for a custom format.
     */
    public static SimpleDateFormat[] instrumentDateFormat = {new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US), new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss", Locale.ROOT), new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("EEE HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("EEE HH:mm", Locale.getDefault())};
    public static String[] dateFormatSamples = {"MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd/MMM/yyyy HH:mm:ss", "MMM/dd/yyyy HH:mm:ss", "HH:mm:ss", "EEE HH:mm:ss", "EEE HH:mm", "H:mm:ss", "H:mm", "mm:ss", "Custom Date/Time format"};
    /**
     * loadingRunnable sets this on each run: false for appType >= APP_TYPE_VIEWER, otherwise the
     * saved value. The lock getters below pass in edit mode, because each tests "& !editMode".
     */
    public static boolean editMode = true;
    /**
     * True while RL_modify is shown. Menu entry 122 and the finish icon toggle it.
     */
    public static boolean modifiedMode = false;
    /**
     * Grid cell size in pixels for the edit-mode background, read from the database on each load.
     */
    public static int gridSize = 20;
    /**
     * Replaced from the database in loadingRunnable. A flag set to 1 turns off that feature only
     * outside edit mode.
     */
    public static ClassLockOptions lockOptions = new ClassLockOptions(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    /**
     * Replaced from the database in loadingRunnable. alarmMaxDuration, in milliseconds, caps the
     * alarm sound time in addAlarmNew.
     */
    public static ClassAlarmSettings alarmSettings = new ClassAlarmSettings(0, 0, 600000L);
    /**
     * Folders under the external storage root. createAppDirs creates seven of them, all but
     * ssl_folder.
     */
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
    /**
     * Extension of the panel template files written by savePanel and listed by loadPanel.
     */
    public static String panel_extention = ".vmp";
    public static String components_extention = ".vwg";
    public static String chart_extention = ".vrc";
    /**
     * dialogExportAlarmToEXCEL appends ".xls" when the chosen path lacks this ending.
     */
    public static String excel_extention = ".xls";

    /**
     * Placeholder values until loadingRunnable reads the stored settings.
     */
    public static ClassUserSettings userSettings = new ClassUserSettings(1, 0);
    public static ClassMoreSettings moreSettings = new ClassMoreSettings(4, 4, 0,32,32);
    //settings of the pin that selects the panels
    private static ClassPanelPinSettings panelsPinSettings = new ClassPanelPinSettings(1, -1, 0,0,0);

    /**
     * Created on the UI thread. The timer thread posts publicTick here, so each tick runs on the
     * UI thread and may touch views.
     */
    final Handler handler = new Handler();
    /**
     * Replaced by startTimer. A cancelled Timer can't be scheduled again, so a new one is made
     * each time.
     */
    TimerTask timerTask;
    Timer timer = new Timer();
    //0-disabled, 1-top, 2-bottom
    int connectionbarState = 1;
    /**
     * Cleared by several dialog back buttons.
     */
    public static boolean isDialogShown = false;
    public static int longClickButtonMillis = 2000;

    /**
     * Copied from moreSettings in loadingRunnable.
     */
    static int numberOfDigitalMemoryValues = 32;
    static int numberOfAnalogMemoryValues = 32;
    /**
     * Loaded from the database on each load. The static getters further down combine these with
     * the lock flags.
     */
    public static boolean emailGeneralSendState = false;
    public static boolean twitterSendState = false;
    public static boolean twitterReceiveState = false;
    public static boolean smsReceiveState_ = false;
    public static boolean smsSendState_ = false;
    public static boolean callsSendState_ = false;
    /**
     * Sending account for widget emails. An empty emailAccount turns off sendWidgetEmail and
     * blocks enabling email in the messages dialog.
     */
    public static ClassEmailUserSettings emailUserSettings = new ClassEmailUserSettings("", "", "");
    public static ClassTwitterSettings twitterUserSettings = new ClassTwitterSettings("", "", "", "");

    /**
     * Values for connectionState. Much of the code compares connectionState with the literal 1
     * instead.
     */
    public static final int CONNECT = 1;
    public static final int DISCONNECT = 0;
    // 1 is connected
    //0 no connected, 1 is connected ....
    public static int connectionState = DISCONNECT;
    /**
     * Recipients from controller.getAllEmails(0). sendWidgetEmail does nothing while this is
     * empty.
     */
    public static ArrayList<String> usersEmailReceiveList = new ArrayList<>();
    /**
     * Reloaded by reloadUsersTwitter. sendTwitterMessage sends only to entries with receive == 1.
     */
    public static ArrayList<ClassTwitterUser> twitterUsers = new ArrayList<>();
    // for SMS
    public static ArrayList<String> numbersToSendList = new ArrayList<>();
    /**
     * Numbers to call, filled by getAllPhoneNumbers with list type 2. The send list uses type 0.
     */
    public static ArrayList<String> numbersToCallList = new ArrayList<>();
    /**
     * Built-in background index that getBackgroundDrawable uses when a stored index is past the
     * end of ClassImages.fonto.
     */
    public static int defaultPanelBackgroundID = 2;
    /**
     * The view chosen with copy, stored as a reference. Paste clones it at that moment. While it
     * is set, selectPanel keeps the widget settings icon visible.
     */
    private static View tempWidget = null;
    /**
     * Set by addAlarmNew and cleared by clearAlarm(true). publicTick calls showAlarmEffe on every
     * tick while this is true.
     */
    public static boolean isAlarmEnabled = false;
    /**
     * Small error icon, 10 dp wide, built on the first load.
     */
    public static Bitmap noServerBitmap = null;

    public static String IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";


    /**
     * Scroll view around the connection bar. setConnectionBarPosition moves it or hides it.
     */
    private HorizontalScrollView SV_connection_bar;
    //0 no sound, 1 sound to be played, 2 sound playing
    private static long alarmSound = 1;

    //the list of servers that the device is connected
    public static ArrayList<ClassServer> enabledServersList = new ArrayList<>();
    //the sound id to be played
    static int alarmToPlayID = 0;
    //the time to stop the alarm sound
    static long timeToStopActiveAlarm = 0;

    /**
     * Request code checked in onActivityResult. A result under any other code is ignored there.
     */
    // activityForResult request code
    public static int REQUEST_CODE = 300;
    /**
     * A result with this code, under REQUEST_CODE from the load screen, makes onActivityResult
     * create a home-screen shortcut.
     */
    public static int RESULT_CODE_CREATE_SHORTCUT = 1001;

    /**
     * Pixel size of bitmapOutOfMemory.
     */
    public static int bitmapoutOfMemory_DX = 200;
    public static int bitmapoutOfMemory_DY = 100;


    /**
     * Reset to 20 dp in loadingRunnable. The 40 set here applies only before that.
     */
    public static int minViewDX = 40, minViewDY = 40;
    // the communication pins from all servers
    public static ArrayList<ClassServerConnectionPinData> serverConnectionPinsList = new ArrayList<>();

    // index of the selected widget in the active panel
    //the selected widget
    public static int selectedView=-1;
    /**
     * Kept in a field so the widget type dialog object stays referenced after showDialogSelectIO
     * returns.
     */
    Class_IO_settings ioSettings;
    // mobile device sensor
    private boolean useDeviceSensors = true;






    public int emulation_DV = 1;
    //------------------------------
    PowerManager.WakeLock wakeLock = null;
    /**
     * Both locks are taken in setWakeOptions and released in onDestroy.
     */
    WifiManager.WifiLock wifiLock = null;
    /**
     * Which edge the editor toolbar (RL_custom_table) is aligned to. It is kept only in this field
     * and is not stored.
     */
    boolean isToolBarBottom = true;
    /**
     * Which edge RL_modify sits on. A tap on the bar flips it.
     */
    boolean isModifyBarBottom = true;

    /**
     * One tiled drawable built by setBackgroundBitmap and shared by every panel in edit mode. It
     * is rebuilt when the grid size changes.
     */
    static Drawable bgGrid;


    /**
     * Toggled every 500 ms by connectRunnable. showAlarmEffe reads it to alternate the two alarm
     * icons.
     */
    static int tick = 0;
    /**
     * Splash dialog and its text, made by showSpalsh and dismissed at the end of loadingRunnable.
     */
    TextView TV_loading;
       Dialog dialogLoading;
    /**
     * Makes the view lookups and listener wiring in loadingRunnable run only once. Later runs,
     * from restart, only reload data.
     */
    boolean isFirstLoadingImages=true;
    /**
     * True when preferences report web or MQTT support, and it shows the module scanner entry
     * (126).
     */
    boolean showEspSettingsMenuItem = false;


    // free version widget limit, indexed by widget category id
    public static int  widgetAvailableCount_free[]={12,8,4,4};
    public static int disabledAlpha=155;


    // true when the viewer database is empty
    public static boolean isEmptyViewer = false;


    /**
     * Toggled by the HUD icon, and only outside edit mode. Entering edit mode through the unlock
     * menu turns it off.
     */
    public static boolean isHudMode=false;

    /**
     * False while a call rings or is off-hook, and true again 3 s after the call ends.
     * PhoneCallManager dials only while this is true.
     */
    public static boolean isPhoneAvailable = true;
    /**
     * Queues outgoing calls so they are placed one at a time.
     */
    static PhoneCallManager phoneCallManager = new PhoneCallManager();

    /**
     * Trial time-out check. It is re-posted every 60 s while connected, and it disconnects once
     * more than disconnectTimeCount ms have passed since connectionStartTime. With a start at t0,
     * the checks fall at about 1, 2, … minutes, and the first one past 600000 ms disconnects. In
     * the expired-demo path, startConnection doesn't set connectionStartTime, so while it is still
     * 0 the elapsed time is the whole clock value and the first check disconnects.
     */
    public static Runnable autoDisconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing after a manual disconnect, so a stale post can't show the trial
            // message.
            if (connectionState == CONNECT) {
                long timeFromStart = System.currentTimeMillis() - connectionStartTime;
                if (timeFromStart > disconnectTimeCount) {
                    disconnect();

                    // The message depends on the licence type. Other types get no message.
                    if (licenceType == LICENCE_TYPE_ACTIVATION)PublicVoids.showInfoDialog(appContext,res.getString(R.string.public_activation_info2)+"\n"+res.getString(R.string.public_disable_disconnection));
                    else if (licenceType == LICENCE_TYPE_BUY)PublicVoids.showInfoDialog(appContext,res.getString(R.string.buy_window_title)+" " +appNameSecondPart+"\n"+res.getString(R.string.public_disable_disconnection));


                } else {
                    // A new handler for each re-post replaces disconnectHandler, so disconnect()
                    // and startConnection cancel only the latest pending check.
                    disconnectHandler = new Handler();
                    disconnectHandler.postDelayed(autoDisconnectRunnable, 60000);
                }
            }

        }
    };
    //disconnects the app after the licence time-out
    static Handler disconnectHandler = null;
    static long disconnectTimeCount = 10 * 60 * 1000; //10 minutes;


    /**
     * Blinks the connect icon: the image changes every 500 ms while connected. Once
     * connectionState is no longer CONNECT it stops re-posting itself, after one last toggle of
     * tick.
     */
    public static Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            if (tick == 0) tick = 1;
            else tick = 0;

            if (connectionState == CONNECT) {
                if (tick == 0) IV_connect.setImageResource(R.drawable.icon_virtuino_connect);
                else IV_connect.setImageResource(R.drawable.icon_virtuino_connect_);

                // It re-posts on a new handler each time, so a second startConnection would start
                // a second blinking chain.
                final Handler handler1 = new Handler();
                handler1.postDelayed(connectRunnable, 500);
            }


        }
    };
    /**
     * Set when a trial connection starts, and read by autoDisconnectRunnable.
     */
    static long connectionStartTime = 0;


    /**
     * Passed to showDialogAlarmSettings. onClear runs after the user confirms deleting the alarm
     * history.
     */
    public interface AlarmCallbackInterface {
        public void onClear();


    }



    /**
     * Posted 100 ms after each splash. The first run finds the views and wires the listeners.
     * Every run, including runs after restart, rereads the settings, rebuilds the panels and
     * widgets, and restarts the tick timer.
     */
    public Runnable loadingRunnable=new Runnable() {
        @Override
        public void run() {

            // This branch clears the flag, so the views are looked up and the listeners attached
            // only on the first run.
            if ( isFirstLoadingImages ){
                isFirstLoadingImages=false;

                // Licence values come from the preferences database, not from the project
                // database.
                ClassDatabasePreferenses prefs=new ClassDatabasePreferenses(appContext);
                version_licence=prefs.getVersionLicence();
                activationStatus=prefs.getActivationStatus();
                showEspSettingsMenuItem=prefs.isWebSupported() || prefs.isMqttSupported();

                // Icons are decoded here, after res is set, and not at class load.
                noServerBitmap=ClassImages.getResizedBitmapFromResource(res,R.drawable.icon_server_error,PublicVoids.dpToPx(10),0);
                bitmapOutOfMemory=ClassImages.getResizedBitmapFromResource(res,R.drawable.out_of_memory,bitmapoutOfMemory_DX,bitmapoutOfMemory_DY);
                SV_panels=(ScrollView)findViewById(R.id.SV_panels);
                RL_panelsContainer=(MirrorRelativeLayout)findViewById(R.id.RL_panelsContainer);

                // Minimum widget size, converted from dp so it matches screen density.
                minViewDX= PublicVoids.dpToPx(20);
                minViewDY=PublicVoids.dpToPx(20);

                RL_connection_bar=(RelativeLayout) findViewById(R.id.RL_connection_bar);
                SV_connection_bar=(HorizontalScrollView)findViewById(R.id.SV_connection_bar);
                IV_connect=(ImageView)findViewById(R.id.IV_connect);

                // The shared touch listener gives the press effect. The click listener does the
                // action.
                IV_connect.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside edit mode, a hideServers lock hides the server screen.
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
                        // HUD mode is refused in edit mode, where widgets are being placed.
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

                // Follow the device's locale and 12/24-hour settings.
                TheDateFormat= DateFormat.getDateFormat(appContext);
                TheTimeFormat= DateFormat.getTimeFormat(appContext);
                // Fixed pattern with milliseconds, independent of the locale.
                TheDateWithMilsFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss SSS");
                RL_modify=(RelativeLayout)findViewById(R.id.RL_modify);
                // The modify bar starts hidden on every first load.
                modifiedMode=false;
                RL_modify.setVisibility(RelativeLayout.INVISIBLE);
                ImageView IV_finishModify=(ImageView)findViewById(R.id.IV_finishModify);
                IV_finishModify.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_finishModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping finish leaves modified-parameters mode and hides the bar.
                        modifiedMode=false;
                        RL_modify.setVisibility(RelativeLayout.INVISIBLE);
                        return;
                    }
                });
                RL_modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the bar between the top and bottom edges. Adding the opposite rule
                        // with 0 removes it; if both were set, the bar would stretch across the
                        // screen.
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


                // Editor toolbar. setPanelsBackground and the save/unlock paths toggle its
                // visibility.
                RL_custom_table=(RelativeLayout)findViewById(R.id.RL_custom_table);
                ImageView IV_add=(ImageView)findViewById(R.id.IV_add);
                IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the widget type chooser to add a widget to the active panel.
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
                        // Leaves edit mode: hides the toolbar, paints the real panel backgrounds,
                        // stores the mode so a restart keeps it, and lets each widget redraw.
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
                // Hidden until setSelectedView finds a selected widget.
                IV_widgetSettings.setVisibility(RelativeLayout.GONE);
                IV_widgetSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWidgetMenu();
                    }
                });

                // Made once here. clearAlarm, disconnect and showAlarmEffe all expect it to exist.
                alarmPlayer= MediaPlayer.create(appContext,R.raw.alarm1);
                // Takes the wake and Wi-Fi locks for as long as the activity lives.
                setWakeOptions();




            }else{
                isFirstLoadingImages=false;
            }

            // Read before setBackgroundBitmap below, which sizes the grid tile from it.
            gridSize=controller.getGridSize();
            int o=controller.getOrientation();
            // The stored value -2 stands for sensor rotation. Any other value is passed straight
            // to setRequestedOrientation.
            if (o==-2){
                ActivityMain.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            else ActivityMain.this.setRequestedOrientation((o));


            // Only a fixed orientation allows width-based rescaling. With sensor rotation the
            // width changes as the device turns.
            boolean autoLoadSavedViewer=false;
            if (o==-2 || o==ActivityInfo.SCREEN_ORIENTATION_SENSOR) autoLoadSavedViewer=false;
            else autoLoadSavedViewer=true;
            // Each of these replaces the in-memory copy with what is stored in the project
            // database.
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

            // The HUD icon appears only when the panel settings enable HUD mode.
            if (panelsPinSettings.hudMode == 1) IV_hudMode.setVisibility(ImageView.VISIBLE);
            else IV_hudMode.setVisibility(ImageView.GONE);

            // Only the viewer types check for an empty project. Then the menu shrinks to the
            // viewer list and the connect icon is hidden.
            if (appType==APP_TYPE_VIEWER || appType==APP_TYPE_VIEWER_IoT){
                int EmptyRes=controller.isDatabaseEmptyViewer();
                if (EmptyRes==1) isEmptyViewer=true;
                else isEmptyViewer=false;
            }

            numberOfDigitalMemoryValues=moreSettings.dvMemorySize;
            numberOfAnalogMemoryValues=moreSettings.vMemorySize;

            // This only adds the keep-screen-on flag; turning it off is handled in the user
            // settings dialog.
            if (userSettings.keepScreenON==1) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // A stored 0 attempts is treated as unset and replaced with 4.
            if (moreSettings.communicationAttempts==0) moreSettings.communicationAttempts=4;
            if (appType>=APP_TYPE_VIEWER){
                editMode=false;
            }
            else editMode=loadEditModeStatus();

            // Rebuilds the grid tile for the gridSize just loaded.
            setBackgroundBitmap();
            getAllPhoneNumbers();
            reloadUsersEmail();
            reloadUsersTwitter();

            // Width the project layout was stored for. 0 means no width is stored, which
            // setOrientation writes for sensor rotation.
            int initialScreenSizeDX=controller.getScreenSizeDX();

            // rescale the widgets when the screen width differs from the stored one
            if (autoLoadSavedViewer){
                // "changed" only means a stored width exists; the scale test below decides whether
                // to rescale.
                boolean changed=false;
                if (initialScreenSizeDX==0) changed=false;
                else changed=true;
                if (changed){
                    Display display = getWindowManager().getDefaultDisplay();
                    int displayWidth=display.getWidth();
                    int displayHeight=display.getHeight();
                    // Example: a layout stored at 720 px shown on a 1080 px display gives scale
                    // 1.5, and every widget on every panel (panelID 0) is scaled by 1.5.
                    double scale=(double)displayWidth/(double)initialScreenSizeDX;
                    if (scale!=1){
                        // The new size is stored first, and only if that update succeeds are the
                        // widgets resized. The next start then sees scale 1 and doesn't rescale
                        // again.
                        long cc= controller.updateScreenSize(displayWidth,displayHeight);
                        if (cc>0){
                            resizeComponents(scale,0);
                        }
                    }
                }
            }

            // Applies the stored connection bar placement before the panels are built.
            connectionbarState=controller.getConnectionbarState();
            setConnectionBarPosition(connectionbarState);
            // Rebuilds every panel and widget from the database, then restarts the 50 ms tick.
            reLoadPanels();
            startTimer();
            alarmSettings=controller.getAlarmSettings();
            // Resets the alarm icon and sound state for the alarm settings just loaded.
            clearAlarm(true);

            // Auto-connect waits 1 s so the panels are in place before servers start.
            if (userSettings.autoConnectOnStartup==1){
                Handler hh=new Handler();
                int rr=1000;
                hh.postDelayed(autoConnect,rr);
            }
            int imageIndex=0;
            // Starts on the first panel with no widget selected.
            selectPanel(imageIndex);
            setSelectedView(null);
            // Reloaded after the panels so connection pin data matches this project.
            serverConnectionPinsList=controller.getAllServersConnectionPinData();
            if (isEmptyViewer) IV_connect.setVisibility(ImageView.INVISIBLE);
            else IV_connect.setVisibility(ImageView.VISIBLE);

            // Loading is done, so the splash closes.
            dialogLoading.dismiss();
            Handler h=new Handler();
            int delay=10000;
            // The storage permission request comes 10 s later, so it doesn't cover the first
            // screen.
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



    /**
     * Set when a database copy from the assets failed and a retry is pending. showSpalsh then
     * shows no image and an init message.
     */
    boolean disableSplash=false;
    /**
     * Allows only one retry of the asset copy per activity.
     */
    boolean errorCreateDatabaseFlag=true;
    /**
     * Posted by loadingRunnable when auto-connect on startup is on.
     */
    public Runnable autoConnect=new Runnable() {
        @Override
        public void run() {
            ActivityServers.autoConnect(appContext);
        }
    };


    /**
     * The format may use a comma as decimal separator in some locales; it is replaced with a dot,
     * so 1,5 becomes "1.5".
     */
    public static String doubleToString(double number){
        return publicDecimalFormat.format(number).replace(',','.');
    }
    /**
     * Incremented before each notification, so each one gets a new ID (1, 2, …) and none replaces
     * another.
     */
    private int NOTIFICATION_ID=0;
    // maps a widget type id to its display name
    public static String getWidgetNameByType(int t){
        // Cases use the same numbers as the VIEW_ constants.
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
        // Types without a case here, such as 34000, get this fixed English text instead of a
        // resource string.
        return  "Unkown widget";
    }



    public static int getPanelWidth(){
        // Returns 0 before the scroll view has been laid out.
        return SV_panels.getWidth();
    }

    public static String getDefaultStorageLocation() {
        // Returns "" when the storage path can't be read.
        String loc="";
        try{
            loc =Environment.getExternalStorageDirectory().getAbsolutePath();
            if (loc.endsWith("/")) loc.substring(0,loc.length()-1);

        }catch (Exception ex){
        }
        return loc;
    }




    public static boolean twitterSendState(){
        // Both tweet getters use the disableSMS lock flag. Outside edit mode that flag turns off
        // tweets too.
        if (lockOptions.disableSMS==1 & !editMode) return false;
        return twitterSendState;
    }
    public static boolean twitterReceiveState(){
        if (lockOptions.disableSMS==1 & !editMode) return false;
        return twitterReceiveState;
    }

    public static int alarmState(){
        // A locked alarm reads as state 0 (off), whatever is stored.
        if (lockOptions.disableAlarm==1 & !editMode) return 0;
        return alarmSettings.alarmState;
    }

    public static boolean emailState(){
        // Locked email reads as off outside edit mode.
        if (lockOptions.disableEmail==1 & !editMode) return false;
        return emailGeneralSendState;
    }

    public static boolean showErrorsLog() {
        // Error logs show when the lock is off or while editing.
        if (lockOptions.disbleErrors == 0 || editMode) return true;
        else return false;
    }

    public static boolean isServerChangesEnabled() {
        // Server changes are allowed when the lock is off or while editing.
        if (lockOptions.disableServerChanges == 0 || editMode) return true;
        else return false;
    }


    public static boolean hideEmulator(){
        // In edit mode nothing is hidden, whatever the lock says.
        if (lockOptions.hideEmulator==1 & !editMode) return true;
        return false;
    }

    public static boolean disableServerDisconnect(){
        if (lockOptions.disableServerDisconnect==1 & !editMode) return true;
        return false;
    }
    /**
     * Used by menu entry 100 to choose how a new project starts.
     */
    public  boolean disableSave(){
        if (lockOptions.disableSave==1 & !editMode) return true;
        return false;
    }
    public  boolean disableNewLoad(){
        if (lockOptions.disableNewLoad==1 & !editMode) return true;
        return false;
    }


    /**
     * A stored index past the built-in list falls back to defaultPanelBackgroundID, so a project
     * that refers to a background no longer present still shows one. The result is always tiled.
     */
    public static BitmapDrawable getBackgroundDrawable(int imageIndex){
        int indexAL=imageIndex;
        if (imageIndex>=ClassImages.fonto.length) indexAL=defaultPanelBackgroundID;

        Bitmap bitmap=BitmapFactory.decodeResource(res, ClassImages.fonto[indexAL]);
        BitmapDrawable bgNew=new BitmapDrawable(res, bitmap);
        bgNew.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return bgNew;
    }

    /**
     * A null custom image falls back to built-in background 0. When isRepear is false the bitmap
     * is stretched to the view.
     */
    static BitmapDrawable getBackgroundCustomDrawable(Bitmap bitmap,boolean isRepear){
        if (bitmap==null) return getBackgroundDrawable(0);
        BitmapDrawable bgNew=new BitmapDrawable(res, bitmap);
        if (isRepear)  bgNew.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return bgNew;
    }
    @Override
  protected void onResume() {
    super.onResume();

      }

  @Override
  protected void onPause() {
    super.onPause();

      }

    /**
     * Reapplies the chosen language after a configuration change. The panel height is recomputed 1
     * s later, once the layout has its new size.
     */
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
      // No title, full screen, and shown over the lock screen. These window flags are set before
      // setContentView so they apply.
      setTitle("");
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().addFlags(   WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON  | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
      // On API 23 and later, an app still subject to battery optimisation opens the system request
      // to exempt it. The second setAction replaces the first, so the request screen is what
      // opens.
      if (Build.VERSION.SDK_INT >= 23) {
          String packageName = getPackageName();
          PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
          if (!pm.isIgnoringBatteryOptimizations(packageName)) {
              Intent intent = new Intent();
              intent.setAction(android.provider.Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
              intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
              intent.setData(Uri.parse("package:" + packageName));
              startActivity(intent);

          }
      }

      // The language is set before setContentView, so the layout inflates with the chosen strings.
      ClassLocale.initLanguage(this);
      setContentView(R.layout.activity_main);

      // Every static helper depends on these two fields, so they are set before anything else
      // runs.
      com.lorvovik.virtuino_hmi.ActivityMain.appContext = this;
      com.lorvovik.virtuino_hmi.ActivityMain.res = appContext.getResources();


      // With every check allowed, StrictMode doesn't flag disk or network work done on the main
      // thread, such as the account test in the Twitter settings dialog.
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);


      // The call-state listener is registered only in the SMS build. It controls isPhoneAvailable
      // for queued calls.
      if(SMS_VERSION){
          EndCallListener callListener = new EndCallListener();
          TelephonyManager mTM = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
          mTM.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
      }

        // The alarm and tweet history databases are opened before the project controller.
        controllerAlarm = new ClassDatabaseAlarm(com.lorvovik.virtuino_hmi.ActivityMain.appContext);
        controllerTwitter=new com.lorvovik.virtuino_hmi.ClassDatabaseTwitter(com.lorvovik.virtuino_hmi.ActivityMain.appContext);

        // When an app password is stored, the project controller is created early so
        // ClassEnterPassword can check against it. startApp(false) then reuses it. Nothing here
        // starts the app without a correct code.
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
    /**
     * Chooses the database source, makes the controller if asked, and shows the splash, which
     * posts loadingRunnable. The controller must exist before showSpalsh, which reads the splash
     * image and app settings from it.
     */
    public void startApp(boolean createController){

            // A built-in project asset wins over a file named in the launching intent.
            if (includendProjectName.length()>0) {
                createDataBaseFromAssets(appContext, false);

            } else {
                // loadProjectFile ignores a null extra, so a normal launch keeps the current
                // database.
                String fileName =getIntent().getStringExtra("filename");
                loadProjectFile(fileName);
            }

        if (createController) {
            controller = new ClassDatabase(com.lorvovik.virtuino_hmi.ActivityMain.appContext);
        }

        showSpalsh();
        // The sensor listener is registered after the controller exists, because
        // registerSelectedSensors reads the sensor list from it.
        if(useDeviceSensors) {
            batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE); // android devices sensor
            registerSelectedSensors();
        }
    }
    /**
     * Copies the asset project over the app's database file in 2048-byte blocks, unless the file
     * exists and forceCreate is false. After a first IOException it schedules one forced retry 2 s
     * later, followed by startApp(true), and sets disableSplash. That startApp calls back in
     * without force and returns early, since the file now exists.
     */
    private void createDataBaseFromAssets(Context context, boolean forceCreate){
        disableSplash=false;
        try{
            File appDir = appContext.getDatabasePath("virtuino.db");
            // Keeps an existing database, so user changes survive restarts.
            if(appDir.exists() && forceCreate==false){
                return; // database exists. no need to recreate it
            }
            String s=appDir.getAbsolutePath();
            InputStream inputStream =getAssets().open(includendProjectName);

            OutputStream outputStream = new FileOutputStream(s);
            byte[] buffer = new byte[2048];
            int length=0;
            // read returns -1 at the end of the stream, which ends the loop.
            while((length=inputStream.read(buffer))>0){
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }catch(IOException ex){
            ex.printStackTrace();
            // Only the first failure schedules a retry. Later failures are only printed.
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

    /**
     * Builds the loading dialog and posts loadingRunnable 100 ms later, so the dialog is drawn
     * before the slow loading starts. loadingRunnable dismisses it.
     */
    private void showSpalsh(){
        dialogLoading= new Dialog(this);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.setContentView(R.layout.dialog_loading);
        TV_loading=(TextView)dialogLoading.findViewById(R.id.TV_loadingText);
        ImageView IV_image=(ImageView)dialogLoading.findViewById(R.id.imageView1);
        // While a database retry is pending the project can't be read, so there is no image and a
        // fixed message is shown.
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
      // The activity title becomes the project's app name.
      setTitle(appSettings.appName);
        dialogLoading.show();
        new Handler().postDelayed(loadingRunnable, 100);
    }
    public  static  void makeCall(String stringPhone){
        // Queued numbers are called one after another. A number already in the queue is not added
        // twice.
        phoneCallManager.addNumberForCall(stringPhone);
    }

    /**
     * shortCutFilename is set only when the path is given, PublicVoids.isValidSQLite accepts it,
     * and the copy succeeds. Otherwise the current database stays in use.
     */
    public void loadProjectFile(String fileName){
        if(fileName!=null && PublicVoids.isValidSQLite(fileName) && loadProject(fileName)){
            shortCutFilename=new File(fileName).getAbsolutePath();
        }
    }

    // copies the project file over the app database
    public boolean loadProject(String projectName){
        // Path of the live database under the data directory. The doubled slashes resolve to
        // single separators.
        String currentDBPath="//data//" + getPackageName() + "//databases//virtuino.db";
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            // Returns false without copying when external storage can't be read, and also on any
            // exception.
            if (sd.canRead()) {
                File currentDB = new File(data, currentDBPath);
                File projectFile = new File(projectName);
                // When the named file is missing, the database file of the same name at the
                // storage root is copied instead.
                File sourceFile = projectFile.exists() ? projectFile : new File(sd, "virtuino.db");
                PublicVoids.copyFile(sourceFile, currentDB);
                ClassDatabase db = new ClassDatabase(this);
                ClassAppSettings appSettings = db.getAppSettings();
                // The opened project's path is saved into its own app settings.
                appSettings.projectName = projectName;
                db.updateAppSettings(appSettings);
                // Sets the empty-viewer state to 0 in the newly copied database.
                db.setDatabaseEmptyViewer(null, 0);
                // An opened project always starts in view mode.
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
            // Needs tabPosition to be a valid index into panels.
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
    /**
     * Same background choice as setPanelsBackground, but painted on one panel's own layout and
     * without touching the toolbar.
     */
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
        // The tile is gridSize pixels square, or 10×10 when gridSize is below 2. Only a tile of at
        // least 2 px gets the grid lines.
        Bitmap bitmap;
        if(gridSize<2){
            bitmap=Bitmap.createBitmap(10,10,Bitmap.Config.ARGB_8888);
        }else{
            bitmap=Bitmap.createBitmap(gridSize,gridSize,Bitmap.Config.ARGB_8888);
        }
        // The MQTT type gets a grey base colour; the other types get green.
        if(appType==APP_TYPE_MQTT){
            bitmap.eraseColor(Color.parseColor("#878589"));
        }else{
            bitmap.eraseColor(Color.parseColor("#687D68"));
        }
        if(gridSize>1){
            Canvas canvas=new Canvas(bitmap);
            Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#2F412F"));
            // Only the top and left edges are drawn, so tiling gives one line per cell. With
            // gridSize 20, lines fall every 20 px.
            canvas.drawLine(0,0,bitmap.getWidth(),0,paint);
            canvas.drawLine(0,0,0,bitmap.getHeight(),paint);
        }
        // The tile is copied into the drawable, and tiling in both directions fills the panel.
        bgGrid=new BitmapDrawable(getResources(),Bitmap.createBitmap(bitmap));
        ((BitmapDrawable)bgGrid).setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
    }

    public static int getActivePanelID(){
        // An out-of-range tabPosition falls back to the first panel, so at least one panel must
        // exist.
        if(tabPosition<panels.size())return panels.get(tabPosition).ID;
        return panels.get(0).ID;
    }
    public void initializeTimerTask() {
        // The timer thread only posts to the UI handler. The real work in publicTick runs on the
        // UI thread.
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
        // Cancels any running timer first, so a restart doesn't leave two ticking.
        stoptimertask();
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
            // Cancel stops later runs, and clearing the references lets startTimer build fresh
            // ones.
            timer.cancel();
            timer = null;
            timerTask=null;
        }
    }
    // Get users Contacts
    public void getAllPhoneNumbers(){
        // List type 0 gives the SMS recipients and type 2 the numbers to call.
        numbersToSendList= controller.getAllPhoneNumbers(0);
        numbersToCallList=controller.getAllPhoneNumbers(2);

    }
    /**
     * Records the HUD state, changes the icon and passes the state to the panels container.
     * invalidate makes the container draw again in the new mode.
     */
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


    /**
     * Above API 19 a partial wake lock, which keeps only the CPU on, is used; older versions use a
     * full lock. Both wake the device on acquire. Any failure is ignored, so a missing lock never
     * stops the app.
     */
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
            // A full-mode Wi-Fi lock keeps the radio on for server traffic while the screen is
            // off.
            wifiLock=wm.createWifiLock(WifiManager.WIFI_MODE_FULL,"Virtuino");
            if(!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        } catch (Exception e) {
        }
    }

     //================================= Functions

     public static void setSelectedView(View selected){
      // Passing null, or a view not on the active panel, leaves selectedView at -1. Every child is
      // redrawn so the selection frame moves.
      selectedView=-1;

         RelativeLayout Rlayout=(RelativeLayout)RL_panelsContainer.getChildAt(tabPosition);
         for(int j=0; j<Rlayout.getChildCount();j++){
             View cv= Rlayout.getChildAt(j);
             if(selected!=null && cv==selected){
                 selectedView=j;

             }
             // Every panel child must be one of the two widget base types; any other view causes a
             // ClassCastException here.
             if(cv instanceof CustomView_base){
                 cv.invalidate();
             }else{
                 ((CustomView_baseRelative) cv).invalidateAll();
             }
         }
         // This only shows the icon. Hiding it is left to selectPanel and reLoadPanels.
         if(selectedView!=-1){
             IV_widgetSettings.setVisibility(View.VISIBLE);
         }
     }
    /**
     * Returns the child at selectedView on the active panel, or null when the index is -1 or out
     * of range.
     */
    public static View getSelectedView(){
        RelativeLayout Rlayout=(RelativeLayout)RL_panelsContainer.getChildAt(tabPosition);
        for(int j=0; j<Rlayout.getChildCount();j++){
            if(selectedView==j){
                return Rlayout.getChildAt(j);
            }
        }
        return null;
    }


    /**
     * The rows are front, back, copy and, when a copy is waiting, paste, and they are told apart
     * by position. Paste clones the copied widget onto the active panel and selects the clone.
     * When the free-version category limit is reached it shows the upgrade screen instead and
     * leaves this dialog open.
     */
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
                    // Copy checks that the index is inside the panel. Otherwise it shows a "no
                    // widget selected" message.
                    boolean b1 = selectedView>=0;
                    boolean b2 = selectedView<layout.getChildCount();
                    if (b1 & b2) {
                        // Only a reference is kept. The clone is made at paste time, from the
                        // view's state at that moment.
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
                            // Each base type has its own cloneOfWidget. The clone goes into the
                            // database under the active panel's ID.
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
                            // -1 means the clone failed, and then nothing is added.
                            if(type!=-1){
                                // Checked before adding, so pasting can't go past the free-version
                                // limit.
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
        // Saved in the preferences database, apart from the project, so it survives loading other
        // projects.
        ClassDatabasePreferenses prefs= new ClassDatabasePreferenses(com.lorvovik.virtuino_hmi.ActivityMain.appContext);
      prefs.updateActivation(activationLevel);
    }
    public static void saveVersionLicence(int activationLevel){
        // Despite the parameter name, the value is stored as the version licence.
        ClassDatabasePreferenses prefs= new ClassDatabasePreferenses(com.lorvovik.virtuino_hmi.ActivityMain.appContext);
        prefs.updateLicence(activationLevel);
    }
    /**
     * commit writes at once, before a restart rereads the value.
     */
    public static void saveEditModeStatus(Context context, boolean aEditMode){
        // Save settings
        SharedPreferences preferences =context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("editMode",aEditMode);
        ed.commit();
    }
    private boolean loadEditModeStatus(){
        SharedPreferences preferences =getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        // A mode never saved reads as edit mode.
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
        // An empty string means no password, and onCreate then skips the password prompt.
        String loadedPassword=preferences.getString("app_password", "");
        return loadedPassword;
    }


    public void reloadUsersEmail(){
        usersEmailReceiveList=controller.getAllEmails(0);

    }

    public void reloadUsersTwitter(){
        twitterUsers=controller.getAllTwitterUsers(0);
    }

    /**
     * Restarts only the loading: after 100 ms it saves the edit mode and reruns the splash and
     * loadingRunnable, in the same activity.
     */
    public void restart(final boolean eMode){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveEditModeStatus(appContext, eMode);
                showSpalsh();
            }
        }, 100);
    }

    /**
     * Tells every widget on every panel that edit mode changed, so each can redraw or change its
     * touch handling.
     */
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

    /**
     * Returns true at the first widget that reports modified parameters. This decides whether menu
     * entry 122 appears outside edit mode.
     */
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
        // Does nothing on the last panel.
        if(tabPosition<RL_panelsContainer.getChildCount()-1){
            selectPanel(tabPosition+1);
        }
    }

    public static void selectPreviousPanel(){
        int position=tabPosition;
        // Does nothing on the first panel.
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

    /**
     * Does nothing when no panel has this ID.
     */
    public static void selectPanelByID(int panelID){
        for(int i=0; i<panels.size();i++){
            if(panels.get(i).ID==panelID){
                selectPanel(i);
                break;
            }
        }
    }

    public static void selectPanel(int position){
        // Switching panels always clears the selection. The settings icon stays only while a
        // copied widget waits to be pasted.
        selectedView=-1;
        if(tempWidget==null){
            IV_widgetSettings.setVisibility(View.GONE);
        }
        tabPosition=position;
        // While connected, the new panel's ID is written to the panel-select pin, so the device
        // can follow the screen.
        if(connectionState==1){
            sendPanelPinCommand(getPanelIDByPosition(tabPosition));
        }
        // The height is recomputed after 200 ms, once the shown panel has been laid out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reCalculatePanelHeight(tabPosition);
            }
        }, 200);
        for(int i=0; i<RL_panelsContainer.getChildCount();i++){
            RelativeLayout layout=(RelativeLayout) RL_panelsContainer.getChildAt(i);
            // Only the chosen panel stays visible, and the shared background is repainted for it.
            if(tabPosition==i){
                layout.setVisibility(View.VISIBLE);
                setPanelsBackground(editMode);
            }else{
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Watches the phone state for queued calls. A ringing or off-hook phone blocks new calls. When
     * the call ends the app is brought back to the front, and dialing is allowed again after 3 s.
     */
    public class EndCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                isPhoneAvailable = false;
            }
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                isPhoneAvailable = false;
            }
            if (TelephonyManager.CALL_STATE_IDLE == state) {
                Intent LaunchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                // SINGLE_TOP brings back the running instance instead of stacking a new one.
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                appContext.startActivity(LaunchIntent);


                Handler h = new Handler();
                long delayInMilliseconds = 3000;
                h.postDelayed(new Runnable() {
                    public void run() {
                        isPhoneAvailable = true;
                    }
                }, delayInMilliseconds);
            }
        }
    }

    private static int getPanelIDByPosition(int pos){
        // Returns -1 for any position outside the list.
        if (pos < 0 | pos >= panels.size() ) return -1;
        return panels.get(pos).ID;

    }
    /**
     * An unknown ID gives 0, so callers land on the first panel.
     */
    public static int getPanelPositionByID(int ID){
        for (int i=0;i<panels.size();i++){
            if (panels.get(i).ID==ID) return i;
        }
        return 0;
    }
    /**
     * Makes a panel as tall as its lowest widget edge, and never shorter than the scroll view, so
     * the view can scroll to every widget. Example: with a scroll height of 800 and a widget at y
     * 700 that is 300 tall, the panel becomes 1000 high. A negative position means the active
     * panel, and a panel with no widgets is left as it is.
     */
    public static void reCalculatePanelHeight(int panelPosition){
        if (panelPosition<0) panelPosition= tabPosition;
        float maxHeight=SV_panels.getHeight();
        RelativeLayout rl=(RelativeLayout)RL_panelsContainer.getChildAt(panelPosition);
        for (int i=0;i<rl.getChildCount();i++){
             View v=rl.getChildAt(i);
             float y = v.getY() + v.getHeight();
             if (maxHeight<y) maxHeight=y;
             // The params are set inside the loop, so the last call carries the largest bottom
             // found.
             rl.setLayoutParams(new RelativeLayout.LayoutParams(SV_panels.getWidth(), (int) maxHeight ));
        }
    }
    /**
     * Tears down and rebuilds the panel layouts: one empty RelativeLayout per stored panel, in
     * list order, so child i matches panels.get(i), then all widgets are reloaded from the
     * database. The height is recomputed after 1 s.
     */
    public void reLoadPanels(){
        int currentPanel=tabPosition;
        for (int i=0;i<RL_panelsContainer.getChildCount();i++){
            RelativeLayout rl=(RelativeLayout)RL_panelsContainer.getChildAt(i);
            rl.removeAllViews();
        }
        // Every panel is emptied and the container cleared before the new list is read, so no
        // widget from the old project stays.
        RL_panelsContainer.removeAllViews();
        panels = controller.getAllPanels();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        for (int i=0;i<panels.size();i++) {
            RelativeLayout rl=new RelativeLayout(this);
            rl.setLayoutParams(params);
            RL_panelsContainer.addView(rl);
        }
        // Old indexes are meaningless after the rebuild, so the selection is cleared.
        selectedView =-1;
        IV_widgetSettings.setVisibility(View.GONE);
        reLoadComponents();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reCalculatePanelHeight(tabPosition);

            }
        }, 1000);
    }


    @Override
    protected void onDestroy() {
        // Servers are disconnected before teardown, then the tick timer is stopped and both locks
        // released.
        disconnect();
        super.onDestroy();
        stoptimertask();
        if(wakeLock!=null) wakeLock.release();
        if(wifiLock!=null) wifiLock.release();
    }


    /**
     * Builds the main menu for a project. IDs are the numeric MENU_ID values, and the last
     * argument is the visibility state: from the database, or fixed at 0, 2 or 3. Entries depend
     * on edit mode, connection state, lock flags, app type and licence.
     */
    private ArrayList<ClassMainMenuItem> createMenuItems(){
        ArrayList<ClassMainMenuItem> data = new ArrayList<>();
        // The editor sees both connect and disconnect. Outside edit mode only the one that fits
        // the connection state is shown.
        if (editMode) {
            data.add(new ClassMainMenuItem(res.getString(R.string.connect), R.drawable.icon_connect, 123, controller.getMenuItemState(123)));
            data.add(new  ClassMainMenuItem(res.getString(R.string.sms_system4), R.drawable.icon_disconnect_192, 124, controller.getMenuItemState(124)));
        }
        else if (connectionState==1) data.add(new  ClassMainMenuItem(res.getString(R.string.sms_system4), R.drawable.icon_disconnect_192, 124, controller.getMenuItemState(124)));
        else data.add(new ClassMainMenuItem(res.getString(R.string.connect), R.drawable.icon_connect, 123, controller.getMenuItemState(123)));
        if (editMode || lockOptions.disableServerChanges==0) data.add(new ClassMainMenuItem(res.getString(R.string.server_settings), R.drawable.server_settings, 125, controller.getMenuItemState(125)));
        if (editMode || lockOptions.disableAlarm==0) data.add(new ClassMainMenuItem(res.getString(R.string.alarms), R.drawable.alarm, 114, controller.getMenuItemState(114)));
        if (editMode || lockOptions.disableSMS==0 || lockOptions.disableEmail==0) data.add(new ClassMainMenuItem(res.getString(R.string.messages), R.drawable.messages, 115, controller.getMenuItemState(115)));
        // "Save settings" needs a project opened through the launching intent, view mode and a
        // type other than APK.
        if (!editMode & appType!= APP_TYPE_APK & shortCutFilename.length()>0) data.add(new ClassMainMenuItem(res.getString(R.string.save_settings), R.drawable.icon_save_settings, 128,  0));

        // An exported APK has no project file entries.
        if (appType!= APP_TYPE_APK) {
            if (appType<APP_TYPE_VIEWER) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_1), R.drawable.icon_new_project, 100, controller.getMenuItemState(100)));
            data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_2), R.drawable.icon_load_project, 101, controller.getMenuItemState(101)));
            data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_3), R.drawable.icon_save_project, 102, controller.getMenuItemState(102)));
            // State 3 entries are dropped outside edit mode by showMenu, so they exist only for
            // the editor types.
            if (editMode && (appType==APP_TYPE_MQTT || appType==APP_TYPE_MODBUS || appType==APP_TYPE_WEB)) data.add(new ClassMainMenuItem(res.getString(R.string.export_apk), R.drawable.export_apk, 127, 3));
            if (appType<APP_TYPE_VIEWER) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_4), R.drawable.icon_unlock_panel, 103, 2));
        }

        data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_5), R.drawable.icon_settings, 104, controller.getMenuItemState(104)));
        if (editMode) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_6), R.drawable.about_me, 105, 2));
        if (editMode && (appType==APP_TYPE_MQTT || appType==APP_TYPE_MODBUS || appType==APP_TYPE_WEB)) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_7), R.drawable.icon_tutorials, 111, 3));
        data.add(new ClassMainMenuItem(res.getString(R.string.system_button_panel_select), R.drawable.panel_select, 113, controller.getMenuItemState(113)));
        data.add(new ClassMainMenuItem(res.getString(R.string.recorded_values_file_viewer), R.drawable.file_viewer, 106, controller.getMenuItemState(106)));
        if (licenceType== LICENCE_TYPE_BUY) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_9) +" "+appNameSecondPart, R.drawable.icon_poussette, 112, 2));
        // Shown outside edit mode until the app is activated (activationStatus 1).
        if (licenceType== LICENCE_TYPE_ACTIVATION && editMode==false && activationStatus !=1) data.add(new ClassMainMenuItem(res.getString(R.string.activation), R.drawable.icon_poussette, 120, 2));
        data.add(new ClassMainMenuItem(res.getString(R.string.password_manager_title), R.drawable.icon_key, 118, controller.getMenuItemState(118)));
        // Also shown outside edit mode once any widget has modified parameters.
        if (editMode || areModifiedComponents())  data.add(new  ClassMainMenuItem(res.getString(R.string.public_modify_parameters), R.drawable.modify_parameters, 122, 2));
        if (showEspSettingsMenuItem) data.add(new  ClassMainMenuItem(res.getString(R.string.module_scanner), R.drawable.wifi_menu, 126, controller.getMenuItemState(126)));
        data.add(new ClassMainMenuItem(res.getString(R.string.public_exit), R.drawable.icon_exit, 108, controller.getMenuItemState(108)));
        return data;
    }

    /**
     * Short menu for an empty viewer: load, about, activation (until activated) and exit. In demo
     * activation (status 2) the load entry gets fixed state 2 instead of its stored state.
     */
    private ArrayList<ClassMainMenuItem> createMenuItemsViewer(){
        ArrayList<ClassMainMenuItem> data = new ArrayList<>();
        if (activationStatus!=2) data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_2), R.drawable.icon_load_project, 101, controller.getMenuItemState(101)));
        else data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_2), R.drawable.icon_load_project, 101, 2));
        data.add(new ClassMainMenuItem(res.getString(R.string.main_menu_6), R.drawable.about_me, 105, 2));
        if (licenceType== LICENCE_TYPE_ACTIVATION && activationStatus!=1) data.add(new ClassMainMenuItem(res.getString(R.string.activation), R.drawable.icon_poussette, 120, 2));
        data.add(new ClassMainMenuItem(res.getString(R.string.public_exit), R.drawable.icon_exit, 108, controller.getMenuItemState(108)));
        return data;
    }

    /**
     * Shows the menu as a list. Outside edit mode, items whose state is not 0 or 2 are filtered
     * out; in edit mode every item is kept. A click runs the action for the item's menu ID and
     * closes the dialog.
     */
    public void showMenu(){
        Dialog  dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<ClassMainMenuItem> data;
        // An empty viewer gets the short menu.
        if (!isEmptyViewer)     data = createMenuItems();
        else  data = createMenuItemsViewer();

        ArrayList<ClassMainMenuItem> data2 =new ArrayList<>();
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
                // Dispatches on the menu ID, not on the list position, because filtering shifts
                // the positions.
                switch (menuItem.menuID){
                    case 120:startActivity(new Intent(ActivityMain.this, ActivityBuyActivation.class));    break;
                    case 109:controller.fixDatabase();    break;
                    case 121: createDataBaseFromAssets(appContext,true);     break;
                    case 125:showConnectMenu();  break;
                    case 123:
                        // The short delay lets the menu close before the servers start.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityServers.autoConnect(appContext);
                            }
                        }, 100);break;
                    case 124:disconnect();  break;
                    // Unlock: if a level-1 password exists it is asked for first. Otherwise edit
                    // mode starts at once, HUD mode is turned off and the toolbar and grid appear.
                    case 103: RL_modify.setVisibility(View.INVISIBLE); modifiedMode=false;  if (editMode==false) {

                        String userpassword =  controller.getPasswordByLevel(1).password;
                        if (userpassword.length() >0) showKeyboardToUnlock();
                        else {
                            RL_custom_table.setVisibility(View.VISIBLE);
                            editMode = true;
                            if (isHudMode == true) setHudMode(false);
                            setPanelsBackground(editMode);
                            saveEditModeStatus(appContext,editMode);
                            redrawComponents();
                        }
                    }break;
                    // Opens the value file viewer on a demo file, with file loading allowed.
                    case 106:  Intent intent=new Intent(ActivityMain.this,  ActivityValueViewer.class);
                                                intent.putExtra( "FILENAME","demo.vrc");   intent.putExtra( "ENABLE_LOAD_FILE",1);
                                                startActivity(intent);
                        break;
                    case 112:showBuyVirtuinoWindow();  break;
                    case 108:onBackPressed();   break;
                    case 111: showTutorialMenu();   break;
                    // With the save lock active, a new project wipes the current one at once.
                    // Otherwise newProject asks for confirmation first.
                    case 100:  if (disableSave()) {
                            disconnect();
                            deleteComponentsExtra();
                            deleteDatabase("virtuino.db");
                            restart(true);
                        }
                        else newProject();
                        break;
                    // Started for a result, so the load screen can return
                    // RESULT_CODE_CREATE_SHORTCUT.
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
                        // The last panel can't be deleted.
                        if (panels.size() > 1) deletePanel(tabPosition);
                        else PublicVoids.showToast(appContext, res.getString(R.string.panel_minimum));
                        break;
                    case 122:

                        // In edit mode every parameter can be changed already, so only a note is
                        // shown. Outside edit mode the modify bar is toggled.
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

    /**
     * Posts a notification. From Android O on, the channel is created first, because a
     * notification without one is not shown.
     */
    private void sendNotification(String title, String message) {

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder b ;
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

         NOTIFICATION_ID++;
        mNotificationManager.notify(NOTIFICATION_ID, b.build());
    }


    public static void showBuyVirtuinoWindow(){
        Intent intent = new Intent(appContext,ActivityBuy.class);
        // The TYPE extra is added only outside edit mode on the free licence.
        if (!editMode & version_licence==0) intent.putExtra("TYPE",1);
        appContext.startActivity(intent);
    }

    /**
     * After the level-1 password is accepted, enters edit mode the same way the unlock entry does
     * when no password is set.
     */
    private void showKeyboardToUnlock() {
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

    /**
     * Applies a typed code and returns true when it matches something, else false. The fixed codes
     * are compared first, ignoring case. After them the ActivityBuy validators are tried in this
     * order: pro, basic, activation, MQTT, Modbus, server. The first match takes effect. Each
     * branch writes its change to the preferences database and updates the static fields.
     */
    public static boolean check_buy_or_activation_code(String code) {
        // Resets activation to 0 and clears the app password.
        if (code.equalsIgnoreCase("999666")) {
            activationStatus = 0;
            saveActivationStatus(0);
            saveAppPassword("");
            return true;
        }
        // Marks the app as activated, without changing the licence level.
        if (code.equalsIgnoreCase("2018")) {
            activationStatus = 1;
            saveActivationStatus(1);
            PublicVoids.showToast(appContext, "Project is activated");
            return true;
        }

        // Sets the paid licence and activation, with no protocol add-ons.
        if (code.equalsIgnoreCase("6973403792")) {
            saveVersionLicence(1);
            version_licence = 1;
            activationStatus = 1;
            saveActivationStatus(1);
            PublicVoids.showToast(appContext, "Basic version is activated");
            return true;
        }

        // Sets the paid licence and activation and adds all three protocol supports.
        if (code.equalsIgnoreCase("05072001") ||code.equalsIgnoreCase("6932673847")) {//pro full
            saveVersionLicence(1);
            version_licence = 1;
            activationStatus = 1;
            saveActivationStatus(1);
            PublicVoids.showToast(appContext, "Pro version is activated");
            ClassDatabasePreferenses preferenses = new ClassDatabasePreferenses(appContext);
            preferenses.updateMqttSupport(1);
            preferenses.updateModbusSupport(1);
            preferenses.updateWebSupport(1);
            return true;
        }
        // Back to the free licence: clears activation and removes every supported server type.
        if (code.equalsIgnoreCase("16081969")) {//free version
            PublicVoids.showToast(appContext, "Free version is activated");
            saveVersionLicence(0);
            version_licence = 0;
            activationStatus = 0;
            saveActivationStatus(0);
            PublicVoids.showToast(appContext, "Activation is cleared");
            ClassDatabasePreferenses db = new ClassDatabasePreferenses(appContext);
            db.deleteAllSupportedServers();
            return true;
        } else if (code.equalsIgnoreCase("9876")) {
            PublicVoids.showToast(appContext, "Demo mode");
            activationStatus = 2;
            saveActivationStatus(2);
            disconnect();
            return true;
        } else if (ActivityBuy.isproCode(code)) {
            saveVersionLicence(1);
            version_licence = 1;
            activationStatus = 1;
            saveActivationStatus(1);
            PublicVoids.showToast(appContext, "Pro version activated");
            return true;
        } else if (ActivityBuy.isBasicCode(code)) {
            saveVersionLicence(1);
            version_licence = 1;
            activationStatus = 1;
            saveActivationStatus(1);
            PublicVoids.showToast(appContext, "Basic version activated");
            return true;
        } else if (ActivityBuy.isActvationCode(code)) {
            activationStatus = 1;
            saveActivationStatus(1);
            Toast.makeText(appContext, res.getString(R.string.app_name) + " is now activated", Toast.LENGTH_SHORT).show();
            return true;
        } else if (ActivityBuy.isMqttCode(code)) {
            ClassDatabasePreferenses db = new ClassDatabasePreferenses(appContext);
            db.updateMqttSupport(1);
            Toast.makeText(appContext, "Added: MQTT", Toast.LENGTH_SHORT).show();
            return true;
        } else if (ActivityBuy.isModbusCode(code)) {
            ClassDatabasePreferenses db = new ClassDatabasePreferenses(appContext);
            db.updateModbusSupport(1);
            Toast.makeText(appContext, "Added Modbus", Toast.LENGTH_SHORT).show();
            return true;
        } else if (ActivityBuy.isSeCode(code)) {
            ClassDatabasePreferenses db = new ClassDatabasePreferenses(appContext);
            db.updateWebSupport(1);
            Toast.makeText(appContext, "Added Virtuino server", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Each checkbox saves as soon as it is tapped. The activation code field is read only when the
     * dialog is cancelled, by the back key or a tap outside. The back icon calls dismiss, which
     * doesn't run the cancel listener, so a code typed before using it is not checked.
     */
    public void showUserSetingsDialog() {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_settings);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final CheckBox CB_keep_screen_on = (CheckBox) dialog.findViewById(R.id.CB_keep_screen_on);
        final CheckBox CB_auto_connect = (CheckBox) dialog.findViewById(R.id.CB_auto_connect);
        final CheckBox CB_auto_start = (CheckBox) dialog.findViewById(R.id.CB_auto_start);
        final EditText ET_unlockProject = (EditText) dialog.findViewById(R.id.ET_unlockProject);
        final TextView languageView = (TextView) dialog.findViewById(R.id.TV_language);



        if (userSettings.keepScreenON == 1) CB_keep_screen_on.setChecked(true);
        else CB_keep_screen_on.setChecked(false);

        if (userSettings.autoConnectOnStartup == 1) CB_auto_connect.setChecked(true);
        else CB_auto_connect.setChecked(false);

        CB_keep_screen_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = 0;
                if (CB_keep_screen_on.isChecked()) state = 1;
                userSettings.keepScreenON = state;
                controller.updateUserSettings(userSettings);

                // Applied at once, as well as on the next load.
                if (userSettings.keepScreenON == 1) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            }
        });
        CB_auto_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = 0;
                if (CB_auto_connect.isChecked()) state = 1;
                userSettings.autoConnectOnStartup = state;
                controller.updateUserSettings(userSettings);

            }
        });
        // Start-on-boot is kept by BootUpReceiver's own storage, not in the project database.
        int state = BootUpReceiver.loadStartUpStatus(appContext);
        if (state == 1) CB_auto_start.setChecked(true);
        else CB_auto_start.setChecked(false);
        CB_auto_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = 0;
                if (CB_auto_start.isChecked()) state = 1;
                BootUpReceiver.saveStartUpState(appContext, state);
            }
        });

        //language selector
        ArrayList<String> keysArray = new ArrayList<>();
        keysArray.add(res.getString(R.string.language_def));
        keysArray.add(res.getString(R.string.language_en));
        keysArray.add(res.getString(R.string.language_ru));
        keysArray.add(res.getString(R.string.language_uk));
        // Index 0 is the device default, 1 English, 2 Russian, 3 Ukrainian. The choice is applied,
        // saved for later starts, and the dialog closes.
        new ClassSelectorText(ActivityMain.this, 0, languageView, keysArray, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int value) {
                switch (value) {
                    case 1:
                        ClassLocale.setLocaleEn(appContext);
                        break;
                    case 2:
                        ClassLocale.setLocaleRU(appContext);
                        break;
                    case 3:
                        ClassLocale.setLocaleUK(appContext);
                        break;
                    default:
                        ClassLocale.setLocaleDefault(appContext);
                        break;
                }
                ClassLocale.saveLanguageCode(appContext,value);
                dialog.dismiss();
            }
        });
        // activation code detector
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                String code = ET_unlockProject.getText().toString().trim();
                check_buy_or_activation_code(code);

            }
        });


        ImageView IV_back_icon = (dialog.findViewById(R.id.IV_back));
        IV_back_icon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Lists the panels to jump to. In edit mode every panel is listed with its ID; otherwise
     * hidden panels are left out. panelPositions maps each row back to a position: for panels [A,
     * hidden B, C] the rows are A and C, and row 1 selects position 2.
     */
    private void showSelectPanelDialog() {
        ArrayList<ClassImageText> dataArray = new ArrayList<>();
        final ArrayList<Integer> panelPositions = new ArrayList<>();
        for (int p = 0; p < panels.size(); p++) {
            ClassPanel panel = panels.get(p);
            String name = panel.name;
            if (editMode) {
                name = name + " (ID=" + panel.ID + ")";
                ClassImageText item = new ClassImageText(R.drawable.clone, name);
                dataArray.add(item);
                panelPositions.add(p);
            } else {
                if (panel.hiddenState == 0) {
                    ClassImageText item = new ClassImageText(R.drawable.clone, name);
                    dataArray.add(item);
                    panelPositions.add(p);
                }
            }
        }
        new ClassSelectorImageText(appContext, res.getString(R.string.system_button_panel_select), dataArray, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
            @Override
            public void onSelect(int value) {
                selectPanel(panelPositions.get(value));
            }
        });
    }

    /**
     * The panel menu. Actions are told apart by row position, so the order of menuArray must match
     * the if chain below.
     */
    public void showPanelMenu() {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_menu = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> menuArray = new ArrayList<>();
        menuArray.add(res.getString(R.string.panel_menu_1));
        menuArray.add(res.getString(R.string.panel_general_title));
        menuArray.add(res.getString(R.string.panel_widget_list));
        menuArray.add(res.getString(R.string.panel_menu_2));
        menuArray.add(res.getString(R.string.panel_menu_3));
        menuArray.add(res.getString(R.string.panel_menu_4));
        menuArray.add(res.getString(R.string.panel_menu_5));
        menuArray.add(res.getString(R.string.settings_grid_size));
        menuArray.add(res.getString(R.string.public_orientation));
        menuArray.add(res.getString(R.string.dialog_zoom_window_title));
        menuArray.add(res.getString(R.string.tool_bar));
        menuArray.add(res.getString(R.string.export_settings_creator_signature_title));
        ListAdapterText adapter = new ListAdapterText(ActivityMain.this, menuArray);
        LV_menu.setAdapter(adapter);

        LV_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // ListView Clicked item index
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showSelectedPanelSettingsDialog(tabPosition);
                    dialog.dismiss();
                } else if (position == 1) {
                    showGeneralPanelSettingsDialog();
                    dialog.dismiss();
                } else if (position == 2) {
                    showSelectWidgetDialog();
                    dialog.dismiss();
                } else if (position == 3) {
                    // Passing -1 opens the same dialog in new-panel mode.
                    showSelectedPanelSettingsDialog(-1);
                    dialog.dismiss();
                } else if (position == 4) {
                    if (panels.size() > 1) {
                        deletePanel(tabPosition);
                    } else {
                        PublicVoids.showToast(appContext, res.getString(R.string.panel_minimum));
                    }
                    dialog.dismiss();
                } else if (position == 5) {
                    savePanel(tabPosition);
                    dialog.dismiss();
                } else if (position == 6) {
                    loadPanel(tabPosition);
                    dialog.dismiss();
                } else if (position == 7) {
                    showPanelSettingsDialog();
                    dialog.dismiss();
                } else if (position == 8) {
                    setOrientation();
                    dialog.dismiss();
                } else if (position == 9) {
                    showZoomDialog();
                    dialog.dismiss();
                } else if (position == 10) {
                    showToolsBarSettingsDialog();
                    dialog.dismiss();
                }else if (position == 11) {
                    startActivity(new Intent(ActivityMain.this, ActivitySignature.class));
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    //user interface
    private void showSelectWidgetDialog() {
        new ClassSelectorPanelWidgets(ActivityMain.this, (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition), new ClassSelectorPanelWidgets.CallbackInterface() {
            @Override
            public void onSelect(View view) {
                setSelectedView(view);
            }

            @Override
            public void onSettings(View view) {
                setSelectedView(view);
                if (view instanceof CustomView_base) {
                    ((CustomView_base) view).showSettingsWindow();
                } else if (view instanceof CustomView_baseRelative) {
                    ((CustomView_baseRelative) view).showSettingsWindow();
                }
            }

            @Override
            public void onBackOne(View view) {
                setSelectedView(view);
                ActivityMain.this.moveWidgetBackOne();
            }

            @Override
            public void onBack(View view) {
                setSelectedView(view);
                ActivityMain.this.moveWidgetBack();
            }

            @Override
            public void onFrontOne(View view) {
                setSelectedView(view);
                ActivityMain.this.moveWidgetFrontOne();
            }

            @Override
            public void onFront(View view) {
                setSelectedView(view);
                ActivityMain.this.moveWidgetFront();
            }
        });
    }

    /**
     * Moves the selected widget to the end of the child list, where it is drawn on top, then
     * stores each child's index as its view order. With four children and index 1 selected, the
     * order becomes [0, 2, 3, 1] and selectedView 3.
     */
    private void moveWidgetFront() {

        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean viewExist = selectedView >= 0 & selectedView < panel.getChildCount();
        if (viewExist) {
            View v = panel.getChildAt(selectedView);
            panel.removeViewAt(selectedView);
            panel.addView(v);
            selectedView = panel.getChildCount() - 1;
            for (int i = 0; i < panel.getChildCount(); i++) {
                View vv = panel.getChildAt(i);
                if (vv instanceof CustomView_base) {
                    ((CustomView_base) vv).setViewOrder(i, controller);
                } else if (vv instanceof CustomView_baseRelative) {
                    ((CustomView_baseRelative) vv).setViewOrder(i, controller);
                }
            }
        }
    }

    private void moveWidgetFrontOne() {

        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        // The widget must not already be last, or it can't move up.
        boolean viewExist = selectedView >= 0 & selectedView < panel.getChildCount() - 1;
        if (viewExist) {
            View v = panel.getChildAt(selectedView);
            panel.removeViewAt(selectedView);
            // With index 1 selected out of four, the widget goes to index 2 and swaps with its
            // neighbour.
            panel.addView(v, selectedView + 1);
            selectedView = selectedView + 1;
            for (int i = 0; i < panel.getChildCount(); i++) {
                View vv = panel.getChildAt(i);
                if (vv instanceof CustomView_base) {
                    ((CustomView_base) vv).setViewOrder(i, controller);
                } else if (vv instanceof CustomView_baseRelative) {
                    ((CustomView_baseRelative) vv).setViewOrder(i, controller);
                }
            }
        }
    }

    private void moveWidgetBackOne() {

        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        // Index 0 is already at the back, so it is excluded.
        boolean viewExist = selectedView > 0 & selectedView < panel.getChildCount();
        if (viewExist) {
            View v = panel.getChildAt(selectedView);
            panel.removeViewAt(selectedView);
            panel.addView(v, selectedView - 1);
            selectedView = selectedView - 1;
            for (int i = 0; i < panel.getChildCount(); i++) {
                View vv = panel.getChildAt(i);
                if (vv instanceof CustomView_base) {
                    ((CustomView_base) vv).setViewOrder(i, controller);
                } else if (vv instanceof CustomView_baseRelative) {
                    ((CustomView_baseRelative) vv).setViewOrder(i, controller);
                }
            }
        }
    }

    /**
     * Moves the selected widget to index 0, where it is drawn first, behind the others, and
     * renumbers every child's stored order.
     */
    private void moveWidgetBack() {
        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean viewExist = selectedView >= 0 & selectedView < panel.getChildCount();
        if (viewExist) {
            View v = panel.getChildAt(selectedView);
            panel.removeViewAt(selectedView);
            panel.addView(v, 0);
            selectedView = 0;
            for (int i = 0; i < panel.getChildCount(); i++) {
                View vv = panel.getChildAt(i);
                if (vv instanceof CustomView_base) {
                    ((CustomView_base) vv).setViewOrder(i, controller);
                } else if (vv instanceof CustomView_baseRelative) {
                    ((CustomView_baseRelative) vv).setViewOrder(i, controller);
                }
            }
        }

    }

    /**
     * The connection bar selector uses 0 for off, 1 for top and 2 for bottom, matching
     * connectionbarState. The toolbar selector uses 0 for bottom and 1 for top. Only the
     * connection bar choice is stored in the database, and only when it changed.
     */
    public void showToolsBarSettingsDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tool_bar_options);
        dialog.setCanceledOnTouchOutside(false);

        ImageView IV_ok = (dialog.findViewById(R.id.IV_saveIcon));
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final TextView TV_connection_bar = (TextView) dialog.findViewById(R.id.TV_connectionBar);
        final TextView TV_Creator_bar = (TextView) dialog.findViewById(R.id.TV_creatorBar);

        ArrayList<String> keysArray = new ArrayList<>();
        keysArray.add(res.getString(R.string.command_led_disabled_change));
        keysArray.add(res.getString(R.string.top));
        keysArray.add(res.getString(R.string.bottom));
        final ClassSelectorText selector_connection_bar = new ClassSelectorText(appContext, connectionbarState, TV_connection_bar, keysArray, 0, null);

        ArrayList<String> expressionsArray = new ArrayList<>();
        expressionsArray.add(res.getString(R.string.bottom));
        expressionsArray.add(res.getString(R.string.top));
        int selected = 0;
        if (!isToolBarBottom) selected = 1;
        final ClassSelectorText selector_creator_bar = new ClassSelectorText(appContext, selected, TV_Creator_bar, expressionsArray, 0, null);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (connectionbarState != selector_connection_bar.index) {
                    connectionbarState = selector_connection_bar.index;
                    controller.updateConnectionBarState(connectionbarState);
                    setConnectionBarPosition(connectionbarState);
                }
                ActivityMain.this.setCreatorBarPosition(selector_creator_bar.index);
                dialog.dismiss();
            }
        });

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * State 2 puts the connection bar at the bottom with the panels above it, state 1 at the top
     * with the panels below. State 0 hides the bar and leaves the panel rules as they were. The
     * menu and alarm icons follow the bar's edge, and with no bar they go to the top.
     */
    private void setConnectionBarPosition(int state) {

        if (state == 2) {//bottom
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) SV_connection_bar.getLayoutParams();
            // Adding a rule with 0 clears the opposite alignment. Left in place, both would apply.
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            SV_connection_bar.setLayoutParams(p);
            SV_connection_bar.setVisibility(View.VISIBLE);

            p = (RelativeLayout.LayoutParams) SV_panels.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            p.addRule(RelativeLayout.ABOVE, SV_connection_bar.getId());
            p.addRule(RelativeLayout.BELOW, 0);
            SV_panels.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) IV_menu.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            IV_menu.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) IV_alarm.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            IV_alarm.setLayoutParams(p);

        } else if (state == 1) {//top
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) SV_connection_bar.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            SV_connection_bar.setLayoutParams(p);
            SV_connection_bar.setVisibility(View.VISIBLE);

            p = (RelativeLayout.LayoutParams) SV_panels.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            p.addRule(RelativeLayout.BELOW, SV_connection_bar.getId());
            p.addRule(RelativeLayout.ABOVE, 0);
            SV_panels.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) IV_menu.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            IV_menu.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) IV_alarm.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            IV_alarm.setLayoutParams(p);

        } else if (state == 0) {//disabled
            SV_connection_bar.setVisibility(View.GONE);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) IV_menu.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            IV_menu.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) IV_alarm.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            IV_alarm.setLayoutParams(p);
        }

    }

    /**
     * Position 0 means bottom and 1 top. A request for the current edge does nothing; otherwise
     * RL_custom_table is aligned with the top or bottom of SV_panels and the flag flips.
     */
    private void setCreatorBarPosition(int position) {
        if ((position == 0) & isToolBarBottom) return;
        if ((position == 1) & !isToolBarBottom) return;
        if (isToolBarBottom) {
            isToolBarBottom=false;
            RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams) RL_custom_table.getLayoutParams();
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

    /**
     * Choice 0 is portrait, 1 landscape, 2 sensor. Each choice is applied and stored. For fixed
     * orientations the current display size is also stored, so loadingRunnable can rescale later.
     * Sensor stores 0 × 0, which turns that rescale off.
     */
    private void setOrientation() {
        ArrayList<ClassImageText> list=new ArrayList<>();
        list.add(new ClassImageText(R.drawable.orientation_portrait,res.getString(R.string.public_portable)));
        list.add(new ClassImageText(R.drawable.orientation_landscape,res.getString(R.string.public_landscape)));
        list.add(new ClassImageText(R.drawable.orientation_sensor,res.getString(R.string.settings_orientation_unlock)));
        new ClassSelectorImageText(appContext, res.getString(R.string.public_orientation), list, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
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
                if (index!=2) controller.updateScreenSize(width,height);
                else controller.updateScreenSize(0,0);
            }
        });

    }





    /**
     * Edits the panel-select pin and HUD mode. Nothing is stored until OK, where the pin choice
     * and HUD flag are written and the HUD icon follows.
     */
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


        // The HUD note is shown only while HUD mode is checked.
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
        modbuspinSelector.setServerPin(panelsPinSettings.serverID,0,panelsPinSettings.pinMode,panelsPinSettings.pin, 2,-1,0,0,0);
        modbuspinSelector.clearState=true;
        //---------------------------------------------------------------------------------------------------------
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the selector's current server and pin into the shared settings that
                // checkPanelsCommands and sendPanelPinCommand use.
                panelsPinSettings.serverID = modbuspinSelector.serverID;
                panelsPinSettings.pinMode = modbuspinSelector.pinMode;
                panelsPinSettings.pin = modbuspinSelector.pin;
                if (CB_hudMode.isChecked()) panelsPinSettings.hudMode=1;
                else panelsPinSettings.hudMode=0;
                controller.updatePanelsPinSettings(panelsPinSettings);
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
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }




    /**
     * Adds a copy of the active panel right after it and selects it, then, if the database gave it
     * a positive ID, clones every widget of the old panel into it. cloneX and cloneY go to each
     * widget's cloneOfWidget, and cloneX also to the new ClassPanel.
     */
    public void cloneActivePanelWidgets(int cloneX, int cloneY){
        ClassPanel oldPanel=panels.get(tabPosition);
        ClassPanel newPanel=new ClassPanel(-1,oldPanel.name,oldPanel.backgroundID, oldPanel.refreshState,oldPanel.backgroudType,oldPanel.repeatState,oldPanel.backgroundColor,oldPanel.clonable,cloneX,1,oldPanel.hiddenState,oldPanel.image);
        int panelID=(int)controller.insertPanel(newPanel);
        newPanel.ID=panelID;
        int oldTab=tabPosition;
        // The copy goes in at tabPosition + 1 in both panels and the container, keeping them
        // aligned.
        tabPosition++;
        panels.add(tabPosition,newPanel);

        //create new panel layout-------------------------
        RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT );
        RelativeLayout rl=new RelativeLayout(appContext);
        rl.setLayoutParams(param);
        RL_panelsContainer.addView(rl,tabPosition);
        setOnePanelsBackground(editMode,tabPosition);
        selectPanelByID(newPanel.ID);
        // Stores the new list order, so the copy stays after the original on reload.
        controller.updatePanelsOrder(panels);
        //--------------------------
        if (panelID>0) {
            RelativeLayout oldPanelRL= (RelativeLayout)RL_panelsContainer.getChildAt(oldTab);
            RelativeLayout newPanelRL= (RelativeLayout)RL_panelsContainer.getChildAt(tabPosition);
            ClassPanel aPanel=panels.get(tabPosition);

            for (int w=0;w<oldPanelRL.getChildCount();w++){
               View aView=oldPanelRL.getChildAt(w);
               if (aView instanceof CustomView_base) {

                   View newView = ((CustomView_base) aView).cloneOfWidget(controller, aPanel.ID, cloneX, cloneY);
                   // A widget whose clone fails is skipped; the rest are still copied.
                   if (newView!=null) newPanelRL.addView(newView);
               } else {
                   View newView = ((CustomView_baseRelative) aView).cloneOfWidget(controller, aPanel.ID, cloneX, cloneY);
                   if (newView!=null) newPanelRL.addView(newView);
               }
            }
        }

    }



    /**
     * Counts the CustomView_base widgets on all panels, leaving out labels (7000) and frames
     * (11000), and derives a price. The step size grows with the count, and price = 20 + (count /
     * step) × 4 in whole numbers, capped at 100. Examples: 30 widgets use step 6, giving 20 + 5×4
     * = 40; 100 widgets use step 12, giving 20 + 8×4 = 52; 400 would give 132, capped to 100.
     */
    public static  ActivityExportToApk.ClassWidgetsCostInfo getProjectCost(){
        ActivityExportToApk.ClassWidgetsCostInfo costInfo=new ActivityExportToApk.ClassWidgetsCostInfo();
        int count=0;
        for (int p = 0; p < panels.size(); p++) {
            RelativeLayout show_rl = (RelativeLayout) RL_panelsContainer.getChildAt(p);
            for (int i=0;i<show_rl.getChildCount();i++){
                View aView=show_rl.getChildAt(i);
                // CustomView_baseRelative widgets are not counted.
                if (aView instanceof CustomView_base) {
                    boolean b1=((CustomView_base) aView).getType()!=7000;
                    boolean b2=((CustomView_base) aView).getType()!=11000;
                    if (b1 & b2) {
                    count+=1;
                    }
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
       int price=(20+(count/dotsStep)*4);
       if (price>100) price=100;

         costInfo.widgetsCount=count;
         costInfo.price=price;
       return costInfo;
    }


    /**
     * Edits the panel at selectedPanel, or prepares a new one when it is -1. OK with an empty name
     * closes the dialog without saving. A new panel goes right after the current one and is
     * selected once the database gives it an ID; an existing panel has its fields updated and
     * stored.
     */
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
        // Defaults for a new panel: built-in background 0 and a black colour.
        ClassPanel aPanel=new ClassPanel(-1,"",0,0,0,0,Color.parseColor("#000000"),0,0,0,0,null);
        if (selectedPanel>=0) aPanel=panels.get(selectedPanel);
        ET_panelName.setText(aPanel.name);
        if (aPanel.refreshState==1) CB_refreshPanelStatus.setChecked(true);
        else CB_refreshPanelStatus.setChecked(false);

        if (aPanel.hiddenState==1) CB_secret.setChecked(true);
        else CB_secret.setChecked(false);
        // The first panel can't be made secret, so there is always a panel listed outside edit
        // mode.
        if (selectedPanel==0) CB_secret.setEnabled(false);

        //background---------------------------------
        final ArrayList<Integer> list=new ArrayList<>();
        for (int j=0;j<ClassImages.fonto.length;j++) list.add(ClassImages.fonto[j]);

         // A mutable holder lets the inner list listener change the chosen index, since a captured
         // local must be final.
         final ClassIntegerHolder panelBackgroundHolder=new ClassIntegerHolder(aPanel.backgroundID);


        panelIdText.setText(aPanel.ID+"");
        //repeat state-------------------------
        ArrayList<String> backgroundStateList=new ArrayList<>();
        backgroundStateList.add(res.getString(R.string.panel_repeated_background));
        backgroundStateList.add(res.getString(R.string.panel_stretch_background));
        final ClassSelectorText repeatStateSelector=new ClassSelectorText(this, aPanel.repeatState,repeatText,backgroundStateList, ClassSelectorText.MODE_CHANGE_TEXT ,null);

        //----------------------------------------------
        for (int j=0;j<3;j++){
            // Shows only the sub-layout for the current background type: 0 built-in, 1 colour, 2
            // custom image.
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
                if (name.length() > 0) {
                    int refreshState;
                    int hiddenState;
                    //---------------------------------------------------------
                    if (CB_refreshPanelStatus.isChecked()) refreshState = 1;
                    else refreshState = 0;
                    if (CB_secret.isChecked()) hiddenState = 1;
                    else hiddenState = 0;

                    // New panel: tabPosition moves one on before both inserts, so the list entry
                    // and the layout land together right after the current panel.
                    if (selectedPanel==-1){
                        ClassPanel newPanel = new ClassPanel(-1, name, panelBackgroundHolder.value, refreshState, backgroundTypeSelector.index, repeatStateSelector.index, backgroundColor.color, 0, 0, 0, hiddenState, backgroundImageSelector.image);
                        tabPosition++;
                        panels.add(tabPosition, newPanel);

                    //create new panel layout-------------------------
                    RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT );
                    RelativeLayout rl=new RelativeLayout(appContext);
                    rl.setLayoutParams(param);
                    RL_panelsContainer.addView(rl,tabPosition);
                    // New panels are made in edit mode, so the grid tile is used at once.
                    rl.setBackground(bgGrid);
                    //--------------------------
                    int id = (int) controller.insertPanel(newPanel);
                    // Order is stored and the panel selected only when the database insert
                    // returned a positive ID.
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
                        // Saving from this dialog always resets the clonable flag to 0.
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





    /**
     * Asks for confirmation, then lets each widget on the panel run onDelete, removes the layout
     * and the list entry, selects the first panel and deletes the panel from the database.
     */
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
                    // The loop always takes child 0, so it ends only because onDelete removes the
                    // widget from this layout.
                    while (rl.getChildCount() > 0) {
                        View aView = rl.getChildAt(0);
                        if (aView instanceof CustomView_base) ((CustomView_base) aView).onDelete();
                        else ((CustomView_baseRelative) aView).onDelete();
                    }
                    rl.removeAllViews();
                    RL_panelsContainer.removeView(rl);
                    panels.remove(panelPos);
                }
                // The first panel is selected even when the deleted one was elsewhere.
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




    /**
     * Asks for a file name in the templates folder, then writes the panel's widgets there.
     */
    private void savePanel(final int panelPos){
        new ClassSelectorSaveFile(this, templates_folder, "", panel_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
            @Override
            public void onSelect(String filePath) {
                savePanelFile(filePath,panelPos);
                PublicVoids.showToast(appContext, res.getString(R.string.load_save_file_saved));
            }
        });


    }




    /**
     * Writes one panel's widgets into a new database file at filePath. An existing file is deleted
     * first, so no old widgets mix in. Nothing is written when external storage isn't writable,
     * but the "saved" message still shows.
     */
    void savePanelFile(String filePath,int panelPos){
        File externalStorage=Environment.getExternalStorageDirectory();
        if (externalStorage.canWrite()) {
            createAppDirs(this);
            File outputFile = new File(filePath);
            if (outputFile.exists()) outputFile.delete();
            ClassDatabase controllerTmp = new ClassDatabase(appContext,filePath, true);
            //panel widgets
            RelativeLayout rl = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos);
            for (int i = 0; i < rl.getChildCount(); i++) {
                View aView = rl.getChildAt(i);
                // Each widget writes itself through the temporary controller.
                if (aView instanceof CustomView_base) ((CustomView_base) aView).saveToPanel(controllerTmp);
                else ((CustomView_baseRelative) aView).saveToPanel(controllerTmp);
            }
        }
        PublicVoids.showToast(this, res.getString(R.string.load_save_file_saved));
    }




    /**
     * Reads a panel template and adds its widgets to this panel. addPanelComponents stores them in
     * the project database under the panel's ID. The layout is then cleared and the whole panel
     * reloaded, so the old and new widgets are rebuilt together in stored order.
     */
    private void loadPanel(final int panelPos){
        final ArrayList<String> extentions=new ArrayList<>();
        extentions.add(panel_extention);
        new ClassSelectorLoadFile(this, templates_folder, true, false, extentions, res.getString(R.string.value_table_excel_load_info), new ClassSelectorLoadFile.FileCallbackInterface() {
            @Override
            public void onSelect(File selectedFile) {
                try {
                    ClassDatabase loadController = new ClassDatabase(appContext, selectedFile.getAbsolutePath(), true);
                    addPanelComponents(loadController, panelPos);
                    int oldID=panels.get(panelPos).ID;
                    RelativeLayout rl = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos);
                    rl.removeAllViews();
                    loadOnePanelComponents(panelPos,oldID);
                } catch (Exception e) {
                    // Any failure while reading the template shows the exception message instead
                    // of crashing.
                    PublicVoids.showToast(appContext, e.getMessage().toString());
                }

            }
        });
    }

    /**
     * Grid size dialog. Text that isn't a number becomes 20, and 0 becomes 1, which gives the
     * plain tile with no lines. The value is stored, the tile rebuilt, and it is shown at once in
     * edit mode.
     */
    public void showPanelSettingsDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_panel_settings_more);
        dialog.setCanceledOnTouchOutside(false);

        final EditText ET_grid_size = (EditText) dialog.findViewById(R.id.ET_grid_size);
        final ImageView ivOk = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_grid_size.setText(gridSize + "");

        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int new_size = 20;
                try {
                    new_size = Integer.parseInt(ET_grid_size.getText().toString().trim());
                } catch (NumberFormatException ignored) {
                }
                if (new_size == 0) new_size = 1;
                controller.updateGridSize(new_size);
                gridSize = new_size;
                setBackgroundBitmap();
                if (editMode) setPanelsBackground(editMode);
                dialog.dismiss();
            }
        });


        final ImageView ivBack = (ImageView) dialog.findViewById(R.id.IV_back);
        ivBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //PANEL ZOOM
    public void showZoomDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_panel_zoom);
        dialog.setCanceledOnTouchOutside(false);
        final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.SB_seekBar);
        final TextView TV_pososto = (TextView) dialog.findViewById(R.id.TV_pososto);
        final ImageView ivOk = (ImageView) dialog.findViewById(R.id.IV_OK);
        final CheckBox CB_resize_selected = (CheckBox) dialog.findViewById(R.id.CB_resize_selected);

        seekBar.setMax(180);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                String str = (progress + 20) + "%";
                TV_pososto.setText(str);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar.setProgress(80);


        ivOk.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                double new_size = (double) seekBar.getProgress() + 20.0;
                new_size = new_size / 100;
                // A factor of 1.0 is skipped. The checkbox limits the resize to the active panel;
                // otherwise panelID 0 is passed for every panel.
                if (new_size != 1.0) {
                    if (CB_resize_selected.isChecked())
                        resizeComponents(new_size, getActivePanelID());
                    else resizeComponents(new_size, 0);
                }
                dialog.dismiss();
            }
        });

        final ImageView ivBack = (ImageView) dialog.findViewById(R.id.IV_back);
        ivBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //TUTORIAL MENU
    public void showTutorialMenu() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);


        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);


        ArrayList<ClassTutorial> tmp_list = new ArrayList<>();
        if (appType == APP_TYPE_MQTT) {
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.tutorial_mqtt_html_01), res.getString(R.string.tutorial_mqtt_html_01_url), ""));
            tmp_list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_03), res.getString(R.string.tutorial_mqtt_video_03_url), ""));
            tmp_list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_01), res.getString(R.string.tutorial_mqtt_video_01_url), ""));
            tmp_list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_02), res.getString(R.string.tutorial_mqtt_video_02_url), ""));
        } else if (appType == APP_TYPE_MODBUS)
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.tutorial_modbus_html_01), res.getString(R.string.tutorial_modbus_html_01_url), ""));
        else if (appType == APP_TYPE_WEB) {
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " Arduino + Ethernet shield", "https://virtuino.com/index.php/virtuino-se/getting-started/ardunio-ethernet-shield", ""));
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " ESP8266 - ESP32", "https://virtuino.com/index.php/virtuino-se/getting-started/esp8266-esp32", ""));
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " Arduino Uno + ESP8266-01 WiFi module", "https://virtuino.com/index.php/virtuino-se/getting-started/arduino-esp8266-01", ""));
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.protocol_type), "https://virtuino.com/index.php/virtuino-se/code-examples", res.getString(R.string.virtuino_se_examples)));
        }


        final ArrayList<ClassTutorial> list = tmp_list;


        ListAdapterTutorial ad = new ListAdapterTutorial(this, list);
        LV_mainlist.setAdapter(ad);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                ClassTutorial dt = (ClassTutorial) LV_mainlist.getItemAtPosition(position);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dt.url));
                startActivity(browserIntent);
                dialog.dismiss();
            }
        });


        dialog.show();


    }

    //NEW PROJECT
    private void newProject() {
        final Dialog dialog_yes_no = new Dialog(this);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

        TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);

        body.setText(Html.fromHtml(res.getString(R.string.main_new_project_intro)));


        final TextView tvYes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        final TextView tvNo = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);


        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                disconnect();
                deleteComponentsExtra();
                deleteDatabase("virtuino.db");
                dialog_yes_no.dismiss();
                restart(true);
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog_yes_no.dismiss();
            }
        });
        dialog_yes_no.show();
    }


    /**
     * The servers screen, where connections are set up.
     */
    public void showConnectMenu() {
        startActivity(new Intent(this, ActivityServers.class));
    }

    //------ ενεργοποιηση μηνυματων --------------------------------
    public void showDialogEnableMessages() {

        // Three tabs. Each switch stores its state as soon as it is tapped, and turning on calls
        // or SMS asks for the permission on API 23 and later when it is missing.
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sms_enable_disable);


        final CheckBox CB_send_email = (CheckBox) dialog.findViewById(R.id.CB_send_email);
        final TextView tvEmailHistory = (TextView) dialog.findViewById(R.id.TV_email_history);
        final TextView tvEmailUsers = (TextView) dialog.findViewById(R.id.TV_email_users);
        final TextView tvEmailAccount = (TextView) dialog.findViewById(R.id.TV_email_account);
        final TextView tvEmailNotification = (TextView) dialog.findViewById(R.id.TV_email_notification);

        final CheckBox SW_receive_state_twitter = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_twitter);
        final CheckBox SW_send_state_twitter = (CheckBox) dialog.findViewById(R.id.SW_switch_send_twitter);
        final TextView tvTwitterUsers = (TextView) dialog.findViewById(R.id.TV_twitter_users);
        final TextView tvTwitterHistory = (TextView) dialog.findViewById(R.id.TV_twitter_history);
        final TextView tvTwitterAccount = (TextView) dialog.findViewById(R.id.TV_twitter_account);


        final CheckBox SW_receive_state_sms = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_sms);
        final CheckBox SW_send_state = (CheckBox) dialog.findViewById(R.id.SW_switch_send_sms);
        final TextView tvSmsUsers = (TextView) dialog.findViewById(R.id.TV_sms_users);
        final TextView tvSmsHistory = (TextView) dialog.findViewById(R.id.TV_sms_history);
        final CheckBox SW_switch_receive_calls = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_calls);


        final RelativeLayout RL_tab1 = (RelativeLayout) dialog.findViewById(R.id.RL_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);


        // The third tab exists only in the SMS build.
        if (SMS_VERSION) TV_tab3.setVisibility(View.VISIBLE);
        else TV_tab3.setVisibility(View.GONE);

        SW_receive_state_twitter.setChecked(twitterReceiveState);
        SW_send_state_twitter.setChecked(twitterSendState);
        CB_send_email.setChecked(emailGeneralSendState);
        SW_receive_state_sms.setChecked(smsReceiveState_);
        SW_send_state.setChecked(smsSendState_);
        SW_switch_receive_calls.setChecked(callsSendState_);

        // Outside edit mode, locked email hides the second tab. Locked SMS relabels the first tab
        // as email and shows the second tab's content without its header.
        if (!editMode) {
            if (lockOptions.disableEmail == 1) {
                TV_tab2.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
            }
            if (lockOptions.disableSMS == 1) {
                TV_tab1.setText(res.getString(R.string.email_name));
                TV_tab2.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.VISIBLE);
            }
        }


        SW_switch_receive_calls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                callsSendState_ = SW_switch_receive_calls.isChecked();
                if (callsSendState_) controller.updateCallsSendState(1);
                else controller.updateCallsSendState(0);

                if (callsSendState_) {
                    if (!PublicVoids.doesUserHaveCallPermission(appContext) && Build.VERSION.SDK_INT >= 23) {
                        PublicVoids.makePermitionRequest_call(appContext);
                    }
                }
            }
        });


        SW_receive_state_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                twitterReceiveState = SW_receive_state_twitter.isChecked();
                if (twitterReceiveState) controller.updateTwitterReceiveState(1);
                else controller.updateTwitterReceiveState(0);
            }
        });


        SW_send_state_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                twitterSendState = SW_send_state_twitter.isChecked();
                if (twitterSendState) controller.updateTwitterSendState(1);
                else controller.updateTwitterSendState(0);
            }
        });


        SW_send_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                smsSendState_ = SW_send_state.isChecked();
                if (smsSendState_) controller.updateSmsSendState(1);
                else controller.updateSmsSendState(0);

                if (smsSendState_) {
                    if (!PublicVoids.doesUserHaveSmsSendPermission(appContext) && Build.VERSION.SDK_INT >= 23) {
                        PublicVoids.makePermitionRequest_sendSMS(appContext);
                    }
                }
            }
        });


        CB_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Email can't be turned on without a sending account; the box is unchecked again
                // and the user is told to set one.
                if ((CB_send_email.isChecked() & emailUserSettings.emailAccount.length() == 0)) {
                    PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_configure_account_settings_intro));
                    CB_send_email.setChecked(false);
                } else {
                    emailGeneralSendState = CB_send_email.isChecked();
                    controller.updateEmailGeneralSendState(emailGeneralSendState);
                }
            }
        });


        tvTwitterUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivityTwitterlUsers.class);
                startActivity(intent);
            }
        });

        tvEmailUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivityEmailUsers.class);
                startActivity(intent);
            }
        });


        tvTwitterHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivityTwitterlHistory.class);
                startActivity(intent);
            }
        });

        tvEmailHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivityEmailHistory.class);
                startActivity(intent);
            }
        });

        tvSmsUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivityPeople.class);
                startActivity(intent);
            }
        });

        tvEmailAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The messages dialog closes before the account dialog opens, so the two don't
                // stack.
                dialog.dismiss();
                showDialogEmailSettings();
            }
        });
        tvTwitterAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialogTwitterSettings();
            }
        });
        tvSmsHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivitySmsHistory.class);
                startActivity(intent);
            }
        });
        tvEmailNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialogEmailNotifications();
            }
        });


        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RL_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.INVISIBLE);
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RL_tab2.setVisibility(View.VISIBLE);
                RL_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.INVISIBLE);
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RL_tab3.setVisibility(View.VISIBLE);
                RL_tab1.setVisibility(View.INVISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });


        final ImageView ivBack = (ImageView) dialog.findViewById(R.id.IV_back);
        ivBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    //------ email  settings  --------------------------------
    public void showDialogEmailSettings() {

        // Edits the sending account. An empty address is accepted and clears the account. A
        // non-empty one must pass the address check and have a password, or the dialog stays open
        // with a message.
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_settings);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_userEmail = (EditText) dialog.findViewById(R.id.ET_userEmail);
        final EditText ET_emailPassword = (EditText) dialog.findViewById(R.id.ET_emailPassword);
        final ImageView ivOk = (ImageView) dialog.findViewById(R.id.IV_OK);


        ET_userEmail.setText(emailUserSettings.emailAccount);
        ET_emailPassword.setText(emailUserSettings.emailPassword);


        final ImageView ivBack = (ImageView) dialog.findViewById(R.id.IV_back);
        ivBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });


        ivOk.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String tmp_email = ET_userEmail.getText().toString().trim();
                String tmp_pass = ET_emailPassword.getText().toString();

                if (tmp_email.length() > 0) {
                    if (!PublicVoids.idValidEmail(tmp_email)) {
                        PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_no_valid_email));
                        return;
                    } else {
                        if (tmp_pass.length() == 0) {
                            PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_no_email_password));
                            return;
                        }
                    }
                }

                emailUserSettings.emailAccount = tmp_email;
                emailUserSettings.emailPassword = tmp_pass;
                controller.updateEmailUserSettings(emailUserSettings);
                dialog.dismiss();

            }
        });
        dialog.show();


    }


    /**
     * Edits the four Twitter keys. The test button checks them on the UI thread and shows the
     * result, red for status 0 and green otherwise. Only OK stores the values.
     */
    public void showDialogTwitterSettings(){
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_twitter_settings);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_consumerApiKey=(EditText) dialog.findViewById(R.id.ET_consumerApiKey);
        final EditText ET_consumerApiSecretKey=(EditText) dialog.findViewById(R.id.ET_consumerApiSecretKey);
        final EditText ET_accessToken=(EditText) dialog.findViewById(R.id.ET_accessToken);
        final EditText ET_accessTokenSecret=(EditText) dialog.findViewById(R.id.ET_accessTokenSecret);

        Button button=(Button) dialog.findViewById(R.id.BT_test);
        final TextView TV_accountInfo=(TextView) dialog.findViewById(R.id.TV_accountInfo);

        final TextView help= (TextView)dialog. findViewById(R.id.TV_help);


        final ImageView okButton = (ImageView)dialog. findViewById(R.id.IV_OK);

        ET_consumerApiKey.setText(twitterUserSettings.consumerApiKey);
        ET_consumerApiSecretKey.setText(twitterUserSettings.consumerApiSecretKey);
        ET_accessToken.setText(twitterUserSettings.accessToken);
        ET_accessTokenSecret.setText(twitterUserSettings.accessTokenSecret);

        final ImageView iv_back= (ImageView)dialog. findViewById(R.id.IV_back);
        iv_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        help.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://docs.example/documentation/twitter-settings"));
                startActivity(intent);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassHolderTextInteger classHolderTextInteger= ClassTwiter.getAuthenticatedStatus(ET_consumerApiKey.getText().toString(),ET_consumerApiSecretKey.getText().toString(),ET_accessToken.getText().toString(),ET_accessTokenSecret.getText().toString());
                TV_accountInfo.setText("");
                if (classHolderTextInteger.status==0){
                    TV_accountInfo.setTextColor(Color.parseColor("#B40404"));
                    TV_accountInfo.setText(res.getString(R.string.email_error)+":"+classHolderTextInteger.text);}
                else{
                    TV_accountInfo.setTextColor(Color.parseColor("#21610B"));
                    TV_accountInfo.setText(res.getString(R.string.public_connected)+":"+classHolderTextInteger.text);}
            }
        });


        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterUserSettings.consumerApiKey=ET_consumerApiKey.getText().toString();
                twitterUserSettings.consumerApiSecretKey=ET_consumerApiSecretKey.getText().toString();
                twitterUserSettings.accessToken=ET_accessToken.getText().toString();
                twitterUserSettings.accessTokenSecret=ET_accessTokenSecret.getText().toString();
                controller.updateTwitterSettings(twitterUserSettings);
                dialog.dismiss();
            }
        });
        dialog.show();
    }







    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Must match the request code used when the storage permission was asked for.
        final int WRITE_EXTERNAL_STORAGE=112;
        if (requestCode==WRITE_EXTERNAL_STORAGE){
            // With the permission granted, the storage folders are created. A denial shows an
            // explanation.
            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createAppDirs(appContext);
            }else {
                PublicVoids.showInfoDialog(appContext, res.getString(R.string.permission_info));
            }
        }
    }


    
    /**
     * Lists the stored alarms and controls the alarm switch and mute. Muting also stops any sound
     * now playing. The clear icon ends the active alarm but keeps the history. The settings
     * dialog's clear callback empties the list, the adapter and the stored history.
     */
    public void showDialogAlarm(){
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm);
        final CheckBox CB_alarm=(CheckBox) dialog.findViewById(R.id.CB_alarm);


        final ImageView settingsButton = (ImageView)dialog.findViewById(R.id.IV_alarm_settings);
        final ImageView clearButton = (ImageView)dialog.findViewById(R.id.IV_alarm_clear2);

        final ImageView IV_mute_alarm = (ImageView)dialog.findViewById(R.id.IV_mute_alarm);

        final RelativeLayout tab1=(RelativeLayout) dialog.findViewById(R.id.RL_tab1);
        TextView title=(TextView) dialog.findViewById(R.id.TV_tab1);
        title.setOnTouchListener(PublicVoids.textViewTouchListener);
        final ArrayList<ClassAlarmStored> activeAlarmListStored=controllerAlarm.getAllAlarmStored(0);

        // With no stored alarms the clear icon is hidden.
        if (activeAlarmListStored.size()==0) clearButton.setVisibility(View.INVISIBLE);

        if (alarmSettings.alarmMute==0) IV_mute_alarm.setImageResource(R.drawable.alarm_on);
        else IV_mute_alarm.setImageResource(R.drawable.alarm_off);
        IV_mute_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarmSettings.alarmMute==1) {
                    alarmSettings.alarmMute=0; IV_mute_alarm.setImageResource(R.drawable.alarm_on);}
                else {alarmSettings.alarmMute=1; IV_mute_alarm.setImageResource(R.drawable.alarm_off);clearAlarm(false);}
                controller.updateAlarmSettings(alarmSettings);
            }
        });


        final ListView alarmList=(ListView) dialog.findViewById(R.id.LV_activeAlarmList);

        if (alarmSettings.alarmState==1) CB_alarm.setChecked(true);
        else CB_alarm.setChecked(false);

        final ListAdapter_alarm_info myAdapter=new ListAdapter_alarm_info(this,activeAlarmListStored);
        alarmList.setAdapter(myAdapter);
        alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });

        CB_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_alarm.isChecked()){alarmSettings.alarmState=1;}
                else{alarmSettings.alarmState=0;}
                controller.updateAlarmSettings(alarmSettings);
                // Toggling the switch resets the alarm icon and sound for the new state.
                clearAlarm(true);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeAlarmListStored.size()>0){
                    clearAlarm(true);
                }
            }
        });
        clearButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        settingsButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogAlarmSettings(new AlarmCallbackInterface() {
                    @Override
                    public void onClear() {
                        // The history is cleared only when it has entries. The list is refreshed
                        // before the database rows are deleted.
                        if (activeAlarmListStored.size()>0){
                            PublicVoids.showToast(appContext,res.getString(R.string.alarm_cleared));
                            activeAlarmListStored.clear();
                            myAdapter.notifyDataSetChanged();
                            clearAlarm(true);
                            controllerAlarm.deleteAlarmStored(0);
                         }
                    }
                });
            }
        });


        final ImageView iv_back= (ImageView)dialog. findViewById(R.id.IV_back);
        iv_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reuses the SMS alarm layout for the email notification list. Only items with
     * allowUserChangeValue == 1 open an editor, and an edited item is stored and replaced in the
     * list in place.
     */
    public void showDialogEmailNotifications(){
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sms_alarm);

        TextView title =(TextView) dialog.findViewById(R.id.TV_title);
        TextView tab1 =(TextView) dialog.findViewById(R.id.TV_tab1);
        TextView tab2 =(TextView) dialog.findViewById(R.id.TV_tab2);


        ImageView settingsButton =(ImageView) dialog.findViewById(R.id.IV_settings);


        final ListView LV_list =(ListView) dialog.findViewById(R.id.LV_list);
        ImageView plusButton=(ImageView) dialog.findViewById(R.id.IV_plus);
        plusButton.setVisibility(View.INVISIBLE);
        title.setText(res.getString(R.string.email_name));
        tab1.setText(res.getString(R.string.email_notifications));
        tab2.setVisibility(View.GONE);

        settingsButton.setVisibility(View.INVISIBLE);
        final ArrayList<ClassEmail> pairList=controller.getAllEmail(0);
        final ListAdapterEmailItem alarmAdapter=new ListAdapterEmailItem(appContext,pairList,controller,editMode);
        LV_list.setAdapter(alarmAdapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                ClassEmail cs=(ClassEmail)LV_list.getItemAtPosition(position);
                if (cs.allowUserChangeValue==1){
                    new ClassSelectorEmailUserItem(appContext, controller, cs, new ClassSelectorEmailUserItem.CallbackInterface() {
                                @Override
                                public void onSelect(ClassEmail emailItem) {
                                    if (emailItem!=null){
                                        controller.updateEmail(emailItem);
                                        alarmAdapter.listData.set(position, emailItem);
                                        alarmAdapter.notifyDataSetChanged();
                                    }
                                }
                    });
                }
            }
        });


        final ImageView iv_back= (ImageView)dialog. findViewById(R.id.IV_back);
        iv_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * The alarm duration is shown and typed in seconds but stored in milliseconds. Example: typing
     * 30 stores 30000. Text that isn't a number becomes 0. Clearing history goes through a yes/no
     * prompt and then the caller's callback.
     */
    public void showDialogAlarmSettings(final AlarmCallbackInterface callBack_){
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_settings);


        final EditText ET_alarm_time=(EditText) dialog.findViewById(R.id.ET_alarm_time);
        ET_alarm_time.setText(doubleToString(alarmSettings.alarmMaxDuration/1000L));

        final TextView TV_alarm_clear_history=(TextView) dialog.findViewById(R.id.TV_export_alarm_history);
        TV_alarm_clear_history.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_alarm_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Export runs first, then this dialog closes.
                dialogExportAlarmToEXCEL( );
                dialog.dismiss();
            }
        });
        final TextView TV_alarm_clear_history2=(TextView) dialog.findViewById(R.id.TV_alarm_clear_history);
        TV_alarm_clear_history2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_alarm_clear_history2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ClassSelectorYesNo( appContext, res.getString(R.string.delete_alarm_history), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int selectiId) {
                        if (selectiId==ClassSelectorYesNo.ID_OK){
                            if (callBack_!=null)  callBack_.onClear();
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        final ImageView okButton = (ImageView)dialog. findViewById(R.id.IV_OK);
        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long alarmTime=0;
                try{alarmTime=Long.parseLong( ET_alarm_time.getText().toString().trim() );}catch (NumberFormatException nfe){}

                if (alarmTime!= alarmSettings.alarmMaxDuration) {
                    alarmSettings.alarmMaxDuration = alarmTime*1000;
                }
                controller.updateAlarmSettings(alarmSettings);

                dialog.dismiss();
            }
        });
        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final ImageView iv_back= (ImageView)dialog. findViewById(R.id.IV_back);
        iv_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Asks for a file in the spreadsheet folder, adds ".xls" if missing, shows the bare file name
     * and runs the export in the background.
     */
    public void dialogExportAlarmToEXCEL(  ){
        new ClassSelectorSaveFile(appContext, excel_backup_folder,"",excel_extention,"",new ClassSelectorSaveFile.FileCallbackInterface() {
            @Override
            public void onSelect(String filePath) {
                String FileName="";
                if (!filePath.endsWith(excel_extention)) { filePath=filePath+".xls";}
                int last=filePath.lastIndexOf("/");
                FileName=filePath.substring(last+1);
                PublicVoids.showToast(appContext,FileName);
                new exportToExcelAsyncTask(filePath).execute();
            }
        });

    }
    /**
     * Writes the alarm history to an .xls file with jxl. Columns and rows are 0-based, so headers
     * go in row 1 from column 1 and each alarm follows from row 2. Nothing is written when
     * external storage isn't writable. The workbook is closed in finally, even when a cell write
     * fails.
     */
    public void exportToEXCEL(String filePath) throws IOException, WriteException {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        File sd = Environment.getExternalStorageDirectory();

        if(sd.canWrite()) {
            String path =sd.getAbsolutePath()+excel_backup_folder;
            File dir = new File(path);
            if(!dir.exists())  dir.mkdirs();
            WritableWorkbook workbook = Workbook.createWorkbook(new File(filePath));
            try {
                WritableSheet sheet = workbook.createSheet("First Sheet", 0);
                String TH[]={"",res.getString(R.string.alarm_item_name),res.getString(R.string.alarm_item_message),res.getString(R.string.public_value),res.getString(R.string.public_date)};
                for (int i=0;i< TH.length;i++) sheet.addCell(new Label(1+i, 1, TH[i]));
                ArrayList<ClassAlarmStored> allAlarmStored = controllerAlarm.getAllAlarmStored(0);
                for (int i=0;i<allAlarmStored.size();i++){
                    ClassAlarmStored cas=allAlarmStored.get(i);
                    // One row per alarm: a running number from 1, name, message, value with its
                    // symbol, and the locale date followed by the time with seconds.
                    String TR[]={""+(i+1),cas.name,cas.message,cas.valueAsText+" "+cas.symbol,TheDateFormat.format(cas.alarmTime)+" "+sdf.format(cas.alarmTime)};
                    for (int j=0;j< TR.length;j++){
                        sheet.addCell(new Label(1+j, 2+i, TR[j]));
                    }
                }
                workbook.write();
            } finally {
                workbook.close();
            }
        }
    }




    /**
     * Plays a sound file as a preview and stores its bytes in the project as a sound under the
     * given name. Any failure while opening or storing shows an audio error.
     */
    public void playSoundFile(final String filePath, final String name){
        try {
            final MediaPlayer mp= new MediaPlayer();
            mp.setDataSource(filePath);
            mp.prepare();
            mp.start();

            ClassSound sound=new ClassSound(-1,name,PublicVoids.getFileAsByteArray(filePath));
            controller.insertSound(sound);
            final Handler handler = new Handler();
            // The preview is stopped after 2000 ms; the player is then released.
            handler.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     mp.stop();
                     mp.release();
                 }
            }, 2000);
        } catch (Exception e) {
            PublicVoids.showToast(ActivityMain.this,res.getString(R.string.alarm_error_audio_file));
        }
    }

    /**
     * MediaPlayer needs a data source, so the bytes go to a temporary file in the cache folder and
     * are played through its descriptor, looping until clearAlarm pauses them. Read and write
     * errors are only printed, and the alarm stays silent.
     */
    private void playSound(byte[]sound) {
            try {
                File temp = File.createTempFile("virtuino", "mp3",getCacheDir());
                temp.deleteOnExit();
                FileOutputStream fos = new FileOutputStream(temp);
                fos.write(sound);
                fos.close();
                alarmPlayer.reset();
                FileInputStream fis = new FileInputStream(temp);
                alarmPlayer.setDataSource(fis.getFD());
                fis.close();
                alarmPlayer.setLooping( true);
                alarmPlayer.prepare();
                alarmPlayer.start();
            } catch (IOException ex) {
                String s = ex.toString();
                ex.printStackTrace();
            }
    }
    
    



    /**
     * The back key asks first and quits only on OK.
     */
    @Override
    public void onBackPressed(){
        new ClassSelectorYesNo(appContext, res.getString(R.string.question_exit_app), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectiId) {
                if (selectiId==ClassSelectorYesNo.ID_OK) {
                    exitApp();
                }
            }
        });
    }
    public static void activityKiller(Activity activity){
        if (activity!=null) activity.finish();
    }
    /**
     * Disconnects, lets every widget on every panel run onDestroy, then finishes the activity held
     * in appContext.
     */
    public static void exitApp(){
        disconnect();
        for (int i=0; i< panels.size(); i++){
            RelativeLayout rl=(RelativeLayout) RL_panelsContainer.getChildAt(i);
            rl.getChildCount();
            for (int k=0;k<rl.getChildCount();k++){
                View view=rl.getChildAt(k);
                if ( view instanceof CustomView_base) ((CustomView_base) view).onDestroy();
                else  ((CustomView_baseRelative) view).onDestroy();
            }
        }
        activityKiller((Activity)appContext);
    }

    // In the free version, counts the widgets of the same category against its limit
    public static boolean isWidgetAvailable(int type){
        if (version_licence==1 || version_licence==2) return true;
        boolean result=true;
        int categoryID = getWidgetCategoryID(type);

        if (categoryID == -1) return true;

        int panelsWidgetsCount=0;

        for (int i=0; i< panels.size(); i++){
            RelativeLayout rl=(RelativeLayout) RL_panelsContainer.getChildAt(i);
            rl.getChildCount();
            for (int k=0;k<rl.getChildCount();k++){
                View view=rl.getChildAt(k);
                if (view instanceof CustomView_base){
                    int viewTypeCategoryId = getWidgetCategoryID(((CustomView_base) rl.getChildAt(k)).getType());
                    if (categoryID == viewTypeCategoryId & viewTypeCategoryId >= 0) panelsWidgetsCount ++;
                }else{
                    if (view instanceof CustomView_baseRelative){
                        int viewTypeCategoryId = getWidgetCategoryID(((CustomView_baseRelative) rl.getChildAt(k)).getType());
                        if (categoryID == viewTypeCategoryId & viewTypeCategoryId >= 0) panelsWidgetsCount ++;
                    }
                }
            }
        }
        if (version_licence == 0 && panelsWidgetsCount >= widgetAvailableCount_free[categoryID]) result = false;
        return result;
    }

    /**
     * Counts the widgets in all panels whose category equals the given category ID.
     */
    public static int getPanelsWidgetsByLevel(int type){
        int panelsWidgetsCount=0;

        for (int i=0; i< panels.size(); i++){
            RelativeLayout rl=(RelativeLayout) RL_panelsContainer.getChildAt(i);
            rl.getChildCount();
            for (int k=0;k<rl.getChildCount();k++){
                View v=rl.getChildAt(k);
                if (v instanceof CustomView_base){
                    int categoryId=getWidgetCategoryID(((CustomView_base)v).getType());
                    if ( type==categoryId&categoryId>=0)panelsWidgetsCount++;
                }
                if (v instanceof CustomView_baseRelative){
                    int categoryId=getWidgetCategoryID(((CustomView_baseRelative)v).getType());
                    if ( type==categoryId&categoryId>=0)panelsWidgetsCount++;
                }
            }
        }
        return panelsWidgetsCount;
    }


    /**
     * Runs every 50 ms on the UI thread. Widgets, servers and the panel pin are served only while
     * connected, but the alarm effect runs either way.
     */
    private void publicTick(){
        if (connectionState == 1) {//  make a life pulse to all views

             lifePaulseToViews( );
            for (int i = 0; i < enabledServersList.size(); i++) enabledServersList.get(i).serverTick();

            checkPanelsCommands();
        }


        if (isAlarmEnabled)  showAlarmEffe();
    }

    /**
     * Reads the panel-select pin and, when its value changed, switches to the panel whose ID is
     * that value with any fraction cut off: a reading of 3.0 selects panel ID 3. The error
     * sentinel is stored as the last value but doesn't switch.
     */
    private void checkPanelsCommands(){
        double value=getPinValue(panelsPinSettings.pinMode,panelsPinSettings.pin,panelsPinSettings.serverID,-1,0);
        if (value!=panelsPinSettings.valueOld){
            if (value!= noNumerialValue  )  selectPanelByID((int)value);//skip the error value

            panelsPinSettings.valueOld=value;
        }
    }


    /**
     * Collects the value recorder widgets (type 41000) on every panel: all of them for serverID
     * -1, otherwise those recording from that server.
     */
    public static ArrayList<CustomView_valueRecorder> getServerRecorders(int serverID){
        ArrayList<CustomView_valueRecorder> serverRecorders = new ArrayList<>();

        for (int m=0;m<panels.size();m++){
            RelativeLayout currentPanelRelativeLayout = (RelativeLayout) RL_panelsContainer.getChildAt(m);
            for (int p = 0; p < currentPanelRelativeLayout.getChildCount(); p++) {
                View v = currentPanelRelativeLayout.getChildAt(p);
                if (v instanceof CustomView_base) {
                    CustomView_base cv = (CustomView_base) v;
                    if (cv.getType()== 41000){//value recorder
                        CustomView_valueRecorder valueRecorder = (CustomView_valueRecorder) cv;
                        if (serverID==-1) serverRecorders.add(valueRecorder);
                        else {
                            if (valueRecorder.getRecorderServerID() == serverID) {
                                serverRecorders.add(valueRecorder);
                            }
                        }
                    }
                }
            }
        }


        return serverRecorders;
    }


    /**
     * Writes a panel ID to the panel-select pin. Storing it in valueOld means the echoed reading
     * is not treated as a new command by checkPanelsCommands.
     */
    public static void sendPanelPinCommand( int value){
        if (panelsPinSettings.pinMode == -1) return;
        ClassCommandMini command = new ClassCommandMini(panelsPinSettings.serverID,panelsPinSettings.pinMode,panelsPinSettings.pin,(double) value,0,0,0);
        sendCommandToServer(command);
        panelsPinSettings.valueOld=value;

    }

    /**
     * Asks each widget for its read commands for this server and pin mode and queues them. Panels
     * with refreshState 0 are polled always, and refreshState 1 panels only while shown. Every
     * widget gets the same timestamp. The panel-select pin is added for its own server.
     */
    public static void addInfoCommandsToServerBuffer(ClassServer server, int pinMode){
        long tick= System.currentTimeMillis();
        for (int i=0;i<panels.size();i++){
            RelativeLayout currentPanelRelativeLayout = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            int refreshState = panels.get(i).refreshState;
            if (refreshState==0 |
                    (refreshState==1  & tabPosition==i ))  {

            // Only CustomView_base widgets add read commands.
            for (int p = 0; p < currentPanelRelativeLayout.getChildCount(); p++) {
                View v = currentPanelRelativeLayout.getChildAt(p);
                if (v instanceof CustomView_base) {
                    CustomView_base cv = (CustomView_base) v;
                    ArrayList<ClassCommandMini> componentCommands = cv.getInfoCommandList(server.ID, pinMode, tick);
                    server.addCommandListToBuffer(componentCommands);
                }
            } }
        }
        // read also the pin that selects the panels
        if (panelsPinSettings.pinMode!=-1 &  panelsPinSettings.serverID==server.ID){
            ClassCommandMini infoCommand = getInfoCommand(panelsPinSettings.serverID,panelsPinSettings.pinMode,panelsPinSettings.pin);
            // getInfoCommand returns null for pin modes that have no read command.
            if (infoCommand!=null)  server.addCommandToBuffer(infoCommand);
        }
    }

    /**
     * Searches only the enabled servers, so a configured but disconnected server gives null.
     */
    public static ClassServer getWebServerByID(int serverID){
        ClassServer _server=null;
        for(int i=0;i<enabledServersList.size();i++){
            ClassServer server1 = enabledServersList.get(i);
            if (server1.ID==serverID) {_server=server1; break;}
        }
        return _server;
    }

    /**
     * Stops the alarm sound, resets the icon and hides it. With clearAll the alarm itself ends
     * too; otherwise isAlarmEnabled stays set and only the sound state returns to 0, so the next
     * alarm can sound again.
     */
    public static void clearAlarm(boolean clearAll) {
        if (clearAll) isAlarmEnabled = false;
        if (alarmSettings.alarmState == 1)
            IV_alarm.setImageResource(R.drawable.icon_alarm_enabled);
        else IV_alarm.setImageResource(R.drawable.icon_alarm_disabled);
        if (alarmPlayer.isPlaying()) alarmPlayer.pause();
        alarmSound = 0;
        alarmToPlayID = 0;
        IV_alarm.setVisibility(View.GONE);
    }
    /**
     * Stores the alarm in history and shows the icon. When the alarm is not muted, it schedules a
     * sound: duration type 0 uses the global maximum, 1 and 3 the alarm's own duration, 2 none.
     * The result is capped at the maximum. Example: with a maximum of 600000 ms, an alarm asking
     * for 900000 plays 600000.
     */
    public static void addAlarmNew(ClassAlarmInfo alarm){
        controllerAlarm.insertAlarmStored(new ClassAlarmStored(-1, alarm.alarmViewID, alarm.name, alarm.alarmTime, alarm.message, alarm.symbol, alarm.valueAsText, alarm.alarmOption, alarm.alarmValueType));
        isAlarmEnabled=true;
       if (IV_alarm.getVisibility()!=View.VISIBLE) IV_alarm.setVisibility(View.VISIBLE);
        // Muted: the alarm is still recorded and shown, only without sound.
        if (alarmSettings.alarmMute == 1) {

            alarmSound = 0;
            timeToStopActiveAlarm = 0;
            return;
        }

        int _alarmToPlayID = alarm.alarmThemeID;
        long alarmDuration = alarmSettings.alarmMaxDuration;// in milliseconds
        int durationType = alarm.soundDurationState; // 0 global setting, 1 and 3 the alarm's duration, 2 no duration
        switch (durationType) {
            case 0:
                alarmDuration = alarmSettings.alarmMaxDuration;
                break;
            case 1:
                alarmDuration = alarm.alarmDuration;
                break;
            case 2:
                alarmDuration = 0;
                break;
            case 3:
                alarmDuration = alarm.alarmDuration;
                break;
        }
        if (alarmDuration > alarmSettings.alarmMaxDuration) alarmDuration = alarmSettings.alarmMaxDuration;
        // An alarm with option 1 doesn't override a sound that is already pending or playing.
        if ((alarm.alarmOption == 1) & alarmSound > 0) return;
        // A duration of 0 schedules no sound.
        if (alarmDuration > 0) {
            alarmToPlayID = _alarmToPlayID;
            alarmSound = 1;
            // Wall-clock time when showAlarmEffe stops the sound.
            timeToStopActiveAlarm = Calendar.getInstance().getTimeInMillis() + alarmDuration;
        }
    }

    /**
     * Called every tick while an alarm is active. The icon alternates on connectRunnable's 500 ms
     * tick. When disconnected the sound is cleared, so alarms sound only while connected.
     */
    public void showAlarmEffe() {// change alarm icon from one to the other. This works only while connected
        if (connectionState == 1) {
            if (tick == 0)
                IV_alarm.setImageResource(R.drawable.icon_alarm_sounded_1);
            else
                IV_alarm.setImageResource(R.drawable.icon_alarm_sounded_2);
            // Sound state goes 1 to 2 before the next tick, so the sound is started once per
            // alarm. A sound id the project doesn't hold (the system sound, 0) plays alarm1.
            if (alarmSound == 1) {
                ClassSound sound = controller.getSound(alarmToPlayID);
                if (sound != null) playSound(sound.soundBytesArray);
                else {
                    // The project has no such sound, so the player is rebuilt on the bundled sound
                    // and looped.
                    alarmPlayer.release();
                    alarmPlayer = MediaPlayer.create(appContext, R.raw.alarm1);
                    alarmPlayer.setLooping(true);
                    alarmPlayer.start();
                }
                alarmSound = 2;
            } else if (alarmSound == 2) {
                // Once the stop time has passed, the sound stops but the alarm stays enabled.
                if (Calendar.getInstance().getTimeInMillis() > timeToStopActiveAlarm)
                    clearAlarm(false);
            }
        } else
            clearAlarm(false);
    }


    /**
     * Returns 0 when the server isn't enabled. A tableIndex other than -1 reads through the Modbus
     * server, so the server must then be a ClassServerModbus.
     */
    public static double getArduino_V_Value(int pinIndex, int serverID,int tableIndex, int unitIndex ) {
        ClassServer server1 = getWebServerByID(serverID);
        double value = 0;
        if (server1!=null){
            if (tableIndex==-1) value = server1.get_V_value(pinIndex);
            else value = ((ClassServerModbus)server1).get_V_valueByUnitIndex(pinIndex, tableIndex,unitIndex);
        }
        return value;
    }

    public static  double getArduino_M_Value(int pinIndex, int serverID){
        double value = 0;
        ClassServer server1 = getWebServerByID(serverID);
        // Only indexes 0 to 255 are read; any other index gives 0.
        if (server1!=null && pinIndex < 256 && pinIndex >= 0) {
            value = server1.get_M_value(pinIndex);
        }
        return value;

    }

    public static ClassValueUnit getArduino_M_valueUnit(int pinIndex, int serverID){
        ClassServer server1 = getWebServerByID(serverID);

        // Outside 0 to 255, or with no enabled server, this gives a zero value unit.
        if (server1!=null) if (pinIndex  < 256 & pinIndex >= 0) return server1.get_M_valueUnit(pinIndex);
            else
                return new ClassValueUnit(0,0L);
        else return new ClassValueUnit(0,0L);
    }

    public static double getArduino_R_Value(int pinIndex, int serverID) {
        double value = 0;
        ClassServer server1 = getWebServerByID(serverID);
        // Same 0 to 255 bound as the M values.
        if (server1!=null && pinIndex < 256 && pinIndex >= 0) {
            value = server1.get_R_value(pinIndex);
        }
        return value;
    }
    public static ClassValueUnit getArduino_R_valueUnit(int pinIndex, int serverID) {
        ClassServer server1 =  getWebServerByID(serverID);

            // A zero value unit for a missing server or an out-of-range index.
            if (server1 != null) if (pinIndex  < 256 & pinIndex >= 0) return server1.get_R_valueUnit(pinIndex);
                else return new ClassValueUnit(0, 0L);
        else return new ClassValueUnit(0,0L);
    }

    public static ClassValueUnit getArduino_V_valueUnit(int pinIndex, int serverID,int tableIndex, int unitIndex) {
        ClassServer server1 =  getWebServerByID(serverID);
        // A tableIndex other than -1 goes through the Modbus server.
        if (server1!=null){
            if (tableIndex==-1) return server1.get_V_valueUnit(pinIndex);
            else return  ((ClassServerModbus)server1).get_V_valueUnitByUnitIndex(pinIndex, tableIndex,unitIndex);
        } else return new ClassValueUnit(0,0L);
    }

    /**
     * Gives every widget on every panel its lifePulse. It runs on each tick while connected and
     * once after widgets are loaded.
     */
    public static void lifePaulseToViews() {
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout currentPanelRelativeLayout = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            int childCount = currentPanelRelativeLayout.getChildCount();
            for (int p = 0; p < currentPanelRelativeLayout.getChildCount(); p++) {
                View v = currentPanelRelativeLayout.getChildAt(p);
                if (v instanceof CustomView_base) {
                    CustomView_base cv = (CustomView_base) v;
                    cv.lifePulse();
                }
                if (v instanceof CustomView_baseRelative) {
                    CustomView_baseRelative cv = (CustomView_baseRelative) v;
                    cv.lifePulse();
                }
            }
        }

    }

    /**
     * Asks each CustomView_base widget on every panel to drop its use of serverID.
     * CustomView_baseRelative widgets are skipped.
     */
    public static void clearServerFromComponents(int serverID,int type){
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout currentPanelRelativeLayout = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            int childCount = currentPanelRelativeLayout.getChildCount();
            int p=0;
            // a component that is removed returns true, so the same index is checked again
            while (p<currentPanelRelativeLayout.getChildCount()){
                View v = currentPanelRelativeLayout.getChildAt(p);
                if (!(v instanceof CustomView_base)) { p++; continue; }
                CustomView_base cv = (CustomView_base) v;
                boolean result = cv.clearServer(serverID,type);
                if (!result) p++;
            }
        }
    }


    /**
     * Lets every widget remove data it keeps outside its database row, before the project is
     * wiped.
     */
    public static void deleteComponentsExtra( ){
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout currentPanelRelativeLayout = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            for (int p = 0; p < currentPanelRelativeLayout.getChildCount(); p++) {
                View v = currentPanelRelativeLayout.getChildAt(p);
                if (v instanceof CustomView_base) {
                    CustomView_base cv = (CustomView_base) v;
                    cv.onDeleteExtra();
                } else if (v instanceof CustomView_baseRelative) {
                    CustomView_baseRelative cv = (CustomView_baseRelative) v;
                    cv.onDeleteExtra();
                }

            }

        }
    }


    /**
     * Notifies every widget that this one server went away. The enabled server list is left as it
     * is.
     */
    public static    void disconnectServer(int serverID){
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout currentPanelRelativeLayout = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            for (int p = 0; p < currentPanelRelativeLayout.getChildCount(); p++) {
                View v = currentPanelRelativeLayout.getChildAt(p);
                if (v instanceof CustomView_base) {
                    CustomView_base cv = (CustomView_base)currentPanelRelativeLayout.getChildAt(p);
                    cv.onDisconnect(serverID);
                } else if (v instanceof CustomView_baseRelative) {
                    CustomView_baseRelative cv = (CustomView_baseRelative) currentPanelRelativeLayout.getChildAt(p);
                    cv.onDisconnect(serverID);
                }
            }
        }
    }

    /**
     * Adds the server with this ID from the database to the enabled servers, unless it is already
     * there or unknown.
     */
    public static    void connectServer(int serverID){
        int serverInList=0;
        ClassServer activeServer=null;

        for (int i=0;i<enabledServersList.size();i++){
            activeServer=enabledServersList.get(i);
            if (serverID==activeServer.ID) {serverInList=1; break;}
        }
        if (serverInList==0){
            ClassServer server1 = controller.getOneServer(serverID);
            if (server1!=null) ActivityServers.addServerToEnabledServersList(server1);
        }
    }

    /**
     * Cancels the trial time-out, disconnects and drops every enabled server, and removes their
     * status views from the bar. Setting the state to 0 also stops the icon blinking and the
     * widget ticks. Each widget gets onDisconnect(0), and the alarm icon and sound are reset.
     */
    public static  void disconnect(){
        if (disconnectHandler != null) disconnectHandler.removeCallbacksAndMessages(null);

        for (int i=0;i<enabledServersList.size();i++) enabledServersList.get(i).disconnect(0);
        IV_connect.setImageResource(R.drawable.icon_virtuino_disconnect);
        while (RL_connection_bar.getChildCount()>1) RL_connection_bar.removeViewAt(RL_connection_bar.getChildCount()-1);
        enabledServersList.clear();
        connectionState=0;


        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout currentPanelRelativeLayout = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            for (int p = 0; p < currentPanelRelativeLayout.getChildCount(); p++) {
                View v = currentPanelRelativeLayout.getChildAt(p);
                if (v instanceof CustomView_base ) { CustomView_base cv = (CustomView_base) v;  cv.onDisconnect(0);}
                else  if (v instanceof CustomView_baseRelative ) { CustomView_baseRelative cv = (CustomView_baseRelative) v;  cv.onDisconnect(0);}
            }
        }
        if (alarmSettings.alarmState==1)
            IV_alarm.setImageResource(R.drawable.icon_alarm_enabled);
        else IV_alarm.setImageResource(R.drawable.icon_alarm_disabled);
        if (alarmPlayer.isPlaying())alarmPlayer.pause() ;



    }

    /**
     * Creates the app folders under external storage when missing. A failure such as a missing
     * permission shows a no-permission message instead of throwing.
     */
    public static void createAppDirs(Context context){
        try {
            File storageFile = Environment.getExternalStorageDirectory();
            String path=storageFile.getAbsolutePath()+ projects_folder;
            File folder = new File(path);// create the app folder if not exists
            if (!folder.exists()) {  boolean result = folder.mkdirs(); }

             path=storageFile.getAbsolutePath()+ excel_backup_folder;
            folder = new File(path);
            if (!folder.exists())  { boolean result=folder.mkdirs();}

             path=storageFile.getAbsolutePath()+ charts_folder;
            folder = new File(path);
            if (!folder.exists()) {  boolean result = folder.mkdirs();  }

            path=storageFile.getAbsolutePath()+ images_folder;

            folder = new File(path);
            if (!folder.exists()) {  boolean result = folder.mkdirs();  }

            path=storageFile.getAbsolutePath()+ sounds_folder;

            folder = new File(path);
            if (!folder.exists()) {  boolean result = folder.mkdirs();  }

            path=storageFile.getAbsolutePath()+ templates_folder;

            folder = new File(path);
            if (!folder.exists()) {  boolean result = folder.mkdirs();  }

            path=storageFile.getAbsolutePath()+ custom_components_folder;

            folder = new File(path);
            if (!folder.exists()) {  boolean result = folder.mkdirs();  }


        }
        catch (Exception e){
            PublicVoids.showInfoDialog(context,res.getString(R.string.no_permission));
        }
    }


    /**
     * Marks the app connected, tells each widget to connect and starts the icon blinking after 500
     * ms. For trial licences it starts a 60 s check that disconnects after disconnectTimeCount. An
     * expired or unreadable demo date skips all of that except the state, and disconnects after 3
     * s.
     */
    public static    void startConnection(){
        if (licenceType == LICENCE_DEMO_APK) {//demo version of the APK
            if (disconnectHandler != null) disconnectHandler.removeCallbacksAndMessages(null);
            boolean dateOK = false;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date date = sdf.parse(expirationDate);
                long today = (new java.util.Date()).getTime();
                // Expired when today is not before the stored date.
                dateOK = today < date.getTime();
            } catch (ParseException ex) { }
            if (!dateOK) {
                disconnectHandler = new Handler();
                connectionState = 1;
                disconnectHandler.postDelayed(autoDisconnectRunnable, 3 * 1000);
                return;
            }
        }

        connectionState=1;
        IV_connect.setImageResource(R.drawable.icon_virtuino_connect);

        for (int i=0;i<panels.size();i++) {
            RelativeLayout currentPanelRelativeLayout = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            for (int p = 0; p < currentPanelRelativeLayout.getChildCount(); p++) {
                View v = currentPanelRelativeLayout.getChildAt(p);
                if (v instanceof CustomView_base) {  ((CustomView_base) v).onConnect();   }
                else {   ((CustomView_baseRelative) v).onConnect();   }
            }
        }
        new Handler().postDelayed(connectRunnable, 500);//start the connection to the servers after 500 ms

        // Trial disconnect: activation licence not yet activated, or buy licence still free.
        if (licenceType == LICENCE_TYPE_ACTIVATION & activationStatus!=1) {
            if (disconnectHandler != null) disconnectHandler.removeCallbacksAndMessages(null);
            connectionStartTime = System.currentTimeMillis();
            PublicVoids.showToast(appContext,appContext.getResources().getString(R.string.public_activation_info3));
            disconnectHandler = new Handler();
            disconnectHandler.postDelayed(autoDisconnectRunnable, 60 * 1000);
        } else if (licenceType == LICENCE_TYPE_BUY & version_licence == 0) {
            if (disconnectHandler != null) disconnectHandler.removeCallbacksAndMessages(null);
            connectionStartTime = System.currentTimeMillis();
            PublicVoids.showToast(appContext,appContext.getResources().getString(R.string.trial_connection));
            disconnectHandler = new Handler();
            disconnectHandler.postDelayed(autoDisconnectRunnable, 60 * 1000);
        }



    }

    /**
     * Same search as getWebServerByID: enabled servers only, null when none matches.
     */
    static ClassServer getServerByID(int serverID){
        ClassServer server=null;
        for (int i=0;i<enabledServersList.size();i++)  if (enabledServersList.get(i).ID==serverID) {server=enabledServersList.get(i);break;}
        return server;
    }

    /**
     * Queues a command on its server. A null command, or one for a server that isn't enabled, is
     * dropped.
     */
    public static void sendCommandToServer(ClassCommandMini commandMini){
        if (commandMini == null) return;

        ClassServer server = getServerByID(commandMini.serverID);
        if (server == null) return;

        server.addCommandToBuffer(commandMini);
    }



    /**
     * Writes the value into the server's memory copy instead of queuing a command.
     */
    public static void sendCommandToMemoryOnly(ClassCommandMini commandMini){
        if (commandMini == null) return;

        ClassServer server = getServerByID(commandMini.serverID);
        if (server == null) return;

        server.writeNumericalValueToMemory(commandMini);
    }



    /**
     * Reads a pin by mode. -1 and unknown modes give 0. Modes 100, 200, 300, 500 and 1001 read a V
     * value, and 400 reads one through the Modbus path with ethernetUnitIndex as the table. 1010
     * reads an M value and 1011 an R value.
     */
    public static    double getPinValue(int pinMode, int pin, int serverID, int ethernetUnitIndex, int transmissionCounter){
        double value =0;
        if (pinMode== -1) return value;

        switch (pinMode){
            case 100:
                value= getArduino_V_Value(pin,serverID,-1,0);
                break;
            case 200:
                value= getArduino_V_Value(pin,serverID,-1,0);
                break;
            case 300:
                value= getArduino_V_Value(pin,serverID,-1,0);
                break;
            case 400:
                value= getArduino_V_Value(pin,serverID,ethernetUnitIndex,transmissionCounter);
                break;
            case 500:
                value= getArduino_V_Value(pin,serverID,-1,0);
                break;
            case 1001:
                value= getArduino_V_Value(pin,serverID,-1,0);
                break;
            case 1010:
                value= getArduino_M_Value(pin,serverID);
                break;
            case 1011:
                value= getArduino_R_Value(pin,serverID);
                break;
        }
        return value;
    }



    /**
     * Loads every widget kind of one panel from the project database. addViewToPanel places each
     * view by its stored view order, so the drawing order comes from the database and not from the
     * order of these calls.
     */
    public void loadOnePanelComponents(int i, int panelID) {
        Log.d("error", "===========loadOnePanelComponents panelID=" + panelID);
        loadFrames(i, panelID);
        loadImages(i, panelID);
        loadIndicators(i, panelID);
        loadProgTimers(i, panelID);
        loadTimersAdvanced(i, panelID);
        loadTimersCounterAdvanced(i, panelID);
        loadDigitalOutputs(i, panelID);
        loadButtons(i, panelID);
        loadSliders(i, panelID);
        loadCustomRegulators(i, panelID);
        loadRotarySwitches(i, panelID);
        loadAnalogInstruments(i, panelID);
        loadValueDisplays(i, panelID);
        loadTextValueDisplays(i, panelID);
        loadTextButtons(i, panelID);
        loadDigitalIOs(i, panelID);
        loadPointers(i, panelID);
        loadTexts(i, panelID);
        loadTextVirtual(i, panelID);
        loadLogicalGates(i, panelID);
        loadFunctions(i, panelID);
        loadValueTables(i, panelID);
        loadRecordedValuesViewerFile(i, panelID);
        loadMultipleCharts(i, panelID);
        loadThingspeakUploaders(i, panelID);
        loadMqttUploaders(i, panelID);
        loadButtonGroups(i, panelID);
        loadAlarmViews(i, panelID);
        loadCalibrations(i, panelID);
        loadValueRecorders(i, panelID);
        loadWebViews(i, panelID);
        loadIfThen(i, panelID);
        loadTextScript(i, panelID);
        loadTimeConverter(i, panelID);
        loadJsonConverter(i, panelID);
        loadTextConverter(i, panelID);
        loadRgb(i, panelID);
        loadProgTimerButtons(i, panelID);
        loadModbusMultiReaders(i, panelID);
        lifePaulseToViews();

    }


    // Copies every component of the given database into the panel at panelPosition
    public void addPanelComponents(ClassDatabase dashboard_Controller, int panelPosition) {
        // Each list is fetched from the template database with argument 0, re-tagged with this
        // panel's ID and inserted into the project database. Several kinds also have server IDs
        // reset to 1 and input pins cleared, so imported logic starts unbound from the source
        // project's pins. loadPanel reloads the panel afterwards to show them.
        ArrayList<ClassComponentFrame> listFrames;
        ArrayList<ClassComponentImage> listImages;
        ArrayList<ClassComponentIndicator> listIndicator;
        ArrayList<ClassComponentProgTimer> listProgTimers;
        ArrayList<ClassComponentTimerAdvanced> listTimersAdvanced;
        ArrayList<ClassComponentTimerCounterAdvanced> listTimerCounterAdvanced;
        ArrayList<ClassComponentDigitalOutput> listOutput;
        ArrayList<ClassComponentButton> listButtons;
        ArrayList<ClassComponentSlider> listSliders;
        ArrayList<ClassComponentCustomRegulator> listRegulators;
        ArrayList<ClassComponentRotarySwitch> listRotarySwitches;
        ArrayList<ClassComponentAnalogInput> list_AI_300;
        ArrayList<ClassComponentValueDisplay> list_Value_Display;
        ArrayList<ClassComponentTextValueDisplay> listTextValues;
        ArrayList<ClassComponentTalkbackButton> listTalkbackButtons;
        ArrayList<ClassComponentDigitalInput> listDigIO;
        ArrayList<ClassComponentPointer> listPointers;
        ArrayList<ClassComponentText> listTexts;
        ArrayList<ClassComponentTextVirtual> listTextsVirtual;
        ArrayList<ClassComponentLogicalGate> listLogicalGates;
        ArrayList<ClassComponentFunction> listFunctions;
        ArrayList<ClassComponentValuesTable> listValueTables;
        ArrayList<ClassComponentRecordedValuesViewerFile> listRecordedValuesViewerFile;
        // Read once, since every inserted component gets this panel's ID.
        int panelID = panels.get(panelPosition).ID;
        ArrayList<ClassComponentMultipleCharts> listMultipleCharts;
        ArrayList<ClassComponentThingspeakUploader> listThingspeakUploader;
        ArrayList<ClassComponentMqttUploader> listMqttUploader;
        ArrayList<ClassComponentButtonGroup> listButtonGroup;
        ArrayList<ClassComponentAlarmView> listAlarmView;
        ArrayList<ClassComponentCalibration> listCalibration;
        ArrayList<ClassComponentValueRecorder> listValueRecorder;
        ArrayList<ClassComponentWebView> listWebview;
        ArrayList<ClassComponentIfThen> listIfThen;
        ArrayList<ClassComponentTextScript> listTextScript;
        ArrayList<ClassComponentDateConverter> listTimeConverter;
        ArrayList<ClassComponentJsonConverter> listJsonConverter;
        ArrayList<ClassComponentTextConverter> listTextConverter;
        ArrayList<ClassComponentRGB> listRgb;
        ArrayList<ClassComponentProgTimerButton> listProgTimerButton;
        ArrayList<ClassComponentIModbusMultiReader> listModdbusMultiReader;


        // frame
        listFrames = dashboard_Controller.getAllFrames(0);
        for (int i = 0; i < listFrames.size(); i++) {
            ClassComponentFrame element = listFrames.get(i);
            element.panelID = panelID;
            controller.insertFrame(element);
        }

        // images
        listImages = dashboard_Controller.getAllImages(0, true);
        for (int i = 0; i < listImages.size(); i++) {
            ClassComponentImage element = listImages.get(i);
            element.panelID = panelID;
            controller.insertImage(element);
        }

        // Indicator
        listIndicator = dashboard_Controller.getAllIndicators(0);
        for (int i = 0; i < listIndicator.size(); i++) {
            ClassComponentIndicator element = listIndicator.get(i);
            element.panelID = panelID;
            controller.insert_Indicator(element);
        }

        // Prog Timer
        listProgTimers = dashboard_Controller.getAllProgTimers(0);
        for (int i = 0; i < listProgTimers.size(); i++) {
            ClassComponentProgTimer element = listProgTimers.get(i);
            element.panelID = panelID;
            controller.insertProgTimerComponent(element);
        }

        // Timer advanced
        listTimersAdvanced = dashboard_Controller.getAllTimersAdvanced(0);
        for (int i = 0; i < listTimersAdvanced.size(); i++) {
            ClassComponentTimerAdvanced element = listTimersAdvanced.get(i);
            element.panelID = panelID;
            controller.insertTimerAdvanced(element);
        }


        // Timer Counter advanced
        listTimerCounterAdvanced = dashboard_Controller.getAllTimersCounterAdvanced(0);
        for (int i = 0; i < listTimerCounterAdvanced.size(); i++) {
            ClassComponentTimerCounterAdvanced element = listTimerCounterAdvanced.get(i);
            element.panelID = panelID;
            // The counter's input server and command list are reset, so the copy has no links to
            // the source project.
            element.inputPinServerID = 1;
            element.commandsList = new ArrayList<>();
            controller.insertTimerCounterAdvanced(element);
        }

        // digital output
        listOutput = dashboard_Controller.getAllDigitalOutputs(0);
        for (int i = 0; i < listOutput.size(); i++) {
            ClassComponentDigitalOutput element = listOutput.get(i);
            element.panelID = panelID;
            controller.insertDigitalOutputComponent(element);
        }

        // buttons
        listButtons = dashboard_Controller.getAllButtons(0, true);
        for (int i = 0; i < listButtons.size(); i++) {
            ClassComponentButton element = listButtons.get(i);
            element.panelID = panelID;
            controller.insertButton(element, null);
        }

        // sliders
        listSliders = dashboard_Controller.getSliders(0);
        for (int i = 0; i < listSliders.size(); i++) {
            ClassComponentSlider element = listSliders.get(i);
            element.panelID = panelID;
            controller.insertSlider(element);
        }

        // regulators
        listRegulators = dashboard_Controller.getAllCustomRegulator(0, true);
        for (int i = 0; i < listRegulators.size(); i++) {
            ClassComponentCustomRegulator element = listRegulators.get(i);
            element.panelID = panelID;
            controller.insertCustomRegulator(element);
        }
        // RotarySwitches
        listRotarySwitches = dashboard_Controller.getAllRotarySwitches(0, true);
        for (int i = 0; i < listRotarySwitches.size(); i++) {
            ClassComponentRotarySwitch element = listRotarySwitches.get(i);
            element.panelID = panelID;
            controller.insertRotarySwitch(element);
        }
        // AI_300
        list_AI_300 = dashboard_Controller.getAll_AI_300(0, true);
        for (int i = 0; i < list_AI_300.size(); i++) {
            ClassComponentAnalogInput element = list_AI_300.get(i);
            element.panelID = panelID;
            controller.insert_AI_300(element);
        }


        // list_Value_Display
        list_Value_Display = dashboard_Controller.getAllValueDisplays(0, true);
        for (int i = 0; i < list_Value_Display.size(); i++) {
            ClassComponentValueDisplay element = list_Value_Display.get(i);
            element.panelID = panelID;
            controller.insertValueDisplay(element);
        }

        // listTextValues
        listTextValues = dashboard_Controller.getAllTextValueDisplays(0);
        for (int i = 0; i < listTextValues.size(); i++) {
            ClassComponentTextValueDisplay element = listTextValues.get(i);
            element.panelID = panelID;
            controller.insertTextValueDisplay(element);
        }

        // listTalkbackButtons
        listTalkbackButtons = dashboard_Controller.getAllTalkbackButtons(0, true);
        for (int i = 0; i < listTalkbackButtons.size(); i++) {
            ClassComponentTalkbackButton element = listTalkbackButtons.get(i);
            element.panelID = panelID;
            controller.insertTalkBackButton(element, null);
        }

        // digital input
        listDigIO = dashboard_Controller.getAllDigIO(0, true);
        for (int i = 0; i < listDigIO.size(); i++) {
            ClassComponentDigitalInput element = listDigIO.get(i);
            element.panelID = panelID;
            controller.insertDigIO(element);
        }

        // pointers
        listPointers = dashboard_Controller.getAllPointers(0);
        for (int i = 0; i < listPointers.size(); i++) {
            ClassComponentPointer element = listPointers.get(i);
            element.panelID = panelID;
            controller.insertPointer(element);
        }

        // texts
        listTexts = dashboard_Controller.getAllTexts(0);
        for (int i = 0; i < listTexts.size(); i++) {
            ClassComponentText element = listTexts.get(i);
            element.panelID = panelID;
            controller.insertText(element);
        }

        // virtual texts
        listTextsVirtual = dashboard_Controller.getAllTextsVirtual(0);
        for (int i = 0; i < listTextsVirtual.size(); i++) {
            ClassComponentTextVirtual element = listTextsVirtual.get(i);
            element.panelID = panelID;
            controller.insertTextVirtual(element);
        }

        // listLogicalGates
        listLogicalGates = dashboard_Controller.getAllLogicalGates(0);
        for (int i = 0; i < listLogicalGates.size(); i++) {
            ClassComponentLogicalGate element = listLogicalGates.get(i);
            element.panelID = panelID;
            // Logical gates lose their disable pin (-1 mode) and inputs, and bind to server 1.
            element.serverID = 1;
            element.disableServerID = 1;
            element.disablePinMode = -1;
            element.disablePin = 0;
            element.inputStatesList = new ArrayList<>();
            controller.insertLogicalGate(element);
        }
        // listFunctions
        listFunctions = dashboard_Controller.getAllFunctions(0);
        for (int i = 0; i < listFunctions.size(); i++) {
            ClassComponentFunction element = listFunctions.get(i);
            element.panelID = panelID;
            // All three function inputs are reset to server 1 with pin mode -1, which means unset.
            element.serverID = 1;
            element.input1ServerID = 1;
            element.input1PinMode = -1;
            element.input1Pin = 0;
            element.input2ServerID = 1;
            element.input2PinMode = -1;
            element.input2Pin = 0;
            element.input3ServerID = 1;
            element.input3PinMode = -1;
            element.input3Pin = 0;
            controller.insertFunction(element);
        }
        // value tables
        listValueTables = dashboard_Controller.getAllValueTables(0);
        for (int i = 0; i < listValueTables.size(); i++) {
            ClassComponentValuesTable element = listValueTables.get(i);
            element.panelID = panelID;
            element.inputServerID = 1;
            element.outputServerID = 1;
            controller.insertValueTable(element);
        }

        // recorded values viewer
        listRecordedValuesViewerFile = dashboard_Controller.getAllRecordedValuesFileViewer(0, true);
        for (int i = 0; i < listRecordedValuesViewerFile.size(); i++) {
            ClassComponentRecordedValuesViewerFile element = listRecordedValuesViewerFile.get(i);
            element.panelID = panelID;
            element.disabledServerID = 1;
            controller.insertRecordedValuesFileViewer(element);
        }


        // list multiple charts
        listMultipleCharts = dashboard_Controller.getAllMultipleCharts(0);
        for (int i = 0; i < listMultipleCharts.size(); i++) {
            ClassComponentMultipleCharts element = listMultipleCharts.get(i);
            element.panelID = panelID;
            controller.insertMultipleChart(element);
        }

        // listThingspeakUploader
        listThingspeakUploader = dashboard_Controller.getAllThingspeakUploader(0, true);
        for (int i = 0; i < listThingspeakUploader.size(); i++) {
            ClassComponentThingspeakUploader element = listThingspeakUploader.get(i);
            element.panelID = panelID;
            element.disabledServerID = 1;
            controller.insertThingspeakUploader(element);
        }
        // listMqttUploader
        listMqttUploader = dashboard_Controller.getAllMqttUploader(0, true);
        for (int i = 0; i < listMqttUploader.size(); i++) {
            ClassComponentMqttUploader element = listMqttUploader.get(i);
            element.panelID = panelID;
            element.disabledServerID = 1;
            controller.insertMqttUploader(element, null);
        }


        // button groups
        listButtonGroup = dashboard_Controller.getAllButtonGroups(0);
        for (int i = 0; i < listButtonGroup.size(); i++) {
            ClassComponentButtonGroup element = listButtonGroup.get(i);
            // Group items are inserted first to get new IDs, and the group then stores those IDs.
            // Items that failed to insert (ID 0 or below) are left out.
            ArrayList<Integer> componentsID = new ArrayList<>();
            ArrayList<ClassButtonGroupActionItem> buttonActions = dashboard_Controller.getAllButtonGroupItems(element.buttonsIDList);
            for (int j = 0; j < buttonActions.size(); j++) {
                ClassButtonGroupActionItem actionItem = buttonActions.get(j);
                int ID = (int) controller.insertButtonGroupItem(actionItem);
                if (ID > 0) componentsID.add(ID);
            }
            element.buttonsIDList = componentsID;
            element.panelID = panelID;
            element.disableServerID = 1;
            element.serverID = 1;
            controller.insertButtonGroup(element);
        }

        // alarm view
        listAlarmView = dashboard_Controller.getAllAlarmViews(0);
        for (int i = 0; i < listAlarmView.size(); i++) {
            ClassComponentAlarmView element = listAlarmView.get(i);
            element.panelID = panelID;
            element.disableServerID = 1;
            element.serverID = 1;
            controller.insertAlarmView(element);
        }

        // calibrations
        listCalibration = dashboard_Controller.getAllCalibrations(0);
        for (int i = 0; i < listCalibration.size(); i++) {
            ClassComponentCalibration element = listCalibration.get(i);
            element.panelID = panelID;
            element.serverID = 1;
            element.input1ServerID = 1;
            controller.insertCalibration(element);
        }

        // value recorders
        listValueRecorder = dashboard_Controller.getAllValueRecorders(0, true);
        for (int i = 0; i < listValueRecorder.size(); i++) {
            ClassComponentValueRecorder element = listValueRecorder.get(i);
            element.panelID = panelID;
            element.serverID = 1;
            element.disabledServerID = 1;
            // Custom button images are carried with the recorder, since they live in the template
            // database.
            if (element.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                element.bmpList = dashboard_Controller.getButtonImages(element.imagesID);
            }
            controller.insertValueRecorder(element);
        }

        // listWebview
        listWebview = dashboard_Controller.getAllWebViews(0);
        for (int i = 0; i < listWebview.size(); i++) {
            ClassComponentWebView element = listWebview.get(i);
            element.panelID = panelID;
            element.hideServerID = 1;
            controller.insertWebView(element);
        }

        // listIfThen
        listIfThen = dashboard_Controller.getAllIfThenWidgets(0);
        for (int i = 0; i < listIfThen.size(); i++) {
            ClassComponentIfThen element = listIfThen.get(i);
            element.panelID = panelID;
            controller.insertIfThen(element);
        }

        // list TextScript
        listTextScript = dashboard_Controller.getAllTextScripts(0);
        for (int i = 0; i < listTextScript.size(); i++) {
            ClassComponentTextScript element = listTextScript.get(i);
            element.panelID = panelID;
            controller.insertTextScript(element);
        }

        // list Time converter
        listTimeConverter = dashboard_Controller.getAllDateConverterWidgets(0);
        for (int i = 0; i < listTimeConverter.size(); i++) {
            ClassComponentDateConverter element = listTimeConverter.get(i);
            element.panelID = panelID;
            controller.insertDateConverter(element);
        }

        // list JSON converter
        listJsonConverter = dashboard_Controller.getAllJsonConverterWidgets(0);
        for (int i = 0; i < listJsonConverter.size(); i++) {
            ClassComponentJsonConverter element = listJsonConverter.get(i);
            element.panelID = panelID;
            controller.insertJsonConverter(element);
        }
        // list Text converter
        listTextConverter = dashboard_Controller.getAllTextConverterWidgets(0);
        for (int i = 0; i < listTextConverter.size(); i++) {
            ClassComponentTextConverter element = listTextConverter.get(i);
            element.panelID = panelID;
            controller.insertTextConverter(element);
        }

        // list Rgb
        listRgb = dashboard_Controller.getAllRgb(0);
        for (int i = 0; i < listRgb.size(); i++) {
            ClassComponentRGB element = listRgb.get(i);
            element.panelID = panelID;
            controller.insertRgb(element);
        }
        // list ProgTimer button
        listProgTimerButton = dashboard_Controller.getAllProgTimerButtons(0);
        for (int i = 0; i < listProgTimerButton.size(); i++) {
            ClassComponentProgTimerButton element = listProgTimerButton.get(i);
            element.panelID = panelID;
            controller.insertProgTimerButtonComponent(element);
        }

        // list Moddbus Multi Reader
        listModdbusMultiReader = dashboard_Controller.getAllModdbusMultiReader(0);
        for (int i = 0; i < listModdbusMultiReader.size(); i++) {
            ClassComponentIModbusMultiReader element = listModdbusMultiReader.get(i);
            element.panelID = panelID;
            controller.insertModdbusMultiReader(element);
        }
    }

    /**
     * Loads all widget kinds for each panel in list order, then pulses every widget once so each
     * can show its current state.
     */
    public void reLoadComponents() {
        for (int i = 0; i < panels.size(); i++) {
            ClassPanel panel = panels.get(i);
            int panelID = panel.ID;
            loadFrames(i, panelID);
            loadImages(i, panelID);
            loadIndicators(i, panelID);
            loadProgTimers(i, panelID);
            loadTimersAdvanced(i, panelID);
            loadTimersCounterAdvanced(i, panelID);
            loadDigitalOutputs(i, panelID);
            loadButtons(i, panelID);
            loadSliders(i, panelID);
            loadCustomRegulators(i, panelID);
            loadRotarySwitches(i, panelID);
            loadAnalogInstruments(i, panelID);
            loadValueDisplays(i, panelID);
            loadTextValueDisplays(i, panelID);
            loadTextButtons(i, panelID);
            loadDigitalIOs(i, panelID);
            loadPointers(i, panelID);
            loadTexts(i, panelID);
            loadTextVirtual(i, panelID);
            loadLogicalGates(i, panelID);
            loadFunctions(i, panelID);
            loadValueTables(i, panelID);
            loadRecordedValuesViewerFile(i, panelID);
            loadMultipleCharts(i, panelID);
            loadThingspeakUploaders(i, panelID);
            loadMqttUploaders(i, panelID);
            loadButtonGroups(i, panelID);
            loadAlarmViews(i, panelID);
            loadCalibrations(i, panelID);
            loadValueRecorders(i, panelID);
            loadWebViews(i, panelID);
            loadIfThen(i, panelID);
            loadTextScript(i, panelID);
            loadTimeConverter(i, panelID);
            loadJsonConverter(i, panelID);
            loadTextConverter(i, panelID);
            loadRgb(i, panelID);
            loadProgTimerButtons(i, panelID);
            loadModbusMultiReaders(i, panelID);
        }
        lifePaulseToViews();
    }

    /**
     * Picks a value-unit reader by the same selector numbers getPinValue uses. Any other selector
     * returns a zero value unit.
     */
    public static ClassValueUnit getPinValueUnit(int serverType, int pinMode, int pin, int slaveAddress, int theFunction) {
        ClassValueUnit VU = new ClassValueUnit(0, 0);
        switch (serverType) {
            case 100:
                VU = getArduino_V_valueUnit(pinMode, pin, -1, 0);
                break;
            case 200:
                VU = getArduino_V_valueUnit(pinMode, pin, -1, 0);
                break;
            case 300:
                VU = getArduino_V_valueUnit(pinMode, pin, -1, 0);
                break;
            case 400:
                VU = getArduino_V_valueUnit(pinMode, pin, slaveAddress, theFunction);
                break;
            case 500:
                VU = getArduino_V_valueUnit(pinMode, pin, -1, 0);
                break;
            case 1001:
                VU = getArduino_V_valueUnit(pinMode, pin, -1, 0);
                break;
            case 1010:
                VU = getArduino_M_valueUnit(pinMode, pin);
                break;
            case 1011:
                VU = getArduino_R_valueUnit(pinMode, pin);
                break;
        }
        return VU;
    }

    /**
     * Builds a read command (commandType 1) for selectors 100, 200, 300, 400 and 1001. 500, 1010,
     * 1011 and unknown values give null, so callers must check for it.
     */
    public static ClassCommandMini getInfoCommand(int pinMode, int serverType, int pin) {
        ClassCommandMini c = null;
        switch (serverType) {
            case 100:
                c = new ClassCommandMini(pinMode, serverType, pin);
                c.commandType = 1;

                break;
            case 200:
                c = new ClassCommandMini(pinMode, serverType, pin);
                c.commandType = 1;

                break;
            case 300:
                c = new ClassCommandMini(pinMode, serverType, pin);
                c.commandType = 1;

                break;
            case 400:
                c = new ClassCommandMini(pinMode, serverType, pin);
                c.commandType = 1;

                break;
            case 500:
                break;
            case 1001:
                c = new ClassCommandMini(pinMode, serverType, pin);
                c.commandType = 1;

                break;
            case 1010:
                break;
            case 1011:
                break;
        }
        return c;
    }

    /**
     * Example: pin 5, mode 2 and database prefix P give "vcb5_field2_P.vrc".
     */
    public static String getChartFilenameByPin(int pinMode, int pin) {
        String result = "vcb";
        result += pin;
        result += "_field" + pinMode;
        result += "_" + controller.getPrefix() + chart_extention;
        return result;
    }

    /**
     * Does nothing if there are no recipients or no sending account is set. Otherwise the mail
     * goes out through an async task, so this returns before it is sent. The history records it
     * once the task ends: status 1 sent, 0 failed.
     */
    public static void sendWidgetEmail(String emailTitle, String emailMessge) {
        if (usersEmailReceiveList.size() == 0 || emailUserSettings.emailAccount.length() == 0)
            return;
        new SendMailTask() {
            @Override
            protected void onPostExecute(Boolean sent) {
                controller.insertEmailMessage(new ClassEmailInfo(-1, emailMessge, System.currentTimeMillis(), sent ? 1 : 0));
            }
        }.execute(emailUserSettings.emailAccount, emailUserSettings.emailPassword, usersEmailReceiveList, emailTitle, emailMessge);
    }

    /**
     * Sends the message to each Twitter user marked to receive, each on its own thread. A send
     * that returned a message ID counts as status 1. Every result is stored in the Twitter history
     * with the user's names.
     */
    public static void sendTwitterMessage(String ID, final String msg) {
        if (twitterUsers.size() == 0) return;
        for (int i = 0; i < twitterUsers.size(); i++) {
            final ClassTwitterUser tUser = twitterUsers.get(i);
            if (tUser.receive != 1) continue;
            ClassTwiter.sendTweetMessageThread(ActivityMain.appContext, twitterUserSettings, msg, tUser.twitterName, new ClassTwiter.CallbackInterface() {
                @Override
                public void onSend(String msgId, int msgStatus) {
                    if (msgId.length() > 0) {
                        msgStatus = 1;//send
                    }
                    ActivityMain.controllerTwitter.insertTwitterMessage(new ClassTwitterInfo(-1, msg, System.currentTimeMillis(), msgStatus, tUser.twitterName, tUser.friendlyName, msgId));
                }
            });
        }
    }

    /**
     * Inserts the view so the panel stays in ascending view order: before the first child whose
     * order is larger, or at the end. Example: orders [0, 2, 5] plus a new 3 gives index 2, so [0,
     * 2, 3, 5]. A new order equal to an existing one goes after it. An empty panel just appends.
     */
    public static void addViewToPanel(int panelPosition, CustomView_base view) {

        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(panelPosition);
        if (!(panel.getChildCount() == 0)) {
            int index = 0;
            int i = 0;
            while (i < panel.getChildCount()) {
                View currentView = panel.getChildAt(i);
                if (currentView instanceof CustomView_base) {
                    CustomView_base panelView = (CustomView_base) currentView;
                    if (view.getViewOrder() < panelView.getViewOrder()) {
                        index = i;
                        break;
                    }
                    // On the last child, with no larger order found, the index moves past it, so
                    // the view is appended.
                    if (i == panel.getChildCount() - 1) {
                        index = i + 1;
                    } else {
                        index = i;
                    }
                }else if (currentView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative panelView = (CustomView_baseRelative) currentView;
                    if (view.getViewOrder() < panelView.getViewOrder()) {
                        index = i;
                        break;
                    }
                    if (i == panel.getChildCount() - 1) {
                        index = i + 1;
                    } else {
                        index = i;
                    }
                }
                i++;
            }
            panel.addView(view, index);
        } else {
            panel.addView(view);
        }
    }

    /**
     * Same placement as addViewToPanel, for the relative-layout widget base type.
     */
    public static void addViewRelativeToPanel(int panelPosition, CustomView_baseRelative view) {

        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(panelPosition);
        if (!(panel.getChildCount() == 0)) {
            int index = 0;
            int i = 0;
            while (i < panel.getChildCount()) {
                View currentView = panel.getChildAt(i);
                if (currentView instanceof CustomView_base) {
                    CustomView_base panelView = (CustomView_base) currentView;
                    if (view.getViewOrder() < panelView.getViewOrder()) {
                        index = i;
                        break;
                    }
                    if (i == panel.getChildCount() - 1) {
                        index = i + 1;
                    } else {
                        index = i;
                    }
                }else if (currentView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative panelView = (CustomView_baseRelative) currentView;
                    if (view.getViewOrder() < panelView.getViewOrder()) {
                        index = i;
                        break;
                    }
                    if (i == panel.getChildCount() - 1) {
                        index = i + 1;
                    } else {
                        index = i;
                    }
                }
                i++;
            }
            panel.addView(view, index);
        } else {
            panel.addView(view);
        }
    }

    /**
     * Stores each child's index as its view order for the active panel, so the stored orders match
     * the drawing order.
     */
    public static void savePanelWidgetsViewOrder() {
        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View view = panel.getChildAt(i);
            if (view instanceof CustomView_base) {
                CustomView_base viewNew = (CustomView_base) view;
                viewNew.setViewOrder(i, controller);
            }else{
                CustomView_baseRelative relativeLayout = (CustomView_baseRelative) view;
                relativeLayout.setViewOrder(i, controller);
            }
        }
    }

    /**
     * Next free view order on the active panel: the larger of the highest order + 1 and the child
     * count. Examples: orders [0, 4, 2] give 5; orders [0, 0, 0] give 3; an empty panel gives 0.
     */
    public static int getLastViewOrder() {
        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        int lastOrder = -1;
        for (int i = 0; i < panel.getChildCount(); i++) {
            View view = panel.getChildAt(i);
            if (view instanceof CustomView_base) {
                CustomView_base viewNew = (CustomView_base) view;
                int currentOrder = viewNew.getViewOrder();
                if (currentOrder >= lastOrder) {
                    lastOrder = currentOrder;
                }
            }else{
                CustomView_baseRelative viewNew = (CustomView_baseRelative) view;
                int currentOrder = viewNew.getViewOrder();
                if (currentOrder >= lastOrder) {
                    lastOrder = currentOrder;
                }
            }
        }
        lastOrder++;
        if (lastOrder >= panel.getChildCount()) return lastOrder;
        else return panel.getChildCount();
    }

    public static int getSelectedpanelPosition() {
        return tabPosition;
    }

    public void loadDigitalIOs(int panelPosition, int panelID) {
        // Each load method reads one widget kind for a panel ID, wraps each record in its view
        // class and places it by view order on the panel at panelPosition. The boolean argument to
        // some getters is false here and true when copying templates.
        ArrayList<ClassComponentDigitalInput> digitalInputs = controller.getAllDigIO(panelID, false);
        for (int i = 0; i < digitalInputs.size(); i++) {
            ClassComponentDigitalInput digIO = digitalInputs.get(i);
            CustomView_digital_input digitalInputView = new CustomView_digital_input(this, digIO);
            addViewToPanel(panelPosition, digitalInputView);
        }
    }

    public void loadDigitalOutputs(int panelPosition, int panelID) {
        // Digital output switches.
        ArrayList<ClassComponentDigitalOutput> digitalOutputs = controller.getAllDigitalOutputs(panelID);
        for (int i = 0; i < digitalOutputs.size(); i++) {
            ClassComponentDigitalOutput digO = digitalOutputs.get(i);
            CustomView_digital_output digOutView = new CustomView_digital_output(this, digO);
            addViewToPanel(panelPosition, digOutView);
        }
    }

    public void loadAnalogInstruments(int panelPosition, int panelID) {

        // Analog instruments.
        ArrayList<ClassComponentAnalogInput> analogInstruments = controller.getAll_AI_300(panelID, false);
        for (int i = 0; i < analogInstruments.size(); i++) {
            ClassComponentAnalogInput ai = analogInstruments.get(i);
            CustomView_analogInstrument analogInstrumentView = new CustomView_analogInstrument(this, ai);
            addViewToPanel(panelPosition, analogInstrumentView);
        }
    }

    public void loadValueDisplays(int panelPosition, int panelID) {
        // Numeric value displays.
        ArrayList<ClassComponentValueDisplay> valueDisplays = controller.getAllValueDisplays(panelID, false);
        for (int i = 0; i < valueDisplays.size(); i++) {
            ClassComponentValueDisplay vd = valueDisplays.get(i);
            CustomView_valueDisplay valueDisplayView = new CustomView_valueDisplay(this, vd);
            addViewToPanel(panelPosition, valueDisplayView);
        }
    }

    public void loadTextValueDisplays(int panelPosition, int panelID) {
        // Displays that show a text value.
        ArrayList<ClassComponentTextValueDisplay> ctvds = controller.getAllTextValueDisplays(panelID);
        for (int i = 0; i < ctvds.size(); i++) {
            ClassComponentTextValueDisplay tvd = ctvds.get(i);
            CustomView_textValueDisplay textValueDisplayView = new CustomView_textValueDisplay(this, tvd);
            addViewToPanel(panelPosition, textValueDisplayView);
        }
    }

    public void loadTexts(int panelPosition, int panelID) {
        // Static texts.
        ArrayList<ClassComponentText> texts = controller.getAllTexts(panelID);
        for (int i = 0; i < texts.size(); i++) {
            ClassComponentText t = texts.get(i);
            CustomView_text textView = new CustomView_text(this, t);
            addViewToPanel(panelPosition, textView);
        }
    }

    public void loadTimersAdvanced(int panelPosition, int panelID) {
        // Advanced timers.
        ArrayList<ClassComponentTimerAdvanced> timers = controller.getAllTimersAdvanced(panelID);
        for (int i = 0; i < timers.size(); i++) {
            ClassComponentTimerAdvanced t = timers.get(i);
            CustomView_timerAdvanced textView = new CustomView_timerAdvanced(this, t);
            addViewToPanel(panelPosition, textView);
        }
    }

    public void loadTimersCounterAdvanced(int panelPosition, int panelID) {
        // Advanced counter timers.
        ArrayList<ClassComponentTimerCounterAdvanced> timers = controller.getAllTimersCounterAdvanced(panelID);
        for (int i = 0; i < timers.size(); i++) {
            ClassComponentTimerCounterAdvanced t = timers.get(i);
            CustomView_timerCounterAdvanced textView = new CustomView_timerCounterAdvanced(this, t);
            addViewToPanel(panelPosition, textView);
        }
    }

    public void loadProgTimers(int panelPosition, int panelID) {
        // Programmable timers.
        ArrayList<ClassComponentProgTimer> timers = controller.getAllProgTimers(panelID);
        for (int i = 0; i < timers.size(); i++) {
            ClassComponentProgTimer t = timers.get(i);
            CustomView_progTimer view = new CustomView_progTimer(this, t);
            addViewToPanel(panelPosition, view);
        }
    }

    public void loadFrames(int panelPosition, int panelID) {
        // Frames.
        ArrayList<ClassComponentFrame> frames = controller.getAllFrames(panelID);
        for (int i = 0; i < frames.size(); i++) {
            ClassComponentFrame f = frames.get(i);
            CustomView_frame frameView = new CustomView_frame(this, f);
            addViewToPanel(panelPosition, frameView);
        }
    }

    public void loadImages(int panelPosition, int panelID) {
        // Images.
        ArrayList<ClassComponentImage> images = controller.getAllImages(panelID, false);
        for (int i = 0; i < images.size(); i++) {
            ClassComponentImage image = images.get(i);
            CustomView_image imageView = new CustomView_image(this, image);
            addViewToPanel(panelPosition, imageView);
        }
    }

    public void loadTextVirtual(int panelPosition, int panelID) {
        // Virtual texts.
        ArrayList<ClassComponentTextVirtual> texts = controller.getAllTextsVirtual(panelID);
        for (int i = 0; i < texts.size(); i++) {
            ClassComponentTextVirtual t = texts.get(i);
            CustomView_textVirtual textView = new CustomView_textVirtual(this, t);
            addViewToPanel(panelPosition, textView);
        }
    }

    public void loadButtons(int panelPosition, int panelID) {
        // Buttons.
        ArrayList<ClassComponentButton> buttons = controller.getAllButtons(panelID, false);
        for (int i = 0; i < buttons.size(); i++) {
            ClassComponentButton cb = buttons.get(i);
            CustomView_button buttonsView = new CustomView_button(this, cb);
            addViewToPanel(panelPosition, buttonsView);
        }
    }

    public void loadSliders(int panelPosition, int panelID) {
        // Sliders.
        ArrayList<ClassComponentSlider> sliders = controller.getSliders(panelID);
        for (int i = 0; i < sliders.size(); i++) {
            ClassComponentSlider cs = sliders.get(i);
            CustomView_slider sliderView = new CustomView_slider(this, cs);
            addViewToPanel(panelPosition, sliderView);
        }
    }

    public void loadCustomRegulators(int panelPosition, int panelID) {
        // Custom regulators.
        ArrayList<ClassComponentCustomRegulator> regulators = controller.getAllCustomRegulator(panelID, false);
        for (int i = 0; i < regulators.size(); i++) {
            ClassComponentCustomRegulator cr = regulators.get(i);
            CustomView_custom_regulator sliderView = new CustomView_custom_regulator(this, cr);
            addViewToPanel(panelPosition, sliderView);
        }
    }

    public void loadRotarySwitches(int panelPosition, int panelID) {
        // Rotary switches.
        ArrayList<ClassComponentRotarySwitch> switches = controller.getAllRotarySwitches(panelID, false);
        for (int i = 0; i < switches.size(); i++) {
            ClassComponentRotarySwitch cs = switches.get(i);
            CustomView_rotarySwitch switchView = new CustomView_rotarySwitch(this, cs);
            addViewToPanel(panelPosition, switchView);
        }
    }

    public void loadIndicators(int panelPosition, int panelID) {
        // Indicators.
        ArrayList<ClassComponentIndicator> indicators = controller.getAllIndicators(panelID);
        for (int i = 0; i < indicators.size(); i++) {
            ClassComponentIndicator indic = indicators.get(i);
            CustomView_indicator indicatorView = new CustomView_indicator(this, indic);
            addViewToPanel(panelPosition, indicatorView);
        }
    }

    public void loadPointers(int panelPosition, int panelID) {
        // Pointers.
        ArrayList<ClassComponentPointer> pointers = controller.getAllPointers(panelID);
        for (int i = 0; i < pointers.size(); i++) {
            ClassComponentPointer indic = pointers.get(i);
            CustomView_pointer pointerView = new CustomView_pointer(this, indic);
            addViewToPanel(panelPosition, pointerView);
        }
    }

    public void loadTextButtons(int panelPosition, int panelID) {
        // Talkback buttons, the 19000 type.
        ArrayList<ClassComponentTalkbackButton> buttons = controller.getAllTalkbackButtons(panelID, false);
        for (int i = 0; i < buttons.size(); i++) {
            ClassComponentTalkbackButton cb = buttons.get(i);
            CustomView_talkbackButton buttonsView = new CustomView_talkbackButton(this, cb);
            addViewToPanel(panelPosition, buttonsView);
        }
    }

    public void loadLogicalGates(int panelPosition, int panelID) {
        // Logical gates.
        ArrayList<ClassComponentLogicalGate> logicalgates = controller.getAllLogicalGates(panelID);
        for (int i = 0; i < logicalgates.size(); i++) {
            ClassComponentLogicalGate logical = logicalgates.get(i);
            CustomView_logicalGate logicalView = new CustomView_logicalGate(this, logical);
            addViewToPanel(panelPosition, logicalView);
        }
    }

    public void loadFunctions(int panelPosition, int panelID) {
        // Function widgets.
        ArrayList<ClassComponentFunction> functions = controller.getAllFunctions(panelID);
        for (int i = 0; i < functions.size(); i++) {
            ClassComponentFunction function = functions.get(i);
            CustomView_function functionView = new CustomView_function(this, function);
            addViewToPanel(panelPosition, functionView);
        }
    }

    public void loadValueTables(int panelPosition, int panelID) {
        // Value tables.
        ArrayList<ClassComponentValuesTable> valuesTables = controller.getAllValueTables(panelID);
        for (int i = 0; i < valuesTables.size(); i++) {
            ClassComponentValuesTable table = valuesTables.get(i);
            CustomView_valueTable valueTableView = new CustomView_valueTable(this, table);
            addViewToPanel(panelPosition, valueTableView);
        }
    }

    public void loadRecordedValuesViewerFile(int panelPosition, int panelID) {
        // Viewers for recorded value files.
        ArrayList<ClassComponentRecordedValuesViewerFile> valuesFiles = controller.getAllRecordedValuesFileViewer(panelID, false);
        for (int i = 0; i < valuesFiles.size(); i++) {
            ClassComponentRecordedValuesViewerFile mcc = valuesFiles.get(i);
            CustomView_recordedValuesViewerFile v = new CustomView_recordedValuesViewerFile(this, mcc);
            addViewToPanel(panelPosition, v);
        }
    }

    public void loadMultipleCharts(int panelPosition, int panelID) {
        // A stored chart with chartServerType 1 becomes the Thingspeak chart view; any other value
        // gives the multiple-chart view. Both come from the same table.
        ArrayList<ClassComponentMultipleCharts> multipleCharts = controller.getAllMultipleCharts(panelID);
        for (int i = 0; i < multipleCharts.size(); i++) {
            ClassComponentMultipleCharts mcc = multipleCharts.get(i);
            CustomView_base v = null;
            if (mcc.chartServerType==1) v = new CustomView_thingspeakChart(this, mcc); // server type 1: ThingSpeak chart
            else v = new CustomView_multipleCharts(this, mcc);
            addViewToPanel(panelPosition, v);
        }
    }

    public void loadThingspeakUploaders(int panelPosition, int panelID) {
        ArrayList<ClassComponentThingspeakUploader> tpUploader = controller.getAllThingspeakUploader(panelID, false);
        for (int i = 0; i < tpUploader.size(); i++) {
            ClassComponentThingspeakUploader tpu = tpUploader.get(i);
            CustomView_thingspeakUploader tpuv = new CustomView_thingspeakUploader(this, tpu);
            addViewToPanel(panelPosition, tpuv);
        }
    }

    public void loadMqttUploaders(int panelPosition, int panelID) {
        // MQTT uploader records are shown with the uploader view of type 34000.
        ArrayList<ClassComponentMqttUploader> mqttUploaders = controller.getAllMqttUploader(panelID, false);
        for (int i = 0; i < mqttUploaders.size(); i++) {
            ClassComponentMqttUploader mqttu = mqttUploaders.get(i);
            CustomView_ubidotsUploader ubiUV = new CustomView_ubidotsUploader(this, mqttu);
            addViewToPanel(panelPosition, ubiUV);
        }
    }

    public void loadButtonGroups(int panelPosition, int panelID) {
        // Button groups.
        ArrayList<ClassComponentButtonGroup> groups = controller.getAllButtonGroups(panelID);
        for (int i = 0; i < groups.size(); i++) {
            ClassComponentButtonGroup g = groups.get(i);
            CustomView_buttonGroup group = new CustomView_buttonGroup(this, g);
            addViewToPanel(panelPosition, group);
        }
    }

    public void loadAlarmViews(int panelPosition, int panelID) {
        // Alarm widgets.
        ArrayList<ClassComponentAlarmView> alarms = controller.getAllAlarmViews(panelID);
        for (int i = 0; i < alarms.size(); i++) {
            ClassComponentAlarmView a = alarms.get(i);
            CustomView_alarm alarm = new CustomView_alarm(this, a);
            addViewToPanel(panelPosition, alarm);
        }
    }

    public void loadCalibrations(int panelPosition, int panelID) {
        // Calibration widgets.
        ArrayList<ClassComponentCalibration> calibrations = controller.getAllCalibrations(panelID);
        for (int i = 0; i < calibrations.size(); i++) {
            ClassComponentCalibration c = calibrations.get(i);
            CustomView_calibration calibration = new CustomView_calibration(this, c);
            addViewToPanel(panelPosition, calibration);
        }
    }

    public void loadValueRecorders(int panelPosition, int panelID) {
        // Value recorders. getServerRecorders finds them later by type 41000.
        ArrayList<ClassComponentValueRecorder> recorders = controller.getAllValueRecorders(panelID,false);
        for (int i = 0; i < recorders.size(); i++) {
            ClassComponentValueRecorder vr = recorders.get(i);
            CustomView_valueRecorder recorder = new CustomView_valueRecorder(this, vr);
            addViewToPanel(panelPosition, recorder);
        }
    }

    public void loadWebViews(int panelPosition, int panelID) {
        // Web views are the relative-layout widget type, so they use addViewRelativeToPanel.
        ArrayList<ClassComponentWebView> webViews = controller.getAllWebViews(panelID);
        for (int i = 0; i < webViews.size(); i++) {
            ClassComponentWebView vr = webViews.get(i);
            CustomView_baseRelative webView = new CustomView_webView(this, vr);
            addViewRelativeToPanel(panelPosition, webView);
        }
    }

    public void loadIfThen(int panelPosition, int panelID) {
        // If-then widgets.
        ArrayList<ClassComponentIfThen> ifThenWidgets = controller.getAllIfThenWidgets(panelID);
        for (int i = 0; i < ifThenWidgets.size(); i++) {
            ClassComponentIfThen vr = ifThenWidgets.get(i);
            CustomView_base newView = new CustomView_ifThen(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadTextScript(int panelPosition, int panelID) {
        // Text scripts.
        ArrayList<ClassComponentTextScript> ar = controller.getAllTextScripts(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentTextScript vr = ar.get(i);
            CustomView_base newView = new CustomView_textScript(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadTimeConverter(int panelPosition, int panelID) {
        // Time converters are stored as date converter records.
        ArrayList<ClassComponentDateConverter> ar = controller.getAllDateConverterWidgets(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentDateConverter vr = ar.get(i);
            CustomView_base newView = new CustomView_dateConverter(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadJsonConverter(int panelPosition, int panelID) {
        // JSON converters.
        ArrayList<ClassComponentJsonConverter> ar = controller.getAllJsonConverterWidgets(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentJsonConverter vr = ar.get(i);
            CustomView_base newView = new CustomView_jsonConverter(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadTextConverter(int panelPosition, int panelID) {
        // Text converters.
        ArrayList<ClassComponentTextConverter> ar = controller.getAllTextConverterWidgets(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentTextConverter vr = ar.get(i);
            CustomView_base newView = new CustomView_textConverter(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadRgb(int panelPosition, int panelID) {
        // RGB widgets.
        ArrayList<ClassComponentRGB> ar = controller.getAllRgb(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentRGB vr = ar.get(i);
            CustomView_base newView = new CustomView_RGB(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadProgTimerButtons(int panelPosition, int panelID) {
        // Programmable timer buttons.
        ArrayList<ClassComponentProgTimerButton> ar = controller.getAllProgTimerButtons(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentProgTimerButton vr = ar.get(i);
            CustomView_base newView = new CustomView_progTimerButton(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadModbusMultiReaders(int panelPosition, int panelID) {
        // Modbus multi-readers, which the free limit doesn't count (category -1).
        ArrayList<ClassComponentIModbusMultiReader> ar = controller.getAllModdbusMultiReader(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentIModbusMultiReader vr = ar.get(i);
            CustomView_base newView = new CustomView_modbusMultiReader(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    /**
     * Starts the widget type chooser that adds a widget to the active panel.
     */
    public void showDialogSelectIO() {
        ioSettings = new Class_IO_settings(this);
        ioSettings.showDialogSelectIO_type();
    }

    /**
     * Scales every widget kind in the database by the factor. Callers pass panelID 0 for all
     * panels or one panel's ID. The scaled values take effect only through the rebuild that
     * follows, which recreates the views from the database and reselects the same panel.
     */
    public void resizeComponents(double percent, int panelID) {
        controller.resizeDigitalInputs(percent, panelID);
        controller.resizeDigitalOutputs(percent, panelID);
        controller.resizeAnalogInouts300(percent, panelID);
        controller.resizeValueDisplay(percent, panelID);
        controller.resizeTextValueDisplay(percent, panelID);
        controller.resizeSlider(percent, panelID);
        controller.resizeCustomRegulator(percent, panelID);
        controller.resizeRotarySwitch(percent, panelID);
        controller.resizeTexts(percent, panelID);
        controller.resizeVirtualTexts(percent, panelID);
        controller.resizeTimersAdvanced(percent, panelID);
        controller.resizeTimersCounterAdvanced(percent, panelID);
        controller.resizeProgTimers(percent, panelID);
        controller.resizeFrames(percent, panelID);
        controller.resizeImages(percent, panelID);
        controller.resizeButtons(percent, panelID);
        controller.resizeIndicator(percent, panelID);
        controller.resizePointer(percent, panelID);
        controller.resizeTalkBackButtons(percent, panelID);
        controller.resizeLogicalgate(percent, panelID);
        controller.resizeFunction(percent, panelID);
        controller.resizeValueTable(percent, panelID);
        controller.resizeRecordedValuesFileViewer(percent, panelID);
        controller.resizeMultipleChart(percent, panelID);
        controller.resizeThingspeakUploader(percent, panelID);
        controller.resizeMqttUploader(percent, panelID);
        controller.resizeButtonGroup(percent, panelID);
        controller.resizeAlarmView(percent, panelID);
        controller.resizeCalibration(percent, panelID);
        controller.resizeValueRecorder(percent, panelID);
        controller.resizeWebView(percent, panelID);
        controller.resizeIfThen(percent, panelID);
        controller.resizeTextScript(percent, panelID);
        controller.resizeDateConverter(percent, panelID);
        controller.resizeJsonConverter(percent, panelID);
        controller.resizeTextConverter(percent, panelID);
        controller.resizeRgb(percent, panelID);
        controller.resizeProgTimerButtons(percent, panelID);
        controller.resizeModdbusMultiReader(percent, panelID);

        // re load components
        reLoadPanels();
        setPanelsBackground(editMode);
        selectPanel(tabPosition);
        setSelectedView(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the load screen's request code is handled, and only its shortcut result acts.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_CODE_CREATE_SHORTCUT) {
                ClassAppSettings appSettings = controller.getAppSettings();
                createShortcutVer8(appContext, appSettings);
            }
        }
    }

    /**
     * Runs exportToEXCEL off the UI thread while a progress dialog is shown. Write errors are
     * printed and shown to the user, and the dialog is dismissed in either outcome.
     */
    class exportToExcelAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String filename;
        String errorMessage = null;

        /**
         * The progress dialog is built and shown in the constructor, so the task must be created
         * on the UI thread.
         */
        public exportToExcelAsyncTask(String filename) {
            progressDialog = new ProgressDialog(appContext);
            progressDialog.setMessage(appContext.getResources().getString(R.string.public_please_wait));
            progressDialog.setTitle(appContext.getResources().getString(R.string.fileViewer_save_as));
            progressDialog.show();
            this.filename = filename;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The three checked write errors end the same way: the text is kept for onPostExecute
            // to show.
            try {
                exportToEXCEL(filename);
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.toString();
            } catch (RowsExceededException e) {
                e.printStackTrace();
                errorMessage = e.toString();
            } catch (WriteException e) {
                e.printStackTrace();
                errorMessage = e.toString();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the UI thread, so the dialog can be closed and the error shown here.
            if (progressDialog != null) progressDialog.dismiss();
            if (errorMessage != null) PublicVoids.showToast(appContext, res.getString(R.string.email_error) + ": " + errorMessage);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    /**
     * Asks the launcher to pin a shortcut that opens this project. Below Android O it falls back
     * to the broadcast in ShortcutIcon. It does nothing when a pinned shortcut already has the app
     * name as its label, or when pinning is not supported.
     */
    public void createShortcutVer8(Context context, ClassAppSettings classAppSettings) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ShortcutIcon(context, classAppSettings);
            return;
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        for (ShortcutInfo shortcutInfo : pinnedShortcuts) {
            if (classAppSettings.appName.equals(shortcutInfo.getShortLabel())) {
                return;
            }
        }
        if (!shortcutManager.isRequestPinShortcutSupported()) {
            return;
        }

        Intent intent = new Intent(context, ActivityMain.class);
        intent.setAction(Intent.ACTION_MAIN);
        // startApp reads this extra and loads the project file on launch.
        intent.putExtra("filename", classAppSettings.projectName);
        // The project's app image is scaled to a 128 × 128 icon.
        Bitmap bitmap = Bitmap.createScaledBitmap(classAppSettings.appImage, 128, 128, true);
        // The app name is both the shortcut ID and its label, so a second request for the same
        // name finds the existing one above.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, classAppSettings.appName)
                .setIcon(Icon.createWithBitmap(bitmap))
                .setIntent(intent)
                .setShortLabel(classAppSettings.appName)
                .build();
        Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(shortcut);
        PendingIntent successCallback = PendingIntent.getBroadcast(context, /* request code */ 0,
                pinnedShortcutCallbackIntent, /* flags */ 0);
        shortcutManager.requestPinShortcut(shortcut, successCallback.getIntentSender());
        PublicVoids.showToast(context, "Shortcut created");
    }

    /**
     * Older launchers take an install-shortcut broadcast carrying the launch intent, name and 128
     * × 128 icon. MULTIPLE_TASK lets the shortcut open its project in a separate task.
     */
    public void ShortcutIcon(Context context, ClassAppSettings classAppSettings) {
        Intent shortcutIntent = new Intent(context, ActivityMain.class);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        shortcutIntent.putExtra("filename", classAppSettings.projectName);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, classAppSettings.appName); //appname
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(classAppSettings.appImage, 128, 128, true);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledBitmap);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        context.sendBroadcast(intent);
        PublicVoids.showToast(context, "Shortcut created");
    }


    /**
     * Removes every sensor registration, then registers each sensor listed in the project. The
     * type numbers are Android's Sensor.TYPE values: 1 accelerometer, 2 magnetic field, 3
     * orientation, 4 gyroscope, 5 light, 6 pressure, 7 temperature, 8 proximity, 9 gravity, 10
     * linear acceleration, 12 humidity, 13 ambient temperature.
     */
    public static void registerSelectedSensors() {
        // Starting from no registrations means sensors removed from the project stop sending
        // readings.
        mSensorManager.unregisterListener((SensorEventListener) appContext);
        ArrayList<ClassDeviceSensor> deviceSensors = controller.getAllDeviceSensors(1);
        for (int i = 0; i < deviceSensors.size(); i++) {
            switch (deviceSensors.get(i).type) {
                case 1:
                    useAccelerometerSensor(true);
                    break;
                case 13:
                    useAmbientTemperatureSensor(true);
                    break;
                case 9:
                    useGravitySensor(true);
                    break;
                case 4:
                    useGyroscopeSensor(true);
                    break;
                case 5:
                    useLightSensor(true);
                    break;
                case 10:
                    useLinearAcceleratorSensor(true);
                    break;
                case 2:
                    useMagetometerSensor(true);
                    break;
                case 3:
                    useOrientationSensor(true);
                    break;
                case 8:
                    useProximitySensor(true);
                    break;
                case 12:
                    useRelativeHumidity(true);
                    break;
                case 7:
                    useTemperatureSensor(true);
                    break;
                case 6:
                    usePreassureSensor(true);
                    break;
            }
        }

    }

    public static void unRegisterAllSensors(Context context, SensorManager sensorManager) {
        // The context must be the registered listener, which is this activity.
        sensorManager.unregisterListener((SensorEventListener) context);
    }

    /**
     * Scans every sensor on the device and returns true when any has this type.
     */
    public static boolean isSensorPresent(SensorManager sensorManager, int sensorID) {
        boolean present = false;
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (int i = 0; i < sensorList.size(); i++) if (sensorList.get(i).getType() == sensorID) present = true;
        return present;
    }

    public static void test() {

    }

    /**
     * Each use*Sensor method looks up its default sensor once and registers this activity at game
     * rate. When disabled it unregisters only that sensor. A device without the sensor leaves the
     * handle null, and both paths then do nothing.
     */
    public static void useAccelerometerSensor(boolean enable) {
        if (enable) {
            if (sensorAccelerometer == null) {
                sensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensorAccelerometer != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorAccelerometer != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorAccelerometer);
        }
    }

    /**
     * Proximity sensor. Its reading goes to sensorValue_proximity.
     */
    public static void useProximitySensor(boolean enable) {
        if (enable) {
            if (sensorProximity == null) {
                sensorProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            }
            if (sensorProximity != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorProximity, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorProximity != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorProximity);
        }
    }

    /**
     * Light sensor. onSensorChanged rounds its reading.
     */
    public static void useLightSensor(boolean enable) {
        if (enable) {
            if (sensorLight == null) {
                sensorLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            }
            if (sensorLight != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorLight, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorLight != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorLight);
        }
    }

    /**
     * Magnetometer, three axes.
     */
    public static void useMagetometerSensor(boolean enable) {
        if (enable) {
            if (sensorMagnetometer == null) {
                sensorMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            if (sensorMagnetometer != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorMagnetometer, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorMagnetometer != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorMagnetometer);
        }
    }

    /**
     * Gyroscope, three axes.
     */
    public static void useGyroscopeSensor(boolean enable) {
        if (enable) {
            if (sensorGyroscope == null) {
                sensorGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            if (sensorGyroscope != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorGyroscope, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorGyroscope != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorGyroscope);
        }
    }

    /**
     * Orientation sensor, three values.
     */
    public static void useOrientationSensor(boolean enable) {
        if (enable) {
            if (sensorOrientation == null) {
                sensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            }
            if (sensorOrientation != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorOrientation, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorOrientation != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorOrientation);
        }
    }

    /**
     * Gravity sensor, three axes.
     */
    public static void useGravitySensor(boolean enable) {
        if (enable) {
            if (sensorGravity == null) {
                sensorGravity = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            }
            if (sensorGravity != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorGravity, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorGravity != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorGravity);
        }
    }

    /**
     * Linear acceleration, three axes.
     */
    public static void useLinearAcceleratorSensor(boolean enable) {
        if (enable) {
            if (sensorLinearAccelerator == null) {
                sensorLinearAccelerator = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            }
            if (sensorLinearAccelerator != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorLinearAccelerator, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorLinearAccelerator != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorLinearAccelerator);
        }
    }

    /**
     * Pressure sensor.
     */
    public static void usePreassureSensor(boolean enable) {
        if (enable) {
            if (sensorPreassure == null) {
                sensorPreassure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            }
            if (sensorPreassure != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorPreassure, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorPreassure != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorPreassure);
        }
    }

    /**
     * Ambient temperature sensor.
     */
    public static void useAmbientTemperatureSensor(boolean enable) {
        if (enable) {
            if (sensorAmbientTemperature == null) {
                sensorAmbientTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
            }
            if (sensorAmbientTemperature != null)
                mSensorManager.registerListener((SensorEventListener) appContext, sensorAmbientTemperature, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorAmbientTemperature != null)
                mSensorManager.unregisterListener((SensorEventListener) appContext, sensorAmbientTemperature);
        }
    }

    /**
     * Relative humidity sensor.
     */
    public static void useRelativeHumidity(boolean enable) {
        if (enable) {
            if (sensorRelativeHumidity == null) {
                sensorRelativeHumidity = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
            }
            if (sensorRelativeHumidity != null)
                mSensorManager.registerListener((SensorEventListener) appContext, sensorRelativeHumidity, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorRelativeHumidity != null)
                mSensorManager.unregisterListener((SensorEventListener) appContext, sensorRelativeHumidity);
        }
    }

    /**
     * Temperature sensor type, registered the same way as the others.
     */
    public static void useTemperatureSensor(boolean enable) {
        if (enable) {
            if (sensorTemperature == null) {
                sensorTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
            }
            if (sensorTemperature != null)
                mSensorManager.registerListener((SensorEventListener) appContext, sensorTemperature, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorTemperature != null)
                mSensorManager.unregisterListener((SensorEventListener) appContext, sensorTemperature);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            sensorValue_accelerometer[0] = event.values[0];
            sensorValue_accelerometer[1] = event.values[1];
            sensorValue_accelerometer[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            sensorValue_proximity = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            sensorValue_light = Math.round(event.values[0]);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            sensorValue_magetometer[0] = event.values[0];
            sensorValue_magetometer[1] = event.values[1];
            sensorValue_magetometer[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            sensorValue_gyroscope[0] = event.values[0];
            sensorValue_gyroscope[1] = event.values[1];
            sensorValue_gyroscope[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            sensorValue_orientation[0] = event.values[0];
            sensorValue_orientation[1] = event.values[1];
            sensorValue_orientation[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            sensorValue_gravity[0] = event.values[0];
            sensorValue_gravity[1] = event.values[1];
            sensorValue_gravity[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            sensorValue_linearAccelerator[0] = event.values[0];
            sensorValue_linearAccelerator[1] = event.values[1];
            sensorValue_linearAccelerator[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            sensorValue_preassure = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
            sensorValue_ambientTemperature = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
            sensorValue_relativeHumidity = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_TEMPERATURE) {
            sensorValue_temperature = event.values[0];
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Puts a widget type into the free-version category that indexes widgetAvailableCount_free: 0,
     * 1, 2 or 3. Labels, frames and Modbus multi-readers give -1, meaning unlimited. A type not
     * listed stays in category 0. Example: a slider (20000) counts toward the limit of 12.
     */
    public static int getWidgetCategoryID(int widgetID) {
        int result = 0;

        switch (widgetID) {
            case 1000:
            case 2000:
            case 3000:
            case 4000:
            case 12000:
            case 20000:
            case 37000:
                result = 0;
                break;

            case 5000:
            case 6000:
            case 9001:
            case 14000:
            case 15000:
            case 16000:
            case 17000:
            case 19000:
            case 21000:
            case 38000:
            case 42000:
            case 44000:
            case 49000:
                result = 1;
                break;

            case 7000:
            case 11000:
            case 60000:
                result = -1;
                break;

            case 10000:
            case 24000:
            case 25000:
            case 31000:
            case 32000:
            case 32001:
            case 39000:
            case 41000:
            case 50000:
                result = 2;
                break;

            case 27000:
            case 28000:
            case 29000:
            case 33000:
            case 34000:
            case 40000:
            case 43000:
            case 45000:
            case 46000:
            case 47000:
            case 48000:
                result = 3;
                break;
        }

        return result;
    }

    // compareMode: 0 ==, 1 !=, 2 >=, 3 <=, 4 >, 5 <
    public static boolean isAlertActive(double value, double limit, int compareMode) {
        // Doubles are compared exactly, so 0.1 + 0.2 under mode 0 against 0.3 is false. A mode
        // outside 0 to 5 is never active.
        switch (compareMode) {
            case 0:
                return value == limit;
            case 1:
                return value != limit;
            case 2:
                return value >= limit;
            case 3:
                return value <= limit;
            case 4:
                return value > limit;
            case 5:
                return value < limit;
            default:
                return false;
        }
    }

    /**
     * Places queued calls one at a time. While the phone is busy, the runnable checks again every
     * 3 s without removing the number, and once the queue is empty it stops and marks itself idle.
     * Without the call permission, the number is dropped and the permission is requested.
     */
    static class PhoneCallManager {
        ArrayList<String> numberList = new ArrayList<>();
        boolean active = false;
        Runnable callRunnable = new Runnable() {
            @Override
            public void run() {
                if (numberList.size() == 0) {
                    active = false;
                    return;
                }
                active = true;
                try {
                    if (isPhoneAvailable) {
                        String number = numberList.get(0);
                        // The number leaves the queue before dialing, so a failed dial is not
                        // retried.
                        numberList.remove(0);
                        if (!PublicVoids.doesUserHaveCallPermission(appContext))
                            PublicVoids.makePermitionRequest_call(appContext);
                        else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            appContext.startActivity(callIntent);
                        }
                    }

                    Handler h = new Handler();
                    long delayInMilliseconds = 3000;
                    // 3 s between tries gives the call state listener time to mark the phone busy.
                    h.postDelayed(callRunnable, delayInMilliseconds);

                } catch (Exception e) {
                    // Any error empties the queue and stops the loop.
                    numberList.clear();
                    active = false;
                }
            }
        };

        public PhoneCallManager() {
        }

        /**
         * A number already queued is ignored. When idle, the first call is started after 100 ms.
         */
        public void addNumberForCall(String number) {
            if (numberList.size() > 0)
                for (int i = 0; i < numberList.size(); i++)
                    if (number.equals(numberList.get(i)))
                        return;
            numberList.add(number);

            if (!active) {
                active = true;
                Handler h = new Handler();
                long delayInMilliseconds = 100;
                h.postDelayed(callRunnable, delayInMilliseconds);
            }
        }
    }
}
