package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class ActivityServers extends Activity {

    ListView LV_serversList;
    Context context;
    Resources res;
    ClassDatabase controller =new ClassDatabase(this);

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect pairSelect);
    }


    /**
     * Opens the ThingSpeak server dialog. A serverID of -1 builds a new unsaved server with
     * ThingSpeak defaults; any other value loads that server from the database. Saving later
     * inserts when serverID is not above 0 and updates otherwise.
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
            // The new name gets the current number of listed servers as a suffix. With three
            // servers listed it ends in " 3".
            server.name=allServers_initName+" "+LV_serversList.getCount();
            server.refreshTime=5000;
            server.thingSpeakSettings=new ClassThingspeakServerExtra();
        }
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
        TV_updateInfo.setText(Html.fromHtml(res.getString(R.string.thingspeak_read_info)));

        final ImageView IV_del=(ImageView)dialog.findViewById(R.id.IV_del);
        final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
        final ImageView  IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);
        TextView TV_tab3=(TextView)dialog.findViewById(R.id.TV_tab3);

        final EditText ET_serverONValue=(EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue=(EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        // The connect and disconnect values shown here fall back to 1 and 2 on save when their
        // fields are left empty.
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));

        TextView  TV_pin2=(TextView)dialog.findViewById(R.id.TV_pin2);
        TextView  TV_server=(TextView)dialog.findViewById(R.id.TV_server);

        final CheckBox CB_allowUser=(CheckBox)dialog.findViewById(R.id.CB_allowUser);
        int allowUserMakeChanges=server.allowUserMakeChanges;
        if(allowUserMakeChanges==0)CB_allowUser.setChecked(false);
        else CB_allowUser.setChecked(true);

        // This selector is for the connection pin shown in TV_pin2. Its value is read back on OK
        // as the server's connection pin.
        final ClassSelectorEmulatorPin  pinSelector1=new ClassSelectorEmulatorPin(context, server.serverConnectionPin,TV_pin2, 1010,null);
        pinSelector1.clearState=true;
        TV_server.setText(server.name);
        // A server that is not stored yet has nothing to delete.
        if(serverID<1 ){IV_del.setVisibility(View.GONE);}

        // Outside edit mode the dialog only shows the first tab's settings. Tab 3 may be shown
        // again further down when user-editable values exist.
        if(!ActivityMain.editMode){///no edit mode is active
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            ET_server_name.setEnabled(false);
            IV_del.setVisibility(View.GONE);
        }


        if(!ActivityMain.editMode)RL_updateInfo.setVisibility(View.GONE);

        // This selector is for the disconnect-check pin shown in TV_pin. Its value is read back on
        // OK.
        final ClassSelectorEmulatorPin pinSelector=new ClassSelectorEmulatorPin(context,server.serverCheckDisconnectPin,TV_pin, 1010,null);
        pinSelector.clearState=true;
        if(server.thingSpeakSettings.readAllFiedsState==1)CB_updateInfo.setChecked(true);
        else CB_updateInfo.setChecked(false);
         // refreshTime is in milliseconds and is shown in whole seconds, so 5000 shows as "5".
         ET_refresh_time.setText((server.refreshTime/1000)+"");

        //thingspeak start/////////////////////////////////////
        long thingSpeakupdateTime=server.thingSpeakSettings.updateInternal;if(thingSpeakupdateTime==0)thingSpeakupdateTime=15000;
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
        // This checks the loaded record's ID, not serverID, so a new server, whose ID is still
        // unset, falls back to the default list.
        if(server.ID>0){
            startValueList=controller.getServer_M_memory(server.ID);
        }
        else{
            startValueList=new ArrayList<Class_M_memory_info>();
            // A server that is not stored yet gets a full default set of 256 entries, numbered 0
            // to 255. The insert on OK stores them together with the server.
            for(int i=0;i<256;i++)startValueList.add(new Class_M_memory_info(i));
        }
        boolean hasUserValues=false;
        if(!ActivityMain.editMode){
            for(int i=0;i<startValueList.size();i++){
                // Outside edit mode only entries the user is allowed to change stay in the list.
                // The adapter and the save paths below then work on this filtered list.
                if(startValueList.get(i).allowUser ==0){
                    // Removing shifts the following entries down by one, so the index steps back
                    // to avoid skipping the entry that moved into this slot.
                    startValueList.remove(i);
                    i--;
                }
            }
            if(startValueList.size()>0)hasUserValues=true;
        }
        //if there are not values fot the user then hide tab3 unless we are in editMode mode
        if(!ActivityMain.editMode && !hasUserValues)TV_tab3.setVisibility(View.GONE);
        else TV_tab3.setVisibility(View.VISIBLE);

        final ListAdapterStart_M_memory_info startValuesAdapter=new ListAdapterStart_M_memory_info(context,startValueList);
        if(!ActivityMain.editMode)startValuesAdapter.userMode =true;
        LV_list.setAdapter(startValuesAdapter);


        final boolean finalHasUserValues = hasUserValues;
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id){
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);

                // This is true only outside edit mode when at least one entry is user-editable.
                // Edit mode always opens the full entry editor instead.
                if(finalHasUserValues){//show the user friendly window to set the value
                    if(item.type ==1){
                        new ClassSelectorTextEditor(context,item.text,item.userIntro,item.maxChars,new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text=text;
                                item.value=1.65656e-10;
                                // In user mode each change is written to the database at once,
                                // because the OK handler saves the whole list only in edit mode.
                                controller.updateServer_M_memory(item);
                                // The same object is put back at its position so the adapter's
                                // list and startValueList stay in step before the redraw.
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
                String ip_url=ET_url.getText().toString().trim();
                boolean ipOK=false;
                // The address is accepted if it is either a valid URL or matches the IP address
                // pattern. Otherwise nothing is saved and an info dialog is shown.
                if(PublicVoids.checkURL(ip_url) || ip_url.matches(ActivityMain.IPADDRESS_PATTERN))ipOK=true;

                if(ipOK) {
                    // The field holds seconds and the server stores milliseconds. An entry of 2.5
                    // becomes 2500, and an empty field gives 0.
                    final long refresh_time=(long)(PublicVoids.getDoubleFromEditText(ET_refresh_time,0)*1000);
                    // The update interval defaults to 15 s when the field is empty. An entered 0
                    // is raised to 1000 ms, so the stored interval is never zero.
                    long thingSpeakupdateTime=(long)(PublicVoids.getDoubleFromEditText(ET_update_time,15)*1000);if(thingSpeakupdateTime==0)thingSpeakupdateTime=1000;

                    int pin=pinSelector.pin;
                    int pin2=pinSelector1.pin;
                    double serverON =PublicVoids.getDoubleFromEditText(ET_serverONValue,1);
                    double serverOFF =PublicVoids.getDoubleFromEditText(ET_serverOFFValue,2);

                    // A fresh object is built instead of changing MyServer. Fields the dialog does
                    // not show, such as status, timeout and disconnect count, are copied over so
                    // an update keeps them.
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

                    // A ThingSpeak server carries no MQTT settings, so any stored ones are
                    // cleared.
                    server.mqttSettings=null;
                    server.thingSpeakSettings=new ClassThingspeakServerExtra();
                    server.thingSpeakSettings.channelID=ET_channel.getText().toString().trim();
                    server.thingSpeakSettings.readApiKey=ET_key.getText().toString().trim();
                    server.thingSpeakSettings.writeApikey=ET_writeKey.getText().toString().trim();
                    server.thingSpeakSettings.updateInternal=thingSpeakupdateTime;
                    server.thingSpeakSettings.talkbackID=ET_talkbackID.getText().toString().trim();
                    server.thingSpeakSettings.talkbackApiKey=ET_talkBackApiKey.getText().toString().trim();
                    if(CB_updateInfo.isChecked())server.thingSpeakSettings.readAllFiedsState=1;
                    else server.thingSpeakSettings.readAllFiedsState=0;



                    if (serverID>0) {///edit mode
                        controller.updateServer(server);
                        // Outside edit mode the list here is filtered, and each change was already
                        // stored one entry at a time, so it is not written again.
                        if(ActivityMain.editMode)controller.updateServer_M_memoryList(startValueList);
                        // The saved copy is also pushed into the running server list when the app
                        // is connected.
                        if(ActivityMain.connectionState==1)ActivityServers.addServerToEnabledServersList(server);
                    }
                    else {
                        controller.insertServer(server,startValueList);
                    }

                    // Connection pins may have changed, so the shared pin list is reloaded from
                    // the database after every save or delete.
                    ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                    dialog.dismiss();

                    // The list is rebuilt so the new or renamed server appears at once.
                    set_items_to_list();

                }else PublicVoids.showInfoDialog(ActivityServers.this,res.getString(R.string.wifi_alert_no_ip_port));
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
                        // The database row goes first. The running server list and the components
                        // that point at this ID are then cleared, and the components are removed
                        // entirely only when the checkbox is ticked.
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

        // This runs after the visibility settings above, so it takes precedence. With server
        // changes disabled the fields are locked and both OK and delete are hidden.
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

        ImageView  IV_help=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_help.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared dialog flag is cleared only when the back icon is used.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });


        dialog.show();

        //here the onclick events for the tabs
        final ScrollView SV_tab1=(ScrollView)dialog.findViewById(R.id.SV_tab1);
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
}
