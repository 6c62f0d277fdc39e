package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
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
import java.util.ArrayList;

public class ActivityServers extends Activity {

    ClassDatabase controller=new ClassDatabase(this);
    Context context;
    ListView LV_serversList;
    Resources res;
    TextView TV_ConnectionStatus;

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect p0);
    }

    /**
     * Opens the Modbus server editor. An ID of -1 creates a new server with default address, port
     * 502 and a 3 s refresh. Any other ID loads that server from the database.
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
        // Kept as a field rather than a local. It points at the status view of the most recently
        // opened dialog.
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

        // Also hidden for a new server (ID -1), since there is nothing stored to delete yet.
        if(ID<1) IV_del.setVisibility(View.GONE);

        if(!ActivityMain.editMode){
            TV_tab3.setVisibility(View.GONE);
            TV_tab4.setVisibility(View.GONE);
            RelativeLayout RL_hidePart=(RelativeLayout)dialog.findViewById(R.id.RL_hidePart);
            RL_hidePart.setVisibility(View.GONE);
            ET_server_name2.setEnabled(false);
            IV_del.setVisibility(View.GONE);
        }

        ET_requestDelay.setText(server.modbusSettings.pauseAfterRequest+"");

        // An existing alternative address shows the second address fields straight away. Otherwise
        // the plus sign reveals them on demand.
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

        // Repeats the earlier delete-button rules after the other visibility changes.
        if(ID<1||!ActivityMain.editMode) IV_del.setVisibility(View.GONE);

        // Permission levels: 1 in edit mode, 2 when the server allows user changes, and 0
        // otherwise. Only level 0 disables the connection fields. The level is also passed on to
        // the unit selector.
        final int userPermissions;     /// 0= none changes / 1=full changes / 2= limited changes by interface

        if(ActivityMain.editMode) userPermissions=1;
        else if( server.allowUserMakeChanges==1) userPermissions=2;
        else userPermissions=0;

        if(userPermissions==0) {    // set of enable or disable all fields
            ET_server_name2.setEnabled(false); ET_ip.setEnabled(false); ET_port.setEnabled(false); ET_ip2.setEnabled(false); ET_port2.setEnabled(false); ET_timeout.setEnabled(false); ET_refresh_time.setEnabled(false);
            TV_plus.setEnabled(false);
            IV_OK.setVisibility(View.INVISIBLE); IV_del.setVisibility(View.GONE);
        }

        ET_server_name2.setText(server.name);
        ET_ip.setText(server.ipAddress);
        ET_port.setText(server.portNumber+"");
        // The listener is attached before the stored alternative address is filled in, so that
        // setText already shows or hides the test button.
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
        // An empty alternative address leaves the test button hidden.
        ET_ip2.setText(server.modbusSettings.alternativeIP);
        ET_port2.setText(server.modbusSettings.alternativePort+"");
        ET_timeout.setText(server.connectionTimeOut+"");
        // The refresh time is stored in milliseconds but edited in seconds, so 3000 is shown as 3;
        // integer division drops any fraction, so 3500 would also show as 3.
        ET_socket_timeout.setText(server.modbusSettings.socetTimeout+"");
        ET_refresh_time.setText(server.refreshTime/1000+"");

        final CheckBox CB_allowUser=(CheckBox)dialog.findViewById(R.id.CB_allowUser);
        if(server.allowUserMakeChanges==0) CB_allowUser.setChecked(false); else CB_allowUser.setChecked(true);

        // The holders exist because anonymous listeners can only read final locals. lastUnitIndex
        // keeps rising across additions and is never lowered on delete, so a new unit never reuses
        // an earlier index.
        final ClassIntegerHolder lastUnitIndexHolder=new ClassIntegerHolder(server.modbusSettings.lastUnitIndex);
        // Set to 1 by any add, edit or delete of a unit. On save it decides whether live
        // connections must be dropped.
        final ClassIntegerHolder unitsChangedHolder=new ClassIntegerHolder(0);

        final ListView LV_unitList = (ListView) dialog.findViewById(R.id.LV_unitList);          // create unit list view
        // The dialog edits a copy of the unit list, so taps on the back arrow leave the stored
        // server untouched. The copy is assigned to the saved server only when OK is pressed.
        final ArrayList<ModbusClassUnit> tempList= new ArrayList<ModbusClassUnit>(server.modbusSettings.unitList);
        final ModbusListAdapterUnits unitsAdapter= new ModbusListAdapterUnits(context,tempList); //create list adapter
        LV_unitList.setAdapter(unitsAdapter); //set adapter to ListView

        // With permission 0, tapping a unit does nothing, so units cannot be opened at all.
        if(userPermissions>0)LV_unitList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                ModbusClassUnit unit=unitsAdapter.listData.get(position);
                String serverIP = ET_ip.getText().toString();
                int serverPort = PublicVoids.getIntFromEditText(ET_port, 502);
                new ModbusUnitSelector(context,serverIP,serverPort,userPermissions,unit, new ModbusUnitSelector.CallbackInterface() {
                    @Override public void onSelect(ModbusClassUnit unit) {
                        unitsAdapter.listData.set(position, unit);
                        unitsAdapter.notifyDataSetChanged();
                        unitsChangedHolder.value=1;
                    }
                    @Override public void onDelete() {
                        // The position is captured when the item is tapped. It stays valid only
                        // because the selector is the only thing that changes the list while it is
                        // open.
                        unitsAdapter.listData.remove(position);
                        unitsAdapter.notifyDataSetChanged();
                        unitsChangedHolder.value=1;
                    }
                });
            }
        });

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
                                // Increment before assigning so the new unit gets a value one
                                // above the highest index ever handed out, e.g. lastUnitIndex 4
                                // gives the new unit index 5.
                                lastUnitIndexHolder.value++;
                                unit.index= lastUnitIndexHolder.value;
                                unitsAdapter.listData.add(unit);
                                unitsAdapter.notifyDataSetChanged();
                                unitsChangedHolder.value=1;
                            }
                            @Override public void onDelete() { }
                        });
                    }//end onClick
                });
            }//end else
        }//end else

        BT_connect_alternative.setOnClickListener(new View.OnClickListener() {// test second connection
            @Override
            public void onClick(View etView) {
                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#58ACFA"));
                TV_ConnectionStatus.setText("Wait for response...");
                String log = res.getString(R.string.public_wait_for_response)+"\n";
                String serverIP = ET_ip2.getText().toString();
                int serverPort = PublicVoids.getIntFromEditText(ET_port2, 502);
                // The test always uses unit ID -1, so it checks the alternative address and port
                // without addressing a specific unit.
                log += "IP:" + serverIP + "\nPort:" + serverPort + "\nUnit ID:-1";
                TV_ConnectionStatus.setText(log);

                // The test runs asynchronously. processFinish updates the shared status view, and
                // any result containing "Error" is colored as a failure.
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
        // Pin selector for the connection pin. 1010 is passed through as given. clearState is set
        // on both selectors right after construction.
        final ClassSelectorEmulatorPin emulatorPinSelector2= new ClassSelectorEmulatorPin(context,server.serverConnectionPin,TV_pin2,1010, null);
        emulatorPinSelector2.clearState=true;
        final ClassSelectorEmulatorPin emulatorPinSelector= new ClassSelectorEmulatorPin(context,server.serverCheckDisconnectPin,TV_pin,1010, null);
        emulatorPinSelector.clearState=true;

        final ListView LV_list=(ListView)dialog.findViewById(R.id.LV_list);
        final ArrayList<Class_M_memory_info> startValueList;
        // A new server has no stored start values, so 256 default entries are created, numbered 0
        // to 255.
        if(server.ID>0) startValueList=controller.getServer_M_memory(server.ID); else{
            startValueList=new ArrayList<Class_M_memory_info>();
            for(int i=0;i<256;i++) startValueList.add(new Class_M_memory_info(i));
        }

        // In user mode, values the user may not change are removed so only editable entries are
        // listed. The index is stepped back after each removal so the element shifted into that
        // slot is still checked.
        boolean hasUserValues=false;
        if(!ActivityMain.editMode){
            for(int i=0; i<startValueList.size() ;i++)
                if(startValueList.get(i).allowUser==0) {
                    startValueList.remove(i); i--;}
            if(startValueList.size()>0)hasUserValues=true;
        }

        // The start-values tab is hidden from users who have nothing they are allowed to edit.
        if(!ActivityMain.editMode&&!hasUserValues) TV_tab4.setVisibility(View.GONE); else TV_tab4.setVisibility(View.VISIBLE);


        final ListAdapterStart_M_memory_info startValuesAdapter=new ListAdapterStart_M_memory_info(context,startValueList);

        if(!ActivityMain.editMode) startValuesAdapter.userMode=true;

        LV_list.setAdapter(startValuesAdapter);
        final boolean hasUserValuesFinal=hasUserValues;
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                // hasUserValues can only be true outside edit mode. There the user edits just the
                // value, while in edit mode the full entry editor opens.
                if(hasUserValuesFinal){
                    if(item.type==1) {  // string type value
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override public void onSelect(String text) {
                                item.text=text;
                                // A string entry stores this fixed numeric value alongside its
                                // text. It is kept exactly as written, since other code may
                                // compare against it.
                                item.value=1.65656E-10;
                                // The change is written to the database at once, not on OK, so it
                                // persists even if the dialog is left with the back arrow.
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
                int port = PublicVoids.getIntFromEditText(ET_port,0);
                int port2 = PublicVoids.getIntFromEditText(ET_port2,0);
                // Converts the seconds typed by the user back to milliseconds. The field is read
                // as a double, so 2.5 becomes 2500; an empty or unreadable field falls back to 0.
                long refreshtime = (long) (PublicVoids.getDoubleFromEditText(ET_refresh_time,0) * 1000);
                int timeOut = PublicVoids.getIntFromEditText(ET_timeout,0);
                int socketTFimeOut = PublicVoids.getIntFromEditText(ET_socket_timeout,0);
                String ip = ET_ip.getText().toString().trim();
                String ip2 = ET_ip2.getText().toString().trim();

                // ip comes from trim(), so the null check cannot fail. Only a positive port really
                // gates the save. A non-short-circuit & is used, so both sides are always
                // evaluated.
                boolean ok = ip != null & port > 0;
                if (ok) {
                    // The address is accepted if it matches the IP pattern or passes the URL
                    // check, so host names are allowed too.
                    boolean b=ip.matches(ActivityMain.IPADDRESS_PATTERN);
                    if(!b) b=PublicVoids.checkURL(ip);
                    if(!b){PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port)); return;}

                    // An empty second address is valid. A non-empty one must pass the same checks
                    // as the first.
                    boolean c=ip2.length()==0;     // the second ip is optional
                    if(!c){
                        c=ip2.matches(ActivityMain.IPADDRESS_PATTERN);
                        if(!c) c=PublicVoids.checkURL(ip2);
                    }
                    if(c){ // ok second ip
                        int pause=0;
                        // An empty or non-numeric delay is saved as 0.
                        try{ pause=Integer.parseInt(ET_requestDelay.getText().toString());}catch(NumberFormatException e){}
                        int discPin=emulatorPinSelector.pin;
                        int connPin=emulatorPinSelector2.pin;
                        // If these fields are empty or unreadable, the defaults are 1 for connect
                        // and 2 for disconnect.
                        double conValue=PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                        double disconValue=PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);
                        // A fresh object is built with type 10, so only fields read from the
                        // dialog, plus ID and status, carry over.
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

                        server2.modbusSettings =new ModbusClassServerExtra();
                        server2.modbusSettings.alternativeIP =ip2;
                        server2.modbusSettings.alternativePort =port2;
                        server2.modbusSettings.socetTimeout =socketTFimeOut;
                        server2.modbusSettings.pauseAfterRequest =pause;
                        server2.modbusSettings.unitList =tempList;
                        server2.modbusSettings.lastUnitIndex =lastUnitIndexHolder.value;

                        boolean a=unitsChangedHolder.value==1;
                        // Changed units would leave running connections polling the old unit set,
                        // so all servers are disconnected first. This happens only when a
                        // connection is active.
                        if(a&(ActivityMain.connectionState==1))   ActivityMain.disconnect();    // if units changed then disconnect from servers
                        // IDs below 1 mean the server is not in the database yet (-1 is passed for
                        // a new server), so it is inserted together with its start values instead
                        // of updated.
                        if (ID > 0) {
                            controller.updateServer(server2);
                            // Start values are written back in bulk only in edit mode. In user
                            // mode each value is saved to the database immediately by the editors
                            // below.
                            if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueList);
                            // When connected, the edited server is re-registered so its new
                            // settings take effect without a manual reconnect.
                            if (ActivityMain.connectionState==1)    addServerToEnabledServersList(server2);         // start the new possible server
                        } else controller.insertServer(server2,startValueList);
                        // The pin data cached in ActivityMain is rebuilt after every insert,
                        // update or delete so it matches the database.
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
                TV_YES.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The database row is removed first. Then the server is taken off the
                        // enabled list and its components are cleared, or deleted if the box is
                        // checked.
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
                // This uses a different inactive drawable from the other tabs.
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
                // Clears the flag shown-dialog flag that ActivityMain reads.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }//end method


}//end activity
