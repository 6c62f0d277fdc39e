/*
 * Loads the board's connection settings and variable list from the shared ClassDatabase, shows the
 * variables in a ListView, and exchanges their values with the board over a TCP socket. The
 * connect button asks for every listed value at once, while editing a row sends only that value.
 * Both paths build a JSON text keyed by "V<id>_", run SocketTaskCommand in the background, and
 * pass the reply to checkSocketResponse, which writes the values back into the shared list items.
 * The flag responceInActive allows only one request at a time. In edit mode variables can be
 * added, changed or deleted and the intro edited, and each change is saved through the controller.
 * A broadcast receiver, registered from onResume to onPause, keeps the Wi-Fi and mobile status
 * rows current.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Espressif ESP8266/ESP32 settings. Connect to board's access point and send and receive text messages at user defined memory ids
*/

public class ActivityEspSettings extends Activity {
     static  public String IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
     Context appContext;
     Resources res;
     ClassDatabase controller;
     ListView LV_list;
     static int fieldsCount = 4;
     ListAdapterEspSettings espSettingsAdapter;
     TextView TV_creatorIntro, TV_wifiName, TV_scanWifi,TV_connect,TV_status,TV_netWorkInfo,TV_netWorkErrorStatus;
     WifiManager wifiManager;
     /**
      * Set true when a request starts and cleared in checkSocketResponse; while it is true, both
      * send paths only show a "wait for response" toast instead of opening another socket.
      */
     boolean responceInActive=false;
     /**
      * These defaults are overwritten in onCreate from the stored settings and again when the
      * connection dialog is confirmed; every request reads these three fields, not espSettings
      * directly.
      */
     String accessPointIPaddress="192.168.4.1";
     String accessPointPort="8000";
     String accessPointPassword="1234";
    static  char COMMAND_EQUAL_CHAR='=',COMMAND_QUESTION_CHAR='?', COMMAND_SEPARATOR_CHAR='&';
    /**
     * Replaced in onCreate by the object the controller loads; its list is the same object the
     * adapter holds, so list changes made through either are seen by both.
     */
    ClassEspSettings espSettings=new ClassEspSettings(); //holds the settings and memory ids
    boolean responseInActive=false;
    /**
     * Cleared in onCreate when the device reports no phone type; setMobileDataState is only called
     * while this is true.
     */
    boolean hasPhone=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the window setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  //Remove notification bar
        setContentView(R.layout.activity_esp_settings);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        appContext = this;
        res = getResources();

        // permitAll removes StrictMode's checks for the main thread, so network or disk work done
        // there is not flagged.
        if (Build.VERSION.SDK_INT > 9) { //allow get / put request
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        TV_netWorkInfo=(TextView) findViewById(R.id.TV_netWorkInfo);
        TV_netWorkErrorStatus=(TextView) findViewById(R.id.TV_netWorkErrorStatus);
        TV_creatorIntro = (TextView) findViewById(R.id.TV_creatorIntro);
        TV_wifiName=(TextView) findViewById(R.id.TV_wifiName);
        TV_scanWifi=(TextView) findViewById(R.id.TV_scanWifi);
        TV_connect=(TextView) findViewById(R.id.TV_connect);
        TV_status=(TextView) findViewById(R.id.TV_status);
        LV_list = (ListView) findViewById(R.id.LV_list);

        // The controller comes from a static field of ActivityMain, so that activity must have set
        // it before this screen opens; the loaded ip, port and key seed the request fields.
        controller = ActivityMain.controller;
        espSettings = controller.getEspSettings();
        accessPointIPaddress =espSettings.ip;
        accessPointPort = espSettings.port;
        accessPointPassword=espSettings.virtuinoKey;


        // Only a phone type of NONE counts as "no phone"; any other type keeps hasPhone true.
        TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            hasPhone=false;  //no gsm
        }

        //create list data
        TV_creatorIntro.setText(Html.fromHtml(espSettings.intro1));
        // The adapter receives espSettings.list itself, so items added, replaced or removed
        // through either reference need only notifyDataSetChanged to appear.
        espSettingsAdapter = new ListAdapterEspSettings(this, espSettings.list);
        LV_list.setAdapter(espSettingsAdapter);
        // Stopping the parent from intercepting lets the list scroll inside the outer scroll view;
        // returning false still lets the list handle the touch normally.
        LV_list.setOnTouchListener(new View.OnTouchListener() { // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) { // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //edit mode for the welcome intro
        if (ActivityMain.editMode) {
            TV_creatorIntro.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_creatorIntro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ClassSelectorHtmlTextEditor(ActivityEspSettings.this, espSettings.intro1, res.getString(R.string.enter_text), 500, new ClassSelectorHtmlTextEditor.CallbackInterface() {
                        @Override
                        public void onSelect(String text) {
                            // The new HTML text replaces the intro in memory, on screen and in the
                            // database in one step.
                            espSettings.intro1 = text;
                            TV_creatorIntro.setText(Html.fromHtml(espSettings.intro1));
                            controller.updateEspSettingsCreatetoInfo(espSettings.intro1);
                        }
                    });
                }
            });
        } else //not edit mode
        {
            // Outside edit mode the intro view is hidden when the text is empty.
            if (espSettings.intro1.length() == 0) TV_creatorIntro.setVisibility(View.GONE);  //user must add welcome text
        }


        //back button
        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //Board Settings
        ImageView IV_settings = (ImageView) findViewById(R.id.IV_settings);
        // The settings icon is hidden only outside edit mode when allowUser is not 1; an editor
        // always sees it, and a user sees it after an editor saves the connection dialog with the
        // allow box checked.
        if (ActivityMain.editMode == false & espSettings.allowUser!=1) IV_settings.setVisibility(View.GONE); //user mode and not allow
        else {
            IV_settings.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeviceConnectionSettings(espSettings);
                }
            });
        }

        //pass to help
        ImageView IV_help = (ImageView) findViewById(R.id.IV_help);
        // Help is offered only in edit mode; in user mode the icon is removed from the layout.
        if (!ActivityMain.editMode) {IV_help.setVisibility(View.GONE);}
        else{
            IV_help.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://help.example/index.php/help/27-change-ssid-password-of-esp826-esp32"));
                    startActivity(intent);
                }
            });
        }

        //refresh network button
        ImageView IV_refresh = (ImageView) findViewById(R.id.IV_refresh);
        IV_refresh.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshNetworkStatus();
            }
        });

        //scan WiFi networks
        TV_scanWifi.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Picking a scanned network joins it with an empty password; connectToWifi wraps both the
        // SSID and that empty key in quotes.
        TV_scanWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorWifi(ActivityEspSettings.this, new ClassSelectorWifi.CallbackInterface() {
                    @Override
                    public void onSelect(ScanResult scanResult) {
                        getExistingNetworkId(scanResult.SSID);
                        connectToWifi(scanResult.SSID,"");
                    }
                });
            }
        });

        //add variable button
        ImageView IV_add_variable = (ImageView) findViewById(R.id.IV_add_variable);
        if (ActivityMain.editMode == false) IV_add_variable.setVisibility(View.GONE);
        else {
            IV_add_variable.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_add_variable.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Passing null makes showVariableSettings create a default item and hide its
                    // delete icon; the returned item is appended, saved, then the list is redrawn.
                    showVariableSettings(null, new CallbackInterface() {
                        public void onSelect(ClassEspSettingsItem item) {
                            espSettings.list.add(item);
                            controller.updateEspSettingsItems(espSettings.list); //update database
                            espSettingsAdapter.notifyDataSetChanged(); //update list
                        }
                    });
                }
            });
        }

        // send command to connect and update the values of the variables
        TV_connect.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a request that asks for every listed value: with key "1234" and items
                // with memory ids 3 and 7 the text is
                // {"key":"1234","V3_":{"value":"?"},"V7_":{"value":"?"}}. An empty list sends only
                // the key.
                String password="{\"key\":\""+accessPointPassword+"\"";
                for (int i=0;i<espSettings.list.size();i++){
                    String variable="V"+espSettings.list.get(i).memoryID+"_";    //the id of the variable
                    password+=",\""+variable+"\":{\"value\":\"";
                    password+="?"; // ? mark for ask the value not send it
                    password+="\"}";
                }
                password+="}";
                TV_status.setText(res.getString(R.string.public_please_wait));
                // The reply comes back on the UI thread with type 0, which selects the "connected"
                // text on success.
                if (responceInActive==false){
                    responceInActive=true;
                    new SocketTaskCommand( accessPointIPaddress,accessPointPort,password, new ClassServer.CallbackInterface() {
                        @Override
                        public void onFinishResponse(String result) { checkSocketResponse(result, 0);    responseInActive =false;  }
                    }).execute();}
                else Toast.makeText(getApplicationContext(), res.getString(R.string.wait_for_response), Toast.LENGTH_SHORT).show();
            }
        });

        // On devices with telephony, mobile data is switched off through reflection;
        // refreshNetworkStatus shows a red warning whenever a mobile connection is still active.
        if (hasPhone) setMobileDataState(false);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on at startup if it is off; the toast only reports the attempt, not
        // its result.
        if(wifiManager.isWifiEnabled() == false)  // If wifi disabled then enable it
        {
            Toast.makeText(getApplicationContext(), "wifi is disabled..making it enabled", Toast.LENGTH_LONG).show();
            wifiManager.setWifiEnabled(true);
        }
    }

    protected void onResume() {
        super.onResume();
        // Status is refreshed once right away; the receiver registered next keeps it current until
        // onPause.
        refreshNetworkStatus();


        IntentFilter intentFilterNetworkReceiver = new IntentFilter();
        // Each step sits in its own try so that a failure in one still lets the following steps
        // run.
        try {intentFilterNetworkReceiver.addAction(ConnectivityManager.CONNECTIVITY_ACTION);    } catch (Exception e) {  }
        try {intentFilterNetworkReceiver.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);   } catch (Exception  e) {  }
        try {registerReceiver(networkChangeReceiver, intentFilterNetworkReceiver);            } catch (Exception  e) { }
    }

    protected void onPause() {
        super.onPause();
        // Unregistering pairs with the registration in onResume, so the receiver only runs while
        // the screen is in the foreground.
        try {unregisterReceiver(networkChangeReceiver);            } catch (Exception  e) { }
    }


    protected void onDestroy() {
        // The receiver is normally already unregistered in onPause, and unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered; the empty catch absorbs
        // that.
        try {unregisterReceiver(networkChangeReceiver);            } catch (Exception  e) { }
        super.onDestroy();
    }



    /**
     * Sends a single item's value with the stored key. The value is URL-encoded as UTF-8, so
     * quotes, spaces and other symbols cannot break the JSON text: value "a b" for memory id 5 and
     * key "1234" becomes {"key":"1234","V5_":{"value":"a+b"}}.
     */
    private void  sendVariableToBoard(ClassEspSettingsItem item){
        TV_status.setText(""); //clear status text
        String value=item.textValue;       //get the value to send

        // An empty value skips encoding and goes out as "value":"".
        if (value.length()>0){
            try {value = URLEncoder.encode(value, "UTF-8");            } catch (UnsupportedEncodingException e) {e.printStackTrace();        }
        }
        String password="{\"key\":\"";
        password += this.accessPointPassword + "\"";  //user password
        String variable = "V"+item.memoryID+"_";    //the id of the variable
        password += ",\"" + variable + "\":{\"value\":\"";
        password += value + "\"}";
        password += "}";
        // Same one-request guard as the connect button; type 1 makes a successful reply show the
        // "settings saved" text.
        if (responceInActive==false){
            responceInActive=true;
            new SocketTaskCommand(accessPointIPaddress,accessPointPort,password, new ClassServer.CallbackInterface() {
                @Override
                public void onFinishResponse(String result) { checkSocketResponse(result,1);      responseInActive=false;   }
            }).execute();}
        else Toast.makeText(getApplicationContext(), res.getString(R.string.wait_for_response), Toast.LENGTH_SHORT).show();
    }

//==================  check the data in a json string =======
    private void  checkSocketResponse(String response,int type)  // type 1=send data       0=connect
    {
        // The flag is cleared first, so a new request can start however parsing ends; every
        // outcome below is written to TV_status, red for errors and green for success.
        responceInActive=false;
        // Transport failures come back as text starting with "Error" (PublicVoids.getErrorMessage),
        // not as JSON, so they are caught here before parsing.
        if(response.startsWith("Error")){
            TV_status.setText(res.getString(R.string.thingspeak_error_response));
            TV_status.setTextColor(Color.RED);
            return;
        }

        // A reply that is not a JSON object or has no "status" key goes straight to the outer
        // catch, which only shows the error and applies no values.
        try {
            JSONObject jsonObj = new JSONObject(response);
            String responseStatus = jsonObj.getString("status");//If pass=1
            // Only status "1" shows success. Any other status shows an error, but the
            // returned values are still applied below.
            if (responseStatus.equals("1")) {  //password is ok
                if (type == 0) TV_status.setText(res.getString(R.string.public_connected));
                else TV_status.setText(res.getString(R.string.settings_saved));
                TV_status.setTextColor(Color.parseColor("#2D691D"));
            } else {
                TV_status.setText(res.getString(R.string.thingspeak_error_response));
                TV_status.setTextColor(Color.RED);
            }

            // Fields are found by trying every id from 0 to 255, so an item with a memory id
            // outside that range never gets a value. Example:
            // {"status":"1","V12_":{"value":"25%25"}} decodes to "25%" and is stored in every list
            // item whose memoryID is 12.
            for (int i = 0; i < 256; i++) {
                String jsonField = "V" + i + "_";
                if (jsonObj.has(jsonField) == false) continue;
                // A bad field, such as "V4_":"x" which is not an object, only shows an error; the
                // loop still goes on to the next id.
                try {
                    JSONObject jsonValue = jsonObj.getJSONObject(jsonField);
                    if (jsonValue.has("value") == false) continue;
                    String strVal = jsonValue.getString("value");
                    try {
                        // Reverses the URL encoding used when sending, so "a+b" becomes "a b" and
                        // "%25" becomes "%".
                        strVal = URLDecoder.decode(strVal, "UTF-8");
                    } catch (UnsupportedEncodingException e)  {}
                    //set the value to corresponded variable
                    for (int t=0;t<espSettings.list.size();t++){
                        ClassEspSettingsItem variable= espSettings.list.get(t);
                        if (i==variable.memoryID) {
                            variable.textValue = strVal;
                            // The list is redrawn for each matching item, so values show up in the
                            // rows as soon as they are stored.
                            espSettingsAdapter.notifyDataSetChanged(); //update list
                        }
                    }

                } catch (JSONException e) {
                    TV_status.setText(PublicVoids.getErrorMessage(e.getMessage()));
                    TV_status.setTextColor(Color.RED);
                }
            }
        } catch (JSONException e) {
            TV_status.setText(PublicVoids.getErrorMessage(e.getMessage()));
            TV_status.setTextColor(Color.RED);
        }

    }


    /**
     * A single-use task: it opens a TCP socket off the UI thread, writes the message, reads until
     * the stream ends and passes the text to the callback. Any exception turns its message,
     * through PublicVoids.getErrorMessage, into the response that is delivered instead of a reply.
     */
    private class SocketTaskCommand extends AsyncTask<Void, Void, Void> {
        Socket socket = null;
        String ip;
        int port;

        String response = "";
        ClassServer.CallbackInterface callback;
        String data="";
        ClassEspSettingsItem item;

        public SocketTaskCommand(String ip, String port, String message, ClassServer.CallbackInterface callback) {

            this.ip = ip;
            int portInt = 80;
            // A port that is not a whole number falls back to 80, so "8000" connects to 8000 while
            // "80a" connects to 80.
            try {portInt = Integer.parseInt(port);} catch (NumberFormatException ignored) {}
            this.port = portInt;
            this.callback = callback;
            data = message;
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {


                Log.d("error", "======IP="+ip+"   port="+port);
                socket=new Socket();
                // The connect attempt is bounded by 5000 ms; setSoTimeout then bounds each
                // blocking read to 5000 ms.
                socket.connect(new InetSocketAddress(ip, port),5000);
                socket.setSoTimeout(5000);
                response = "";
                InputStream in = null;
                DataOutputStream out = null;
                Log.d("error", "======Send");
                try { //send to esp
                    out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                    // write(int) sends only the low 8 bits of each char, so each character goes
                    // out as one byte; URL-encoded values stay inside ASCII.
                    for (int i=0;i<data.length();i++){out.write(data.charAt(i));}
                    out.flush();

                    ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);
                    byte[] chunk = new byte[1024];
                    int bytesRead;
                    in = socket.getInputStream();

                        try {
                            // Reading stops only at end of stream, so the board ends its reply by
                            // closing the connection; data is gathered in chunks of up to 1024
                            // bytes.
                            while ((bytesRead = in.read(chunk)) != -1) {
                                bo.write(chunk, 0, bytesRead);

                            }
                        } catch (IOException e) {response=PublicVoids.getErrorMessage(e.getMessage());    }
                        // The collected bytes are decoded as UTF-8 to form the text passed to
                        // checkSocketResponse.
                        response = bo.toString("UTF-8");
                        Log.d("error", "==========5. ======== response="+response);
                    }  catch (IOException e) {
                        response=PublicVoids.getErrorMessage(e.getMessage());
                    } catch (Exception e)    {
                       response=PublicVoids.getErrorMessage(e.getMessage());
                    } finally {
                       // Streams are closed quietly here; the socket itself is closed in the outer
                       // finally whatever happened above.
                       if (in != null) try { in.close(); } catch (IOException e) { }
                       if (out != null) try { out.close(); } catch (IOException e) { }
                   }
               } catch (UnknownHostException e) {
                   response=PublicVoids.getErrorMessage(e.getMessage());
               } catch (Exception e) {
                   response=PublicVoids.getErrorMessage(e.getMessage());
               }
               finally {
                   if (socket != null) try {
                        socket.close();
                    } catch (IOException e) { }
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, so the callback may update views directly.
         */
        protected void onPostExecute(Void result) {
            Log.e("error", "========================onPostExecute:" + response);
            if (this.callback != null)
                this.callback.onFinishResponse(response);
        }

        protected void onPreExecute() {
        }
    }

    //check wifi status and update status views
    private  BroadcastReceiver networkChangeReceiver= new BroadcastReceiver() {  //INTERNET CONNECTION  CHANGE.  WIFI INTERNT CHANGE
        // Both connectivity and Wi-Fi state broadcasts redraw the network row and the SSID row.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            refreshNetworkStatus();
            showWiFiStatus();
        }
    };

    /**
     * A network id of -1 from getConnectionInfo means no access point is joined; otherwise the
     * SSID is shown as Android reports it.
     */
    private void showWiFiStatus (){
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()){ // Wi-Fi adapter is ON
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getNetworkId() == -1) { TV_wifiName.setText("Not connected");  }  // Not connected to an access point
            else TV_wifiName.setText(wifiInfo.getSSID());
        }
        else { TV_wifiName.setText(res.getString(R.string.wifi_not_enabled));}  // Wi-Fi adapter is OFF
    }

    /**
     * Wi-Fi wins: when Wi-Fi and mobile both report connected, only "Wifi" is shown. mobile may be
     * null on devices without a mobile network, which the check covers; any exception leaves the
     * views as they were.
     */
    void refreshNetworkStatus(){

        try {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (wifi.isConnected()) {  //Wifi
                 TV_netWorkInfo.setText("Wifi");
                 TV_netWorkInfo.setTextColor(Color.parseColor("#0B610B"));
                 TV_netWorkErrorStatus.setVisibility(View.GONE);
                 showWiFiStatus();  //update ssid name/status
            }
            else { //no wifi connected
                if (mobile != null && mobile.isConnected()) { //mobile internet connected
                    TV_netWorkInfo.setText("Mobile");
                    TV_netWorkInfo.setTextColor(Color.RED);
                    TV_netWorkErrorStatus.setText(res.getString(R.string.disable_mobile));
                    TV_netWorkErrorStatus.setVisibility(View.VISIBLE);
                }
                else { //no connection to internet
                    TV_netWorkInfo.setText(res.getString(R.string.not_found));
                    TV_netWorkInfo.setTextColor(Color.RED);
                    TV_netWorkErrorStatus.setText("");
                    TV_netWorkErrorStatus.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e){}

    }

    /**
     * Calls TelephonyManager's setDataEnabled through reflection; any failure, such as the method
     * being missing or the call refused, is ignored so the screen still opens.
     */
    public void setMobileDataState(boolean enable) {   // disable/enable the mobile data
        try {
            TelephonyManager telephonyService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            Method setDataEnabled = telephonyService.getClass().getDeclaredMethod("setDataEnabled", boolean.class);
            if (null != setDataEnabled)  setDataEnabled.invoke(telephonyService, enable);

        }  catch (Exception e) {}
    }


    // accessPoint name and password
    public void connectToWifi(String ssid, String password) {
        // Builds a WPA-PSK configuration with the SSID and key in quotes, the form
        // WifiConfiguration expects, adds it, and switches the device to it.
        try {
            WifiConfiguration wifiConfig = new WifiConfiguration();
            WifiInfo currentWifi = wifiManager.getConnectionInfo();
            wifiConfig.SSID = "\"" + ssid + "\"";
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.status = WifiConfiguration.Status.ENABLED;

            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);


            wifiManager.setWifiEnabled(true);
            int netId = wifiManager.addNetwork(wifiConfig);


             // addNetwork returns -1 when the configuration is rejected; the id of an already
             // saved network with the same quoted SSID is looked up instead.
             if (netId == -1) {netId = getExistingNetworkId(wifiConfig.SSID);}
            wifiManager.disconnect();
            // Passing true to enableNetwork disables the other saved networks, so the following
            // reconnect joins this one.
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

// check existing wifi passwords
    private int getExistingNetworkId(String SSID) {
        // SSIDs are compared exactly as stored, so the argument must be in the same form;
        // connectToWifi passes the quoted form, e.g. "\"MyBoard\"". Returns -1 when the list is
        // null or nothing matches.
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration existingConfig : configuredNetworks) {
                if (existingConfig.SSID.equals(SSID)) { return existingConfig.networkId;}
            }
        }
        return -1;
    }


    //==================  Settings Classes

    public static class ClassEspSettings {
        /**
         * Connection settings and the variable list for one board, loaded from and saved through
         * the controller; ip, port and virtuinoKey feed the request fields, and allowUser 1 lets
         * non-editors open the connection dialog.
         */
        public String intro1 = "";   //welcome text
        public String intro2 = "";
        public String intro3 = "";
        public String ip = "192.168.4.1";
        public String port = "8000";
        public int allowUser = 0;
        public String virtuinoKey = "1234";  //password that needs Virtuino
        ArrayList<ClassEspSettingsItem> list = new ArrayList<>(); //list with the settings items


    }
    /**
     * One list row: the V memory id it maps to, its label, the length and type handed to the value
     * editor, and textValue, the last value sent or received, which espSettingsListToJsonString
     * does not store.
     */
    public static class ClassEspSettingsItem {
        public int memoryID = 1;        //memory id of the V variable
        public String intro = "";       //the name/intro of the variable. The user can see this text
        public int length = 20;         //max length of the value
        public int type = 0;            //index of the selected value type
        public String description = ""; //public description for the variable
        public String textValue = "";
        public ClassEspSettingsItem(int memoryID, String intro, int length, int type) {   this.memoryID = memoryID;    this.intro = intro;     this.length = length;    this.type = type;    }
    }



    //Function Encodes the ClassEspSettingsItem arraylist to string
    public static String espSettingsListToJsonString(ArrayList<ClassEspSettingsItem> list) {
        // Turns every item into a JSON object without textValue, e.g.
        // [{"memoryID":3,"intro":"Speed","length":20,"type":0,"description":""}]; an item whose
        // put throws is left out and the loop goes on.
        JSONArray jsonItemsList = new JSONArray();

        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonItem = new JSONObject();
            ClassEspSettingsItem item=list.get(i);
            try {
                jsonItem.put("memoryID", item.memoryID);
                jsonItem.put("intro", item.intro);
                jsonItem.put("length", item.length);
                jsonItem.put("type", item.type);
                jsonItem.put("description", item.description);
                jsonItemsList.put(jsonItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String strOut = jsonItemsList.toString();

        return strOut;
    }
    //Function Decodes string to the ClassEspSettingsItem array list
    public static ArrayList<ClassEspSettingsItem> jsonStringToEspSettingsList(String obj) {
        // Text that is not valid JSON gives an empty list; a JSONException part way, such as a
        // missing "type" key, ends parsing and keeps the items read so far.
        ArrayList<ClassEspSettingsItem> result = new ArrayList<>();
        if (!PublicVoids.isJSONValid(obj)) return result;
        try {JSONArray jsonItemsList = new JSONArray(obj);
            for (int i = 0; i < jsonItemsList.length(); i++) {
                JSONObject jsonItem = jsonItemsList.getJSONObject(i);
                int memoryID = jsonItem.getInt("memoryID");
                String intro = jsonItem.getString("intro");
                int length = jsonItem.getInt("length");
                int type = jsonItem.getInt("type");
                String description = jsonItem.getString("description");
                result.add(new ClassEspSettingsItem(memoryID, intro, length, type));
            }
        } catch (JSONException ignored) {}
        return result;
    }





    //=============  Listview Settings Items   =========

    public interface CallbackInterface {
        /**
         * Receives the item built by the variable dialog, or null when its delete icon was
         * pressed.
         */
        void onSelect(ClassEspSettingsItem item);
    }
    /**
     * Keeps a row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {TextView TV_intro, TV_text;ImageView IV_edit;     }

    /**
     * Holds the same list object as espSettings.list, so edits through listData change the
     * settings list directly before they are saved.
     */
    private class ListAdapterEspSettings extends BaseAdapter {
        public ArrayList<ClassEspSettingsItem> listData;
        private LayoutInflater layoutInflater;
        Resources res;

        public ListAdapterEspSettings(Context context, ArrayList<ClassEspSettingsItem> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
            res = context.getResources();
        }

        @Override
        public int getCount(){ return listData.size(); }

        @Override
        public Object getItem(int position){return listData.get(position); }

        @Override
        public long getItemId(int position) { return position;  }

        @Override
        public boolean isEnabled(int position) { return super.isEnabled(position); }

        /**
         * Reuses convertView when given and fills it from the item at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            final ClassEspSettingsItem item = listData.get(position);
            if (view == null) {
                holder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.list_row_esp_settings, null);
                holder.TV_intro = (TextView) view.findViewById(R.id.TV_intro);
                holder.TV_text = (TextView) view.findViewById(R.id.TV_text);
                holder.IV_edit = (ImageView) view.findViewById(R.id.IV_edit);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (item != null) {
                // Set the data to be displayed in the ListView
                holder.TV_intro.setText(item.intro);
                holder.TV_text.setText(item.textValue);
                holder.IV_edit.setOnTouchListener(PublicVoids.imageViewTouchListener);
                // The click listener is set again on every bind, so a recycled row always acts on
                // its current item and position.
                holder.IV_edit.setOnClickListener(new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ActivityMain.editMode){
                            showVariableSettings(item, new CallbackInterface() {
                                @Override
                                public void onSelect(ClassEspSettingsItem temp) {
                                    // A null result means delete; the row is removed only after
                                    // confirmation, then the list is redrawn and saved.
                                    if (temp == null) {
                                        new ClassSelectorYesNo(ActivityEspSettings.this, res.getString(R.string.ubidots_delete_label), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                                            @Override
                                            public void onSelect(int commandId) {

                                                if (commandId == ClassSelectorYesNo.ID_OK) {
                                                    listData.remove(position);
                                                    notifyDataSetChanged();
                                                    controller.updateEspSettingsItems(listData);
                                                }
                                                }
                                        });}
                                    else {
                                        // The new item replaces the old one at the same position;
                                        // it comes from showVariableSettings, so its textValue
                                        // starts empty.
                                        listData.set(position, temp);//update item name/text
                                        notifyDataSetChanged();// Update LIst View
                                        controller.updateEspSettingsItems(listData);  // Update database
                                    }
                                }
                            });
                        }
                        else { //no edit mode.edit text to be sent
                            // Outside edit mode the icon opens a value editor limited by the
                            // item's length and type; closing it stores the text in the item and
                            // sends it to the board at once.
                            new ClassSelectorMultipleValueEditor(ActivityEspSettings.this, item.textValue,item.length,item.type,item.intro, new ClassSelectorMultipleValueEditor.callbackInterface() {
                                @Override
                                public void onClose(String text) {
                                    item.textValue=text;
                                    notifyDataSetChanged();
                                    sendVariableToBoard(item);  //send to board the new value

                                }
                            });
                        }
                    }
                });
            }
            return view;
        }
    }


    /**
     * Shows the dialog that creates or edits a variable definition and reports the result through
     * the callback: a new item on OK, null on delete, nothing on back.
     */
    private void showVariableSettings(ClassEspSettingsItem item, CallbackInterface callback) {
        int create = 0;
        if (item == null) {
            // A null item means create: the dialog starts from memory id 10, label "Variable",
            // length 20 and type 0, and the delete icon is hidden.
            item = new ClassEspSettingsItem(10, "Variable", 20, 0);
            create = 1;
        }
        final CallbackInterface callBack = callback;
        final ClassEspSettingsItem finalItem = item;
        final Dialog dialog = new Dialog(ActivityEspSettings.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_esp_settings_item);
        EditText ET_itemName = (EditText) dialog.findViewById(R.id.ET_itemName);

        TextView TV_variable = (TextView) dialog.findViewById(R.id.TV_variable);
        TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        EditText ET_length = (EditText) dialog.findViewById(R.id.ET_length);

        ET_itemName.setText(finalItem.intro);
        ET_length.setText(finalItem.length+"");

        //create type spineer
        ArrayList<String> type = new ArrayList<>();
        type.add(res.getString(R.string.terminal_text_type_0));
        type.add(res.getString(R.string.terminal_text_type_1));
        type.add(res.getString(R.string.terminal_text_type_2));
        type.add(res.getString(R.string.terminal_text_type_3));
        type.add(res.getString(R.string.terminal_text_type_4));
        type.add(res.getString(R.string.wifi_dialog_ip_intro));
        type.add(res.getString(R.string.url));
        // The selected index among these seven labels, not the label text, is stored as the item's
        // type.
        final ClassSelectorText typeSelector = new ClassSelectorText(this, finalItem.type, TV_type, type, 0, null);

        //create Virtuino variable pins spinner
        ArrayList<ClassPinInfo> pinsList = ClassServer.getVirtuino_V_memoryPinList();
        ArrayList<String> pinsListStr = new ArrayList<>();
        for (int i = 0; i < pinsList.size(); i++) {
            pinsListStr.add(pinsList.get(i).pinInfo);
        }
        // The pin list comes from ClassServer, and the index chosen in it is saved as memoryID, so
        // a pin's position in that list stands for its memory id.
        final ClassSelectorText pinSelector = new ClassSelectorText(this, finalItem.memoryID, TV_variable, pinsListStr, 0, null);




        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemName = ET_itemName.getText().toString();
                // An empty label stops the save and shows a toast, leaving the dialog open.
                if (itemName.length() == 0) {
                    PublicVoids.showToast(ActivityEspSettings.this,res.getString(R.string.terminal_enter_command));
                    return;
                }


                int length= PublicVoids.getIntFromEditText(ET_length,1);
                // A length of 0 is raised to 1, so every saved item allows at least one character.
                if (length==0) {length=1;}  //length must be at least 1


                // A new item is always built, even when editing, so callers replace the old one;
                // its description and textValue start empty.
                if (callBack!=null) callBack.onSelect(new ClassEspSettingsItem(pinSelector.index,itemName,length,typeSelector.index));
                dialog.dismiss();
            }
        });

        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        if (create == 1) {
            IV_del.setVisibility(View.GONE);
        } else {
            IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // null tells the caller to delete; the confirmation prompt is shown by the
                    // caller, not here.
                    if (callBack != null) callBack.onSelect(null);
                    dialog.dismiss();
                }
            });
        }

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shows the dialog for the board address, port, key and user-access flag; on OK it updates the
     * settings object, the live request fields and the database together.
     */
    private void showDeviceConnectionSettings(ClassEspSettings object) {
        final ClassEspSettings thingspeak = object;


        final Dialog dialog = new Dialog(ActivityEspSettings.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_esp_settings_extra);
        final EditText ET_ip = (EditText) dialog.findViewById(R.id.ET_ip);
        final EditText ET_port = (EditText) dialog.findViewById(R.id.ET_port);
        final EditText ET_key = (EditText) dialog.findViewById(R.id.ET_key);
        final CheckBox CB_allow = (CheckBox) dialog.findViewById(R.id.CB_allow);
        RelativeLayout RL_allow= (RelativeLayout) dialog.findViewById(R.id.RL_allow);

        ET_ip.setText(thingspeak.ip);
        ET_port.setText(thingspeak.port);
        ET_key.setText(thingspeak.virtuinoKey);
        if (thingspeak.allowUser==1) CB_allow.setChecked(true);
        else CB_allow.setChecked(false);


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip=ET_ip.getText().toString();
                boolean isValidUrl=false;
                if(PublicVoids.checkURL(ip) || ip.matches(ActivityMain.IPADDRESS_PATTERN)) isValidUrl=true;  //check url or ip
                if (isValidUrl==false) {
                    PublicVoids.showToast(ActivityEspSettings.this,res.getString(R.string.wifi_alert_no_ip_port));
                    return;
                }
                // The port is kept as an int for the controller and stored back into the settings
                // as text via port+"".
                int port= PublicVoids.getIntFromEditText(ET_port,8000);
                String key=ET_key.getText().toString().trim();
                int allowUser=0; if (CB_allow.isChecked()) allowUser=1;
                thingspeak.ip =ip;
                thingspeak.port =port+"";
                thingspeak.virtuinoKey=key;
                thingspeak.allowUser =allowUser;



                // The request fields are updated too, so the next request uses the new address and
                // key without reopening the screen.
                accessPointIPaddress=thingspeak.ip;
                accessPointPort=thingspeak.port;
                accessPointPassword=thingspeak.virtuinoKey;

                controller.updateEspSettingsExtra(ip, port+"", key,allowUser);





                dialog.dismiss();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }





}
