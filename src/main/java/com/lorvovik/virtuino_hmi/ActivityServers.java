/*
 * Lets the user review, add, edit, test and delete the stored server connections, and turns the
 * enabled ones into live server objects shown as status icons in the main screen's connection bar.
 * The activity reads rows from the database through controller, lists them, and opens a settings
 * dialog for each type; the dialog writes edits back to the database and then reloads the list.
 * When the user connects, or when autoConnect runs, every row with status 1 goes through
 * addServerToEnabledServersList. That method builds or updates a typed server object, places its
 * icon after the last icon in ActivityMain.RL_connection_bar and appends it to
 * ActivityMain.enabledServersList, and ActivityMain.startConnection runs afterwards. Much of the
 * state is static on ActivityMain, so these methods depend on connectionState and editMode, and on
 * the bar already holding its first child.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityServers extends Activity {

    /**
     * Values stored in each server row's type field. addServerToEnabledServersList picks the live
     * subclass from these constants, but the list click handler in set_items_to_list and the save
     * code in each dialog use the same numbers as plain literals (0, 3, 4, 7, 9, 10). Changing a
     * constant therefore also means changing those literals.
     */
    public static final int SERVER_DEFAULT = 0;
    public static final int SERVER_THINGSPEAK = 4;
    public static final int SERVER_EMULATOR = 3;
    public static final int SERVER_UBIDOTS = 7;
    public static final int SERVER_MQTT = 9;
    public static final int SERVER_MODBUS = 10;

    /**
     * Static counter for icon view IDs: each new status icon takes 1000 plus the current value,
     * and the counter then goes up by one. Nothing in this class resets it, so IDs keep growing
     * across repeated connects within the process. The bar's RIGHT_OF rules refer to these IDs
     * when they chain icons left to right.
     */
    public static int imageServerID=0;



    //TextView - view_fragment to show status when we testing the server connection in a dialog
    TextView TV_ConnectionStatus,TV_myIP;
    //ListView view_fragment to show servers list
    ListView LV_serversList;

    //Resources - object to get the application resources
    Resources res;

    //Context - object to get the application context
    Context context;

    final int handlerState = 0;
    boolean webServerTest = false;

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect selectedDevice);
    }
    CallbackInterface callBack;
    //ClassDatabase - object to getting access in database
    ClassDatabase controller = new ClassDatabase(this);
    boolean responceInActive=false;




    /**
     * Builds the full-screen server list screen and wires its toolbar icons. The main icon is a
     * toggle based on ActivityMain.connectionState: 0 shows the connect image and starts the
     * enabled servers, any other value shows the disconnect image and disconnects. The options and
     * add icons appear only in ActivityMain.editMode. The device and router addresses are filled
     * in when hasDeviceNetwork finds a connected network.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView; Android rejects window
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_servers);
        // res and context are cached here for the dialogs and listeners further down. Both refer
        // to this activity, so dialogs built from them belong to its window.
        res = this.getResources();
        context=this;


        ImageView IV_ok =(ImageView) findViewById(R.id.IV_ok);
        ImageView IV_add =(ImageView) findViewById(R.id.IV_add);
        ImageView IV_back =(ImageView) findViewById(R.id.IV_back);
        TV_myIP =(TextView) findViewById(R.id.TV_myIP);
        TextView TV_networkIP =(TextView) findViewById(R.id.TV_networkIP);


        if(ActivityMain.connectionState==0) IV_ok.setImageResource(R.drawable.icon_connect);
        else IV_ok.setImageResource(R.drawable.icon_disconnect_192);


         // When connected and ActivityMain.disableServerDisconnect() returns true, the toggle is
         // hidden, so this screen offers no way to disconnect.
         if(ActivityMain.connectionState==1 && ActivityMain.disableServerDisconnect()) IV_ok.setVisibility(View.INVISIBLE);

        // The options icon, which opens the lock options dialog, is created and wired only in edit
        // mode; otherwise it keeps its layout visibility.
        if(ActivityMain.editMode)
        {
            ImageView  IV_options=(ImageView) findViewById(R.id.IV_options);
            IV_options.setVisibility(View.VISIBLE);
            IV_options.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_options.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLockOptionsDialog();
                }
            });
        }

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setVisibility(View.INVISIBLE);
        if(ActivityMain.editMode)  IV_add.setVisibility(View.VISIBLE);
        else  IV_add.setVisibility(View.INVISIBLE);
        // ------------ Servers List  ---------------
        LV_serversList = (ListView) findViewById(R.id.list);
        // Fills the list from the database. It must run after LV_serversList has been found,
        // because set_items_to_list binds its adapter to that field.
        set_items_to_list();

        // hasDeviceNetwork returns null when there is no connectivity service, or when neither
        // Wi-Fi nor mobile data is connected; the two address views then keep whatever text the
        // layout gives them.
        appNetworkInfo info=hasDeviceNetwork();
        if(info!=null)
        {
            // deviceIP and routerIP replace the layout text only in the non-null case.
            TV_myIP.setText(info.deviceIP);
            TV_networkIP.setText(info.routerIP);
        }

        IV_ok.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activation status 2: demo mode
                if(ActivityMain.activationStatus==2 &&(ActivityMain.appType==ActivityMain.APP_TYPE_VIEWER_IoT|| ActivityMain.appType==ActivityMain.APP_TYPE_VIEWER ))
                {
                    // Demo mode for the two viewer app types: any press closes the screen, forces
                    // a disconnect and shows a toast, so no server is ever started from here in
                    // that mode.
                    finish();
                    ActivityMain.disconnect();
                    PublicVoids.showToast(ActivityServers.this,"Demo Mode");
                    return;
                }


                // Already connected: the icon acts as a disconnect button. The bar is not rebuilt,
                // and the screen closes at once.
                if(ActivityMain.connectionState==1)
                {
                    ActivityMain.disconnect();
                    finish();
                    return;
                }
                while (ActivityMain.RL_connection_bar.getChildCount() >1) ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount()-1);
                // The loop just above strips every child but index 0 from the connection bar,
                // leaving the anchor that the first new icon sits to the right of. Rows are then
                // read from the adapter rather than the database, so a row removed by
                // set_items_to_list is skipped. An entry already in
                // ActivityMain.enabledServersList is matched by ID and updated, not added twice.
                for(int i=0;i<LV_serversList.getCount();i++) {
                    ClassServer server = (ClassServer) LV_serversList.getItemAtPosition(i);
                    if(server.status==1)  addServerToEnabledServersList(server);
                }
                // The connection starts only when at least one server made it into the list. A
                // Modbus row with an address that passes neither check, for example, is left out
                // with no message.
                if(ActivityMain.enabledServersList.size()>0) ActivityMain.startConnection();
                finish();
            }
        });

        IV_add.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opens the type picker; the chosen type then opens its settings dialog with ID -1,
               // which means a new row.
               showSelectServerTypeDialog();
            }
        });



        // Back closes the screen without connecting, disconnecting or saving anything.
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  finish();
            }
        });
    }



    /**
     * Starts all enabled servers without showing this screen, reading rows directly from the
     * database through a temporary ClassDatabase built on the given context. It repeats the
     * connect icon's steps: disconnect if connected, strip the bar back to child 0, add the
     * status-1 rows, then start the connection if any were added. Because it reads the full
     * database list, no row is dropped by ActivityMain.hideEmulator().
     */
    public static void autoConnect(Context context)
    {
        // activation status 2: demo mode
        if(ActivityMain.activationStatus==2 && (ActivityMain.appType==ActivityMain.APP_TYPE_VIEWER_IoT|| ActivityMain.appType==ActivityMain.APP_TYPE_VIEWER) )
        {
            // In demo mode for the viewer app types this only disconnects and returns; no row is
            // read.
            ActivityMain.disconnect();

            return;
        }



        // A running connection is dropped first, so the rebuilt list starts from a disconnected
        // state.
        if(ActivityMain.connectionState==1)  ActivityMain.disconnect();
        while (ActivityMain.RL_connection_bar.getChildCount() >1) ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount()-1);
        ClassDatabase controllerTemp = new ClassDatabase(context);
        ArrayList<ClassServer> serversList = controllerTemp.getAllServers(0);
        // Rows arrive in the order getAllServers returns them, and that order becomes the
        // left-to-right order of the icons in the bar.
        for(int i=0;i<serversList.size();i++)
        {
            ClassServer server = serversList.get(i);
            if(server.status==1)  addServerToEnabledServersList(server);
        }

        // With no status-1 rows the method ends after clearing the bar, leaving nothing connected.
        if(ActivityMain.enabledServersList.size()>0) ActivityMain.startConnection();
    }



    /**
     * Turns one stored row into a live entry of ActivityMain.enabledServersList. If an entry with
     * the same ID already exists, its settings are overwritten in place, settingsChanged() is
     * called and the method returns, so that entry keeps its icon and list position. Otherwise a
     * subclass is chosen from entry.type and given the row's fields, a new status icon is created
     * and added to the bar, the object is appended to the list and settingsChanged() runs. A type
     * with no branch adds nothing.
     */
    public static void addServerToEnabledServersList(ClassServer entry)
    {
        boolean itemExist=false;
        // Linear scan by ID. IDs are treated as unique, so the loop stops at the first match.
        for(int i=0;i< ActivityMain.enabledServersList.size();i++) {
            ClassServer server = ActivityMain.enabledServersList.get(i);
            if(server.ID==entry.ID)  {
                itemExist=true;
                server.name=entry.name;
                server.ipAddress=entry.ipAddress;
                server.portNumber=entry.portNumber;
                server.refreshTime=entry.refreshTime;
                server.status=entry.status;
                server.connectionTimeOut=entry.connectionTimeOut;
                server.serverCheckDisconnectPin=entry.serverCheckDisconnectPin;
                server.serverCheckDisconnectCount=entry.serverCheckDisconnectCount;
                server.serverConnectionPin=entry.serverConnectionPin;
                server.serverConnectionValueConnect=entry.serverConnectionValueConnect;
                server.serverConnectionValueDisconnect=entry.serverConnectionValueDisconnect;
                server.mqttSettings=entry.mqttSettings;
                server.thingSpeakSettings=entry.thingSpeakSettings;
                server.virtuinoServerExtra=entry.virtuinoServerExtra;
                // Lets the live object react to the copied settings while it stays in the list.
                server.settingsChanged();
                break;
            }
        }
        // A match means the entry was updated above; returning here keeps a second icon and list
        // entry from being created for the same ID.
        if(itemExist) return;

        if(entry.type==SERVER_MQTT)
        {
            // MQTT objects also get the row's topic list and have the ThingSpeak block set to
            // null. connectMqttClient() is called straight after settingsChanged(), so this branch
            // opens its own client connection at add time.
            ClassServerMqtt server = new ClassServerMqtt(entry.ID);
            server.type=entry.type;
            server.name=entry.name;
            server.ipAddress=entry.ipAddress;
            server.portNumber=entry.portNumber;
            server.refreshTime=entry.refreshTime;
            server.status=entry.status;
            server.connectionTimeOut=entry.connectionTimeOut;
            server.serverCheckDisconnectPin=entry.serverCheckDisconnectPin;
            server.serverCheckDisconnectCount=entry.serverCheckDisconnectCount;
            server.serverConnectionPin=entry.serverConnectionPin;
            server.serverConnectionValueConnect=entry.serverConnectionValueConnect;
            server.serverConnectionValueDisconnect=entry.serverConnectionValueDisconnect;
            server.mqttSettings=entry.mqttSettings;
            server.thingSpeakSettings=null;
            server.mqttTopicsList=entry.mqttTopicsList;


            // The icon has to be created and added to the bar before the next one is made, because
            // addInitServerImage anchors each new icon to the bar's current last child.
            // imageServerID++ hands out the next view ID and advances the shared counter.
            server.IV_statusIcon = addInitServerImage(imageServerID++,server.serverIconsSetID);
            server.setOnClickEvent();
            ActivityMain.RL_connection_bar.addView(server.IV_statusIcon);
            ActivityMain.enabledServersList.add(server);
            server.settingsChanged();
            server.connectMqttClient();



        }
        else if(entry.type==SERVER_MODBUS)
        {
            // Modbus objects call initmemory() before any address check. The icon and list entry
            // are added only when ipAddress is non-null, portNumber is above 0, and the address
            // matches ActivityMain.IPADDRESS_PATTERN or passes PublicVoids.checkURL. If both
            // address checks fail, the method returns with no message. A null address or a port of
            // 0 shows the no-IP toast instead.
            ClassServerModbus server = new ClassServerModbus(entry.ID);
            server.type=entry.type;
            server.name=entry.name;
            server.ipAddress=entry.ipAddress;
            server.portNumber=entry.portNumber;
            server.refreshTime=entry.refreshTime;
            server.status=entry.status;
            server.connectionTimeOut=entry.connectionTimeOut;
            server.serverCheckDisconnectPin=entry.serverCheckDisconnectPin;
            server.serverCheckDisconnectCount=entry.serverCheckDisconnectCount;
            server.serverConnectionPin=entry.serverConnectionPin;
            server.serverConnectionValueConnect=entry.serverConnectionValueConnect;
            server.serverConnectionValueDisconnect=entry.serverConnectionValueDisconnect;
            server.modbusSettings=entry.modbusSettings;

            server.initmemory();
            if(server.ipAddress!=null & server.portNumber>0) {
                if (!server.ipAddress.matches(ActivityMain.IPADDRESS_PATTERN) && !PublicVoids.checkURL(server.ipAddress)) return;
                server.IV_statusIcon = addInitServerImage(imageServerID++,server.serverIconsSetID);
                server.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(server.IV_statusIcon);
                ActivityMain.enabledServersList.add(server);
                server.settingsChanged();
            }
            else  Toast.makeText(ActivityMain.appContext, ActivityMain.appContext.getResources().getString(R.string.wifi_alert_no_ip_port), Toast.LENGTH_SHORT).show();
        }
        else if(entry.type==SERVER_EMULATOR)
        {
            // The emulator object takes only ID and type from the row; every other field is left
            // as the subclass constructor sets it.
            ClassServerEmulator server = new ClassServerEmulator(entry.ID);
            server.type=entry.type;

            server.IV_statusIcon = addInitServerImage(imageServerID++,server.serverIconsSetID);
            server.setOnClickEvent();
            ActivityMain.RL_connection_bar.addView(server.IV_statusIcon);
            ActivityMain.enabledServersList.add(server);
            server.settingsChanged();

        }
        else if(entry.type==SERVER_UBIDOTS)
        {
            // Ubidots objects carry the ThingSpeak settings block and have the MQTT block set to
            // null, the same as the ThingSpeak branch below.
            ClassServerUbidots server = new ClassServerUbidots(entry.ID);
            server.type=entry.type;
            server.name=entry.name;
            server.ipAddress=entry.ipAddress;
            server.portNumber=entry.portNumber;
            server.refreshTime=entry.refreshTime;
            server.status=entry.status;
            server.connectionTimeOut=entry.connectionTimeOut;
            server.serverCheckDisconnectPin=entry.serverCheckDisconnectPin;
            server.serverCheckDisconnectCount=entry.serverCheckDisconnectCount;
            server.serverConnectionPin=entry.serverConnectionPin;
            server.serverConnectionValueConnect=entry.serverConnectionValueConnect;
            server.serverConnectionValueDisconnect=entry.serverConnectionValueDisconnect;
            server.mqttSettings=null;
            server.thingSpeakSettings=entry.thingSpeakSettings;

            server.IV_statusIcon = addInitServerImage(imageServerID++,server.serverIconsSetID);
            server.setOnClickEvent();
            ActivityMain.RL_connection_bar.addView(server.IV_statusIcon);
            ActivityMain.enabledServersList.add(server);
            server.settingsChanged();

        }
        else if(entry.type==SERVER_THINGSPEAK)
        {
            // ThingSpeak rows keep their ThingSpeak block, which holds the channel, keys, update
            // interval and talkback fields edited in the ThingSpeak dialog.
            ClassServerThingspeak server = new ClassServerThingspeak(entry.ID);
            server.type=entry.type;
            server.name=entry.name;
            server.ipAddress=entry.ipAddress;
            server.portNumber=entry.portNumber;
            server.refreshTime=entry.refreshTime;
            server.status=entry.status;
            server.connectionTimeOut=entry.connectionTimeOut;
            server.serverCheckDisconnectPin=entry.serverCheckDisconnectPin;
            server.serverCheckDisconnectCount=entry.serverCheckDisconnectCount;
            server.serverConnectionPin=entry.serverConnectionPin;
            server.serverConnectionValueConnect=entry.serverConnectionValueConnect;
            server.serverConnectionValueDisconnect=entry.serverConnectionValueDisconnect;
            server.mqttSettings=null;
            server.thingSpeakSettings=entry.thingSpeakSettings;

            server.IV_statusIcon = addInitServerImage(imageServerID++,server.serverIconsSetID);
            server.setOnClickEvent();
            ActivityMain.RL_connection_bar.addView(server.IV_statusIcon);
            ActivityMain.enabledServersList.add(server);
            server.settingsChanged();

        }
        else if(entry.type==SERVER_DEFAULT)
        {
            // Type 0 keeps the extra block (key, alternative address and port, command characters
            // and protocol ID) and clears both the MQTT and ThingSpeak blocks.
            ClassServerVirtuino server = new ClassServerVirtuino(entry.ID);
            server.type=entry.type;
            server.name=entry.name;
            server.ipAddress=entry.ipAddress;
            server.portNumber=entry.portNumber;
            server.refreshTime=entry.refreshTime;
            server.connectionTimeOut =entry.connectionTimeOut;
            server.status=entry.status;
            server.serverCheckDisconnectPin=entry.serverCheckDisconnectPin;
            server.serverCheckDisconnectCount=entry.serverCheckDisconnectCount;
            server.serverConnectionPin=entry.serverConnectionPin;
            server.serverConnectionValueConnect=entry.serverConnectionValueConnect;
            server.serverConnectionValueDisconnect=entry.serverConnectionValueDisconnect;
            server.mqttSettings=null;
            server.thingSpeakSettings=null;
            server.virtuinoServerExtra=entry.virtuinoServerExtra;

            server.IV_statusIcon = addInitServerImage(imageServerID++,server.serverIconsSetID);
            server.setOnClickEvent();
            ActivityMain.RL_connection_bar.addView(server.IV_statusIcon);
            ActivityMain.enabledServersList.add(server);
            server.settingsChanged();
        }

    }








    /**
     * Pair of display strings filled by hasDeviceNetwork or getMobileIP; both start as empty
     * strings, so a field that is never set shows nothing.
     */
    private class appNetworkInfo { // Class - This class stores network information
        String deviceIP = ""; // String - contains the mobile device IP address
        String routerIP = ""; // String - contains the router IP address
    }




    /**
     * Returns the first non-loopback address of the requested family, taking interfaces and
     * addresses in the order the platform lists them. For IPv6 the zone suffix is dropped and the
     * text upper-cased, so fe80::1%wlan0 becomes FE80::1. Any exception, or the lack of a matching
     * address, gives an empty string rather than null.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // The family is judged only by the text: IPv6 text always contains colons
                        // and dotted IPv4 text never does.
                        boolean isIPv4 = sAddr.indexOf(':')<0;
                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) { } // exceptions are ignored
        return "";
    }



    /**
     * Stops and removes the live entry for one server ID, then re-chains the remaining icons. It
     * returns at once when disconnected (connectionState 0) or when nothing is enabled, so
     * deleting a server while offline only changes the database. For the matching entry, the
     * object is disconnected, ActivityMain.disconnectServer is called, its icon leaves the bar and
     * the entry leaves the list, in that order.
     */
    public static void clearServerFromEnabledserversList(int serverID)
    {
        if(ActivityMain.connectionState==0) return;
        if(ActivityMain.enabledServersList.size()==0) return;
        // IDs are unique per row, so at most one entry matches here.
        for(int i=0;i<ActivityMain.enabledServersList.size();i++) {
            ClassServer server= ActivityMain.enabledServersList.get(i);
            if(server.ID==serverID)  {
                server.disconnect(0);
                ActivityMain.disconnectServer(serverID);
                ActivityMain.RL_connection_bar.removeView(server.IV_statusIcon);
                ActivityMain.enabledServersList.remove(i);
            }
        }


        //UPDATE ImageViews positions
        for(int j=1;j< ActivityMain.RL_connection_bar.getChildCount();j++) {

            // Every child from index 1 on gets fresh 35dp params that place it right of the child
            // before it. RIGHT_OF points at a view ID, so without this step an icon that sat right
            // of a removed icon would have no sibling to anchor to. For example, with icons A, B
            // and C after the anchor, removing B makes C sit right of A again. Child 0 keeps its
            // own params.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(PublicVoids.dpToPx(35),PublicVoids.dpToPx(35));
            params1.addRule(RelativeLayout.RIGHT_OF, ActivityMain.RL_connection_bar.getChildAt(j-1).getId());
            params1.addRule(RelativeLayout.CENTER_VERTICAL);

            ActivityMain.RL_connection_bar.getChildAt(j).setLayoutParams(params1);
        }

    }

    /**
     * Creates a 35dp status icon with view ID 1000 + number, vertically centred and placed right
     * of whatever is currently the bar's last child. It shows the first image of its icon set. It
     * does not add the view itself; callers add it immediately, which keeps the chain in creation
     * order. The bar must already hold at least one child, because the anchor is read with
     * getChildAt(count - 1).
     */
    private static ImageView addInitServerImage(int number,int iconsSetID)
    {
        // The icon is built on ActivityMain.appContext because it lives in the main screen's bar
        // and stays there after this activity finishes.
        ImageView imageView = new ImageView(ActivityMain.appContext);
        imageView.setId(1000+number);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(PublicVoids.dpToPx(35),PublicVoids.dpToPx(35));
        params1.addRule(RelativeLayout.RIGHT_OF, ActivityMain.RL_connection_bar.getChildAt(ActivityMain.RL_connection_bar.getChildCount()-1).getId());
        params1.addRule(RelativeLayout.CENTER_VERTICAL);

        imageView.setLayoutParams(params1);
        // statusServerImagesIds is indexed [icon set][image]; index 0 of the set is the image
        // shown before any status update.
        imageView.setImageResource(ClassServer.statusServerImagesIds[iconsSetID][0]);

        return imageView;
    }



    /*
     * Checks for active network connection. ie Mobile/Wi-Fi. Returns device IP
     * and router ip address
     */

    private ActivityServers.appNetworkInfo hasDeviceNetwork() {
        ActivityServers.appNetworkInfo networkInfo = new ActivityServers.appNetworkInfo();

        ConnectivityManager connManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a connectivity service there is nothing to report, and the caller leaves the
        // address views alone.
        if (null == connManager)
            return null;

        NetworkInfo wifiNetwork = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo mobileNetwork = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi is checked first and wins when both networks are up. It must be available and in
        // the CONNECTED detailed state, not just present.
        if (wifiNetwork != null && wifiNetwork.isAvailable()
                && wifiNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {

            WifiManager wifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(WIFI_SERVICE);

            // The router address is the DHCP gateway, turned from its packed int form into dotted
            // text by Formatter.
            String ipAddress = Formatter.formatIpAddress(wifiManager
                    .getDhcpInfo().gateway);

            networkInfo.routerIP = ipAddress;
            // getIpAddress() packs the IPv4 address with the first octet in the lowest byte, so
            // the masks and shifts read from the low end upwards. Bytes a, b, c, d from lowest to
            // highest print as a.b.c.d; a lowest byte of 0xC0, for example, prints first as 192.
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            String deviceIP = "".format("%d.%d.%d.%d",
                    (ip & 0xff),
                    (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff),
                    (ip >> 24 & 0xff));

            networkInfo.deviceIP = deviceIP;
            return networkInfo;

        } else if (mobileNetwork != null && mobileNetwork.isAvailable()
                && mobileNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            // On mobile data no gateway is available, so the result comes from walking the
            // interfaces instead.
            return getMobileIP();

        }

        return null;

    }

    /**
     * Takes the first non-loopback address of the first interface that has one, without checking
     * the family, so the result can be IPv6 text. routerIP is set to a fixed label because no
     * gateway is read on this path. Returns null when no such address exists or the interfaces
     * cannot be listed.
     */
    public ActivityServers.appNetworkInfo getMobileIP() {// GPRS
        ActivityServers.appNetworkInfo networkInfo = new ActivityServers.appNetworkInfo();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {

                        networkInfo.deviceIP = inetAddress.getHostAddress()
                                .toString();
                        networkInfo.routerIP = "Mobile network";
                        return networkInfo;
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return null;
    }
    /**
     * Reloads every stored row and binds a fresh adapter, replacing any earlier one. Each dialog
     * calls this after saving or deleting so the list matches the database. When
     * ActivityMain.hideEmulator() is true, the first row returned is removed, so this branch
     * expects at least one row.
     */
    public void set_items_to_list()
    {
        ArrayList<ClassServer> myList = controller.getAllServers(0);

        if (ActivityMain.hideEmulator())
             myList.remove(0);
        // The adapter is built on the same list the click handler reads through getItemAtPosition,
        // so positions line up with rows after any removal.
        ListAdapterServers myAdapter = new ListAdapterServers(this, myList);
        LV_serversList.setAdapter(myAdapter);
        LV_serversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // A row click opens the dialog for that row's type and passes the row's ID, so the
                // dialog loads and later updates that same database row. The emulator dialog takes
                // no ID, and types without a case do nothing.
                ClassServer server = (ClassServer) LV_serversList.getItemAtPosition(position);
                // server types: 0 web server, 3 emulator, 4 ThingSpeak, 7 Ubidots, 9 MQTT, 10 Modbus
                switch (server.type) {
                    case 3: {
                        showEmulatorSettingsDialog();
                        break;
                    }


                    case 0: {
                        showVirtuinoWebServerSettingsDialog(server.ID);
                        break;
                    }
                    case 4: {
                        showThingspeakSettingsDialog(server.ID);
                        break;
                    }


                    case 7: {
                        showUbidotsSettingsDialog(server.ID);
                        break;
                    }
                    case 9: {

                        showMqttSettingsDialog(server.ID);
                        break;
                    }
                    case 10: {

                        showModbusSettingsDialog(server.ID);
                        break;
                    }


                }


            }
        });
    }


    /**
     * Builds a menu of server types that can be added, ordered by app type: the app's own kind
     * comes first, ThingSpeak second, and the others follow only when ClassDatabasePreferenses
     * reports them supported. Item ids are menu ids, not server type constants. Picking one opens
     * the matching settings dialog with -1, meaning a new row. For any other app type the menu
     * stays empty.
     */
    public void showSelectServerTypeDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);


        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
        // Support flags are read from the preferences store each time the menu opens, so a change
        // shows up the next time it is opened.
        ClassDatabasePreferenses preferenses = new ClassDatabasePreferenses(ActivityServers.this);
        final ArrayList<ClassServerTypeList.ClassServerTypeItem> list = new ArrayList<>();

        // item ids: 1 MQTT, 2 ThingSpeak, 3 Modbus, 4 web server
        if (ActivityMain.appType == ActivityMain.APP_TYPE_WEB) {
            list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.virtuino_add_virtuino_web_server), R.drawable.icon_virtuino_server, 4, true));
            list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.connect_menu_4), R.drawable.thingspeak_icon, 2, true));
            if (preferenses.isMqttSupported())
                list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.mqtt_server), R.drawable.mqtt_icon2, 1, true));
            if (preferenses.isModbusSupported())
                list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.modbus_add), R.drawable.modbus, 3, true));


        } else if (ActivityMain.appType == ActivityMain.APP_TYPE_MODBUS) {
            list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.modbus_add), R.drawable.modbus, 3, true));
            list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.connect_menu_4), R.drawable.thingspeak_icon, 2, true));
            if (preferenses.isMqttSupported())
                list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.mqtt_server), R.drawable.mqtt_icon2, 1, true));
            if (preferenses.isWebSupported())
                list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.virtuino_add_virtuino_web_server), R.drawable.icon_virtuino_server, 4, true));


        } else if (ActivityMain.appType == ActivityMain.APP_TYPE_MQTT) {
            list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.mqtt_server), R.drawable.mqtt_icon2, 1, true));
            list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.connect_menu_4), R.drawable.thingspeak_icon, 2, true));

            if (preferenses.isModbusSupported())
                list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.modbus_add), R.drawable.modbus, 3, true));
            if (preferenses.isWebSupported())
                list.add(new ClassServerTypeList.ClassServerTypeItem(res.getString(R.string.virtuino_add_virtuino_web_server), R.drawable.icon_virtuino_server, 4, true));
        }

        // The adapter and the click handler share list, so position indexes the same item the menu
        // shows.
        ClassServerTypeList adapter = new ClassServerTypeList(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                ClassServerTypeList.ClassServerTypeItem item = (ClassServerTypeList.ClassServerTypeItem) list.get(position);
                // Every item built above is created with isBuyed true, so the not-supported
                // message appears only for an item built with false.
                if (!item.isBuyed)
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.not_supported_server_type));
                else {
                    switch (item.id) {
                        case 4: {
                            showVirtuinoWebServerSettingsDialog(-1);
                            break;
                        }
                        case 2: {
                            showThingspeakSettingsDialog(-1);
                            break;
                        }

                        case 1: {
                            showMqttSettingsDialog(-1);
                            break;
                        }
                        case 3: {
                            showModbusSettingsDialog(-1);
                            break;
                        }


                    }

                }
                // The menu is dismissed after any click, including the not-supported case, and the
                // chosen settings dialog is already open on top by then.
                dialog.dismiss();
            }
        });

        dialog.show();


    }


    /**
     * Shows the emulator settings: its name, the device's sensors with their enabled state from
     * the database, and the start value table. The row is always loaded with getOneServer(1),
     * whatever row was clicked. Start values are edited one of two ways depending on mode. OK
     * saves the full table only in edit mode, then refreshes the live entry when the row is
     * enabled and a connection is up.
     */
    public void showEmulatorSettingsDialog() {

        ClassServer server = controller.getOneServer(1);


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_emulator_settings);

        // The soft keyboard stays hidden when the dialog opens; it appears only when a field is
        // tapped.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_serverName = (TextView) dialog.findViewById(R.id.TV_server_name);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);


        final ListView sensorsListView = (ListView) dialog.findViewById(R.id.LV_sensorslist);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        ArrayList<ClassDeviceSensor> sensors = new ArrayList<>();
        // Each sensor the platform reports becomes one row. Its on/off flag is looked up by sensor
        // type, so two sensors of the same type share one flag.
        SensorManager mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);

        for (Sensor sensor : deviceSensors) {
            int isEnable = controller.isDeviceSensorEnable(sensor.getType()) ? 1 : 0;
            ClassDeviceSensor remoteSensor = new ClassDeviceSensor(sensor.getType(), isEnable, sensor.getName());
            sensors.add(remoteSensor);
        }

        ListAdapterDeviceSensor sensorAdapter = new ListAdapterDeviceSensor(ActivityServers.this, controller, sensors);
        sensorsListView.setAdapter(sensorAdapter);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // The name is shown in a TextView, so this dialog cannot rename the emulator.
        TV_serverName.setText(server.name);


        final ListView valuesListView = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<Class_M_memory_info> startValueList = new ArrayList<>();
        // A stored row (ID above 0) loads its start values from the database. Otherwise 256 fresh
        // entries, indexed 0 to 255, are built in memory.
        if (server.ID > 0)
            startValueList = controller.getServer_M_memory(server.ID);
        else {
            for (int i = 0; i < 256; i++)
                startValueList.add(new Class_M_memory_info(i));

        }
        boolean showOnlyUserValues = false;
        // Outside edit mode only entries with allowUser other than 0 are kept; the i-- after each
        // removal re-checks the index that the next element moved into. If at least one entry
        // remains, the table opens in user mode with simple editors; if none remain, the tab is
        // hidden.
        if (!ActivityMain.editMode) {
            for (int i = 0; i < startValueList.size(); i++) {
                Class_M_memory_info item = startValueList.get(i);
                if (item.allowUser == 0) {
                    startValueList.remove(i);
                    i--;
                }
            }
            if (startValueList.size() > 0) showOnlyUserValues = true;
        }


        if (ActivityMain.editMode || showOnlyUserValues) {
            TV_tab3.setVisibility(View.VISIBLE);

        } else TV_tab3.setVisibility(View.GONE);


        final ListAdapterStart_M_memory_info myAdapter = new ListAdapterStart_M_memory_info(context, startValueList);
        if (!ActivityMain.editMode) myAdapter.userMode = true;

        valuesListView.setAdapter(myAdapter);
        // startValueList is assigned twice above, so it cannot be captured by the anonymous
        // listeners; these final copies can.
        final boolean finalShowOnlyUserValues = showOnlyUserValues;
        final ArrayList<Class_M_memory_info> finalStartValueList = startValueList;
        valuesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
                final Class_M_memory_info dataClass = myAdapter.listData.get(position);
                final ArrayList<Class_M_memory_info> finalSV = finalStartValueList;
                // In user mode, text entries (type 1) open a text editor and store
                // ActivityMain.noNumerialValue as the number. Other types open a numeric editor
                // bounded by limitDown, limitUP, step and digits, and store the number's text
                // form. Either way the single entry is written to the database at once, so these
                // edits persist even if the dialog is closed with back.
                if (finalShowOnlyUserValues) {

                    // type 1 holds text, other types hold a number
                    if (dataClass.type == 1)
                        new ClassSelectorTextEditor(context, dataClass.text, dataClass.userIntro, dataClass.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                dataClass.text = text;
                                dataClass.value = ActivityMain.noNumerialValue;
                                controller.updateServer_M_memory(dataClass);
                                finalSV.set(position, dataClass);
                                myAdapter.notifyDataSetChanged();

                            }
                        });
                    else
                        new ClassSelectorValueEditor(context, dataClass.value, dataClass.limitUP, dataClass.limitDown, dataClass.step, dataClass.digits, dataClass.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double v) {
                                dataClass.value = v;
                                dataClass.text = ActivityMain.doubleToString(v);
                                controller.updateServer_M_memory(dataClass);
                                finalSV.set(position, dataClass);
                                myAdapter.notifyDataSetChanged();

                            }
                        });
                } else {
                    // In edit mode the full entry editor returns a changed entry that only
                    // replaces the list element. Nothing reaches the database until OK calls
                    // updateServer_M_memoryList.
                    new ClassSelector_M_memory_info(context, dataClass, new ClassSelector_M_memory_info.callbackInterface() {

                        @Override
                        public void onChange(Class_M_memory_info info) {

                            finalSV.set(position, info);
                            myAdapter.notifyDataSetChanged();

                        }
                    });
                }
            }
        });


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole table is saved only in edit mode; edits made in user mode were already
                // saved one by one.
                if (ActivityMain.editMode)
                    controller.updateServer_M_memoryList(finalStartValueList);

                // An enabled emulator row is re-added to the live list while connected, using the
                // row loaded when the dialog opened; an existing live entry with that ID is
                // updated rather than duplicated.
                boolean needToAdd = (server.status == 1) & (ActivityMain.connectionState == 1);
                if (needToAdd) {


                    addServerToEnabledServersList(server);

                }
                dialog.dismiss();
                set_items_to_list();
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears ActivityMain.isDialogShown and closes without saving edit-mode table
                // changes.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });


        dialog.show();

        // Tab listeners are attached after show(), and tab 1 starts as whatever the layout shows.
        // Each handler shows its panel, hides the others and swaps the active and inactive
        // background and text colours, so adding a tab means touching all three handlers.
        // INVISIBLE keeps a panel's layout space, while GONE removes it.
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);


        TV_tab1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.GONE);

                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));


            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.GONE);

                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                RL_tab2.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.VISIBLE);

                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));

                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));

            }
        });
    }


    /**
     * Edits or creates a ThingSpeak server. serverID -1 builds an unsaved default row: port 80, 5
     * s refresh, an empty ThingSpeak block, and a name made of the label plus the current row
     * count (3 rows gives the label followed by " 3"). OK checks the address, builds a new
     * ClassServer from the fields, and either updates the stored row or inserts a new one with its
     * start values. Delete removes the row, the live entry and, optionally, its components.
     */
    public void showThingspeakSettingsDialog(final int serverID){

        ClassServer server=null;
        if(serverID!=-1)server=controller.getOneServer(serverID);

        else{
            //create a new thingspeak server for new configuration
            server=new ClassServer();
            server.ipAddress=res.getString(R.string.iot_thingspeak_url);
            server.portNumber=80;
            server.type=4;
            String allServers_initName=res.getString(R.string.iot_thingspeak_name);
            server.name=allServers_initName+" "+LV_serversList.getCount();
            server.refreshTime=5000;
            server.thingSpeakSettings=new ClassThingspeakServerExtra();
        }
        // Final copy so the OK and delete listeners can read the loaded or default row.
        final ClassServer MyServer=server;

        final Dialog dialog = new Dialog(ActivityServers.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thingspeak_settings);
        dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

        final EditText ET_server_name=(EditText)dialog.findViewById(R.id.ET_server_name);
        final EditText ET_url=(EditText)dialog.findViewById(R.id.ET_url);
        final EditText ET_channel=(EditText)dialog.findViewById(R.id.ET_channel);
        final EditText ET_key=(EditText)dialog.findViewById(R.id.ET_key);
        final EditText ET_writeKey=(EditText)dialog.findViewById(R.id.ET_writeKey);
        final EditText ET_refresh_time=(EditText)dialog.findViewById(R.id.ET_refresh_time);
        final EditText ET_update_time=(EditText)dialog.findViewById(R.id.ET_update_time);
        final EditText ET_talkbackID=(EditText)dialog.findViewById(R.id.ET_talkbackID);
        final EditText ET_talkBackApiKey=(EditText)dialog.findViewById(R.id.ET_talkBackApiKey);
        final RelativeLayout RL_updateInfo=(RelativeLayout)dialog.findViewById(R.id.RL_updateInfo);
        CheckBox CB_updateInfo=(CheckBox)dialog.findViewById(R.id.CB_updateInfo);
        TextView TV_updateInfo=(TextView)dialog.findViewById(R.id.TV_updateInfo);
        // The info text is stored as HTML and rendered with Html.fromHtml so its markup displays
        // as formatting.
        TV_updateInfo.setText(Html.fromHtml(res.getString(R.string.thingspeak_read_info)));

        final ImageView IV_del=(ImageView)dialog.findViewById(R.id.IV_del);
        final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
        final ImageView  IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);
        TextView TV_tab3=(TextView)dialog.findViewById(R.id.TV_tab3);

        final EditText ET_serverONValue=(EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue=(EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        // The connect and disconnect values are shown through ActivityMain.doubleToString, the
        // same formatter used when start values are saved as text.
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));

        TextView  TV_pin2=(TextView)dialog.findViewById(R.id.TV_pin2);
        TextView  TV_server=(TextView)dialog.findViewById(R.id.TV_server);

        final CheckBox CB_allowUser=(CheckBox)dialog.findViewById(R.id.CB_allowUser);
        // allowUserMakeChanges 0 leaves the box unticked; any other value ticks it.
        int allowUserMakeChanges=server.allowUserMakeChanges;
        if(allowUserMakeChanges==0)CB_allowUser.setChecked(false);
        else CB_allowUser.setChecked(true);

        // Two pin selectors are created. pinSelector1, shown in TV_pin2, supplies
        // serverConnectionPin; pinSelector, created further down and shown in TV_pin, supplies
        // serverCheckDisconnectPin. OK reads each selector's pin field when it is pressed.
        final ClassSelectorEmulatorPin  pinSelector1=new ClassSelectorEmulatorPin(context, server.serverConnectionPin,TV_pin2, 1010,null);
        pinSelector1.clearState=true;
        TV_server.setText(server.name);
        // A new row (ID below 1) has nothing to delete yet, so the delete icon is hidden.
        if(serverID<1 ){IV_del.setVisibility(View.GONE);}

        // Outside edit mode the second and third tabs, the name field and delete are hidden or
        // disabled. Tab 3's visibility is decided again further down from the user values.
        if(!ActivityMain.editMode){///no edit mode is active
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            ET_server_name.setEnabled(false);
            IV_del.setVisibility(View.GONE);
        }


        if(!ActivityMain.editMode)RL_updateInfo.setVisibility(View.GONE);

        final ClassSelectorEmulatorPin pinSelector=new ClassSelectorEmulatorPin(context,server.serverCheckDisconnectPin,TV_pin, 1010,null);
        pinSelector.clearState=true;
        // readAllFiedsState 1 ticks the read-info box; any other value leaves it unticked.
        if(server.thingSpeakSettings.readAllFiedsState==1)CB_updateInfo.setChecked(true);
        else CB_updateInfo.setChecked(false);
         // refreshTime is in milliseconds and is shown in seconds, so 5000 shows as "5".
         ET_refresh_time.setText(ActivityMain.doubleToString(server.refreshTime/1000.0));

        //thingspeak start/////////////////////////////////////
        long thingSpeakupdateTime=server.thingSpeakSettings.updateInternal;if(thingSpeakupdateTime==0)thingSpeakupdateTime=15000;
        // updateInternal 0 means unset and displays as 15 seconds. Long division drops the
        // fraction, so both 15000 and 15500 display as 15.
        ET_update_time.setText(ActivityMain.doubleToString(thingSpeakupdateTime/1000));
        ET_server_name.setText(server.name);
        ET_url.setText(server.ipAddress);
        ET_channel.setText(server.thingSpeakSettings.channelID);
        ET_key.setText(server.thingSpeakSettings.readApiKey);
        ET_writeKey.setText(server.thingSpeakSettings.writeApikey);
        ET_talkbackID.setText(server.thingSpeakSettings.talkbackID);
        ET_talkBackApiKey.setText(server.thingSpeakSettings.talkbackApiKey);


        ListView LV_list=(ListView)dialog.findViewById(R.id.LV_list);
        final ArrayList<Class_M_memory_info> startValueList;
        // A stored row loads its start values. A new row gets 256 fresh entries, which are
        // inserted together with the row when OK is pressed.
        if(server.ID>0){
            startValueList=controller.getServer_M_memory(server.ID);
        }
        else{
            startValueList=new ArrayList<Class_M_memory_info>();
            for(int i=0;i<256;i++)startValueList.add(new Class_M_memory_info(i));
        }
        boolean hasUserValues=false;
        // In user mode, entries with allowUser 0 are dropped; i-- re-reads the index that the
        // following entry moved into after each removal.
        if(!ActivityMain.editMode){
            for(int i=0;i<startValueList.size();i++){
                if(startValueList.get(i).allowUser ==0){
                    startValueList.remove(i);
                    i--;
                }
            }
            if(startValueList.size()>0)hasUserValues=true;
        }
        //if there are not values fot the user then hide tab3 unless we are in editMode mode
        if(!ActivityMain.editMode && !hasUserValues)TV_tab3.setVisibility(View.GONE);
        else TV_tab3.setVisibility(View.VISIBLE);

        // userMode is switched on outside edit mode, so the adapter shows the list in its user
        // form.
        final ListAdapterStart_M_memory_info startValuesAdapter=new ListAdapterStart_M_memory_info(context,startValueList);
        if(!ActivityMain.editMode)startValuesAdapter.userMode =true;
        LV_list.setAdapter(startValuesAdapter);


        // hasUserValues is assigned after its declaration, so this final copy is what the click
        // listener captures.
        final boolean finalHasUserValues = hasUserValues;
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id){
                // Entries come from the adapter's list at the clicked position; with user
                // filtering that list holds only the visible entries.
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);

                if(finalHasUserValues){//show the user friendly window to set the value
                    if(item.type ==1){
                        new ClassSelectorTextEditor(context,item.text,item.userIntro,item.maxChars,new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text=text;
                                item.value=ActivityMain.noNumerialValue;
                                controller.updateServer_M_memory(item);
                                // The same object goes back into the list, and
                                // notifyDataSetChanged redraws its row with the new text or
                                // number.
                                startValueList.set(position,item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    else{
                        new ClassSelectorValueEditor(context,item.value,item.limitUP,item.limitDown,item.step,item.digits,item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value=value;
                                item.text=ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueList.set(position,item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                else{//show classic window without the user friendly parameters
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info ls) {
                            // Unlike the user-mode editors, the full editor's result is not
                            // written to the database here; OK writes the whole table in edit
                            // mode.
                            startValueList.set(position,ls);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
            }

            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is trimmed and accepted when it passes PublicVoids.checkURL or
                // matches ActivityMain.IPADDRESS_PATTERN. Otherwise the no-IP info dialog appears
                // and nothing is saved.
                String ip_url=ET_url.getText().toString().trim();
                boolean ipOK=false;
                if(PublicVoids.checkURL(ip_url) || ip_url.matches(ActivityMain.IPADDRESS_PATTERN))ipOK=true;

                if(ipOK) {
                    // Seconds become milliseconds: "2.5" gives 2500, and an empty refresh field
                    // gives 0. The update interval defaults to 15 s when empty, and an entered 0
                    // is raised to 1000 ms.
                    final long refresh_time=(long)(PublicVoids.getDoubleFromEditText(ET_refresh_time,0)*1000);
                    long thingSpeakupdateTime=(long)(PublicVoids.getDoubleFromEditText(ET_update_time,15)*1000);if(thingSpeakupdateTime==0)thingSpeakupdateTime=1000;

                    int pin=pinSelector.pin;
                    int pin2=pinSelector1.pin;
                    // Empty connect and disconnect value fields fall back to 1 and 2.
                    double serverON =PublicVoids.getDoubleFromEditText(ET_serverONValue,1);
                    double serverOFF =PublicVoids.getDoubleFromEditText(ET_serverOFFValue,2);

                    // A fresh ClassServer is built instead of editing MyServer. ID, status,
                    // connection timeout and disconnect count are copied from the loaded row so
                    // they survive the save, and the port is fixed at 80.
                    final ClassServer server = new ClassServer();
                    server.ID=MyServer.ID;
                    server.type=4;//thingspeak
                    server.name=ET_server_name.getText().toString();
                    server.ipAddress=ip_url;
                    server.portNumber=80;
                    server.refreshTime=refresh_time;
                    server.status=MyServer.status;
                    server.connectionTimeOut=MyServer.connectionTimeOut;
                    server.serverCheckDisconnectPin =pin;
                    server.serverCheckDisconnectCount=MyServer.serverCheckDisconnectCount;
                    server.serverConnectionPin =pin2;
                    server.serverConnectionValueConnect =serverON;
                    server.serverConnectionValueDisconnect =serverOFF;
                    if(CB_allowUser.isChecked())server.allowUserMakeChanges =1;
                    else server.allowUserMakeChanges =0;

                    server.mqttSettings=null;
                    // A new ThingSpeak block replaces the old one, and every text field going into
                    // it is trimmed.
                    server.thingSpeakSettings=new ClassThingspeakServerExtra();
                    server.thingSpeakSettings.channelID=ET_channel.getText().toString().trim();
                    server.thingSpeakSettings.readApiKey=ET_key.getText().toString().trim();
                    server.thingSpeakSettings.writeApikey=ET_writeKey.getText().toString().trim();
                    server.thingSpeakSettings.updateInternal=thingSpeakupdateTime;
                    server.thingSpeakSettings.talkbackID=ET_talkbackID.getText().toString().trim();
                    server.thingSpeakSettings.talkbackApiKey=ET_talkBackApiKey.getText().toString().trim();
                    if(CB_updateInfo.isChecked())server.thingSpeakSettings.readAllFiedsState=1;
                    else server.thingSpeakSettings.readAllFiedsState=0;



                    // For an existing row: update it, save the full start-value table only in edit
                    // mode, and refresh the live entry if a connection is up. For a new row:
                    // insert it with the start values built when the dialog opened.
                    if (serverID>0) {///edit mode
                        controller.updateServer(server);
                        if(ActivityMain.editMode)controller.updateServer_M_memoryList(startValueList);
                        if(ActivityMain.connectionState==1)ActivityServers.addServerToEnabledServersList(server);
                    }
                    else {
                        controller.insertServer(server,startValueList);
                    }

                    // Connection pins may have changed, so ActivityMain's cached pin list is
                    // rebuilt from the database before the dialog closes.
                    ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                    dialog.dismiss();

                    set_items_to_list();

                }else PublicVoids.showInfoDialog(ActivityServers.this,res.getString(R.string.wifi_alert_no_ip_port));
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A nested yes/no dialog confirms the delete, naming the server from the row
                // loaded when the settings dialog opened.
                final Dialog dialog_yes_no=new Dialog(ActivityServers.this );
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(res.getString(R.string.servers_delete_server_intro)+MyServer.name);
                final CheckBox CB_delete_components=(CheckBox)dialog_yes_no.findViewById(R.id.CB_delete_components);
                TextView yesTextView = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView  noTextView = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yesTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // YES deletes the database row first and then removes the live entry,
                        // which does nothing when disconnected. It then clears the server from
                        // components, passing 1 when the box is ticked and 0 otherwise, closes
                        // both dialogs and reloads the list and pin data.
                        controller.deleteServer(MyServer.ID);
                        int del_components=0;
                        if(CB_delete_components.isChecked())del_components=1;

                        clearServerFromEnabledserversList(MyServer.ID);
                        ActivityMain.clearServerFromComponents(MyServer.ID,del_components);

                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        set_items_to_list();
                        ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                    }
                });
                noTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();
            }
        });

        // When ActivityMain.isServerChangesEnabled() is false, every text field is disabled and OK
        // and delete are hidden, so nothing can be saved or deleted from this dialog.
        if(!ActivityMain.isServerChangesEnabled()){
            ET_server_name.setEnabled(false);
            ET_url.setEnabled(false);
            ET_channel.setEnabled(false);
            ET_key.setEnabled(false);
            ET_writeKey.setEnabled(false);
            ET_refresh_time.setEnabled(false);
            ET_update_time.setEnabled(false);
            ET_talkbackID.setEnabled(false);
            ET_talkBackApiKey.setEnabled(false);
            IV_del.setVisibility(View.INVISIBLE);
            IV_OK.setVisibility(View.INVISIBLE);
        }

        // The view with id IV_back is held as IV_help; it clears isDialogShown and closes without
        // saving.
        ImageView  IV_help=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_help.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });


        // The dialog is shown before the tab views are looked up; findViewById works once
        // setContentView has run, so this order only decides when the listeners are attached.
        dialog.show();

        //here the onclick events for the tabs
        final ScrollView SV_tab1=(ScrollView)dialog.findViewById(R.id.SV_tab1);
        // Here the second tab is a ScrollView, not the RelativeLayout used in the emulator dialog,
        // so each dialog's tab code must match its own layout.
        final ScrollView SV_tab2=(ScrollView)dialog.findViewById(R.id.SV_tab2);
        final RelativeLayout RL_tab3=(RelativeLayout)dialog.findViewById(R.id.RL_tab3);
        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.VISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });



    }




    /**
     * Edits or creates an MQTT server. id -1 means a new row with port 1883, status 0, timeout 10
     * and a default client ID. The dialog has four tabs and an SSL/TLS sub-dialog. OK rebuilds the
     * MQTT block from the fields and saves like the other types, but rejects an empty address, and
     * rejects SSL ticked with no encryption type chosen.
     */
    public void showMqttSettingsDialog(int id2) {
        final int id = id2;
        // This default block is attached only to a new row; a loaded row keeps its own MQTT block.
        ClassMqttServerExtra mqttSettings = new ClassMqttServerExtra();

        mqttSettings.mqttPassword = "";
        mqttSettings.mqttUsername = "";
        mqttSettings.cliendID = "virtuinoMQTT";

        final ClassServer server;
        if (id != -1) {
            server = controller.getOneServer(id);
        } else {
            server = new ClassServer();
            server.type = 9;
            server.name = res.getString(R.string.mqtt_server) + " " + LV_serversList.getCount();
            server.ipAddress = "";
            server.portNumber = 1883;
            server.status = 0;
            server.connectionTimeOut = 10;
            server.thingSpeakSettings = null;
            server.mqttSettings = mqttSettings;
        }

        // A row without topics gets ClassServerMqtt.mqttVariablesCount blank topic slots, so every
        // slot exists and can be edited by index.
        if (server.mqttTopicsList == null) {
            server.mqttTopicsList = new ArrayList<ClassMqttTopic>();
            ClassMqttTopic mqtTopic = null;

            for (int i = 0; i < ClassServerMqtt.mqttVariablesCount; i++) {
                // The second argument is the slot index i; the other fields start empty or zero,
                // with an empty list of extra JSON variables.
                mqtTopic = new ClassMqttTopic("", i, "", 0, 0, "", 0, 0, 0, "", "", 0, 0, "", "", new ArrayList<ClassMqttTopic_extraJsonVariables>());
                server.mqttTopicsList.add(mqtTopic);
            }

        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mqtt_settings);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_server_name = (EditText) dialog.findViewById(R.id.ET_server_name);
        final EditText ET_client_id = (EditText) dialog.findViewById(R.id.ET_client_id);
        final EditText ET_url = (EditText) dialog.findViewById(R.id.ET_url);
        final EditText ET_port = (EditText) dialog.findViewById(R.id.ET_port);
        final EditText ET_username = (EditText) dialog.findViewById(R.id.ET_username);
        final EditText ET_password = (EditText) dialog.findViewById(R.id.ET_password);
        final EditText ET_connectionTimeOut = (EditText) dialog.findViewById(R.id.ET_connectionTimeOut);
        final EditText ET_keepAlive = (EditText) dialog.findViewById(R.id.ET_keepAlive);
        final CheckBox CB_encryptionSSL = (CheckBox) dialog.findViewById(R.id.CB_encryption);
        final CheckBox CB_cleanSeason = (CheckBox) dialog.findViewById(R.id.CB_cleanSeason);

        final TextView TV_mqttVersion = (TextView) dialog.findViewById(R.id.TV_mqttVersion);
        final EditText ET_lastWillTopic = (EditText) dialog.findViewById(R.id.ET_lastWillTopic);
        final EditText ET_lastWillMessage = (EditText) dialog.findViewById(R.id.ET_lastWillMessage);
        final TextView TV_lastWillQoS = (TextView) dialog.findViewById(R.id.TV_lastWillQoS);
        final CheckBox CB_lastWillRetain = (CheckBox) dialog.findViewById(R.id.CB_lastWillRetain);
        final TextView TV_sslTlsIntro = (TextView) dialog.findViewById(R.id.TV_sslTlsIntro);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);

        TextView TV_emulator_server_info = (TextView) dialog.findViewById(R.id.TV_emulator_server_info);
        // The pin info text is HTML and is rendered with Html.fromHtml.
        TV_emulator_server_info.setText(Html.fromHtml(res.getString(R.string.server_disconected_error_pin)));

        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);

        final EditText ET_serverONValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);

        // A new row (id below 1) has nothing to delete, so the delete icon is hidden.
        if (id < 1) {
            IV_del.setVisibility(View.GONE);
        }

        // Outside edit mode the extra tabs, the name field and delete are hidden. If the row also
        // has allowUserMakeChanges 0, every connection and last-will field is disabled too, and
        // the password field is set to mask its text.
        if (ActivityMain.editMode == false) {
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_tab4.setVisibility(View.GONE);
            ET_server_name.setEnabled(false);
            IV_del.setVisibility(View.GONE);
            if (server.allowUserMakeChanges == 0) {
                ET_server_name.setEnabled(false);
                ET_client_id.setEnabled(false);
                ET_url.setEnabled(false);
                ET_port.setEnabled(false);
                ET_username.setEnabled(false);
                ET_password.setEnabled(false);
                ET_connectionTimeOut.setEnabled(false);
                ET_keepAlive.setEnabled(false);
                CB_encryptionSSL.setEnabled(false);
                CB_cleanSeason.setEnabled(false);
                TV_mqttVersion.setEnabled(false);
                ET_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ET_lastWillTopic.setEnabled(false);
                ET_lastWillMessage.setEnabled(false);
                TV_lastWillQoS.setEnabled(false);
                CB_lastWillRetain.setEnabled(false);

            }
        }
        // pinSelector2 (shown in TV_pin2) supplies serverConnectionPin, and pinSelector (shown in
        // TV_pin) supplies serverCheckDisconnectPin; OK reads both pins when pressed.
        ClassSelectorEmulatorPin pinSelector2 = new ClassSelectorEmulatorPin(context, server.serverConnectionPin, TV_pin2, 1010, null);
        pinSelector2.clearState = true;

        final ClassSelectorEmulatorPin pinSelector = new ClassSelectorEmulatorPin(context, server.serverCheckDisconnectPin, TV_pin, 1010, null);
        pinSelector.clearState = true;


        ET_server_name.setText(server.name);
        // These fields read from server.mqttSettings, so a loaded MQTT row needs a non-null MQTT
        // block.
        ET_client_id.setText(server.mqttSettings.cliendID);
        ET_url.setText(server.ipAddress);
        ET_port.setText("" + server.portNumber);
        ET_username.setText(server.mqttSettings.mqttUsername);
        ET_password.setText(server.mqttSettings.mqttPassword);

        ET_keepAlive.setText("" + server.mqttSettings.keepAlive);
        ET_connectionTimeOut.setText("" + server.connectionTimeOut);
        ET_lastWillTopic.setText(server.mqttSettings.lastWillTopic);
        ET_lastWillMessage.setText(server.mqttSettings.lastWillMessage);

        ArrayList<String> QoSList = new ArrayList<>();
        QoSList.add(res.getString(R.string.mqtt_qos0));
        QoSList.add(res.getString(R.string.mqtt_qos1));
        QoSList.add(res.getString(R.string.mqtt_qos2));

        // The QoS selector stores the chosen list position, 0 to 2 for the three entries, which OK
        // saves as lastWillQoS.
        final ClassSelectorText QoSSelector = new ClassSelectorText(context, server.mqttSettings.lastWillQoS, TV_lastWillQoS, QoSList, 0, null);
        if (server.mqttSettings.lastWillRetain == 1) {
            CB_lastWillRetain.setChecked(true);
        } else {
            CB_lastWillRetain.setChecked(false);
        }

        // cleanSeason 1 ticks the box; any other value leaves it unticked.
        if (server.mqttSettings.cleanSeason == 1) {
            CB_cleanSeason.setChecked(true);
        } else {
            CB_cleanSeason.setChecked(false);
        }


        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        final ArrayList<ClassMqttTopic> mqttTopics;
        // The adapter gets a new list holding the same topic objects. Replacing a slot changes
        // only the copy, while clearing a slot through onDelete changes the shared object itself.
        if (server.mqttTopicsList != null) {
            mqttTopics = new ArrayList<>(server.mqttTopicsList);
        } else {
            mqttTopics = new ArrayList<>();
        }
        final CheckBox CB_allowUser = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        if (server.allowUserMakeChanges == 0) {
            CB_allowUser.setChecked(false);
        } else {
            CB_allowUser.setChecked(true);
        }

        final ListAdapterMqttTopic listAdapterMQTTTopic = new ListAdapterMqttTopic(context, mqttTopics);
        LV_list.setAdapter(listAdapterMQTTTopic);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ClassMqttTopic item = listAdapterMQTTTopic.listData.get(position);
                new ClassSelectorMqttTopic(context, item, new ClassSelectorMqttTopic.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic select) {
                        // The topic returned by the selector replaces the slot at the clicked
                        // position, and OK later saves listAdapterMQTTTopic.listData.
                        listAdapterMQTTTopic.listData.set(position, select);
                        listAdapterMQTTTopic.notifyDataSetChanged();
                    }

                    // Delete clears the slot's fields in place instead of removing it, so each
                    // slot keeps its index.
                    @Override
                    public void onDelete() {
                        item.topic = "";
                        item.topic2 = "";
                        item.name = "";
                        item.valueType = 0;
                        item.prefix = "";
                        item.useDifferentTopic = 0;
                        item.qos = 0;
                        item.qos2 = 0;
                        item.retained = 0;
                        listAdapterMQTTTopic.notifyDataSetChanged();
                    }
                });
            }

        });

        ArrayList<String> mqtt3_1_list = new ArrayList<>();
        mqtt3_1_list.add(res.getString(R.string.mqtt_version_default));
        mqtt3_1_list.add(res.getString(R.string.mqtt_version_3_1));
        mqtt3_1_list.add(res.getString(R.string.mqtt_version_3_1_1));
        // The protocol version selector starts at mqtt3_1 and stores the chosen position, which OK
        // writes back to mqtt3_1.
        final ClassSelectorText mqttVersionSelector = new ClassSelectorText(context, server.mqttSettings.mqtt3_1, TV_mqttVersion, mqtt3_1_list, 0, null);


        final ListView LV_listStartValues = (ListView) dialog.findViewById(R.id.LV_listStartValues);
        final ArrayList<Class_M_memory_info> m_memory;

        // Start values for a stored row come from the database; a new row gets 256 in-memory
        // entries that are inserted with it.
        if (server.ID > 0) {
            m_memory = controller.getServer_M_memory(server.ID);
        } else {
            m_memory = new ArrayList<>();
            for (int i = 0; i < 256; i++) {
                Class_M_memory_info info = new Class_M_memory_info(i);
                m_memory.add(info);
            }

        }
        // disableEdit is true only outside edit mode when user-visible start values exist. It then
        // selects the simple value editors rather than the full entry editor and keeps tab 4
        // visible.
        final boolean disableEdit;

        if (ActivityMain.editMode == false) {
            int i = 0;
            // The loop advances i only when nothing was removed, so runs of hidden entries are all
            // dropped.
            while (i < m_memory.size()) {
                if (m_memory.get(i).allowUser == 0) m_memory.remove(i);
                else i++;
            }
            if (m_memory.size() > 0) {
                disableEdit = true;
            } else disableEdit = false;


        } else disableEdit = false;


        if (ActivityMain.editMode == false && disableEdit == false) TV_tab4.setVisibility(View.GONE);
        else TV_tab4.setVisibility(View.VISIBLE);


        final ListAdapterStart_M_memory_info listAdapterStartValues = new ListAdapterStart_M_memory_info(context, m_memory);
        if (ActivityMain.editMode == false) listAdapterStartValues.userMode = true;
        LV_listStartValues.setAdapter(listAdapterStartValues);
        LV_listStartValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                final Class_M_memory_info item = listAdapterStartValues.listData.get(position);
                // The full editor's changes stay in m_memory until OK saves the table in edit
                // mode. The simple editors further down write the single entry to the database at
                // once.
                if (disableEdit == false) {
                    ClassSelector_M_memory_info selector_m_memory_info = new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info m_memory_info) {
                            m_memory.set(position, m_memory_info);
                            listAdapterStartValues.notifyDataSetChanged();

                        }
                    });

                } else {
                    if (item.type != 1) {
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                m_memory.set(position, item);
                                listAdapterStartValues.notifyDataSetChanged();
                            }
                        });
                    } else {
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text = text;
                                item.value = ActivityMain.noNumerialValue;
                                controller.updateServer_M_memory(item);
                                m_memory.set(position, item);
                                listAdapterStartValues.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

        });


        // Local holder for the five file names, two passwords and the encryption type. The
        // sub-dialog's result is copied into it field by field, so the OK listener, which captured
        // this object, sees the new values.
        final ClassSslTlsSettings sslTlsSettings = new ClassSslTlsSettings();
        sslTlsSettings.filename1 = server.mqttSettings.ca_filename;
        sslTlsSettings.filename2 = server.mqttSettings.client_certificate_filename;
        sslTlsSettings.filename3 = server.mqttSettings.client_keyStrore_filename;
        sslTlsSettings.password1 = server.mqttSettings.keyStrore_password;

        sslTlsSettings.filename4 = server.mqttSettings.keyStrore_filename;
        sslTlsSettings.password2 = server.mqttSettings.trusted_keyStrore_password;
        sslTlsSettings.filename5 = server.mqttSettings.ca_filename2;
        sslTlsSettings.encryptionType = server.mqttSettings.encryptionType;

        if (server.mqttSettings.encryptionSSL == 1) {
            CB_encryptionSSL.setChecked(true);
        } else {
            CB_encryptionSSL.setChecked(false);
        }

        // The intro text follows encryptionType: 0, 1 and 2 each have their own string, and any
        // other value, such as -1, shows mqtt_ssl_0.
        switch (sslTlsSettings.encryptionType) {
            case 0:
                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_1));
                break;
            case 1:
                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_2));
                break;
            case 2:
                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_3));
                break;
            default:
                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_0));
        }
        TV_sslTlsIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the intro opens the shared SSL/TLS dialog with the current values; its
                // result is only held in memory until OK saves it.
                TlsSsl.showTlsSslSettingsDialog(ActivityServers.this, sslTlsSettings, new TlsSsl.CallbackInterface() {
                    @Override
                    public void onSelect(ClassSslTlsSettings select) {
                        sslTlsSettings.filename1 = select.filename1;
                        sslTlsSettings.filename2 = select.filename2;
                        sslTlsSettings.filename3 = select.filename3;
                        sslTlsSettings.password1 = select.password1;
                        sslTlsSettings.filename4 = select.filename4;
                        sslTlsSettings.password2 = select.password2;
                        sslTlsSettings.filename5 = select.filename5;
                        sslTlsSettings.encryptionType = select.encryptionType;
                        switch (sslTlsSettings.encryptionType) {
                            case 0:
                                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_1));
                                break;
                            case 1:
                                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_2));
                                break;
                            case 2:
                                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_3));
                                break;
                            default:
                                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_0));
                        }

                    }
                });

            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only emptiness of the address is checked here; the other types also require a
                // pattern match or a URL check.
                final String ipAddress = ET_url.getText().toString().trim();
                boolean is_valid = ipAddress.length() > 0;
                if (!is_valid) {
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.wifi_alert_no_ip_port));
                    return;
                }
                final String clientID = ET_client_id.getText().toString().trim();

                // Empty numeric fields fall back to their defaults: port 0, keep-alive 0 and
                // connection timeout 10, with connect and disconnect values 1 and 2.
                int port_number = PublicVoids.getIntFromEditText(ET_port, 0);
                final int pin1 = pinSelector.pin;
                final int pin2 = pinSelector2.pin;
                double serverConnectionValueConnect = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                double serverConnectionValueDisconnect = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);


                ClassMqttServerExtra mqttSettings = new ClassMqttServerExtra();
                mqttSettings.ca_filename = sslTlsSettings.filename1;
                mqttSettings.client_certificate_filename = sslTlsSettings.filename2;
                mqttSettings.client_keyStrore_filename = sslTlsSettings.filename3;
                mqttSettings.keyStrore_password = sslTlsSettings.password1;
                mqttSettings.keyStrore_filename = sslTlsSettings.filename4;
                mqttSettings.trusted_keyStrore_password = sslTlsSettings.password2;
                mqttSettings.ca_filename2 = sslTlsSettings.filename5;
                mqttSettings.encryptionType = sslTlsSettings.encryptionType;

                // SSL ticked while encryptionType is still -1 stops the save with a message. When
                // the box is unticked, encryptionSSL keeps the value the new block starts with.
                if (CB_encryptionSSL.isChecked()) {
                    mqttSettings.encryptionSSL = 1;
                    if (mqttSettings.encryptionType == -1) {
                        PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.mqtt_no_ssl));
                        return;
                    }
                }

                // Username and password are trimmed. The last-will topic and message further down
                // are stored as typed.
                mqttSettings.mqttUsername = ET_username.getText().toString().trim();
                mqttSettings.mqttPassword = ET_password.getText().toString().trim();
                mqttSettings.cleanSeason = 0;
                if (CB_cleanSeason.isChecked()) {
                    mqttSettings.cleanSeason = 1;
                }
                // The selectors' index fields hold the chosen positions at the moment OK is
                // pressed.
                mqttSettings.mqtt3_1 = mqttVersionSelector.index;
                mqttSettings.cliendID = clientID;
                mqttSettings.keepAlive = PublicVoids.getIntFromEditText(ET_keepAlive, 0);
                mqttSettings.lastWillTopic = ET_lastWillTopic.getText().toString();
                mqttSettings.lastWillMessage = ET_lastWillMessage.getText().toString();
                mqttSettings.lastWillQoS = QoSSelector.index;
                if (CB_lastWillRetain.isChecked()) {
                    mqttSettings.lastWillRetain = 1;
                } else {
                    mqttSettings.lastWillRetain = 0;
                }


                // The row is rebuilt from the fields, with ID and status taken from the loaded
                // server so an edit keeps the same database row and enabled state.
                ClassServer server1 = new ClassServer();
                server1.ID = server.ID;
                server1.type = 9;
                server1.name = ET_server_name.getText().toString();
                server1.ipAddress = ipAddress;
                server1.portNumber = port_number;
                server1.status = server.status;
                server1.connectionTimeOut = PublicVoids.getIntFromEditText(ET_connectionTimeOut, 10);
                server1.serverCheckDisconnectPin = pin1;
                server1.serverConnectionPin = pin2;
                server1.serverConnectionValueConnect = serverConnectionValueConnect;
                server1.serverConnectionValueDisconnect = serverConnectionValueDisconnect;

                if (CB_allowUser.isChecked()) {
                    server1.allowUserMakeChanges = 1;
                } else {
                    server1.allowUserMakeChanges = 0;
                }
                // The adapter's list, including any replaced or cleared slots, becomes the saved
                // topic list.
                server1.mqttTopicsList = listAdapterMQTTTopic.listData;
                server1.mqttSettings = mqttSettings;

                // A stored row is updated, with the start table saved only in edit mode and the
                // live entry refreshed when a connection is up; a new row is inserted together
                // with m_memory.
                if (id > 0) {
                    controller.updateServer(server1);
                    if(ActivityMain.editMode) controller.updateServer_M_memoryList(m_memory);
                    if (ActivityMain.connectionState == 1) {
                        addServerToEnabledServersList(server1);
                    }
                } else {
                    controller.insertServer(server1, m_memory);
                }
                // The cached pin list is rebuilt because the connect and disconnect pins may have
                // changed.
                ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                dialog.dismiss();
                set_items_to_list();

            }   //onClick
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                final TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The delete prompt names the row as it was loaded, not as it was edited in the
                // fields.
                body.setText(res.getString(R.string.servers_delete_server_intro) + server.name);
                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                final TextView YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                YES.setOnClickListener(new View.OnClickListener() {   //YES
                    public void onClick(View v) {
                        // The delete follows the same order as the other types: database row, live
                        // entry, components, then the list and pin cache are refreshed.
                        controller.deleteServer(server.ID);
                        int allComponents = 0;
                        if (CB_delete_components.isChecked()) allComponents = 1;
                        clearServerFromEnabledserversList(server.ID);
                        ActivityMain.clearServerFromComponents(server.ID, allComponents);
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        set_items_to_list();
                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();

                    }
                });
                NO.setOnClickListener(new View.OnClickListener() {  //NO
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }   //onClick for delete icon
        });

        // Only the name and address fields are locked here, and OK and delete are hidden; the
        // other fields keep the state the edit-mode checks gave them.
        if (ActivityMain.isServerChangesEnabled() == false) {
            ET_server_name.setEnabled(false);
            ET_url.setEnabled(false);
            IV_del.setVisibility(View.INVISIBLE);
            IV_OK.setVisibility(View.INVISIBLE);
        }

        dialog.show();

        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final RelativeLayout RL_tab4 = (RelativeLayout) dialog.findViewById(R.id.RL_tab4);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);


        // All four tabs share PublicVoids.textViewTouchListener for their press effect.
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);


        // Each of the four handlers shows one panel and sets the other three to GONE, then marks
        // its own tab as active.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);

                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.GONE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));


            }
        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.VISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));

                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });


        // Back here only closes the dialog; unlike the other settings dialogs, it does not touch
        // ActivityMain.isDialogShown.
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Reapplies the app's chosen language after a configuration change. Android calls this method
     * only for the changes the activity declares that it handles itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }


    /**
     * Edits two lock flags on ActivityMain.lockOptions, one for error display and one for the
     * emulator. Save sets both in memory as 1 or 0, then writes them to the database. The server
     * list is not reloaded here.
     */
    public void showLockOptionsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lock_options);
        // Tapping outside does not close this dialog, so it ends only through save or back.
        dialog.setCanceledOnTouchOutside(false);

        final ImageView IV_saveIcon = (ImageView) dialog.findViewById(R.id.IV_saveIcon);
        IV_saveIcon.setOnTouchListener(PublicVoids.imageViewTouchListener);


        final CheckBox CB_cancel_errors_display = (CheckBox) dialog.findViewById(R.id.CB_cancel_errors_display);
        final CheckBox CB_cancel_emulator = (CheckBox) dialog.findViewById(R.id.CB_cancel_emulator);

        // The boxes are only ticked here, never unticked, so an unset flag shows whatever the
        // layout's default is.
        if (ActivityMain.lockOptions.disbleErrors == 1) CB_cancel_errors_display.setChecked(true);
        if (ActivityMain.lockOptions.hideEmulator == 1) CB_cancel_emulator.setChecked(true);

        IV_saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_cancel_errors_display.isChecked()) {
                    ActivityMain.lockOptions.disbleErrors = 1;
                } else {
                    ActivityMain.lockOptions.disbleErrors = 0;
                }
                if (CB_cancel_emulator.isChecked()) {
                    ActivityMain.lockOptions.hideEmulator = 1;
                } else {
                    ActivityMain.lockOptions.hideEmulator = 0;
                }

                // Both flags are written in one database call after the in-memory values are set.
                controller.updateServerLockOptions(ActivityMain.lockOptions.disbleErrors,ActivityMain.lockOptions.hideEmulator);
                dialog.dismiss();

            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Edits or creates a Modbus TCP server with up to two addresses, timeouts, a request delay and
     * a list of units. ID -1 builds a default row with port 502, 3 s refresh, status 0 and an
     * empty Modbus block, named from the label and the row count. userPermissions controls what
     * can change: 1 in edit mode, 2 when the row allows user changes, 0 otherwise, which disables
     * fields and hides OK. Units are edited in a copy of the list, and a changed unit list drops
     * any running connection before saving.
     */
    public void showModbusSettingsDialog(int ID){
        final ClassServer server;
        if(ID!=-1) server=controller.getOneServer(ID); else {
            server=new ClassServer();
            server.type=10;
            server.name=res.getString(R.string.modbus)+" "+LV_serversList.getCount();
            server.ipAddress="192.168.1.128";
            server.portNumber=502;
            server.refreshTime=3000;
            server.status=0;
            server.modbusSettings=new ModbusClassServerExtra();
        }
        final Dialog dialog = new Dialog(ActivityServers.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_modbus_settings);
        // Tapping outside does not close the dialog, so unsaved edits are not lost by a stray tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_server_name2 = (EditText) dialog.findViewById(R.id.ET_server_name);
        final EditText ET_ip = (EditText) dialog.findViewById(R.id.ET_ip);
        final EditText ET_port = (EditText) dialog.findViewById(R.id.ET_port);
        final TextView TV_plus = (TextView) dialog.findViewById(R.id.TV_plus);
        final EditText ET_ip2 = (EditText) dialog.findViewById(R.id.ET_ip2);
        final EditText ET_port2 = (EditText) dialog.findViewById(R.id.ET_port2);
        final EditText ET_timeout = (EditText) dialog.findViewById(R.id.ET_timeout);
        final EditText ET_socket_timeout = (EditText) dialog.findViewById(R.id.ET_socket_timeout);
        final EditText ET_refresh_time = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_server= (TextView)dialog.findViewById(R.id.TV_server);
        // TV_ConnectionStatus is an activity field, so the test callbacks write to the status view
        // of whichever test dialog set it last.
        TV_ConnectionStatus= (TextView)dialog.findViewById(R.id.TV_status);
        final Button BT_connect=(Button)dialog.findViewById(R.id.BT_connect);
        final Button BT_connect_alternative=(Button)dialog.findViewById(R.id.BT_connect_alternative);
        final RelativeLayout RL_secondIP=(RelativeLayout)dialog.findViewById(R.id.RL_secondIP);
        final EditText ET_requestDelay=(EditText)dialog.findViewById(R.id.ET_requestDelay);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3=(TextView)dialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4=(TextView)dialog.findViewById(R.id.TV_tab4);
        final EditText ET_serverONValue=(EditText)dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue=(EditText)dialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverONValue.setText(ActivityMain.doubleToString( server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final TextView TV_pin2= (TextView)dialog.findViewById(R.id.TV_pin2);

        if(ID<1) IV_del.setVisibility(View.GONE);

        // Outside edit mode the last two tabs, the hidden-part block, the name field and delete
        // are removed or disabled.
        if(!ActivityMain.editMode){
            TV_tab3.setVisibility(View.GONE);
            TV_tab4.setVisibility(View.GONE);
            RelativeLayout RL_hidePart=(RelativeLayout)dialog.findViewById(R.id.RL_hidePart);
            RL_hidePart.setVisibility(View.GONE);
            ET_server_name2.setEnabled(false);
            IV_del.setVisibility(View.GONE);
        }

        // pauseAfterRequest is shown as plain text; OK parses it back as an integer.
        ET_requestDelay.setText(server.modbusSettings.pauseAfterRequest+"");

        // A stored alternative address opens the second-address row at once and hides the plus.
        // Otherwise the plus gets the press effect. The plus click listener is attached in both
        // cases.
        if(server.modbusSettings.alternativeIP.length()>0){     // show the second ip textboxes for alternative server
            RL_secondIP.setVisibility(View.VISIBLE);
            TV_plus.setVisibility(View.INVISIBLE);
        }else  TV_plus.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_plus.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_secondIP.setVisibility(View.VISIBLE);
                TV_plus.setVisibility(View.INVISIBLE);
            }
        });//end listener

        // Delete stays hidden for new rows and outside edit mode.
        if(ID<1||!ActivityMain.editMode) IV_del.setVisibility(View.GONE);

        final int userPermissions;     /// 0= none changes / 1=full changes / 2= limited changes by interface

        if(ActivityMain.editMode) userPermissions=1;
        else if( server.allowUserMakeChanges==1) userPermissions=2;
        else userPermissions=0;

        // With permission 0, the main fields and the plus are disabled and OK and delete are
        // hidden. The socket timeout, request delay and connect/disconnect value fields are not
        // part of this list.
        if(userPermissions==0) {    // set of enable or disable all fields
            ET_server_name2.setEnabled(false); ET_ip.setEnabled(false); ET_port.setEnabled(false); ET_ip2.setEnabled(false); ET_port2.setEnabled(false); ET_timeout.setEnabled(false); ET_refresh_time.setEnabled(false);
            TV_plus.setEnabled(false);
            IV_OK.setVisibility(View.INVISIBLE); IV_del.setVisibility(View.GONE);
        }

        ET_server_name2.setText(server.name);
        ET_ip.setText(server.ipAddress);
        ET_port.setText(server.portNumber+"");
        // The watcher is attached before the stored alternative address is written into the field,
        // so that setText call fires it and the alternative test button starts shown or hidden to
        // match.
        ET_ip2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int st, int b, int c) {
                 if(ET_ip2.getText().toString().trim().length()>0) BT_connect_alternative.setVisibility(View.VISIBLE);
                 else BT_connect_alternative.setVisibility(View.GONE);
            }
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int st, int a, int b) {} });
        ET_ip2.setText(server.modbusSettings.alternativeIP);
        ET_port2.setText(server.modbusSettings.alternativePort+"");
        ET_timeout.setText(server.connectionTimeOut+"");
        // The refresh time is stored in milliseconds but edited in seconds, so 3000 is shown as 3
        // and 3500 as 3.5.
        ET_socket_timeout.setText(server.modbusSettings.socetTimeout+"");
        ET_refresh_time.setText(ActivityMain.doubleToString(server.refreshTime/1000.0));

        final CheckBox CB_allowUser=(CheckBox)dialog.findViewById(R.id.CB_allowUser);
        // allowUserMakeChanges 0 leaves the box unticked; any other value ticks it.
        if(server.allowUserMakeChanges==0) CB_allowUser.setChecked(false); else CB_allowUser.setChecked(true);

        // ClassIntegerHolder gives the anonymous listeners a mutable int. lastUnitIndexHolder
        // starts at the stored lastUnitIndex. unitsChangedHolder starts at 0 and becomes 1 after
        // any edit, add or delete of a unit.
        final ClassIntegerHolder lastUnitIndexHolder=new ClassIntegerHolder(server.modbusSettings.lastUnitIndex);
        final ClassIntegerHolder unitsChangedHolder=new ClassIntegerHolder(0);

        final ListView LV_unitList = (ListView) dialog.findViewById(R.id.LV_unitList);          // create unit list view
        // Copy of the unit list. The adapter is built on this copy and OK saves tempList, so
        // closing with back leaves the stored units as they were.
        final ArrayList<ModbusClassUnit> tempList= new ArrayList<ModbusClassUnit>(server.modbusSettings.unitList);
        final ModbusListAdapterUnits unitsAdapter= new ModbusListAdapterUnits(context,tempList); //create list adapter
        LV_unitList.setAdapter(unitsAdapter); //set adapter to ListView

        // Unit clicks are wired only when userPermissions is above 0. The selector gets the
        // address and port currently in the fields, with port 502 when the field is empty, plus
        // the permission level.
        if(userPermissions>0)LV_unitList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                ModbusClassUnit unit=unitsAdapter.listData.get(position);
                String serverIP = ET_ip.getText().toString();
                int serverPort = PublicVoids.getIntFromEditText(ET_port, 502);
                new ModbusUnitSelector(context,serverIP,serverPort,userPermissions,unit, new ModbusUnitSelector.CallbackInterface() {
                    // A returned unit replaces the one at the clicked position and marks the list
                    // as changed.
                    @Override public void onSelect(ModbusClassUnit unit) {
                        unitsAdapter.listData.set(position, unit);
                        unitsAdapter.notifyDataSetChanged();
                        unitsChangedHolder.value=1;
                    }
                    // Removing a unit shifts the later units down and also marks the list as
                    // changed.
                    @Override public void onDelete() {
                        unitsAdapter.listData.remove(position);
                        unitsAdapter.notifyDataSetChanged();
                        unitsChangedHolder.value=1;
                    }
                });
            }
        });

        // The add button exists only in edit mode; the inner check repeats the outer one.
        ImageView IV_add_unit=(ImageView)dialog.findViewById(R.id.IV_add_unit);     // ADD UNIT BUTTON
        if (!ActivityMain.editMode) IV_add_unit.setVisibility(View.GONE);
        else {
            IV_add_unit.setOnTouchListener(PublicVoids.imageViewTouchListener);
            if(!ActivityMain.editMode) IV_add_unit.setVisibility(View.GONE);
            else{
                IV_add_unit.setOnClickListener(new Button.OnClickListener() {
                    @Override public void onClick(View v) {
                        String serverIP = ET_ip.getText().toString();
                        int serverPort = PublicVoids.getIntFromEditText(ET_port, 502);
                        new ModbusUnitSelector(context, serverIP, serverPort, userPermissions, null, new ModbusUnitSelector.CallbackInterface() {
                            @Override public void onSelect(ModbusClassUnit unit) {
                                // Each new unit gets the next index. With lastUnitIndex 4, the new
                                // unit gets 5 and the holder keeps 5, which OK stores, so an index
                                // freed by a delete is not handed out again.
                                lastUnitIndexHolder.value++;
                                unit.index= lastUnitIndexHolder.value;
                                unitsAdapter.listData.add(unit);
                                unitsAdapter.notifyDataSetChanged();
                                unitsChangedHolder.value=1;
                            }
                            // The add flow has no existing unit, so a delete from the selector
                            // does nothing.
                            @Override public void onDelete() { }
                        });
                    }//end onClick
                });
            }//end else
        }//end else

        // Both test buttons run ClassServerModbus.HttpRequestAsyncTaskCommandTest with unit ID -1
        // against the address in a field, using port 502 when that field is empty. This one tests
        // the alternative address and port.
        BT_connect_alternative.setOnClickListener(new View.OnClickListener() {// test second connection
            @Override
            public void onClick(View etView) {
                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#58ACFA"));
                TV_ConnectionStatus.setText("Wait for response...");
                String log = res.getString(R.string.public_wait_for_response)+"\n";
                String serverIP = ET_ip2.getText().toString();
                int serverPort = PublicVoids.getIntFromEditText(ET_port2, 502);
                log += "IP:" + serverIP + "\nPort:" + serverPort + "\nUnit ID:-1";
                TV_ConnectionStatus.setText(log);

                // The status first shows a waiting log with the target address, then the task's
                // result log. The background turns red when the log contains "Error" and green
                // otherwise.
                ClassServerModbus.HttpRequestAsyncTaskCommandTest test=new ClassServerModbus.HttpRequestAsyncTaskCommandTest(context,serverIP,serverPort,-1,   new ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse() {
                    @Override public void processFinish(String resultLog) {
                        TV_ConnectionStatus.setText(resultLog);
                        if(resultLog.contains("Error")) TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                        else TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                    }
                });
                test.execute();
            }
        });

        // The same test against the main address and port fields.
        BT_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View etView) {
                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#58ACFA"));
                TV_ConnectionStatus.setText("Wait for response...");
                String log = res.getString(R.string.public_wait_for_response)+"\n";
                String serverIP = ET_ip.getText().toString();
                int serverPort = PublicVoids.getIntFromEditText(ET_port, 502);
                log += "IP:" + serverIP + "\nPort:" + serverPort + "\nUnit ID:-1";
                TV_ConnectionStatus.setText(log);

                ClassServerModbus.HttpRequestAsyncTaskCommandTest test=new ClassServerModbus.HttpRequestAsyncTaskCommandTest(context,serverIP,serverPort,-1,   new ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse() {
                    @Override public void processFinish(String resultLog) {
                            TV_ConnectionStatus.setText(resultLog);
                            if(resultLog.contains("Error")) TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                             else TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                    }
                });
                test.execute();
            }
        });


        TV_server.setText(server.name);
        // emulatorPinSelector2 (TV_pin2) supplies serverConnectionPin, and emulatorPinSelector
        // (TV_pin) supplies serverCheckDisconnectPin.
        final ClassSelectorEmulatorPin emulatorPinSelector2= new ClassSelectorEmulatorPin(context,server.serverConnectionPin,TV_pin2,1010, null);
        emulatorPinSelector2.clearState=true;
        final ClassSelectorEmulatorPin emulatorPinSelector= new ClassSelectorEmulatorPin(context,server.serverCheckDisconnectPin,TV_pin,1010, null);
        emulatorPinSelector.clearState=true;

        // Start values load from the database for a stored row; a new row gets 256 in-memory
        // entries that are inserted with it.
        final ListView LV_list=(ListView)dialog.findViewById(R.id.LV_list);
        final ArrayList<Class_M_memory_info> startValueList;
        if(server.ID>0) startValueList=controller.getServer_M_memory(server.ID); else{
            startValueList=new ArrayList<Class_M_memory_info>();
            for(int i=0;i<256;i++) startValueList.add(new Class_M_memory_info(i));
        }

        boolean hasUserValues=false;
        // The for loop's body is the single if; i-- after each removal re-reads the index that the
        // next entry moved into.
        if(!ActivityMain.editMode){
            for(int i=0; i<startValueList.size() ;i++)
                if(startValueList.get(i).allowUser==0) {
                    startValueList.remove(i); i--;}
            if(startValueList.size()>0)hasUserValues=true;
        }

        // Tab 4 stays visible in edit mode, or outside edit mode when some user-visible values
        // remain.
        if(!ActivityMain.editMode&&!hasUserValues) TV_tab4.setVisibility(View.GONE); else TV_tab4.setVisibility(View.VISIBLE);


        final ListAdapterStart_M_memory_info startValuesAdapter=new ListAdapterStart_M_memory_info(context,startValueList);

        if(!ActivityMain.editMode) startValuesAdapter.userMode=true;

        LV_list.setAdapter(startValuesAdapter);
        final boolean hasUserValuesFinal=hasUserValues;
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                // Simple editors save the single entry to the database at once; the full editor
                // only changes the in-memory list, which OK writes in edit mode.
                if(hasUserValuesFinal){
                    if(item.type==1) {  // string type value
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override public void onSelect(String text) {
                                item.text=text;
                                item.value=ActivityMain.noNumerialValue;
                                controller.updateServer_M_memory(item);
                                startValueList.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {    // numeric type value
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override public void onSelect(double value) {
                                item.value = value;
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueList.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }else {
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override public void onChange(Class_M_memory_info newElement) {
                            startValueList.set(position, newElement);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }//end on click
        });//end listener

        IV_OK.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty numeric fields all fall back to 0. Refresh is entered in seconds and
                // stored in milliseconds, so "1.5" becomes 1500.
                int port = PublicVoids.getIntFromEditText(ET_port,0);
                int port2 = PublicVoids.getIntFromEditText(ET_port2,0);
                long refreshtime = (long) (PublicVoids.getDoubleFromEditText(ET_refresh_time,0) * 1000);
                int timeOut = PublicVoids.getIntFromEditText(ET_timeout,0);
                int socketTFimeOut = PublicVoids.getIntFromEditText(ET_socket_timeout,0);
                String ip = ET_ip.getText().toString().trim();
                String ip2 = ET_ip2.getText().toString().trim();

                // The main address must match the IP pattern or pass checkURL, and the port must
                // be above 0. Any failure shows the no-IP dialog and nothing is saved.
                boolean ok = ip != null & port > 0;
                if (ok) {
                    boolean b=ip.matches(ActivityMain.IPADDRESS_PATTERN);
                    if(!b) b=PublicVoids.checkURL(ip);
                    if(!b){PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port)); return;}

                    boolean c=ip2.length()==0;     // the second ip is optional
                    if(!c){
                        c=ip2.matches(ActivityMain.IPADDRESS_PATTERN);
                        if(!c) c=PublicVoids.checkURL(ip2);
                    }
                    if(c){ // ok second ip
                        int pause=0;
                        // A request delay that is empty or not an integer is saved as 0.
                        try{ pause=Integer.parseInt(ET_requestDelay.getText().toString());}catch(NumberFormatException e){}
                        int discPin=emulatorPinSelector.pin;
                        int connPin=emulatorPinSelector2.pin;
                        double conValue=PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                        double disconValue=PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);
                        // The row is rebuilt from the fields, with ID and status copied so the
                        // same database row and enabled state are kept.
                        ClassServer server2 = new ClassServer();
                        server2.ID = server.ID;
                        server2.type = 10;
                        server2.status = server.status;
                        server2.ipAddress = ip;
                        server2.portNumber = port;
                        server2.refreshTime = refreshtime;
                        server2.name = ET_server_name2.getText().toString();
                        server2.connectionTimeOut = timeOut;
                        server2.serverCheckDisconnectPin=discPin;
                        server2.serverConnectionPin=connPin;
                        server2.serverConnectionValueConnect=conValue;
                        server2.serverConnectionValueDisconnect=disconValue;
                        if(CB_allowUser.isChecked()) server2.allowUserMakeChanges=1; else server2.allowUserMakeChanges=0;

                        // A fresh Modbus block carries the alternative address, socket timeout,
                        // request delay, the edited unit list and the highest unit index handed
                        // out.
                        server2.modbusSettings =new ModbusClassServerExtra();
                        server2.modbusSettings.alternativeIP =ip2;
                        server2.modbusSettings.alternativePort =port2;
                        server2.modbusSettings.socetTimeout =socketTFimeOut;
                        server2.modbusSettings.pauseAfterRequest =pause;
                        server2.modbusSettings.unitList =tempList;
                        server2.modbusSettings.lastUnitIndex =lastUnitIndexHolder.value;

                        boolean a=unitsChangedHolder.value==1;
                        // When the units changed and a connection is up, ActivityMain.disconnect()
                        // runs before the save; the re-add further down then happens only if
                        // connectionState is still 1 afterwards.
                        if(a&(ActivityMain.connectionState==1))   ActivityMain.disconnect();    // if units changed then disconnect from servers
                        // For a stored row: update it, save the start table in edit mode, and
                        // refresh the live entry when connected. A new row is inserted with its
                        // start values.
                        if (ID > 0) {
                            controller.updateServer(server2);
                            if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueList);
                            if (ActivityMain.connectionState==1)    addServerToEnabledServersList(server2);         // start the new possible server
                        } else controller.insertServer(server2,startValueList);
                        // The pin cache is rebuilt after every save, because either pin may have
                        // changed.
                        ActivityMain.serverConnectionPinsList= controller.getAllServersConnectionPinData();
                        dialog.dismiss();
                        set_items_to_list();
                    }else{ PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));  return;}
                }else{ PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));  return;}
            }//end onClick
        });//end listener

        IV_del.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + server.name);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                // YES deletes the database row, removes the live entry, clears the server from
                // components (1 when the box is ticked, 0 otherwise), closes both dialogs and
                // reloads the list and pin cache.
                TV_YES.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.deleteServer(server.ID);
                        int deleteComponents=0;
                        if(CB_delete_components.isChecked()) deleteComponents=1;
                        clearServerFromEnabledserversList(server.ID);
                        ActivityMain.clearServerFromComponents(server.ID,deleteComponents);
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        set_items_to_list();
                        ActivityMain.serverConnectionPinsList= controller.getAllServersConnectionPinData();
                    }
                });
                TV_NO.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        //Tabs

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final RelativeLayout RL_tab4 = (RelativeLayout) dialog.findViewById(R.id.RL_tab4);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);

        // In the tab 1 and tab 2 handlers SV_tab3 is set to INVISIBLE rather than GONE, so it
        // keeps its layout space while hidden.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.INVISIBLE);
                RL_tab4.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.GONE);
                SV_tab1.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.VISIBLE);
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });

        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }//end method



    // THIS VOID SHOW THE VIRTUINO WEB SERVER SETTINGS DIALOG
    public void showVirtuinoWebServerSettingsDialog(int serverID) {
        // Edits or creates a type 0 server. A new row (serverID -1) defaults to port 8000, 3 s
        // refresh and status 0, with an empty extra block and a name made of the label plus the
        // current row count. Besides address, key, refresh and timeout, it holds an optional
        // alternative address, the command characters and a protocol ID. Two test buttons probe
        // the main or the alternative address using the chosen protocol.
        ClassServer server;
        if (serverID != -1) server = controller.getOneServer(serverID);  //if we are editing a server , get server data from controller
        else {       // if we are creating a new server , create a new server object and initialize it with default values
            server = new ClassServer();
            server.type = 0;
            server.name = res.getString(R.string.virtuino_web_server) + " " + LV_serversList.getCount();
            server.ipAddress = "192.168.1.150";
            server.portNumber = 8000;
            server.refreshTime = 3000;
            server.status = 0;
            server.virtuinoServerExtra = new ClassVirtuinoServerExtra();

        }

        final ClassServer connectedServer = server;      // keep a final reference to the server object

        // create a new dialog
        final Dialog dialog = new Dialog(ActivityServers.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_virtuino_settings);

        //Scan and get the view_fragment pointers from the view_fragment id
        final EditText ET_server_name = (EditText) dialog.findViewById(R.id.ET_server_name);
        final EditText ET_ip = (EditText) dialog.findViewById(R.id.ET_ip);
        final EditText ET_port = (EditText) dialog.findViewById(R.id.ET_port);
        final EditText ET_ip2 = (EditText) dialog.findViewById(R.id.ET_ip2);
        final EditText ET_port2 = (EditText) dialog.findViewById(R.id.ET_port2);

        final EditText ET_password = (EditText) dialog.findViewById(R.id.ET_password);
        final EditText ET_refresh_time = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        final EditText ET_timeout = (EditText) dialog.findViewById(R.id.ET_connectionTimeOut);
        final TextView TV_plus = (TextView) dialog.findViewById(R.id.TV_plus);

        // This dialog also takes over the shared status field, so test results from here land in
        // its own status view.
        TV_ConnectionStatus = (TextView) dialog.findViewById(R.id.TV_status);
        Button BT_connect = (Button) dialog.findViewById(R.id.BT_connect);
        Button BT_connect_alternative = (Button) dialog.findViewById(R.id.BT_connect_alternative);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);
        final EditText ET_serverONValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        final EditText ET_cmdStart = (EditText) dialog.findViewById(R.id.ET_cmdStart);
        final EditText ET_cmdEqual = (EditText) dialog.findViewById(R.id.ET_cmdEnd);
        final EditText ET_cmdQuestion = (EditText) dialog.findViewById(R.id.ET_cmdQuestion);
        final TextView TV_protocol = (TextView) dialog.findViewById(R.id.TV_protocol);
        final RelativeLayout RL_protocol = (RelativeLayout) dialog.findViewById(R.id.RL_protocol);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);


        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);

        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_secondIP = (RelativeLayout) dialog.findViewById(R.id.RL_secondIP);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);


        // In edit mode, delete shows only for stored rows. Outside edit mode the protocol row, tab
        // 3 and delete are hidden, and a row with allowUserMakeChanges 0 also has its main fields
        // disabled and OK hidden.
        if (ActivityMain.editMode) {
            if (serverID > 0) IV_del.setVisibility(View.VISIBLE);
            else IV_del.setVisibility(View.GONE);
        } else {
            RL_protocol.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);

            IV_del.setVisibility(View.GONE);
            if (server.allowUserMakeChanges == 0) {    //CONTROL USER
                ET_server_name.setEnabled(false);
                ET_ip.setEnabled(false);
                ET_port.setEnabled(false);
                ET_password.setEnabled(false);
                ET_refresh_time.setEnabled(false);
                ET_timeout.setEnabled(false);
                IV_OK.setVisibility(View.INVISIBLE);
            }
        }
        //_____________________________________________________________________


        // show controller data on the dialog
        ET_server_name.setText(server.name);
        ET_ip.setText(server.ipAddress);
        ET_port.setText("" + server.portNumber);
        // The timeout is kept in milliseconds and shown in whole seconds: 5000 shows as 5, and
        // 5500 also as 5 because of integer division. OK multiplies the entered value back by
        // 1000.
        ET_timeout.setText("" + (server.connectionTimeOut / 1000));

        // The watcher is added before the stored alternative address is written, so that setText
        // shows or hides the alternative test button to match.
        ET_ip2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {

            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ET_ip2.getText().toString().trim().length() > 0) BT_connect_alternative.setVisibility(View.VISIBLE);
                else BT_connect_alternative.setVisibility(View.GONE);
            }
        });
        ET_ip2.setText(server.virtuinoServerExtra.alternativeIP);

        // alternativePort is shown as is, so an unset port appears as "0".
        String portStr = "" + server.virtuinoServerExtra.alternativePort;
        ET_port2.setText(portStr);
        // A stored alternative address opens its row at once. Otherwise the plus reveals the row
        // on tap.
        if (server.virtuinoServerExtra.alternativeIP.length() > 0) {
            RL_secondIP.setVisibility(View.VISIBLE);
            TV_plus.setVisibility(View.INVISIBLE);
        } else {
            TV_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RL_secondIP.setVisibility(View.VISIBLE);
                    TV_plus.setVisibility(View.INVISIBLE);
                }
            });
        }

        ET_password.setText(server.virtuinoServerExtra.key);
        // Refresh is stored in milliseconds and shown in seconds, so 3000 shows as 3.
        ET_refresh_time.setText(ActivityMain.doubleToString((double) (server.refreshTime) / 1000D));

        // SHOW THE PROTOCOL TYPE
        ArrayList<ClassSelectorTextWithComment.ClassTextWithComment> protocol_listItems = new ArrayList<>();
        // Each entry pairs a protocol ID with its label and note, in display order 2, 3, 1, 0. The
        // test buttons switch on the same IDs: 2 and 3 probe over a raw socket, 1 and 0 through
        // the HTTP test task.
        protocol_listItems.add(new ClassSelectorTextWithComment.ClassTextWithComment(2,res.getString(R.string.protocol_type0),""));
        protocol_listItems.add(new ClassSelectorTextWithComment.ClassTextWithComment(3,res.getString(R.string.protocol_type3),res.getString(R.string.protocol_type1_comment)));
        protocol_listItems.add(new ClassSelectorTextWithComment.ClassTextWithComment(1,res.getString(R.string.protocol_type1),res.getString(R.string.protocol_type1_comment)));
        protocol_listItems.add(new ClassSelectorTextWithComment.ClassTextWithComment(0,res.getString(R.string.protocol_type2),""));


        // The selector starts on the stored serverType, and OK saves its selectedID.
        final ClassSelectorTextWithComment selectorProtocol = new ClassSelectorTextWithComment(this, server.virtuinoServerExtra.serverType, TV_protocol, protocol_listItems, null);
        //_______________________________________________________________________________


        final ClassSelectorEmulatorPin emulatorPinSelector2 = new ClassSelectorEmulatorPin(context, connectedServer.serverConnectionPin, TV_pin2, 1010, null);
        emulatorPinSelector2.clearState = true;
        final ClassSelectorEmulatorPin emulatorPinSelector = new ClassSelectorEmulatorPin(context, connectedServer.serverCheckDisconnectPin, TV_pin, 1010, null);
        emulatorPinSelector.clearState = true;
        String str = ActivityMain.doubleToString(connectedServer.serverConnectionValueConnect);
        ET_serverONValue.setText(str);
        ET_serverOFFValue.setText(ActivityMain.doubleToString(connectedServer.serverConnectionValueDisconnect));


        // allowUserMakeChanges 0 leaves the box unticked; any other value ticks it.
        CheckBox CB_allowUser = (CheckBox) dialog.findViewById(R.id.CB_allowUser); //User Control
        if (connectedServer.allowUserMakeChanges == 0) CB_allowUser.setChecked(false);
        else CB_allowUser.setChecked(true);

        // The command characters are shown as stored; OK puts back & = ? for any that are left
        // empty.
        String char_command_separator = server.virtuinoServerExtra.char_command_separator;
        ET_cmdStart.setText(char_command_separator);
        ET_cmdEqual.setText(server.virtuinoServerExtra.char_value_prefix);
        String char_command_question = server.virtuinoServerExtra.char_command_question;
        ET_cmdQuestion.setText(char_command_question);





        final ListView LV_startValues = (ListView) dialog.findViewById(R.id.LV_listStartValues);
        ArrayList<Class_M_memory_info> list = new ArrayList<>();
        // Stored rows load their start values from the database; new rows get 256 in-memory
        // entries indexed 0 to 255.
        if (server.ID > 0) list = controller.getServer_M_memory(server.ID);
        else{
            for (int i = 0; i < 256; i++) list.add(new Class_M_memory_info(i));
        }


        final ArrayList<Class_M_memory_info> startValueList = list;
        boolean hasUserValues = false;
        // The while loop advances i only when it keeps an entry, so consecutive hidden entries are
        // all removed.
        if (!ActivityMain.editMode) {
            int i = 0;
            while (i < startValueList.size()) {
                if (startValueList.get(i).allowUser == 0) startValueList.remove(i);
                else i++;
            }
            if (startValueList.size() > 0) hasUserValues = true;
        }

        final boolean hasUserValuesFinal = hasUserValues;

        // In this layout the start value table sits behind tab 2, which is hidden outside edit
        // mode when no user values remain.
        if (ActivityMain.editMode) TV_tab2.setVisibility(View.VISIBLE);
        else {
            if (hasUserValues) TV_tab2.setVisibility(View.VISIBLE);
            else TV_tab2.setVisibility(View.GONE);
        }

        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(context, startValueList);
        if (!ActivityMain.editMode) startValuesAdapter.userMode = true;
        LV_startValues.setAdapter(startValuesAdapter);

        LV_startValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                // Simple editors save the single entry to the database at once; the full editor
                // only changes the list, which OK writes in edit mode.
                if (hasUserValuesFinal) {
                    if (item.type == 1) {//Text
                        ClassSelectorTextEditor selectorTextEditor = new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text = text;
                                item.value = ActivityMain.noNumerialValue;
                                controller.updateServer_M_memory(item);
                                startValueList.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();

                            }
                        });
                    } else {//numeric
                        ClassSelectorValueEditor selectorValueEditor = new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double newValue) {
                                item.value = newValue;
                                item.text = ActivityMain.doubleToString(newValue);
                                controller.updateServer_M_memory(item);
                                startValueList.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                } else {
                    ClassSelector_M_memory_info m_memory_info_selector = new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info item) {
                            startValueList.set(position, item);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // connected only records whether the input passed the checks. An empty address, or
                // port 0 (also what an empty port field gives), fails. A non-empty address must
                // also match the pattern or pass checkURL.
                boolean connected = true;

                String IP = ET_ip.getText().toString().trim();
                int port = PublicVoids.getIntFromEditText(ET_port, 0);
                if (IP.length() <= 0 | port <= 0)
                    connected = false;               //if ip or port is not entered , show an error message to the screen


                if (connected) {
                    if (!(IP.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(IP)))
                        connected = false;
                }
                if (!connected) { //if ip or port is not entered , show an error message to the screen
                    PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));
                    return;
                }

                String IP2 = ET_ip2.getText().toString().trim();
                int port2 = PublicVoids.getIntFromEditText(ET_port2, 0);
                // The alternative pair is checked whenever the address is non-empty or the port is
                // above 0; an empty address with port 0 skips the check.
                if (IP2.length() > 0 || port2 > 0) {
                    if (!(IP2.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(IP2)))
                        connected = false;
                }
                if (!connected) { //if the alternative ip is not valid , show an error message to the screen
                    PublicVoids.showInfoDialog(context, res.getString(R.string.alternative_ip) + " \n" + res.getString(R.string.wifi_alert_no_ip_port));
                    return;
                }


                // The key is trimmed before saving, just as the test buttons trim it before
                // sending.
                String key = ET_password.getText().toString().trim();
                long refresh = (long) (PublicVoids.getDoubleFromEditText(ET_refresh_time, 0) * 1000D);          //Get the refresh time from the editText view_fragment
                // Refresh and timeout are entered in seconds and stored in milliseconds; an empty
                // timeout means 10 s, so 10000.
                int timeout = PublicVoids.getIntFromEditText(ET_timeout, 10) * 1000;                                      //Get the timeout time from the editText view_fragment

                int checkPin = emulatorPinSelector.pin;
                int pin = emulatorPinSelector2.pin;
                double eValue = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1D);
                double dValue = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2D);

                // A fresh row object is filled from the fields, keeping ID and status from the
                // loaded row.
                ClassServer new_server = new ClassServer();                       //Create a controller object
                new_server.ID = connectedServer.ID;                                    //Save the controller ID to the controller object
                new_server.type = 0;                                            //Save the controller type to the controller object
                new_server.status = connectedServer.status;         //Keep the controller status
                new_server.ipAddress = IP;                            //Save the controller IP address to the object
                new_server.portNumber = port;                       //Save the controller port number to the object
                new_server.refreshTime = refresh;                   //Save the controller refresh time to the object
                new_server.name = ET_server_name.getText().toString();         //Save the controller name to the object
                new_server.connectionTimeOut = timeout;             //Save the controller timeout to the object
                new_server.serverCheckDisconnectPin = checkPin;      //Save the control pin for checking disconnection to the controller object
                new_server.serverConnectionPin = pin;                   //Save the control pin for server connection result to the controller object
                new_server.serverConnectionValueConnect = eValue;    //Save the value that checking "connection". This value stored in connectionPin pin
                new_server.serverConnectionValueDisconnect = dValue; //Save the value that checking "disconnection". This value stored in checkDisconnectionPin pin

                if (CB_allowUser.isChecked()) new_server.allowUserMakeChanges = 1;
                else new_server.allowUserMakeChanges = 0;


                new_server.virtuinoServerExtra = new ClassVirtuinoServerExtra();  //Create the virtuino extra object
                new_server.virtuinoServerExtra.key = key;               //Save the key of server password
                new_server.virtuinoServerExtra.alternativeIP = IP2;
                new_server.virtuinoServerExtra.alternativePort = port2;

                // Empty command characters fall back to &, = and ?. The saved values are not
                // trimmed, while the test buttons trim them.
                String command_start = ET_cmdStart.getText().toString();
                if (command_start.length() == 0) command_start = "&";
                String cmdEqual = ET_cmdEqual.getText().toString();
                if (cmdEqual.length() == 0) cmdEqual = "=";
                String command_question = ET_cmdQuestion.getText().toString();
                if (command_question.length() == 0) command_question = "?";

                new_server.virtuinoServerExtra.char_command_separator = command_start;               //Save the character used to detect the start of Virtuino server TCP command
                new_server.virtuinoServerExtra.char_value_prefix = cmdEqual;                         //Save the character used as prefix in the values
                new_server.virtuinoServerExtra.char_command_question = command_question;
                new_server.virtuinoServerExtra.serverType = selectorProtocol.selectedID;


                // A stored row is updated, with the start table saved only in edit mode and the
                // live entry refreshed when connected; a new row is inserted with its start
                // values.
                if (serverID > 0) {                                                      //if we are editing an existing controller
                    controller.updateServer(new_server);                        //update the existing controller
                    if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueList);
                    if (ActivityMain.connectionState == 1) addServerToEnabledServersList(new_server);
                } else {                                                              //if we are creating a new controller
                    controller.insertServer(new_server, startValueList);                        //insert the controller object to database
                }

                ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();  //refresh the list for the server connections
                dialog.dismiss();
                set_items_to_list( );            //Creates a items list and show the list on the listView view_fragment

            }
        });

        // The status view is reset, then the address is checked with checkURL or the pattern. Any
        // port, including 0, passes, and invalid input leaves the status blank. Tests default to a
        // 5 s timeout when the field is empty.
        BT_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#cccccc"));    //change the background of status textview_fragment to gray
                TV_ConnectionStatus.setText("");                                        //clear status text

                String IP = ET_ip.getText().toString().trim();                        //get ip from editText
                int port = PublicVoids.getIntFromEditText(ET_port, 0);              //get port number from editText. If the editText is empty , it return zero
                int timeout = PublicVoids.getIntFromEditText(ET_timeout, 5) * 1000;             //get timeout from editText. If the editText is empty , it returns 5 seconds
                if ((PublicVoids.checkURL(IP) || IP.matches(ActivityMain.IPADDRESS_PATTERN)) & IP != null & port >= 0) {

                    TV_ConnectionStatus.setText(res.getString(R.string.public_wait_for_response) + IP);   //show a "wait" message to the status textview_fragment
                    if (selectorProtocol.selectedID == 2) {
                        // Protocol 2 sends a JSON object holding the key and status "0" over a
                        // socket.
                        String data_to_send = "{\"key\":\"" + ET_password.getText().toString().trim() + "\",\"status\":\"0\"}";
                        ClassServerVirtuino.socketCommand(IP, port, timeout, data_to_send, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String response) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A reply starting with Error shows in red. Otherwise the
                                        // reply must be JSON with status and message. Status "2"
                                        // is green, "-1" gets its own colour and any other status
                                        // leaves the grey, and the message is shown. A missing key
                                        // or bad JSON lands in the catch and shows the error in
                                        // red.
                                        if (response.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(response);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we get an error message we change the background of status textview_fragment to red
                                        } else {
                                            try {
                                                JSONObject receivedJSONobject = new JSONObject(response);   //create a json object from the response
                                                String status = receivedJSONobject.getString("status");
                                                String message = receivedJSONobject.getString("message");
                                                if (status.equals("2"))   //if the status equal to "2" we change the textview_fragment background to green
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                else if (status.equals("-1"))
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                TV_ConnectionStatus.setText(message);        //show  message to the status textview_fragment

                                            } catch (JSONException e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));  //show the error message we got   to the status textview_fragment
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we got the "error" from response we change the background of status textview_fragment to red
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    } else if (selectorProtocol.selectedID == 3) {   //For Test 3
                        // Protocol 3 sends the key followed by !C00=1$ over a socket.
                        String data_to_send = ET_password.getText().toString().trim() + "!C00=1$";
                        ClassServerVirtuino.socketCommand(IP, port, timeout, data_to_send, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String response) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(response);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we get an error message we change the background of status textview_fragment to red
                                        } else {
                                            try {
                                                String serverReply = response;
                                                int in = response.indexOf("C=");
                                                // A reply is accepted only when C= appears after its
                                                // first character; the text after C= is shown, so
                                                // !C=12$ shows 12$. A reply without C=, or with C=
                                                // at position 0, shows the raw reply in a different
                                                // colour.
                                                if (in > 0) {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                    serverReply = res.getString(R.string.public_connected) + ": " + response.substring(in + 2);
                                                } else {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                }
                                                TV_ConnectionStatus.setText(serverReply);        //show  message to the status textview_fragment
                                            } catch (Exception e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));  //show the error message we got   to the status textview_fragment
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we got the "error" from response we change the background of status textview_fragment to red
                                            }
                                        }
                                    }
                                });

                            }
                        });

                    } // END FOR TEST 3
                    else { //for test 0,1


                        // Protocols 1 and 0 go through the HTTP test task, and its callback
                        // updates the views without posting to the UI thread. Protocol 1 sends the
                        // same C00 command as protocol 3 and accepts any reply containing C00.
                        // Protocol 0 accepts a reply containing the trimmed start field followed
                        // by CNT, which is just CNT when the start field is empty.
                        String responseToAccept = "";
                        String equalChar = ET_cmdEqual.getText().toString().trim();
                        if (equalChar.length() == 0) equalChar = "=";
                        String data_to_send = "";

                        if (selectorProtocol.selectedID == 1) {   //For Test 1
                            data_to_send = ET_password.getText().toString().trim() + "!C00=1$";
                            responseToAccept = "C00";
                        }
                        else if (selectorProtocol.selectedID == 0) {
                            String command_start = ET_cmdStart.getText().toString().trim();                    //Create the command to send in http .  Sample :  &KEY=mykey&CNT=?
                            if (command_start.length() == 0) command_start = "&";                       //Sample :  &KEY=mykey&CNT=?
                            String command_question = ET_cmdQuestion.getText().toString().trim();           //Sample :  &KEY=mykey&CNT=?
                            if (command_question.length() == 0) command_question = "?";                 //Sample :  &KEY=mykey&CNT=?
                            data_to_send = command_start + "KEY" + equalChar + ET_password.getText().toString().trim() + command_start + "CNT" + equalChar + command_question;      //Sample :  &KEY=mykey&CNT=?
                            responseToAccept = ET_cmdStart.getText().toString().trim() + "CNT";
                        }
                        final String acceptedResponse = responseToAccept;
                        final String char_equal = equalChar;
                        // The port is passed as text; the task takes address, port, request and
                        // callback in that order.
                        new ClassServerVirtuino.HttpRequestAsyncTaskTestConnection(IP, port + "",
                                data_to_send, new ClassServer.CallbackInterface() {

                            @Override
                            public void onFinishResponse(String response) {  //when we get server response , we execute this void
                                if(response.contains(acceptedResponse)) {    //if the server response contains the echo command (which declared just above
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));    //change the background of status textview_fragment to green

                                    if(selectorProtocol.selectedID==1) { //For test 1
                                        // The firmware text lies between the first = and the first
                                        // $. For !C00=1.2$, = is at 4 and $ at 8, so characters 5
                                        // to 7 give 1.2. With no $ after the =, only the connected
                                        // text is shown.
                                        int firmwareVersionPosition = response.indexOf("=") + 1;     //get starting position of firmware number
                                        int firmwareVersionPositionEND = response.indexOf("$");      //get ending position of firmware number
                                        String serverReply = res.getString(R.string.public_connected);
                                        if (firmwareVersionPositionEND > firmwareVersionPosition) {
                                            serverReply += ": firmware=" + response.substring(firmwareVersionPosition, firmwareVersionPositionEND);
                                        }
                                        TV_ConnectionStatus.setText(serverReply);    //show connection succeed  message to the status textview_fragment

                                    }

                                     else if(selectorProtocol.selectedID==0){ //for TEST 0

                                        // indexOf plus the length of the equals text points just
                                        // past the first equals sign. The tail is appended only
                                        // when at least two characters follow, so &CNT=12 adds
                                        // :12. A reply with no equals sign starts at 0 and appends
                                        // the whole reply.
                                        int indexOfEqual=response.indexOf(char_equal)+ char_equal.length(); //find the index of "=" on server response in order to show in connection status only the value. Example: "KEY=1234".The value ==> "1234"
                                        String serverReply = res.getString(R.string.public_connected);
                                        if (indexOfEqual < response.length() - 1) {
                                            serverReply += ":" + response.substring(indexOfEqual);
                                        }
                                        TV_ConnectionStatus.setText(serverReply);    //show connection succeed  message to the status textview_fragment
                                    }else {
                                        TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we got the "error" from response we change the background of status textview_fragment to red
                                        TV_ConnectionStatus.setText(response);      //show the server response to the status textview_fragment
                                    }
                                }else{
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we got the "error" from response we change the background of status textview_fragment to red
                                    TV_ConnectionStatus.setText(res.getString(R.string.thingspeak_error_response));      //show an error message to the status textview_fragment
                                }



                            }
                        }).execute();
                    }


                }
            }
        });


        // The same probes as the main test button, but against the alternative address and port,
        // using the shared timeout field.
        BT_connect_alternative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#cccccc"));    //change the background of status textview_fragment to gray
                TV_ConnectionStatus.setText("");                                        //clear status text

                String IP = ET_ip2.getText().toString().trim();                        //get ip from editText
                int port = PublicVoids.getIntFromEditText(ET_port2, 0);              //get port number from editText. If the editText is empty , it return zero
                int timeout = PublicVoids.getIntFromEditText(ET_timeout, 5) * 1000;             //get timeout from editText. If the editText is empty , it returns 5 seconds
                // Only the address is validated here; any port, including 0, passes.
                if ((PublicVoids.checkURL(IP) || IP.matches(ActivityMain.IPADDRESS_PATTERN)) & IP != null & port >= 0) {

                    TV_ConnectionStatus.setText(res.getString(R.string.public_wait_for_response) + IP);   //show a "wait" message to the status textview_fragment
                    if (selectorProtocol.selectedID == 2) {
                        String data_to_send = "{\"key\":\"" + ET_password.getText().toString().trim() + "\",\"status\":\"0\"}";
                        ClassServerVirtuino.socketCommand(IP, port, timeout, data_to_send, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String response) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(response);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we get an error message we change the background of status textview_fragment to red
                                        } else {
                                            try {
                                                JSONObject receivedJSONobject = new JSONObject(response);   //create a json object from the response
                                                String status = receivedJSONobject.getString("status");
                                                String message = receivedJSONobject.getString("message");
                                                if (status.equals("2"))   //if the status equal to "2" we change the textview_fragment background to green
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                else if (status.equals("-1"))
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                TV_ConnectionStatus.setText(message);        //show  message to the status textview_fragment

                                            } catch (JSONException e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));  //show the error message we got   to the status textview_fragment
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we got the "error" from response we change the background of status textview_fragment to red
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    } else if (selectorProtocol.selectedID == 3) {   //For Test 3
                        String data_to_send = ET_password.getText().toString().trim() + "!C00=1$";
                        ClassServerVirtuino.socketCommand(IP, port, timeout, data_to_send, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String response) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(response);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we get an error message we change the background of status textview_fragment to red
                                        } else {
                                            try {
                                                String serverReply = response;
                                                int in = response.indexOf("C=");
                                                if (in > 0) {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                    serverReply = res.getString(R.string.public_connected) + ": " + response.substring(in + 2);
                                                } else {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                }
                                                TV_ConnectionStatus.setText(serverReply);        //show  message to the status textview_fragment
                                            } catch (Exception e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));  //show the error message we got   to the status textview_fragment
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we got the "error" from response we change the background of status textview_fragment to red
                                            }
                                        }
                                    }
                                });

                            }
                        });

                    } // END FOR TEST 3
                    else { //for test 0,1


                        // For protocols 1 and 0 the request and accepted-reply rules are the same
                        // as for the main address.
                        String responseToAccept = "";
                        String equalChar = ET_cmdEqual.getText().toString().trim();
                        if (equalChar.length() == 0) equalChar = "=";
                        String data_to_send = "";

                        if (selectorProtocol.selectedID == 1) {   //For Test 1
                            data_to_send = ET_password.getText().toString().trim() + "!C00=1$";
                            responseToAccept = "C00";
                        }
                        else if (selectorProtocol.selectedID == 0) {
                            String command_start = ET_cmdStart.getText().toString().trim();                    //Create the command to send in http .  Sample :  &KEY=mykey&CNT=?
                            if (command_start.length() == 0) command_start = "&";                       //Sample :  &KEY=mykey&CNT=?
                            String command_question = ET_cmdQuestion.getText().toString().trim();           //Sample :  &KEY=mykey&CNT=?
                            if (command_question.length() == 0) command_question = "?";                 //Sample :  &KEY=mykey&CNT=?
                            data_to_send = command_start + "KEY" + equalChar + ET_password.getText().toString().trim() + command_start + "CNT" + equalChar + command_question;      //Sample :  &KEY=mykey&CNT=?
                            responseToAccept = ET_cmdStart.getText().toString().trim() + "CNT";
                        }
                        final String acceptedResponse = responseToAccept;
                        final String char_equal = equalChar;
                        new ClassServerVirtuino.HttpRequestAsyncTaskTestConnection(IP, port + "",
                                data_to_send, new ClassServer.CallbackInterface() {

                            @Override
                            public void onFinishResponse(String response) {  //when we get server response , we execute this void
                                if(response.contains(acceptedResponse)) {    //if the server response contains the echo command (which declared just above
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));    //change the background of status textview_fragment to green

                                    if(selectorProtocol.selectedID==1) { //For test 1
                                        int firmwareVersionPosition = response.indexOf("=") + 1;     //get starting position of firmware number
                                        int firmwareVersionPositionEND = response.indexOf("$");      //get ending position of firmware number
                                        String serverReply = res.getString(R.string.public_connected);
                                        if (firmwareVersionPositionEND > firmwareVersionPosition) {
                                            serverReply += ": firmware=" + response.substring(firmwareVersionPosition, firmwareVersionPositionEND);
                                        }
                                        TV_ConnectionStatus.setText(serverReply);    //show connection succeed  message to the status textview_fragment

                                    }

                                    else if(selectorProtocol.selectedID==0){ //for TEST 0

                                        int indexOfEqual=response.indexOf(char_equal)+ char_equal.length(); //find the index of "=" on server response in order to show in connection status only the value. Example: "KEY=1234".The value ==> "1234"
                                        String serverReply = res.getString(R.string.public_connected);
                                        if (indexOfEqual < response.length() - 1) {
                                            serverReply += ":" + response.substring(indexOfEqual);
                                        }
                                        TV_ConnectionStatus.setText(serverReply);    //show connection succeed  message to the status textview_fragment
                                    }else {
                                        TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we got the "error" from response we change the background of status textview_fragment to red
                                        TV_ConnectionStatus.setText(response);      //show the server response to the status textview_fragment
                                    }
                                }else{
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we got the "error" from response we change the background of status textview_fragment to red
                                    TV_ConnectionStatus.setText(res.getString(R.string.thingspeak_error_response));      //show an error message to the status textview_fragment
                                }



                            }
                        }).execute();
                    }


                }

            }
        });


        // The delete prompt uses the name of the row as loaded. YES removes the database row, the
        // live entry and the component links, refreshes the pin cache, then closes the dialog and
        // reloads the list.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                                     //User has pressed the deleteImageView

                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);        //Create the yes/no dialog
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);

                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + server.name);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);


                TV_YES.setOnClickListener(new View.OnClickListener() {  //User choices YES
                    public void onClick(View v) {

                        controller.deleteServer(server.ID);

                        // A ticked box passes 1 to clearServerFromComponents, otherwise 0.
                        int deleteComponents = CB_delete_components.isChecked() ? 1 : 0;
                        clearServerFromEnabledserversList(server.ID);
                        ActivityMain.clearServerFromComponents(server.ID,deleteComponents);

                        dialog_yes_no.dismiss();
                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();   //refresh the list for the server connections
                        dialog.dismiss();
                        set_items_to_list( );            //refresh the serversList

                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {  //user choices NO
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();   //dismiss the yes/no dialog
                    }
                });
                dialog_yes_no.show();
            }
        });


        // Tab listeners are attached after the dialog is shown, and tab 1 starts as the layout's
        // visible panel.
        dialog.show();                                              //Finally show the dialog
        final View.OnTouchListener textViewTouchListener=PublicVoids.textViewTouchListener;
        TV_tab1.setOnTouchListener(textViewTouchListener);
        TV_tab2.setOnTouchListener(textViewTouchListener);
        TV_tab3.setOnTouchListener(textViewTouchListener);


        // Each handler shows one of the three panels, sets the other two to GONE and marks its own
        // tab as active.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab3.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.VISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));

            }
        });


        // Back clears ActivityMain.isDialogShown and closes without saving.
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();

            }
        });


    }




    public void showUbidotsSettingsDialog(int serverID) {
    }
}//end activity
