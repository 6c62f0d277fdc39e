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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityServers extends Activity {

    ListView LV_serversList;                    //ListView view_fragment to show servers list
    Resources res;                              //Resources - object to get the application resources
    Context context;                            //Context - object to get the application context
    ClassDatabase controller = new ClassDatabase(this);         //ClassDatabase - object to getting access in database
    TextView TV_ConnectionStatus;               //TextView - view_fragment to show status when we testing the server connection in a dialog



    // THIS VOID SHOW THE VIRTUINO WEB SERVER SETTINGS DIALOG
    public void showVirtuinoWebServerSettingsDialog(int serverID) {
        // Opens the settings dialog for one server. A serverID of -1 means a new server, built
        // from the defaults below. Any other value loads that record from the database.
        ClassServer server;
        if (serverID != -1) server = controller.getOneServer(serverID);  //if we are editing a server , get server data from controller
        else {       // if we are creating a new server , create a new server object and initialize it with default values
            server = new ClassServer();
            server.type = 0;
            // The list count is appended so that each new server gets a numbered default name, for
            // example the base name plus " 3" when three rows are already listed.
            server.name = res.getString(R.string.virtuino_web_server) + " " + LV_serversList.getCount();
            server.ipAddress = "192.168.1.150";
            server.portNumber = 8000;
            server.refreshTime = 3000;
            server.status = 0;
            server.virtuinoServerExtra = new ClassVirtuinoServerExtra();

        }

        // The listeners below are anonymous classes and can only capture final locals, so they use
        // this alias instead of the reassigned "server".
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


        // In edit mode everything is shown, and delete is offered only for a stored server (ID >
        // 0). In user mode the protocol selector and the third tab are hidden and delete is never
        // offered.
        if (ActivityMain.editMode) {
            if (serverID > 0) IV_del.setVisibility(View.VISIBLE);
            else IV_del.setVisibility(View.GONE);
        } else {
            RL_protocol.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);

            IV_del.setVisibility(View.GONE);
            // When the server does not allow user changes, the main connection fields are locked
            // and the OK button is hidden, so nothing can be saved from this dialog.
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
        // The stored timeout is in milliseconds and is shown in whole seconds. Integer division
        // truncates, so 10000 shows "10" and 1500 shows "1".
        ET_timeout.setText("" + (server.connectionTimeOut / 1000));

        // The watcher is attached before the alternative IP is filled in. The setText below
        // therefore fires it once, and the alternative connect button starts visible only when a
        // stored alternative IP exists.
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

        String portStr = "" + server.virtuinoServerExtra.alternativePort;
        ET_port2.setText(portStr);
        // A stored alternative IP shows its row at once. Otherwise the row stays as the layout
        // defines it until the "+" view is tapped, which reveals it and hides the "+".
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
        // The refresh time is stored in milliseconds and shown in seconds, so 3000 is shown
        // through doubleToString as 3.
        ET_refresh_time.setText(ActivityMain.doubleToString((double) (server.refreshTime) / 1000D));

        // SHOW THE PROTOCOL TYPE
        List<ClassSelectorTextWithComment.ClassTextWithComment> protocol_listItems = new ArrayList<>();
        // The first argument is the protocol ID later read back from selectedID, not the list
        // position. ID 2 is the JSON socket test, 3 the socket "!C00=1$" test, 1 the HTTP
        // "!C00=1$" test and 0 the HTTP KEY/CNT test. The display order here is 2, 3, 1, 0.
        protocol_listItems.add(new ClassSelectorTextWithComment.ClassTextWithComment(2,res.getString(R.string.protocol_type0),""));
        protocol_listItems.add(new ClassSelectorTextWithComment.ClassTextWithComment(3,res.getString(R.string.protocol_type3),res.getString(R.string.protocol_type1_comment)));
        protocol_listItems.add(new ClassSelectorTextWithComment.ClassTextWithComment(1,res.getString(R.string.protocol_type1),res.getString(R.string.protocol_type1_comment)));
        protocol_listItems.add(new ClassSelectorTextWithComment.ClassTextWithComment(0,res.getString(R.string.protocol_type2),""));


        // The stored serverType preselects the matching ID. The selector then holds the current
        // choice in selectedID, which OK and both connect buttons read.
        final ClassSelectorTextWithComment selectorProtocol = new ClassSelectorTextWithComment(this, server.virtuinoServerExtra.serverType, TV_protocol, protocol_listItems, null);
        //_______________________________________________________________________________


        final ClassSelectorEmulatorPin emulatorPinSelector2 = new ClassSelectorEmulatorPin(context, connectedServer.serverConnectionPin, TV_pin2, 1010, null);
        emulatorPinSelector2.clearState = true;
        final ClassSelectorEmulatorPin emulatorPinSelector = new ClassSelectorEmulatorPin(context, connectedServer.serverCheckDisconnectPin, TV_pin, 1010, null);
        emulatorPinSelector.clearState = true;
        // The connect and disconnect values are shown through doubleToString, so they use the same
        // number formatting as the other value fields.
        String str = ActivityMain.doubleToString(connectedServer.serverConnectionValueConnect);
        ET_serverONValue.setText(str);
        ET_serverOFFValue.setText(ActivityMain.doubleToString(connectedServer.serverConnectionValueDisconnect));


        CheckBox CB_allowUser = (CheckBox) dialog.findViewById(R.id.CB_allowUser); //User Control
        if (connectedServer.allowUserMakeChanges == 0) CB_allowUser.setChecked(false);
        else CB_allowUser.setChecked(true);

        // These three fields hold the separator, value prefix and question characters used to
        // build the KEY/CNT test command and stored with the server. Empty entries are replaced
        // with "&", "=" and "?" when saving.
        String char_command_separator = server.virtuinoServerExtra.char_command_separator;
        ET_cmdStart.setText(char_command_separator);
        ET_cmdEqual.setText(server.virtuinoServerExtra.char_value_prefix);
        String char_command_question = server.virtuinoServerExtra.char_command_question;
        ET_cmdQuestion.setText(char_command_question);





        final ListView LV_startValues = (ListView) dialog.findViewById(R.id.LV_listStartValues);
        ArrayList<Class_M_memory_info> list = new ArrayList<>();
        // A stored server loads its own start-value list. A new server gets 256 fresh entries,
        // indexes 0 to 255, which are inserted together with the server on OK.
        if (server.ID > 0) list = controller.getServer_M_memory(server.ID);
        else{
            for (int i = 0; i < 256; i++) list.add(new Class_M_memory_info(i));
        }


        final ArrayList<Class_M_memory_info> startValueList = list;
        boolean hasUserValues = false;
        // In user mode only entries marked allowUser stay in the list. The index advances only
        // when nothing is removed, because remove() shifts the next entry into slot i.
        if (!ActivityMain.editMode) {
            int i = 0;
            while (i < startValueList.size()) {
                if (startValueList.get(i).allowUser == 0) startValueList.remove(i);
                else i++;
            }
            // hasUserValues can only become true in user mode. It decides both whether the second
            // tab is shown and which editor a tap on a row opens.
            if (startValueList.size() > 0) hasUserValues = true;
        }

        final boolean hasUserValuesFinal = hasUserValues;

        // Edit mode always shows the start-values tab. User mode shows it only when at least one
        // entry is open to the user.
        if (ActivityMain.editMode) TV_tab2.setVisibility(View.VISIBLE);
        else {
            if (hasUserValues) TV_tab2.setVisibility(View.VISIBLE);
            else TV_tab2.setVisibility(View.GONE);
        }

        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(context, startValueList);
        // userMode switches the adapter to its user presentation of the rows.
        if (!ActivityMain.editMode) startValuesAdapter.userMode = true;
        LV_startValues.setAdapter(startValuesAdapter);

        LV_startValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the adapter's list. That is the same list object as
                // startValueList, so the set() calls below write back to the displayed data.
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                // In user mode a tap opens a plain text or value editor, and each change is
                // written to the database right away. In edit mode the full entry editor is opened
                // instead, and its changes are only saved when OK is pressed.
                if (hasUserValuesFinal) {
                    // A type of 1 marks a text entry. Every other type is edited as a number
                    // within the entry's limits, step and digits.
                    if (item.type == 1) {//Text
                        ClassSelectorTextEditor selectorTextEditor = new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text = text;
                                item.value = 1.65656e-10;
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
                                // The text form of a numeric entry is kept in step with its value.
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
                            // Edit-mode changes stay in memory here. They reach the database
                            // through updateServer_M_memoryList or insertServer when OK is
                            // pressed.
                            startValueList.set(position, item);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });


        // Saves the dialog. It validates the main address, then the alternative address, then
        // builds a fresh ClassServer from the fields and inserts or updates it.
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean connected = true;

                String IP = ET_ip.getText().toString().trim();
                int port = PublicVoids.getIntFromEditText(ET_port, 0);
                // An empty host or a port of 0 or less (getIntFromEditText falls back to 0) fails
                // before the format check is run.
                if (IP.length() <= 0 | port <= 0)
                    connected = false;               //if ip or port is not entered , show an error message to the screen


                if (connected) {
                    // The host must match either the IPv4 pattern or a URL accepted by checkURL.
                    if (!(IP.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(IP)))
                        connected = false;
                }
                if (!connected) { //if ip or port is not entered , show an error message to the screen
                    PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));
                    return;
                }

                String IP2 = ET_ip2.getText().toString().trim();
                int port2 = PublicVoids.getIntFromEditText(ET_port2, 0);
                // The alternative address is optional and is checked only when a host or a port
                // above 0 is entered. A port without a host fails, because an empty string matches
                // neither check.
                if (IP2.length() > 0 || port2 > 0) {
                    if (!(IP2.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(IP2)))
                        connected = false;
                }
                if (!connected) { //if the alternative ip is not valid , show an error message to the screen
                    PublicVoids.showInfoDialog(context, res.getString(R.string.alternative_ip) + " \n" + res.getString(R.string.wifi_alert_no_ip_port));
                    return;
                }


                String key = ET_password.getText().toString().trim();
                // Seconds are turned into milliseconds, so 2.5 becomes 2500. An empty field gives
                // 0.
                long refresh = (long) (PublicVoids.getDoubleFromEditText(ET_refresh_time, 0) * 1000D);          //Get the refresh time from the editText view_fragment
                // An empty timeout field is saved as 10 seconds (10000 ms). The connect test
                // buttons fall back to 5 seconds instead.
                int timeout = PublicVoids.getIntFromEditText(ET_timeout, 10) * 1000;                                      //Get the timeout time from the editText view_fragment

                int checkPin = emulatorPinSelector.pin;
                int pin = emulatorPinSelector2.pin;
                // Empty connect and disconnect value fields fall back to 1 and 2.
                double eValue = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1D);
                double dValue = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2D);

                // A new object is filled in rather than editing connectedServer. Only the ID and
                // status are carried over, and every other field comes from the dialog.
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


                // The extra settings are rebuilt from scratch, so any extra field not set below is
                // left at the ClassVirtuinoServerExtra defaults.
                new_server.virtuinoServerExtra = new ClassVirtuinoServerExtra();  //Create the virtuino extra object
                new_server.virtuinoServerExtra.key = key;               //Save the key of server password
                new_server.virtuinoServerExtra.alternativeIP = IP2;
                new_server.virtuinoServerExtra.alternativePort = port2;

                // Unlike the connect test, these three values are not trimmed before saving. Only
                // a completely empty field is replaced with its default.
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


                // A new server passes -1 and a stored one has an ID above 0, so insert versus
                // update follows the same rule that controls the delete button.
                if (serverID > 0) {                                                      //if we are editing an existing controller
                    controller.updateServer(new_server);                        //update the existing controller
                    // The start-value list is written back only in edit mode. User-mode edits were
                    // already stored one at a time in the row callbacks.
                    if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueList);
                    // While connections are active (connectionState 1), the changed server also
                    // replaces its entry in the running server list.
                    if (ActivityMain.connectionState == 1) addServerToEnabledServersList(new_server);
                } else {                                                              //if we are creating a new controller
                    controller.insertServer(new_server, startValueList);                        //insert the controller object to database
                }

                // The connection-pin list is reloaded after any save, so changes to pins and
                // values take effect without reopening the app.
                ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();  //refresh the list for the server connections
                dialog.dismiss();
                // The list is rebuilt after the dialog is dismissed so the servers list shows the
                // new name or the added row.
                set_items_to_list( );            //Creates a items list and show the list on the listView view_fragment

            }
        });

        // Tests the main address with the protocol currently selected, which may not be saved yet.
        // Nothing is stored by this button.
        BT_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The status view is reset to gray and empty first, so an earlier result does not
                // stay on screen while the request is pending.
                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#cccccc"));    //change the background of status textview_fragment to gray
                TV_ConnectionStatus.setText("");                                        //clear status text

                String IP = ET_ip.getText().toString().trim();                        //get ip from editText
                int port = PublicVoids.getIntFromEditText(ET_port, 0);              //get port number from editText. If the editText is empty , it return zero
                // An empty timeout field falls back to 5 seconds here, not the 10 used when
                // saving.
                int timeout = PublicVoids.getIntFromEditText(ET_timeout, 5) * 1000;             //get timeout from editText. If the editText is empty , it returns 5 seconds
                // Unlike OK, this check accepts a port of 0.
                if ((PublicVoids.checkURL(IP) || IP.matches(ActivityMain.IPADDRESS_PATTERN)) & IP != null & port >= 0) {

                    TV_ConnectionStatus.setText(res.getString(R.string.public_wait_for_response) + IP);   //show a "wait" message to the status textview_fragment
                    // Protocol 2 sends a JSON object holding the key and status "0" over a raw
                    // socket.
                    if (selectorProtocol.selectedID == 2) {
                        String data_to_send = "{\"key\":\"" + ET_password.getText().toString().trim() + "\",\"status\":\"0\"}";
                        ClassServerVirtuino.socketCommand(IP, port, timeout, data_to_send, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String response) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A reply starting with "Error" is shown as it is, on red.
                                        if (response.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(response);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E")); //when we get an error message we change the background of status textview_fragment to red
                                        } else {
                                            try {
                                                JSONObject receivedJSONobject = new JSONObject(response);   //create a json object from the response
                                                String status = receivedJSONobject.getString("status");
                                                String message = receivedJSONobject.getString("message");
                                                // A status of "2" turns the view green and "-1"
                                                // turns it orange. Any other status keeps the gray
                                                // background but still shows the message.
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
                        // Protocol 3 sends the key followed by "!C00=1$" over a socket.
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
                                                // Success requires "C=" after the first character,
                                                // since index 0 counts as not found. Everything
                                                // after "C=" is shown, so a reply of "!C=1.2$" shows
                                                // "1.2$".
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


                        // Protocols 0 and 1 go over HTTP. A blank value prefix is replaced with
                        // "=" before the request is built.
                        String responseToAccept = "";
                        String equalChar = ET_cmdEqual.getText().toString().trim();
                        if (equalChar.length() == 0) equalChar = "=";
                        String data_to_send = "";

                        if (selectorProtocol.selectedID == 1) {   //For Test 1
                            // Protocol 1 sends the same "!C00=1$" command as protocol 3 and
                            // accepts any reply that contains "C00".
                            data_to_send = ET_password.getText().toString().trim() + "!C00=1$";
                            responseToAccept = "C00";
                        }
                        else if (selectorProtocol.selectedID == 0) {
                            String command_start = ET_cmdStart.getText().toString().trim();                    //Create the command to send in http .  Sample :  &KEY=mykey&CNT=?
                            if (command_start.length() == 0) command_start = "&";                       //Sample :  &KEY=mykey&CNT=?
                            String command_question = ET_cmdQuestion.getText().toString().trim();           //Sample :  &KEY=mykey&CNT=?
                            if (command_question.length() == 0) command_question = "?";                 //Sample :  &KEY=mykey&CNT=?
                            // With the defaults this builds "&KEY=mykey&CNT=?".
                            data_to_send = command_start + "KEY" + equalChar + ET_password.getText().toString().trim() + command_start + "CNT" + equalChar + command_question;      //Sample :  &KEY=mykey&CNT=?
                            // The accepted echo uses the raw trimmed separator without the "&"
                            // default, so an empty separator field accepts any reply that contains
                            // "CNT".
                            responseToAccept = ET_cmdStart.getText().toString().trim() + "CNT";
                        }
                        final String acceptedResponse = responseToAccept;
                        final String char_equal = equalChar;
                        // The port is passed as text, so an empty field is sent as "0".
                        new ClassServerVirtuino.HttpRequestAsyncTaskTestConnection(IP, port + "",
                                data_to_send, new ClassServer.CallbackInterface() {

                            @Override
                            public void onFinishResponse(String response) {  //when we get server response , we execute this void
                                // The reply is only checked for the expected echo as a substring.
                                // Where it appears in the reply does not matter.
                                if(response.contains(acceptedResponse)) {    //if the server response contains the echo command (which declared just above
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));    //change the background of status textview_fragment to green

                                    if(selectorProtocol.selectedID==1) { //For test 1
                                        // The firmware is read between the first "=" and the first
                                        // "$". For "!C00=1.5$" that is "1.5". If "$" comes before
                                        // "=", only "connected" is shown.
                                        int firmwareVersionPosition = response.indexOf("=") + 1;     //get starting position of firmware number
                                        int firmwareVersionPositionEND = response.indexOf("$");      //get ending position of firmware number
                                        String serverReply = res.getString(R.string.public_connected);
                                        if (firmwareVersionPositionEND > firmwareVersionPosition) {
                                            serverReply += ": firmware=" + response.substring(firmwareVersionPosition, firmwareVersionPositionEND);
                                        }
                                        TV_ConnectionStatus.setText(serverReply);    //show connection succeed  message to the status textview_fragment

                                    }

                                     else if(selectorProtocol.selectedID==0){ //for TEST 0

                                        // The value starts right after the first value prefix. If
                                        // no prefix is found, the start is -1 plus the prefix
                                        // length, which is 0 for a one-character prefix.
                                        int indexOfEqual=response.indexOf(char_equal)+ char_equal.length(); //find the index of "=" on server response in order to show in connection status only the value. Example: "KEY=1234".The value ==> "1234"
                                        String serverReply = res.getString(R.string.public_connected);
                                        // Text is appended only when at least two characters
                                        // follow the prefix. For "&CNT=12" that adds "12", while a
                                        // one-character value such as "&CNT=5" adds nothing.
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


        // Does the same tests as the main connect button against the alternative host and port,
        // using the same protocol, key and timeout fields.
        BT_connect_alternative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#cccccc"));    //change the background of status textview_fragment to gray
                TV_ConnectionStatus.setText("");                                        //clear status text

                String IP = ET_ip2.getText().toString().trim();                        //get ip from editText
                int port = PublicVoids.getIntFromEditText(ET_port2, 0);              //get port number from editText. If the editText is empty , it return zero
                int timeout = PublicVoids.getIntFromEditText(ET_timeout, 5) * 1000;             //get timeout from editText. If the editText is empty , it returns 5 seconds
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


        // Asks for confirmation before deleting. The checkbox decides whether the components
        // linked to this server are deleted as well.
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

                        // The record is deleted first. The server is then taken out of the running
                        // list, and the components are cleared of it using the stored ID.
                        controller.deleteServer(server.ID);

                        int deleteComponents = CB_delete_components.isChecked() ? 1 : 0;
                        clearServerFromEnabledserversList(server.ID);
                        ActivityMain.clearServerFromComponents(server.ID,deleteComponents);

                        dialog_yes_no.dismiss();
                        // The pin list is reloaded after the delete so the removed server's pins
                        // are no longer checked.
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


        // The tab listeners are set after show(). They only act on taps, so the starting tab comes
        // from the layout.
        dialog.show();                                              //Finally show the dialog
        final View.OnTouchListener textViewTouchListener=PublicVoids.textViewTouchListener;
        TV_tab1.setOnTouchListener(textViewTouchListener);
        TV_tab2.setOnTouchListener(textViewTouchListener);
        TV_tab3.setOnTouchListener(textViewTouchListener);


        // Each tab shows its own panel, hides the other two, and swaps the active and inactive
        // backgrounds and text colors.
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


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the main activity's shown-dialog flag before closing. Closing here
                // discards the entered values, while start values already edited in user mode stay
                // saved.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();

            }
        });


    }




    public void showUbidotsSettingsDialog(int serverID) {
    }

    private class appNetworkInfo { // Class - This class stores network information
        String deviceIP = ""; // String - contains the mobile device IP address
        String routerIP = ""; // String - contains the router IP address
    }

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect selected);
    }

}
