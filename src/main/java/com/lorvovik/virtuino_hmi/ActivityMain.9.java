package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivityMain extends Activity implements SensorEventListener {

    public static int LICENCE_TYPE_BUY=100;
    public static int LICENCE_TYPE_ACTIVATION=101;
    public static int LICENCE_DEMO_APK=400;

     static ArrayList<ClassPanel> panels = null;
    static int tick = 0;
     public  static int licenceType = LICENCE_TYPE_ACTIVATION;
     private static ClassPanelPinSettings panelsPinSettings = new ClassPanelPinSettings(1,-1,0,0,0);//settings of the pin that selects the panels
      static ImageView IV_alarm;
    public static int tabPosition = 0;
    public static MediaPlayer alarmPlayer;
    public static ClassAlarmSettings alarmSettings = new ClassAlarmSettings(0, 0, 600000L);

    public static String excel_backup_folder = "/virtuino/excel/";
    public static String projects_folder = "/virtuino/projects/";
    public static String charts_folder = "/virtuino/storedData/";
    public static String images_folder = "/virtuino/images/";
    public static String sounds_folder = "/virtuino/sounds/";
    public static String templates_folder = "/virtuino/templates/";
    public static String custom_components_folder = "/virtuino/customs/";

    public static    int version_licence = 0;//0 means trial version

    public static  boolean isAlarmEnabled = false;
     public  static int activationStatus = 0;
    public  static int connectionState = 0;//0 no connected, 1 is connected ....
    public static ArrayList<ClassServer> enabledServersList = new ArrayList<>();//the list of servers that the device is connected

    public static ClassDatabase controller = null;//the controller to database
    public static ClassDatabaseAlarm controllerAlarm ;

    static MirrorRelativeLayout RL_panelsContainer;

    private static long alarmSound=1;//0 no sound, 1 sound to be played, 2 sound playing
    static int alarmToPlayID=0;//the sound id to be played
    static long timeToStopActiveAlarm=0;//the time to stop the alarm sound

    public static Context appContext;
    public static ImageView IV_connect;//the connect button
    static Handler  disconnectHandler=null;//disconnects the app after the licence time-out

    public static Resources res;
    static long connectionStartTime=0;

    public static RelativeLayout RL_connection_bar;


    /**
     * Views and servers get a pulse, and the panel pin is checked, only while connected. The alarm
     * effect runs on every tick and clears itself when disconnected.
     */
    private void publicTick(){
        if (connectionState == 1) {//  make a life pulse to all views

             lifePaulseToViews( );
            for (int i = 0; i < enabledServersList.size(); i++) enabledServersList.get(i).serverTick();

            checkPanelsCommands();
        }


        if (isAlarmEnabled)  showAlarmEffe();
    }

    private void checkPanelsCommands(){
        double value=getPinValue(panelsPinSettings.pinMode,panelsPinSettings.pin,panelsPinSettings.serverID,-1,0);
        // A panel is selected only when the pin value changes, so a panel the user picks by hand
        // is not overridden by an unchanged pin value.
        if (value!=panelsPinSettings.valueOld){
            // The value 1.65656e-10 marks a failed read and never selects a panel, but it is still
            // stored as valueOld so it is not handled again on the next tick.
            if (value!= 1.65656e-10  )  selectPanelByID((int)value);//skip the error value

            panelsPinSettings.valueOld=value;
        }
    }


    public static ArrayList<CustomView_valueRecorder> getServerRecorders(int serverID){
        ArrayList<CustomView_valueRecorder> serverRecorders = new ArrayList<>();

        for (int m=0;m<panels.size();m++){
            // Assumes the container holds one child per entry in panels, in the same order.
            RelativeLayout currentPanelRelativeLayout = (RelativeLayout) RL_panelsContainer.getChildAt(m);
            for (int p = 0; p < currentPanelRelativeLayout.getChildCount(); p++) {
                View v = currentPanelRelativeLayout.getChildAt(p);
                if (v instanceof CustomView_base) {
                    CustomView_base cv = (CustomView_base) v;
                    // Type 41000 marks a value recorder. A serverID of -1 collects recorders from
                    // every server.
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


    public static void sendPanelPinCommand( int value){
        // A pinMode of -1 means no panel-select pin is set, so nothing is sent.
        if (panelsPinSettings.pinMode == -1) return;
        ClassCommandMini command = new ClassCommandMini(panelsPinSettings.serverID,panelsPinSettings.pinMode,panelsPinSettings.pin,value,0,0,0);
        command.commandType= 1;
        sendCommandToServer(command);
        // The sent value is stored as valueOld so the pin value coming back does not select the
        // panel a second time in checkPanelsCommands.
        panelsPinSettings.valueOld=value;

    }

    public static void addInfoCommandsToServerBuffer(ClassServer server, int pinMode){
        long tick= System.currentTimeMillis();
        for (int i=0;i<panels.size();i++){
            RelativeLayout currentPanelRelativeLayout = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            int refreshState = panels.get(i).refreshState;
            // refreshState 0 always refreshes a panel; 1 refreshes it only while it is the shown
            // tab; any other value never requests info commands. Non-short-circuit operators are
            // used, so both sides are always evaluated.
            if (refreshState==0 |
                    (refreshState==1  & tabPosition==i ))  {

            for (int p = 0; p < currentPanelRelativeLayout.getChildCount(); p++) {
                View v = currentPanelRelativeLayout.getChildAt(p);
                if (v instanceof CustomView_base) {
                    CustomView_base cv = (CustomView_base) v;
                    // All components get the same timestamp, taken once per call, so they are
                    // compared against one time.
                    ArrayList<ClassCommandMini> componentCommands = cv.getInfoCommandList(server.ID, pinMode, tick);
                    server.addCommandListToBuffer(componentCommands);
                }
            } }
        }
        // read also the pin that selects the panels
        if (panelsPinSettings.pinMode!=-1 &  panelsPinSettings.serverID==server.ID){
            ClassCommandMini infoCommand = getInfoCommand(panelsPinSettings.serverID,panelsPinSettings.pinMode,panelsPinSettings.pin);
            if (infoCommand!=null)  server.addCommandToBuffer(infoCommand);
        }
    }

    public static ClassServer getWebServerByID(int serverID){
        ClassServer _server=null;
        for(int i=0;i<enabledServersList.size();i++){
            ClassServer server1 = enabledServersList.get(i);
            if (server1.ID==serverID) {_server=server1; break;}
        }
        return _server;
    }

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
    public static void addAlarmNew(ClassAlarmInfo alarm){
        controllerAlarm.insertAlarmStored(new ClassAlarmStored(-1, alarm.alarmViewID, alarm.name, alarm.alarmTime, alarm.message, alarm.symbol, alarm.valueAsText, alarm.alarmOption, alarm.alarmValueType));
        isAlarmEnabled=true;
       if (IV_alarm.getVisibility()!=View.VISIBLE) IV_alarm.setVisibility(View.VISIBLE);
        // When muted, the alarm is still stored and its icon shown, but any pending or playing
        // sound state is reset.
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
        // The alarm's own duration is capped by the global maximum. With the default settings of
        // 600000 ms, an alarm asking for 900000 ms plays for 600000 ms.
        if (alarmDuration > alarmSettings.alarmMaxDuration) alarmDuration = alarmSettings.alarmMaxDuration;
        // An alarm with option 1 never takes over a sound that is pending (1) or playing (2); it
        // is still stored and shown, since that happened above.
        if ((alarm.alarmOption == 1) & alarmSound > 0) return;
        // A zero duration (type 2, or a capped value of 0) leaves the sound state as it was, so
        // the icon flashes but no new sound starts.
        if (alarmDuration > 0) {
            alarmToPlayID = _alarmToPlayID;
            alarmSound = 1;
            timeToStopActiveAlarm = Calendar.getInstance().getTimeInMillis() + alarmDuration;
        }
    }

    /**
     * Called on each public tick while an alarm is enabled. tick selects which of the two icons is
     * shown, so the icon alternates as tick changes.
     */
    public void showAlarmEffe() {// change alarm icon from one to the other. This works only while connected
        if (connectionState == 1) {
            if (tick == 0)
                IV_alarm.setImageResource(R.drawable.icon_alarm_sounded_1);
            else
                IV_alarm.setImageResource(R.drawable.icon_alarm_sounded_2);
            // Sound state goes 1 to 2 before the next tick, so the sound is started once per
            // alarm. It moves to 2 even when the sound id is not found, and then times out like a
            // played sound.
            if (alarmSound == 1) {
                ClassSound sound = controller.getSound(alarmToPlayID);
                if (sound != null) playSound(sound.soundBytesArray);
                alarmSound = 2;
            } else if (alarmSound == 2) {
                // Once the stop time set in addAlarmNew has passed, the sound and icon are cleared
                // but isAlarmEnabled stays true, so the stored alarm remains flagged.
                if (Calendar.getInstance().getTimeInMillis() > timeToStopActiveAlarm)
                    clearAlarm(false);
            }
        } else
            clearAlarm(false);
    }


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
        // M and R values are read only for indexes 0..255; anything else, or an unknown server,
        // gives 0.
        if (server1!=null && pinIndex < 256 && pinIndex >= 0) {
            value = server1.get_M_value(pinIndex);
        }
        return value;

    }

    public static ClassValueUnit getArduino_M_valueUnit(int pinIndex, int serverID){
        ClassServer server1 = getWebServerByID(serverID);

        // Indexes outside 0..255 and unknown servers give a zero value with a zero time instead of
        // reaching the server.
        if (server1!=null) if (pinIndex  < 256 & pinIndex >= 0) return server1.get_M_valueUnit(pinIndex);
            else
                return new ClassValueUnit(0,0L);
        else return new ClassValueUnit(0,0L);
    }

    public static double getArduino_R_Value(int pinIndex, int serverID) {
        double value = 0;
        ClassServer server1 = getWebServerByID(serverID);
        if (server1!=null && pinIndex < 256 && pinIndex >= 0) {
            value = server1.get_R_value(pinIndex);
        }
        return value;
    }
    public static ClassValueUnit getArduino_R_valueUnit(int pinIndex, int serverID) {
        ClassServer server1 =  getWebServerByID(serverID);

            if (server1 != null) if (pinIndex  < 256 & pinIndex >= 0) return server1.get_R_valueUnit(pinIndex);
                else return new ClassValueUnit(0, 0L);
        else return new ClassValueUnit(0,0L);
    }

    public static ClassValueUnit getArduino_V_valueUnit(int pinIndex, int serverID,int tableIndex, int unitIndex) {
        ClassServer server1 =  getWebServerByID(serverID);
        if (server1!=null){
            if (tableIndex==-1) return server1.get_V_valueUnit(pinIndex);
            else return  ((ClassServerModbus)server1).get_V_valueUnitByUnitIndex(pinIndex, tableIndex,unitIndex);
        } else return new ClassValueUnit(0,0L);
    }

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

    public static void clearServerFromComponents(int serverID,int type){
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout currentPanelRelativeLayout = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            int childCount = currentPanelRelativeLayout.getChildCount();
            int p=0;
            // a component that is removed returns true, so the same index is checked again
            while (p<currentPanelRelativeLayout.getChildCount()){
                CustomView_base cv = (CustomView_base) currentPanelRelativeLayout.getChildAt(p);
                boolean result = cv.clearServer(serverID,type);
                if (!result) p++;
            }
        }
    }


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

    public static    void connectServer(int serverID){
        int serverInList=0;
        ClassServer activeServer=null;

        for (int i=0;i<enabledServersList.size();i++){
            activeServer=enabledServersList.get(i);
            // A server already in the enabled list is not added again.
            if (serverID==activeServer.ID) {serverInList=1; break;}
        }
        if (serverInList==0){
            ClassServer server1 = controller.getOneServer(serverID);
            if (server1!=null) ActivityServers.addServerToEnabledServersList(server1);
        }
    }

    public static  void disconnect(){
        // Pending timeout disconnects are cancelled first, so one that is already queued cannot
        // run after a manual disconnect and reconnect.
        if (disconnectHandler != null) disconnectHandler.removeCallbacksAndMessages(null);

        for (int i=0;i<enabledServersList.size();i++) enabledServersList.get(i).disconnect(0);
        IV_connect.setImageResource(R.drawable.icon_virtuino_disconnect);
        while (RL_connection_bar.getChildCount()>1) RL_connection_bar.removeViewAt(RL_connection_bar.getChildCount()-1);
        // Servers get their disconnect call before the list is cleared, so none is left out.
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


    public static String expirationDate="04-01-2020";

    public static void createAppDirs(Context context){
        try {
            File storageFile = Environment.getExternalStorageDirectory();
            String path=storageFile.getAbsolutePath()+ projects_folder;
            File folder = new File(path);// create the app folder if not exists
            // mkdirs results are ignored; a folder that cannot be created shows up only when it is
            // used later.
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


    public static    void startConnection(){
        if (licenceType == LICENCE_DEMO_APK) {//demo version of the APK
            // A demo build past its expiration date, or one whose date fails to parse, marks
            // itself connected and is disconnected after 3 s, without connecting any view or
            // server.
            if (disconnectHandler != null) disconnectHandler.removeCallbacksAndMessages(null);
            boolean dateOK = false;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date date = sdf.parse(expirationDate);
                long today = (new java.util.Date()).getTime();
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
        // Views get onConnect before the servers start, 500 ms later.
        new Handler().postDelayed(connectRunnable, 500);//start the connection to the servers after 500 ms

        // An activation licence that is not activated, or a buy licence still on trial, is
        // disconnected 60 s after connecting. Any earlier timer is cancelled first so only one is
        // pending.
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

    static ClassServer getServerByID(int serverID){
        ClassServer server=null;
        for (int i=0;i<enabledServersList.size();i++)  if (enabledServersList.get(i).ID==serverID) {server=enabledServersList.get(i);break;}
        return server;
    }

    /**
     * Commands with no matching enabled server are dropped without notice.
     */
    public static void sendCommandToServer(ClassCommandMini commandMini){
        if (commandMini == null) return;

        ClassServer server = getServerByID(commandMini.serverID);
        if (server == null) return;

        server.addCommandToBuffer(commandMini);
    }



    public static void sendCommandToMemoryOnly(ClassCommandMini commandMini){
        if (commandMini == null) return;

        ClassServer server = getServerByID(commandMini.serverID);
        if (server == null) return;

        server.writeNumericalValueToMemory(commandMini);
    }



    /**
     * pinMode -1 and any mode not listed give 0. Only mode 400 passes the unit index and counter
     * through to the Modbus lookup.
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



}
