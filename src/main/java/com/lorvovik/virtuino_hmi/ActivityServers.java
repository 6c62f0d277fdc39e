package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityServers extends Activity {

    public static final int SERVER_DEFAULT = 0;
    public static final int SERVER_THINGSPEAK = 4;
    public static final int SERVER_EMULATOR = 3;
    public static final int SERVER_UBIDOTS = 7;
    public static final int SERVER_MQTT = 9;
    public static final int SERVER_MODBUS = 10;

    public static int imageServerID=0;



    TextView TV_ConnectionStatus,TV_myIP;
    ListView LV_serversList;

    Resources res;

    Context context;

    final int handlerState = 0;
    boolean webServerTest = false;

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect selectedDevice);
    }
    CallbackInterface callBack;
    ClassDatabase controller = new ClassDatabase(this);
    boolean responceInActive=false;




    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_servers);
        res = this.getResources();
        context=this;


        ImageView IV_ok =(ImageView) findViewById(R.id.IV_ok);
        ImageView IV_add =(ImageView) findViewById(R.id.IV_add);
        ImageView IV_back =(ImageView) findViewById(R.id.IV_back);
        TV_myIP =(TextView) findViewById(R.id.TV_myIP);
        TextView TV_networkIP =(TextView) findViewById(R.id.TV_networkIP);


        // A connection state of 0 shows the connect icon and any other state shows the disconnect
        // icon.
        if(ActivityMain.connectionState==0) IV_ok.setImageResource(R.drawable.icon_connect);
        else IV_ok.setImageResource(R.drawable.icon_disconnect_192);


         // While connected, the connect button is hidden when the main screen disallows
         // disconnecting.
         if(ActivityMain.connectionState==1 && ActivityMain.disableServerDisconnect()) IV_ok.setVisibility(View.INVISIBLE);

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
        set_items_to_list();

        // The IP fields are left as they are when no network info is returned.
        appNetworkInfo info=hasDeviceNetwork();
        if(info!=null)
        {
            TV_myIP.setText(info.deviceIP);
            TV_networkIP.setText(info.routerIP);
        }

        IV_ok.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activation status 2: demo mode
                if(ActivityMain.activationStatus==2 &&(ActivityMain.appType==ActivityMain.APP_TYPE_VIEWER_IoT|| ActivityMain.appType==ActivityMain.APP_TYPE_VIEWER ))
                {
                    finish();
                    ActivityMain.disconnect();
                    PublicVoids.showToast(ActivityServers.this,"Demo Mode");
                    return;
                }


                // When already connected, this button only disconnects and closes the screen.
                if(ActivityMain.connectionState==1)
                {
                    ActivityMain.disconnect();
                    finish();
                    return;
                }
                while (ActivityMain.RL_connection_bar.getChildCount() >1) ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount()-1);
                // Only list items with status 1 are connected; the list adapter's items are taken
                // as ClassServer.
                for(int i=0;i<LV_serversList.getCount();i++) {
                    ClassServer server = (ClassServer) LV_serversList.getItemAtPosition(i);
                    if(server.status==1)  addServerToEnabledServersList(server);
                }
                // A connection is started only when at least one server was enabled.
                if(ActivityMain.enabledServersList.size()>0) ActivityMain.startConnection();
                finish();
            }
        });

        IV_add.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showSelectServerTypeDialog();
            }
        });



        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  finish();
            }
        });
    }



    /**
     * Reconnects every stored server whose status is 1, reading them from the database instead of
     * from the on-screen list, so it can run without this screen.
     */
    public static void autoConnect(Context context)
    {
        // activation status 2: demo mode
        if(ActivityMain.activationStatus==2 && (ActivityMain.appType==ActivityMain.APP_TYPE_VIEWER_IoT|| ActivityMain.appType==ActivityMain.APP_TYPE_VIEWER) )
        {
            ActivityMain.disconnect();

            return;
        }



        // Any open connection is dropped first so servers are re-registered from a clean state.
        if(ActivityMain.connectionState==1)  ActivityMain.disconnect();
        while (ActivityMain.RL_connection_bar.getChildCount() >1) ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount()-1);
        ClassDatabase controllerTemp = new ClassDatabase(context);
        ArrayList<ClassServer> serversList = controllerTemp.getAllServers(0);
        for(int i=0;i<serversList.size();i++)
        {
            ClassServer server = serversList.get(i);
            if(server.status==1)  addServerToEnabledServersList(server);
        }

        if(ActivityMain.enabledServersList.size()>0) ActivityMain.startConnection();
    }



    public static void addServerToEnabledServersList(ClassServer entry)
    {
        boolean itemExist=false;
        for(int i=0;i< ActivityMain.enabledServersList.size();i++) {
            ClassServer server = ActivityMain.enabledServersList.get(i);
            // A server already in the enabled list is updated in place instead of being added
            // twice, so its icon and connection object are kept; its type and type-specific fields
            // such as modbusSettings are not copied.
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
                server.settingsChanged();
                break;
            }
        }
        if(itemExist) return;

        // An entry whose type matches none of the branches is silently ignored.
        if(entry.type==SERVER_MQTT)
        {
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


            // The counter is post-incremented so the next icon gets a new ID even after earlier
            // icons were removed.
            server.IV_statusIcon = addInitServerImage(imageServerID++,server.serverIconsSetID);
            server.setOnClickEvent();
            ActivityMain.RL_connection_bar.addView(server.IV_statusIcon);
            ActivityMain.enabledServersList.add(server);
            server.settingsChanged();
            // For MQTT the client connects as soon as the server is registered, without waiting
            // for startConnection.
            server.connectMqttClient();



        }
        else if(entry.type==SERVER_MODBUS)
        {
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
            // A Modbus server without an address or with a port of 0 or less is never added and
            // only a toast is shown; an address that is neither an IP nor a valid URL is skipped
            // without any message.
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
            // The emulator copies only ID and type; the other fields in the entry are not used for
            // it.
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








    private class appNetworkInfo{
        String deviceIP="";
        String routerIP ="";
    }




    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // An address is treated as IPv4 when its text has no colon, since IPv6
                        // text always contains one.
                        boolean isIPv4 = sAddr.indexOf(':')<0;
                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                // The zone suffix after '%' is cut before upper-casing, so
                                // "fe80::1%wlan0" becomes "FE80::1".
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) { } // exceptions are ignored
        // Returns an empty string when no non-loopback address of the requested family exists or
        // when enumerating interfaces throws.
        return "";
    }



    public static void clearServerFromEnabledserversList(int serverID)
    {
        // Nothing is removed while disconnected; the list and the icons then stay as they are.
        if(ActivityMain.connectionState==0) return;
        if(ActivityMain.enabledServersList.size()==0) return;
        for(int i=0;i<ActivityMain.enabledServersList.size();i++) {
            ClassServer server= ActivityMain.enabledServersList.get(i);
            if(server.ID==serverID)  {
                server.disconnect(0);
                ActivityMain.disconnectServer(serverID);
                ActivityMain.RL_connection_bar.removeView(server.IV_statusIcon);
                // Removing at i shifts the next element into i, and the loop then moves past it,
                // so a second entry with the same ID right after would be skipped.
                ActivityMain.enabledServersList.remove(i);
            }
        }


        //UPDATE ImageViews positions
        for(int j=1;j< ActivityMain.RL_connection_bar.getChildCount();j++) {

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(PublicVoids.dpToPx(35),PublicVoids.dpToPx(35));
            params1.addRule(RelativeLayout.RIGHT_OF, ActivityMain.RL_connection_bar.getChildAt(j-1).getId());
            params1.addRule(RelativeLayout.CENTER_VERTICAL);

            ActivityMain.RL_connection_bar.getChildAt(j).setLayoutParams(params1);
        }

    }

    private static ImageView addInitServerImage(int number,int iconsSetID)
    {
        ImageView imageView = new ImageView(ActivityMain.appContext);
        // View IDs start at 1000 plus a counter that only grows, so every icon created in this
        // process gets a distinct ID that RIGHT_OF rules can point at.
        imageView.setId(1000+number);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(PublicVoids.dpToPx(35),PublicVoids.dpToPx(35));
        // Each new icon is placed right of the bar's current last child, so icons must be created
        // and added one at a time: add this view before creating the next, or both will anchor to
        // the same child.
        params1.addRule(RelativeLayout.RIGHT_OF, ActivityMain.RL_connection_bar.getChildAt(ActivityMain.RL_connection_bar.getChildCount()-1).getId());
        params1.addRule(RelativeLayout.CENTER_VERTICAL);

        imageView.setLayoutParams(params1);
        imageView.setImageResource(ClassServer.statusServerImagesIds[iconsSetID][0]);

        return imageView;
    }


}
