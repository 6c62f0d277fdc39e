package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Html;
import android.text.InputType;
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
    ClassDatabase controller = new ClassDatabase(this);
    Resources res;

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect select);
    }




    /**
     * Opens the MQTT server editor; id -1 builds a new unsaved server, while any other id is
     * loaded from the database. On OK it saves the server, its topic list and its start values.
     */
    public void showMqttSettingsDialog(int id2) {
        final int id = id2;
        ClassMqttServerExtra mqttSettings = new ClassMqttServerExtra();

        mqttSettings.mqttPassword = "";
        mqttSettings.mqttUsername = "";
        mqttSettings.cliendID = "virtuinoMQTT";

        final ClassServer server;
        // -1 is the "new server" marker; the same id decides below whether the delete icon shows
        // and whether OK updates or inserts.
        if (id != -1) {
            server = controller.getOneServer(id);
        } else {
            server = new ClassServer();
            server.type = 9;
            // The default name is numbered by the current row count, so a list of 2 servers
            // proposes the name with " 2" appended; duplicates are not checked.
            server.name = res.getString(R.string.mqtt_server) + " " + LV_serversList.getCount();
            server.ipAddress = "";
            server.portNumber = 1883;
            server.status = 0;
            server.connectionTimeOut = 10;
            server.thingSpeakSettings = null;
            server.mqttSettings = mqttSettings;
        }

        // A server without topics gets mqttVariablesCount blank entries whose index runs
        // 0..count-1, so each list position matches the topic's variable index.
        if (server.mqttTopicsList == null) {
            server.mqttTopicsList = new ArrayList<ClassMqttTopic>();
            ClassMqttTopic mqtTopic = null;

            for (int i = 0; i < ClassServerMqtt.mqttVariablesCount; i++) {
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
        TV_emulator_server_info.setText(Html.fromHtml(res.getString(R.string.server_disconected_error_pin)));

        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);

        final EditText ET_serverONValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);

        // Ids below 1 have no stored row yet, so there is nothing to delete.
        if (id < 1) {
            IV_del.setVisibility(View.GONE);
        }

        // In user mode the name and the tabs 2-4 are always locked; the remaining fields stay
        // editable only when the server allows user changes.
        if (ActivityMain.editMode == false) {
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_tab4.setVisibility(View.GONE);
            ET_server_name.setEnabled(false);
            IV_del.setVisibility(View.GONE);
            // allowUserMakeChanges 0 freezes every connection field, so a user-mode dialog can
            // only view them.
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
        // Both pin selectors start from the stored pins; OK reads back their pin fields, so a
        // change made in either selector only takes effect when OK is pressed.
        ClassSelectorEmulatorPin pinSelector2 = new ClassSelectorEmulatorPin(context, server.serverConnectionPin, TV_pin2, 1010, null);
        pinSelector2.clearState = true;

        final ClassSelectorEmulatorPin pinSelector = new ClassSelectorEmulatorPin(context, server.serverCheckDisconnectPin, TV_pin, 1010, null);
        pinSelector.clearState = true;


        ET_server_name.setText(server.name);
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

        // The QoS choice is stored as the selector index, so the list order (0, 1, 2) must match
        // the numeric MQTT QoS levels.
        final ClassSelectorText QoSSelector = new ClassSelectorText(context, server.mqttSettings.lastWillQoS, TV_lastWillQoS, QoSList, 0, null);
        if (server.mqttSettings.lastWillRetain == 1) {
            CB_lastWillRetain.setChecked(true);
        } else {
            CB_lastWillRetain.setChecked(false);
        }

        if (server.mqttSettings.cleanSeason == 1) {
            CB_cleanSeason.setChecked(true);
        } else {
            CB_cleanSeason.setChecked(false);
        }


        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        final ArrayList<ClassMqttTopic> mqttTopics;
        if (server.mqttTopicsList != null) {
            // The list is a shallow copy. Replacing a row in onSelect changes only the copy, but
            // onDelete clears the shared topic object in place, so the stored server's entry is
            // emptied too, even without OK.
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
                // Deleting a topic resets its fields instead of removing the row, so the
                // one-row-per-variable index layout is kept.
                ClassMqttTopic item = listAdapterMQTTTopic.listData.get(position);
                new ClassSelectorMqttTopic(context, item, new ClassSelectorMqttTopic.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic select) {
                        listAdapterMQTTTopic.listData.set(position, select);
                        listAdapterMQTTTopic.notifyDataSetChanged();
                    }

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
        // The version is stored as the selector index; index 0 is the default entry and the next
        // two are 3.1 and 3.1.1, so reordering this list changes what stored values mean.
        final ClassSelectorText mqttVersionSelector = new ClassSelectorText(context, server.mqttSettings.mqtt3_1, TV_mqttVersion, mqtt3_1_list, 0, null);


        final ListView LV_listStartValues = (ListView) dialog.findViewById(R.id.LV_listStartValues);
        final ArrayList<Class_M_memory_info> m_memory;

        // Saved servers load their start values from the database. An unsaved server gets 256
        // fresh entries numbered 0..255, which are written together with the server by
        // insertServer.
        if (server.ID > 0) {
            m_memory = controller.getServer_M_memory(server.ID);
        } else {
            m_memory = new ArrayList<>();
            for (int i = 0; i < 256; i++) {
                Class_M_memory_info info = new Class_M_memory_info(i);
                m_memory.add(info);
            }

        }
        final boolean disableEdit;

        // In user mode only entries with allowUser set stay visible. The index only advances when
        // nothing was removed, so consecutive hidden entries are all dropped.
        if (ActivityMain.editMode == false) {
            int i = 0;
            while (i < m_memory.size()) {
                if (m_memory.get(i).allowUser == 0) m_memory.remove(i);
                else i++;
            }
            // disableEdit means "user mode with at least one visible entry": tapping then edits
            // the value, not the entry's definition.
            if (m_memory.size() > 0) {
                disableEdit = true;
            } else disableEdit = false;


        } else disableEdit = false;


        // Tab 4 shows in edit mode, or in user mode when visible entries remain; an empty user
        // list hides it.
        if (ActivityMain.editMode == false && disableEdit == false) TV_tab4.setVisibility(View.GONE);
        else TV_tab4.setVisibility(View.VISIBLE);


        final ListAdapterStart_M_memory_info listAdapterStartValues = new ListAdapterStart_M_memory_info(context, m_memory);
        if (ActivityMain.editMode == false) listAdapterStartValues.userMode = true;
        LV_listStartValues.setAdapter(listAdapterStartValues);
        LV_listStartValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                final Class_M_memory_info item = listAdapterStartValues.listData.get(position);
                // In edit mode the whole definition can be changed, but it is only kept in memory
                // until OK saves the list.
                if (disableEdit == false) {
                    ClassSelector_M_memory_info selector_m_memory_info = new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info m_memory_info) {
                            m_memory.set(position, m_memory_info);
                            listAdapterStartValues.notifyDataSetChanged();

                        }
                    });

                } else {
                    // Type 1 entries are text and use the text editor; every other type is numeric
                    // and edited within its limits, step and digits.
                    if (item.type != 1) {
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                item.text = ActivityMain.doubleToString(value);
                                // Value edits in user mode are written to the database at once,
                                // because OK only saves the start-value list in edit mode.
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
                                item.value = 1.65656e-10;
                                controller.updateServer_M_memory(item);
                                m_memory.set(position, item);
                                listAdapterStartValues.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

        });


        // The SSL/TLS fields are copied into a working object so the sub-dialog can change them;
        // they only reach mqttSettings when OK builds the new settings.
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

        // Types 0-2 pick a matching intro text; any other type, including -1, shows the "not
        // configured" text. The same mapping is repeated in the callback below and must stay in
        // step with it.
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

                // The broker address is the only required field; the trimmed text must not be
                // empty. The port is not checked and becomes 0 if it cannot be parsed.
                final String ipAddress = ET_url.getText().toString().trim();
                boolean is_valid = ipAddress.length() > 0;
                if (!is_valid) {
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.wifi_alert_no_ip_port));
                    return;
                }
                final String clientID = ET_client_id.getText().toString().trim();

                int port_number = PublicVoids.getIntFromEditText(ET_port, 0);
                final int pin1 = pinSelector.pin;
                final int pin2 = pinSelector2.pin;
                // If the connect/disconnect values cannot be parsed they fall back to 1 and 2,
                // which keeps the two values distinct.
                double serverConnectionValueConnect = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                double serverConnectionValueDisconnect = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);


                // A fresh settings object is built, so every MQTT field the dialog does not set is
                // left at ClassMqttServerExtra's defaults and is not copied from the old settings.
                ClassMqttServerExtra mqttSettings = new ClassMqttServerExtra();
                mqttSettings.ca_filename = sslTlsSettings.filename1;
                mqttSettings.client_certificate_filename = sslTlsSettings.filename2;
                mqttSettings.client_keyStrore_filename = sslTlsSettings.filename3;
                mqttSettings.keyStrore_password = sslTlsSettings.password1;
                mqttSettings.keyStrore_filename = sslTlsSettings.filename4;
                mqttSettings.trusted_keyStrore_password = sslTlsSettings.password2;
                mqttSettings.ca_filename2 = sslTlsSettings.filename5;
                mqttSettings.encryptionType = sslTlsSettings.encryptionType;

                if (CB_encryptionSSL.isChecked()) {
                    mqttSettings.encryptionSSL = 1;
                    // SSL switched on with encryptionType -1 means no certificate setup was
                    // chosen; saving is refused and the dialog stays open.
                    if (mqttSettings.encryptionType == -1) {
                        PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.mqtt_no_ssl));
                        return;
                    }
                }

                mqttSettings.mqttUsername = ET_username.getText().toString().trim();
                mqttSettings.mqttPassword = ET_password.getText().toString().trim();
                mqttSettings.cleanSeason = 0;
                if (CB_cleanSeason.isChecked()) {
                    mqttSettings.cleanSeason = 1;
                }
                mqttSettings.mqtt3_1 = mqttVersionSelector.index;
                mqttSettings.cliendID = clientID;
                mqttSettings.keepAlive = PublicVoids.getIntFromEditText(ET_keepAlive, 0);
                // The last-will topic and message are not trimmed, unlike the other text fields,
                // so surrounding spaces are kept.
                mqttSettings.lastWillTopic = ET_lastWillTopic.getText().toString();
                mqttSettings.lastWillMessage = ET_lastWillMessage.getText().toString();
                mqttSettings.lastWillQoS = QoSSelector.index;
                if (CB_lastWillRetain.isChecked()) {
                    mqttSettings.lastWillRetain = 1;
                } else {
                    mqttSettings.lastWillRetain = 0;
                }


                // ID and status are carried over from the loaded server so an update targets the
                // same row and keeps its state.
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
                // The adapter's own list is saved, so row replacements made in the topic selector
                // are included.
                server1.mqttTopicsList = listAdapterMQTTTopic.listData;
                server1.mqttSettings = mqttSettings;

                // Only ids above 0 update an existing row. In user mode the filtered start-value
                // list is not saved here, because its edits were already stored one by one.
                if (id > 0) {
                    controller.updateServer(server1);
                    if(ActivityMain.editMode) controller.updateServer_M_memoryList(m_memory);
                    // When already connected, the saved server is also pushed into the running
                    // servers list so the change applies without reconnecting.
                    if (ActivityMain.connectionState == 1) {
                        addServerToEnabledServersList(server1);
                    }
                } else {
                    controller.insertServer(server1, m_memory);
                }
                // The connection-pin cache is rebuilt after every save or delete so it matches the
                // stored servers.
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
                body.setText(res.getString(R.string.servers_delete_server_intro) + server.name);
                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                final TextView YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                YES.setOnClickListener(new View.OnClickListener() {   //YES
                    public void onClick(View v) {
                        // The stored row is deleted first, then the server is removed from the
                        // running list and from the components. The checkbox chooses between
                        // clearing all of a server's components (1) or the default handling (0).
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

        // Applied last, so it overrides the per-field states set above. When server changes are
        // disabled, OK and delete are hidden but the dialog can still be viewed.
        if (ActivityMain.isServerChangesEnabled() == false) {
            ET_server_name.setEnabled(false);
            ET_url.setEnabled(false);
            IV_del.setVisibility(View.INVISIBLE);
            IV_OK.setVisibility(View.INVISIBLE);
        }

        dialog.show();

        // The tab bodies are looked up after show(). Each tab listener shows only its own body and
        // marks only its own header active.
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final RelativeLayout RL_tab4 = (RelativeLayout) dialog.findViewById(R.id.RL_tab4);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);


        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);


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


        // Back closes the dialog without saving. Start-value edits already written in user mode
        // stay saved.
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
     * The activity handles configuration changes itself, so the app language is set again here;
     * otherwise a rotation could bring back the system locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }


    /**
     * Edits the two global lock options. They are written to ActivityMain.lockOptions and the
     * database only when save is pressed.
     */
    public void showLockOptionsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lock_options);
        // Outside touches are ignored, so the dialog only closes through save or back. Back also
        // clears ActivityMain.isDialogShown.
        dialog.setCanceledOnTouchOutside(false);

        final ImageView IV_saveIcon = (ImageView) dialog.findViewById(R.id.IV_saveIcon);
        IV_saveIcon.setOnTouchListener(PublicVoids.imageViewTouchListener);


        final CheckBox CB_cancel_errors_display = (CheckBox) dialog.findViewById(R.id.CB_cancel_errors_display);
        final CheckBox CB_cancel_emulator = (CheckBox) dialog.findViewById(R.id.CB_cancel_emulator);

        // Only the value 1 checks a box; any other value leaves it unchecked, and saving then
        // writes 0.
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

                // Both options are stored together from the in-memory values that were just set,
                // so memory and database stay equal.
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


}
