package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ActivityServers extends Activity {

    ListView LV_serversList;
    ClassDatabase controller = new ClassDatabase(this);
    Resources res;

    Context context;


    public interface CallbackInterface
    {
        void onSelect(ClassBluetoothPairSelect pair);
    }



    private class appNetworkInfo
    {
        String deviceIP = "";
        String routerIP = "";


    }

    /*
     * Checks for active network connection. ie Mobile/Wi-Fi. Returns device IP
     * and router ip address
     */

    private ActivityServers.appNetworkInfo hasDeviceNetwork() {
        ActivityServers.appNetworkInfo networkInfo = new ActivityServers.appNetworkInfo();

        ConnectivityManager connManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == connManager)
            return null;

        NetworkInfo wifiNetwork = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo mobileNetwork = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiNetwork != null && wifiNetwork.isAvailable()
                && wifiNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {

            WifiManager wifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(WIFI_SERVICE);

            // The DHCP gateway is taken as the router address. Formatter handles the same
            // little-endian int layout as the device IP below.
            String ipAddress = Formatter.formatIpAddress(wifiManager
                    .getDhcpInfo().gateway);

            networkInfo.routerIP = ipAddress;
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            // The WifiManager address is a little-endian int, so the lowest byte is the first
            // octet. For example, 0x0101A8C0 prints as 192.168.1.1.
            String deviceIP = "".format("%d.%d.%d.%d",
                    (ip & 0xff),
                    (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff),
                    (ip >> 24 & 0xff));

            networkInfo.deviceIP = deviceIP;
            return networkInfo;

        } else if (mobileNetwork != null && mobileNetwork.isAvailable()
                && mobileNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            // On a mobile link the router field holds a label instead of an address.
            return getMobileIP();

        }

        return null;

    }

    /**
     * Returns the first non-loopback address on any interface, which may be IPv6. Returns null if
     * none is found or the interfaces cannot be listed.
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
     * Rebuilds the adapter each time, so callers can use this to refresh after any change.
     */
    public void set_items_to_list()
    {
        ArrayList<ClassServer> myList = controller.getAllServers(0);

        // Drops the first row, which relies on getAllServers returning the emulator at index 0.
        // The list must not be empty, or remove(0) throws.
        if (ActivityMain.hideEmulator())
             myList.remove(0);
        ListAdapterServers myAdapter = new ListAdapterServers(this, myList);
        LV_serversList.setAdapter(myAdapter);
        LV_serversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                ClassServer server = (ClassServer) LV_serversList.getItemAtPosition(position);
                // server types: 0 web server, 3 emulator, 4 ThingSpeak, 7 Ubidots, 9 MQTT, 10 Modbus
                switch (server.type) {
                    // Only the emulator dialog takes no ID, because it always loads server row 1
                    // itself.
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
     * The first entry matches the app type. The other types appear only when the preferences mark
     * them supported; ThingSpeak is always listed.
     */
    public void showSelectServerTypeDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);


        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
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

        ClassServerTypeList adapter = new ClassServerTypeList(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                ClassServerTypeList.ClassServerTypeItem item = (ClassServerTypeList.ClassServerTypeItem) list.get(position);
                // Entries built here are all marked bought, so this branch fires only if
                // ClassServerTypeList changes that flag.
                if (!item.isBuyed)
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.not_supported_server_type));
                else {
                    switch (item.id) {
                        case 4: {
                            // An ID of -1 opens the settings dialog for a new server instead of an
                            // existing row.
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
                // The menu closes whatever was picked, including an unsupported type or an id with
                // no case.
                dialog.dismiss();
            }
        });

        dialog.show();


    }


    /**
     * Edits the emulator, which is always server row 1. The dialog has three tabs: settings,
     * device sensors, and start values.
     */
    public void showEmulatorSettingsDialog() {

        ClassServer server = controller.getOneServer(1);


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_emulator_settings);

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
        SensorManager mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);

        for (Sensor sensor : deviceSensors) {
            // A sensor's enabled state is looked up by its type, so two sensors of the same type
            // share one flag.
            int isEnable = controller.isDeviceSensorEnable(sensor.getType()) ? 1 : 0;
            ClassDeviceSensor remoteSensor = new ClassDeviceSensor(sensor.getType(), isEnable, sensor.getName());
            sensors.add(remoteSensor);
        }

        ListAdapterDeviceSensor sensorAdapter = new ListAdapterDeviceSensor(ActivityServers.this, controller, sensors);
        sensorsListView.setAdapter(sensorAdapter);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        // Touch feedback listener; the click handler is set further down.
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        TV_serverName.setText(server.name);


        final ListView valuesListView = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<Class_M_memory_info> startValueList = new ArrayList<>();
        if (server.ID > 0)
            startValueList = controller.getServer_M_memory(server.ID);
        else {
            // With no stored server row, the list is filled with 256 default entries numbered 0 to
            // 255, so the editor always has a full table to show.
            for (int i = 0; i < 256; i++)
                startValueList.add(new Class_M_memory_info(i));

        }
        boolean showOnlyUserValues = false;
        if (!ActivityMain.editMode) {
            // Walks by index and steps back after each removal so the element that slides into the
            // freed slot is still checked. A forward for-each would throw on the structural
            // change, and a plain index loop would skip neighbours.
            for (int i = 0; i < startValueList.size(); i++) {
                Class_M_memory_info item = startValueList.get(i);
                if (item.allowUser == 0) {
                    startValueList.remove(i);
                    i--;
                }
            }
            // User-only mode is switched on only when at least one entry is marked for users. If
            // every entry was removed, the values tab stays hidden.
            if (startValueList.size() > 0) showOnlyUserValues = true;
        }


        if (ActivityMain.editMode || showOnlyUserValues) {
            TV_tab3.setVisibility(View.VISIBLE);

        } else TV_tab3.setVisibility(View.GONE);


        final ListAdapterStart_M_memory_info myAdapter = new ListAdapterStart_M_memory_info(context, startValueList);
        // Outside edit mode the adapter shows the user-facing view.
        if (!ActivityMain.editMode) myAdapter.userMode = true;

        valuesListView.setAdapter(myAdapter);
        final boolean finalShowOnlyUserValues = showOnlyUserValues;
        final ArrayList<Class_M_memory_info> finalStartValueList = startValueList;
        valuesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
                // Reads from the adapter's own list, so the position matches the rows shown even
                // after filtering.
                final Class_M_memory_info dataClass = myAdapter.listData.get(position);
                final ArrayList<Class_M_memory_info> finalSV = finalStartValueList;
                if (finalShowOnlyUserValues) {

                    // type 1 holds text, other types hold a number
                    if (dataClass.type == 1)
                        new ClassSelectorTextEditor(context, dataClass.text, dataClass.userIntro, dataClass.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                dataClass.text = text;
                                // Text entries overwrite the numeric value with this fixed
                                // constant before saving.
                                dataClass.value = 1.65656e-10;
                                // Each user edit is written to the database at once. The OK button
                                // saves the whole list only in edit mode.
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
                                // The text field is kept in step with the number so the list shows
                                // the new value.
                                dataClass.text = ActivityMain.doubleToString(v);
                                controller.updateServer_M_memory(dataClass);
                                finalSV.set(position, dataClass);
                                myAdapter.notifyDataSetChanged();

                            }
                        });
                } else {
                    // In edit mode, or when no entry is open to users, the full entry editor
                    // opens. Its result only replaces the item in memory until OK saves the list.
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
                // Outside edit mode, nothing is bulk-saved here, because user-mode edits were
                // already stored one at a time.
                if (ActivityMain.editMode)
                    controller.updateServer_M_memoryList(finalStartValueList);

                // Both conditions must equal 1. The non-short-circuit & evaluates both sides, but
                // the result matches && here.
                boolean needToAdd = (server.status == 1) & (ActivityMain.connectionState == 1);
                if (needToAdd) {


                    addServerToEnabledServersList(server);

                }
                dialog.dismiss();
                // Reloads the server list so status changes made in the dialog appear.
                set_items_to_list();
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the shared dialog flag, but OK leaves it unchanged.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });


        // The tab handlers below are attached after show(). They only change visibility and
        // colours, so the order does not matter.
        dialog.show();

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
                // The first tab is made INVISIBLE rather than GONE, so it keeps its layout space
                // while tab 2 is shown.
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

}
