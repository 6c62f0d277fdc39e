/*
 * Shows and edits one HTTP server record taken from ActivityMain.dbHelper. When the ID extra finds
 * no record, it inserts a default one along with its two variable tables. onCreate fills the form
 * from the record, loads three lists (two variable lists keyed by kinds 1001 and 1010, plus the
 * server's requests), and wires five tabs and the OK, delete and back buttons. Row clicks open the
 * variable or request editors with startActivityForResult, and onActivityResult reloads the
 * matching list by request code. Outside edit mode, tabs and labels are hidden, and the name and
 * address fields are locked unless the record allows user changes.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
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

import com.virtuino.virtuino_viewer.R;

import java.util.ArrayList;

import helpers.AppUtils;
import helpers.PinPicker;
import strings.TextUtils;

public class ActivityServerHttpSettings extends Activity
{
    public Resources resources;
    /**
     * Final and empty here; the OK handler writes a second copy of the server through a
     * DatabaseHelper opened on this name only when it is non-empty.
     */
    public final String tableName;
    public int serverId;
    /**
     * These are the backing lists the two variable adapters were built on. onActivityResult clears
     * and refills these same instances so the adapters see the new rows.
     */
    public ArrayList<VariableEntry> vMemoryVariables,mMemoryVariables;
    /**
     * Reloads replace this list outright, so each reload also sets a new RequestAdapter on
     * requestList instead of notifying the old one.
     */
    public ArrayList<ServerRequest> requests;
    public ListView requestList;
    public ActivityVariable.VariableAdapter vMemoryAdapter,mMemoryAdapter;
    /**
     * All list fields stay null until onCreate loads them, so onActivityResult depends on onCreate
     * having run first.
     */
    public  ActivityServerHttpSettings(){
        tableName="";
        vMemoryVariables=null;
        mMemoryVariables=null;
        requests=null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android refuses window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // set no title on top
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // set to fullscreen
        setContentView(R.layout.activity_server_http_settings);
        resources=getResources();


        Intent intent = getIntent();
        // Falls back to 0 when the ID extra is absent; an id with no stored server goes through
        // the creation branch below.
        serverId = intent.getIntExtra("ID",0);
        Log.e("jdoe","======= 1 onCreate serverID= "+serverId);
        DeviceEntry server=  ActivityMain.dbHelper.getServer(serverId);
        // No stored record was found, so a default one is built and inserted. The id returned by
        // insertServer is adopted for both serverId and the record, so later loads and the save
        // use it.
        if (server==null)
        {
            server=new DeviceEntry();
            server.httpServerSettings=new HttpServerSettings();
            server.type = 11;
            server.name=getResources().getString( R.string.generic_http_server);
            long id=ActivityMain.dbHelper.insertServer(server, null);
            serverId=(int)id;
            server.id=(int)id;
            // Tables are created only when the insert returned a positive id. Kinds 1001 and 1010
            // must match the kinds passed to getVariables here and in onActivityResult.
            if (serverId>0)
            {
                ActivityMain.dbHelper.createVariablesTable(serverId,1001);
                ActivityMain.dbHelper.createVariablesTable(serverId,1010);
            }
        }




        EditText TV_deviceName=findViewById(R.id.TV_deviceName);
        EditText ET_ip1=findViewById(R.id.ET_ip);
        EditText ET_port1=findViewById(R.id.ET_port);

        TextView TV_plus=findViewById(R.id.TV_plus);
        final RelativeLayout RL_secondIP=findViewById(R.id.RL_secondIP);
        final EditText ET_ip2=findViewById(R.id.ET_ip2);
        final EditText ET_port2=findViewById(R.id.ET_port2);
        TextView TV_portVarLabel=findViewById(R.id.TV_portVarLabel);
        TextView TV_ipVarLabel=findViewById(R.id.TV_ipVarLabel);

        final TextView TV_pin1=findViewById(R.id.TV_pin);
        final TextView TV_pin2=findViewById(R.id.TV_pin2);
        final EditText ET_serverONValue = findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue = findViewById(R.id.ET_serverOFFValue);

        ImageView IV_OK=findViewById(R.id.IV_OK);
        ImageView IV_del=findViewById(R.id.IV_del);
        final ScrollView SV_tab1=findViewById(R.id.SV_tab1);
        final ScrollView SV_tab5=findViewById(R.id.SV_tab5);
        final RelativeLayout RL_tab2=findViewById(R.id.RL_tab2);
        final RelativeLayout RL_tab3=findViewById(R.id.RL_tab3);
        final RelativeLayout RL_tab4=findViewById(R.id.RL_tab4);
        final TextView TV_tab1=findViewById(R.id.TV_tab1);
        final TextView TV_tab2=findViewById(R.id.TV_tab2);
        final TextView TV_tab3=findViewById(R.id.TV_tab3);
        final TextView TV_tab4=findViewById(R.id.TV_tab4);
        final TextView TV_tab5=findViewById(R.id.TV_tab5);
        // Edit mode only adds the delete button. Otherwise the variable labels, tabs 2 to 5 and
        // delete are hidden, leaving tab 1 as the only panel.
        if (ActivityMain.editMode)
        {
            IV_del.setVisibility(View.VISIBLE);
        }
        else
        {
            TV_portVarLabel.setVisibility(View.GONE);
            TV_ipVarLabel.setVisibility(View.GONE);
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_tab4.setVisibility(View.GONE);
            TV_tab5.setVisibility(View.GONE);
            IV_del.setVisibility(View.GONE);
            Log.e("jdoe","=======server.httpServerSettings.allowUserMakeChanges="+server.httpServerSettings.allowUserMakeChanges);
            // An allowUserMakeChanges of 0 disables the name and address fields and hides OK, so
            // the record cannot be saved from this screen.
            if (server.httpServerSettings.allowUserMakeChanges==0)
            {
                TV_deviceName.setEnabled(false);
                ET_ip1.setEnabled(false);
                ET_port1.setEnabled(false);
                ET_ip2.setEnabled(false);
                ET_port2.setEnabled(false);
                IV_OK.setVisibility(View.INVISIBLE);
            }

        }

        TV_deviceName.setText(server.httpServerSettings.name);

        // The result of TextUtils.setText on the address field is passed straight into
        // setNumberText together with the port, filling both fields of a pair in one statement.
        TextUtils.setNumberText(TextUtils.setText(ET_ip1,server.httpServerSettings.ip),server.httpServerSettings.port,"",ET_port1);
        TextUtils.setNumberText(TextUtils.setText(ET_ip2,server.httpServerSettings.ip2),server.httpServerSettings.port2,"",ET_port2);


        // The second address row starts visible only when ip2 already holds text. Otherwise it
        // stays as laid out, and the plus label reveals it on click.
        if (server.httpServerSettings.ip2.length()>0)
        {
            RL_secondIP.setVisibility(View.VISIBLE);
            TV_plus.setVisibility(View.INVISIBLE);
        }else
        {
            TV_plus.setOnClickListener(new ShowLayoutOnClickListener(RL_secondIP,TV_plus));
        }

        ListView vMemoryList = findViewById(R.id.LV_Vmemory);
        vMemoryVariables=ActivityMain.dbHelper.getVariables(serverId,1001,0);
        vMemoryAdapter=new ActivityVariable.VariableAdapter(this, vMemoryVariables);
        vMemoryList.setAdapter(vMemoryAdapter);
        // The click position indexes vMemoryVariables directly. This holds only because the
        // adapter was built on this same list, which onActivityResult refills in place.
        vMemoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id)
            {
                VariableEntry mOUT= vMemoryVariables.get(position);
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityVariable.class);
                intent.putExtra("VARIABLE_ID", mOUT.id);
                intent.putExtra("SERVER_ID", serverId);
                int[] variableTypes= ActivityVariable.typeLabelIds;
                // Request code 245 makes onActivityResult reload the 1001 list, but only when the
                // editor returns RESULT_OK.
                startActivityForResult(intent, 245);
            }
        });

        ListView mMemoryList = findViewById(R.id.LV_Mmemory);
        mMemoryVariables=ActivityMain.dbHelper.getVariables(serverId,1010,0);
        mMemoryAdapter=new ActivityVariable.VariableAdapter(this, mMemoryVariables);
        mMemoryList.setAdapter(mMemoryAdapter);
        mMemoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id)
            {
                VariableEntry mvar= mMemoryVariables.get(position);
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityVariableM.class);
                intent.putExtra("VARIABLE_ID", mvar.id);
                intent.putExtra("SERVER_ID", serverId);
                int[] variableTypes= ActivityVariableM.typeLabelIds;
                // Request code 247 makes onActivityResult reload the 1010 list, again only on
                // RESULT_OK.
                startActivityForResult(intent, 247);
            }
        });

        requestList=findViewById(R.id.LV_requests);
        requests=ActivityMain.dbHelper.getRequests(serverId);
        ActivityRequest.RequestAdapter adapter = new ActivityRequest.RequestAdapter(ActivityServerHttpSettings.this, requests);
        requestList.setAdapter(adapter);
        requestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id)
            {
                ServerRequest mOUT= requests.get(position);
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityRequest.class);
                intent.putExtra( "REQUEST_ID",mOUT.id);
                intent.putExtra("SERVER_ID", serverId);
                // Code 777 reloads the requests only when the editor returns result code 770;
                // RESULT_OK alone does not refresh them.
                startActivityForResult(intent,777);
            }
        });

        if (!ActivityMain.editMode)
        {
            boolean hasIpVariable=false;
            boolean hasPortVariable=false;
            // The test is a plain substring match, so any placeholder starting with ${IP or ${PORT
            // counts. An empty request list hides all four rows.
            for(int i=0;i<requests.size();i++)
            {
                ServerRequest request= requests.get(i);
                if (request.url.contains( "${IP"))
                {
                    hasIpVariable = true;
                }
                if (request.url.contains( "${PORT"))
                {
                    hasPortVariable = true;
                }
            }

            if (!hasIpVariable)
            {
                RelativeLayout RL_ip=findViewById(R.id.RL_ip);
                RL_ip.setVisibility(View.GONE);
                RL_ip=findViewById(R.id.RL_ip2);
                RL_ip.setVisibility(View.GONE);
            }
            if (!hasPortVariable)
            {
                RelativeLayout RL_port=findViewById(R.id.RL_port);
                RL_port.setVisibility(View.GONE);
                RL_port=findViewById(R.id.RL_port2);
                RL_port.setVisibility(View.GONE);
            }
            if (!hasIpVariable&&!hasPortVariable)
            {
               TV_plus.setVisibility(View.GONE);
            }

        }
        //---------- add request------------------
        ImageView IV_add=findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(AppUtils.buttonTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityRequest.class);
                // Unlike a row click, this sends an empty REQUEST extra and no REQUEST_ID. It
                // shares code 777, so the list reloads when the editor returns 770.
                intent.putExtra( "REQUEST","");
                intent.putExtra("SERVER_ID", serverId);
                startActivityForResult(intent,777);
            }
        });

        // pinPicker1 edits httpServerSettings.pin and pinPicker2 edits the device-level pin. Each
        // picker's selectedPin is read back in the OK handler.
        final PinPicker pinPicker1 = new PinPicker(this,server.httpServerSettings.pin,TV_pin1);
        pinPicker1.SHOW_PIN_NAMES=true;
        final PinPicker pinPicker2 = new PinPicker(this,server.pin, TV_pin2);
        pinPicker2.SHOW_PIN_NAMES=true;
        ET_serverONValue.setText(ActivityMain.valueToString(server.onValue));
        ET_serverOFFValue.setText(ActivityMain.valueToString(server.offValue));

        final CheckBox CB_allowUser = findViewById(R.id.CB_allowUser);
        // Any non-zero allowUserMakeChanges shows as checked; the OK handler writes it back as
        // exactly 1 or 0.
        CB_allowUser.setChecked(!(server.httpServerSettings.allowUserMakeChanges==0));

        // The anonymous OK listener can only capture final locals. server is reassigned in the
        // creation branch, so it needs this final copy.
        final EditText finalET_ip1 = ET_ip1;
        final EditText finalET_port1 = ET_port1;
        final DeviceEntry finalServer = server;
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String ip= TextUtils.getText(finalET_ip1);
                // The port becomes 0 when its field cannot be read as an int; only the address is
                // checked below.
                int port= AppUtils.getInt(finalET_port1,0);

                // an empty address is accepted, otherwise it must match the IP pattern or pass the host check
                boolean isValidIP= !(ip.length()>0 && !ip.matches(ActivityMain.ipAddressPattern) && !AppUtils.isValidHost(ip));
                boolean isValidPort;
                if (isValidIP) isValidPort=true;
                else isValidPort=false;
                // A rejected first address shows the alert and returns before any field of the
                // record is written, so nothing is saved.
                if (!isValidPort)
                {
                    AppUtils.showMessage(ActivityServerHttpSettings.this, resources.getString(R.string.wifi_alert_no_ip_port));
                    return;
                }


                String ip2= TextUtils.getText(ET_ip2);
                int port2=AppUtils.getInt(ET_port2,0);
                // Same rule for the alternative address: an empty ip2 passes. A rejected one
                // produces the same alert, prefixed with the alternative_ip label and a newline.
                isValidIP= !(ip2.length()>0 && !ip2.matches(ActivityMain.ipAddressPattern) && !AppUtils.isValidHost(ip2));
                if (isValidIP) isValidPort=true;
                else isValidPort=false;
                if (!isValidPort)
                {
                    StringBuilder messageBuilder=new StringBuilder();
                    TextUtils.appendString(resources,R.string.alternative_ip,messageBuilder," \n");
                    String message=messageBuilder.append(resources.getString(R.string.wifi_alert_no_ip_port)).toString();
                    AppUtils.showMessage(ActivityServerHttpSettings.this, message);
                    return;
                }

                // The name is stored on both the device and its HTTP settings, and the first
                // address is also copied to the device's own ip.
                String name=TV_deviceName.getText().toString();
                finalServer.name=name;
                finalServer.ip=ip;finalServer.httpServerSettings.name=name;finalServer.httpServerSettings.ip=ip;
                finalServer.httpServerSettings.port=port;finalServer.httpServerSettings.ip2=ip2;finalServer.httpServerSettings.port2=port2;finalServer.httpServerSettings.timeOut=finalServer.httpServerSettings.timeOut;
                finalServer.httpServerSettings.httpUrl=finalServer.httpServerSettings.httpUrl;
                finalServer.httpServerSettings.pin =pinPicker1.selectedPin;






                // The checkbox is stored back as 1 or 0, so a later non-edit-mode opening locks
                // the fields when it was unchecked.
                if (CB_allowUser.isChecked()) finalServer.httpServerSettings.allowUserMakeChanges =1;
                else  finalServer.httpServerSettings.allowUserMakeChanges =0;

                finalServer.pin =pinPicker2.selectedPin;
                // 1.0 and 2.0 are the defaults handed to AppUtils.getDouble for the on and off
                // values.
                finalServer.onValue=AppUtils.getDouble(ET_serverONValue, 1.0);
                finalServer.offValue=AppUtils.getDouble(ET_serverOFFValue, 2.0);
                Log.e("jdoe","======================== before save server ID="+finalServer.id);

                // All fields are assigned before this single update, so the earlier validation
                // returns leave the stored record untouched.
                ActivityMain.dbHelper.updateServer(finalServer);

                if (tableName.length() > 0) {
                    DatabaseHelper dbh=new DatabaseHelper(ActivityMain.appContext,tableName, true);
                    dbh.insertServer(finalServer, null);
                }

                Intent GoIntent = new Intent();
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK, GoIntent);
                finish();

            }
        });

        IV_del.setOnTouchListener(AppUtils.buttonTouchListener);
        // Deletion goes through a confirmation dialog; the listener keeps this activity so the
        // confirm step can close it.
        IV_del.setOnClickListener(new DeleteServerOnClickListener(this,server));



        // Each tab click shows its own panel, hides the other four and swaps the active and
        // inactive drawables and text colors. All five handlers must be kept in step when a tab is
        // added or removed.
        TV_tab1.setOnTouchListener(AppUtils.highlightTouchListener);
        TV_tab2.setOnTouchListener(AppUtils.highlightTouchListener);
        TV_tab3.setOnTouchListener(AppUtils.highlightTouchListener);
        TV_tab4.setOnTouchListener(AppUtils.highlightTouchListener);
        TV_tab5.setOnTouchListener(AppUtils.highlightTouchListener);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);
                SV_tab5.setVisibility(View.GONE);
                TV_tab1.setBackground(resources.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab5.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(resources.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab5.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.VISIBLE);
                RL_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);
                SV_tab5.setVisibility(View.GONE);
                TV_tab1.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(resources.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab3.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab5.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(resources.getColor(R.color.textcolor_tab_active));
                TV_tab3.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab5.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.GONE);
                SV_tab5.setVisibility(View.GONE);
                TV_tab1.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(resources.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab5.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(resources.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab5.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));

            }
        });

        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.VISIBLE);
                SV_tab5.setVisibility(View.GONE);
                TV_tab1.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(resources.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab5.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(resources.getColor(R.color.textcolor_tab_active));
                TV_tab5.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                // Tab 4 rebuilds the request list from the database each time it opens, picking up
                // changes that did not come back with result 770.
                requests = ActivityMain.dbHelper.getRequests(serverId);
                ActivityRequest.RequestAdapter adapter = new ActivityRequest.RequestAdapter(ActivityServerHttpSettings.this, requests);
                requestList.setAdapter(adapter);

            }
        });

        TV_tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);
                SV_tab5.setVisibility(View.VISIBLE);
                TV_tab1.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab5.setBackground(resources.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                TV_tab5.setTextColor(resources.getColor(R.color.textcolor_tab_active));
            }
        });

        final ImageView IV_back =  findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(AppUtils.buttonTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Leaves without saving; any edits in the form are discarded.
                finish();
                Intent GoIntent = new Intent();
                setResult(RESULT_OK, GoIntent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch reloads only the list that belongs to its request code, so other results
        // leave the screen as it is.
        if(requestCode==245)
        {
            if(resultCode !=RESULT_OK)return;
            ArrayList<VariableEntry> list=ActivityMain.dbHelper.getVariables(serverId,1001,0);
            // The list is refilled in place rather than reassigned, because the adapter and the
            // click listener both hold this instance.
            vMemoryVariables.clear();vMemoryVariables.addAll(list);
            vMemoryAdapter.notifyDataSetChanged();
        }
        else if (requestCode ==247)
        {
            if (resultCode!=RESULT_OK)return;
            ArrayList<VariableEntry> list=ActivityMain.dbHelper.getVariables(serverId,1010,0);
            mMemoryVariables.clear();mMemoryVariables.addAll(list);
            mMemoryAdapter.notifyDataSetChanged();
        }
        else if ((requestCode==777) && (resultCode==770))
        {
            requests = ActivityMain.dbHelper.getRequests(serverId);
            ActivityRequest.RequestAdapter adapter = new ActivityRequest.RequestAdapter(ActivityServerHttpSettings.this, requests);
            requestList.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the back icon: it closes without saving and reports RESULT_OK.
        finish();
        Intent GoIntent = new Intent();
        setResult(RESULT_OK, GoIntent);
    }
}
