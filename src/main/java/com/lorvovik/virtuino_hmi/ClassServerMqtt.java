/*
 * Connects one configured server to an MQTT broker through the Paho Android client and keeps 256
 * virtual variables in step with broker topics. Outgoing commands queue in the inherited
 * commandsBufferList; each serverTick flushes them as publications when the client is connected,
 * formatting each as plain text, prefixed text or a JSON template. Incoming messages go through
 * the client callback to checkReceivedMessage, which finds every topic entry bound to the topic,
 * pulls a value and an optional date out of the payload, and stores them in the virtual variables.
 * Connection state flows out as status icons, lines appended to errorsBuffer and commands to a
 * monitoring pin. After a lost connection, a handler polls until the client is connected again and
 * then subscribes to every topic anew.
 */
package com.lorvovik.virtuino_hmi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassServerMqtt extends ClassServer {
    Context context;
    /**
     * Sizes the virtual memory array and bounds the pins that extra JSON variables may write;
     * getJsonText separately scans indexes 255 down to 0.
     */
    public static int mqttVariablesCount = 256;
    MqttAndroidClient mqttClient;
    MqttConnectOptions options;
    private ProgressDialog progress;

    /**
     * Topics already subscribed in the current session; mqttSubScribeAllTopics resets it, and
     * mqttSubScribe uses it to skip duplicates.
     */
    ArrayList<String> subscribedTopicList = new ArrayList<String>();
    long lastSetConnectionTime = 0;
    /**
     * Cleared after a failed connect or a lost connection, so later attempts skip the "connecting"
     * icon and pin update and the failure log; set again on a successful connect.
     */
    private boolean showDisconnectedStatus = true;

    ArrayList<String> lastSendStringList = new ArrayList<String>();
    JSONArray lastSendvariableJsonArray = new JSONArray();

    /**
     * Static formats are shared by all instances; each constructor sets them to UTC so that parsed
     * broker dates are read as UTC.
     */
    static SimpleDateFormat UTCFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    static SimpleDateFormat UTCFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    static SimpleDateFormat UTCFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    TimeZone utcZone = TimeZone.getTimeZone("UTC");

    DownloadFinishedCallbackInterface callBack;


    String lastSendTalkbackCommand = "";

    public interface DownloadFinishedCallbackInterface {
        void onDownloadFinished();
    }


    /**
     * Fills every virtual variable with a fresh unit so later reads and #V substitutions never hit
     * a null slot. The no-argument constructor skips all of this, so that form has no memory,
     * topic list or context for connect or send.
     */
    public ClassServerMqtt(int ID) {
        super(ID);
        virtualMemory_stateUnit = new ClassValueUnit[mqttVariablesCount];
        for (int i = 0; i < mqttVariablesCount; i++) {
            virtualMemory_stateUnit[i] = new ClassValueUnit(0, 0);
        }
        UTCFormat1.setTimeZone(utcZone);
        UTCFormat2.setTimeZone(utcZone);
        UTCFormat3.setTimeZone(utcZone);

        serverIconsSetID = 3;
        // Keeps an inherited topic list if one was already loaded, and only creates an empty one
        // so the lookups below can loop safely.
        if (mqttTopicsList == null)
            mqttTopicsList = new ArrayList<ClassMqttTopic>();
        context = ActivityMain.appContext;
    }

    public ClassServerMqtt() {
    }


    @Override
    public void settingsChanged() {
        super.settingsChanged();

    }

    /**
     * Returns epoch milliseconds. A string of only digits is taken as milliseconds as it stands.
     * Text containing Z or z is parsed with the UTC formats, with the millisecond form chosen when
     * it also contains a dot. Anything else uses the format with no zone letter. Text that none of
     * these can parse gives 0.
     */
    public static long getUTCtoLocalDate(String stringDate) {
        long timeMillis = 0;
        try {
            long longDate = Long.parseLong(stringDate);
            return longDate;
        } catch (NumberFormatException e1) {

            try {
                if (stringDate.contains("Z") || stringDate.contains("z")) {
                    if (stringDate.contains("."))
                        timeMillis = UTCFormat3.parse(stringDate).getTime();
                    else
                        timeMillis = UTCFormat2.parse(stringDate).getTime();
                } else {
                    timeMillis = UTCFormat1.parse(stringDate).getTime();
                }
            } catch (ParseException e) {
            }
        }
        return timeMillis;
    }

    @Override
    public void serverTick() {
        try {
            if (mqttClient.isConnected()) {
                if (commandsBufferList.size() > 0)
                    send();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The placeholders are plain text substitutions done in sequence, each _MILLIS form before the
     * shorter tag it starts with. #VALUE and #value take the outgoing text. #DATE, #DATE_MILLIS and
     * #TIMESTAMP use the command date or the current time.
     */
    private String getJsonText(String jsonText, String newValue, long date) {
        // The fixed tags are replaced before the numbered loop so their text is already final when
        // the #V, #M, #VE and #ME tags are searched.
        String temp = jsonText;
        if (temp.contains("#value"))
            temp = temp.replace("#value", newValue);
        if (temp.contains("#VALUE"))
            temp = temp.replace("#VALUE", newValue);
        if (temp.contains("#date"))
            temp = temp.replace("#date", new Timestamp(date).toString());
        if (temp.contains("#DATE_MILLIS"))
            temp = temp.replace("#DATE_MILLIS", date + "");
        if (temp.contains("#DATE"))
            temp = temp.replace("#DATE", new Timestamp(date).toString());
        if (temp.contains("#TIMESTAMP_MILLIS"))
            temp = temp.replace("#TIMESTAMP_MILLIS", System.currentTimeMillis() + "");
        if (temp.contains("#TIMESTAMP"))
            temp = temp.replace("#TIMESTAMP", new Timestamp(System.currentTimeMillis()).toString());

        // descending order so that e.g. #V1 does not match inside #V10
        for (int i = 255; i >= 0; i--) {
            String tagV = "#V" + i;
            if (temp.contains(tagV))
                temp = temp.replace(tagV, virtualMemory_stateUnit[i].text);
            String tagM = "#M" + i;
            if (temp.contains(tagM))
                temp = temp.replace(tagM, internalMemoryUnit[i].text);
            String tagVE = "#VE" + i;
            // The #VE and #ME tags read through ActivityMain using server codes 1001 and 1010,
            // while #V and #M read this server's own arrays.
            if (temp.contains(tagVE))
                temp = temp.replace(tagVE, ActivityMain.getPinValueUnit(1001, i, 1, 0, 0).text);
            String tagME = "#ME" + i;
            if (temp.contains(tagME))
                temp = temp.replace(tagME, ActivityMain.getPinValueUnit(1010, i, 1, 0, 0).text);

        }
        return temp;
    }

    @Override
    public void send() {
        Log.e("error", "========================================== send");
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini ccmd = commandsBufferList.get(i);
            // For these commands the memory index is the position in mqttTopicsList, not a pin
            // number; getTopicFromPin resolves it.
            int pin = ccmd.memoryIndex;

            if (ccmd.commandType == 0) {
                ClassMqttTopic tp = getTopicFromPin(pin);
                if (tp != null) {
                    try {
                        String convertedText = "";
                        // Text commands are sent as they are. A numeric command is first looked up
                        // in the topic's conversion table, e.g. a type 1 item mapping 1 to "ON"
                        // turns value 1 into "ON", and it falls back to the plain number when no
                        // item matches. A command with neither text nor a number sends an empty
                        // string.
                        if (ccmd.commandText != null) {
                            convertedText = ccmd.commandText;
                        } else if (ccmd.commandValue != ActivityMain.noNumerialValue) {
                            if (tp.convertedValuesList.size() > 0) {
                                convertedText = getConvertedTextFromNumber(tp, ccmd.commandValue);
                                if (convertedText.length() <= 0)
                                    convertedText = ActivityMain.doubleToString(ccmd.commandValue);

                            } else
                                convertedText = ActivityMain.doubleToString(ccmd.commandValue);
                        }

                        // valueType 1 wraps the text, e.g. prefix "T=" and suffix "C" around "21"
                        // gives "T=21C". valueType 2 fills the topic's JSON template, and any
                        // other type publishes the bare text.
                        if (tp.valueType == 1) {// value
                            convertedText = tp.prefix + convertedText;
                            convertedText += tp.pub_suffix;
                        } else if (tp.valueType == 2) {// json
                            convertedText = getJsonText(tp.pub_json, convertedText, ccmd.date);
                        }
                        mqttPublishMessage(tp.topic, convertedText, tp.qos, tp.retained);

                    } catch (Exception e1) {
                    }
                }
            }
        }
        commandsBufferList.clear();
    }

    /**
     * Returns null for a negative or too-large index, or when the topic list is null, because the
     * NullPointerException is caught.
     */
    public ClassMqttTopic getTopicFromPin(int pin) {
        try {
            if (pin >= 0 & (pin < mqttTopicsList.size())) {
                return mqttTopicsList.get(pin);
            }
        } catch (NullPointerException ignored) {
        }
        return null;
    }

    /**
     * Matches against the publish topic when useDifferentTopic is 0 and against topic2 otherwise,
     * returning the first matching index. Empty topics never match, and a null argument throws on
     * length() and is caught, giving -1.
     */
    public int getPinFromTopic_(String topic) {
        try {
            if (topic.length() >= 0) {
                for (int i = 0; i < mqttTopicsList.size(); i++) {
                    ClassMqttTopic tp = mqttTopicsList.get(i);
                    if (tp.useDifferentTopic == 0) {
                        if (tp.topic.length() > 0 && tp.topic.equals(topic))
                            return i;
                    } else {
                        if (tp.topic2.length() > 0 && tp.topic2.equals(topic))
                            return i;
                    }
                }
            }
        } catch (NullPointerException ignored) {
        }
        return -1;
    }

    /**
     * Same matching rule as getPinFromTopic_, but returns the first matching entry instead of its
     * index.
     */
    private ClassMqttTopic getTopic(String topic) {
        try {
            if (topic.length() >= 0) {
                for (int i = 0; i < mqttTopicsList.size(); i++) {
                    ClassMqttTopic tp = mqttTopicsList.get(i);
                    if (tp.useDifferentTopic == 0) {
                        if (tp.topic.length() > 0 && tp.topic.equals(topic))
                            return tp;
                    } else {
                        if (tp.topic2.length() > 0 && tp.topic2.equals(topic))
                            return tp;
                    }
                }
            }
        } catch (NullPointerException ignored) {
        }
        return null;
    }

    /**
     * Collects every matching entry rather than the first, so several variables can be driven by
     * one broker topic. It always returns a list, empty when nothing matches or the lookup throws.
     */
    private ArrayList<ClassMqttTopic> getTopicList(String topic) {
        ArrayList<ClassMqttTopic> mqttTopicArrayList = new ArrayList<ClassMqttTopic>();

        try {
            if (topic.length() >= 0) {
                for (int i = 0; i < mqttTopicsList.size(); i++) {
                    ClassMqttTopic tp = mqttTopicsList.get(i);
                    if (tp.useDifferentTopic == 0) {
                        if (tp.topic.length() > 0 && tp.topic.equals(topic))
                            mqttTopicArrayList.add(tp);
                    } else {
                        if (tp.topic2.length() > 0 && tp.topic2.equals(topic))
                            mqttTopicArrayList.add(tp);
                    }
                }
            }
        } catch (NullPointerException ignored) {
        }
        return mqttTopicArrayList;
    }

    /**
     * Reverse of getConvertedTextFromNumber: items of type 1 are skipped here, so they only
     * convert numbers to text. The first item whose text equals the payload wins, and an empty
     * string means no match.
     */
    private String getConvertedNumberFromText(ClassMqttTopic topic, String textValue) {
        for (int i = 0; i < topic.convertedValuesList.size(); i++) {
            ClassValueConvertedItem item = topic.convertedValuesList.get(i);
            if (item != null) {
                if (item.type != 1)
                    if (textValue.equals(item.textValue)) {
                        return ActivityMain.doubleToString(item.numberValue);
                    }
            }
        }
        return "";
    }

    /**
     * Items of type 0 are skipped here, so they only convert text to numbers; the comparison is
     * exact double equality.
     */
    private String getConvertedTextFromNumber(ClassMqttTopic topic, double number) {
        for (int i = 0; i < topic.convertedValuesList.size(); i++) {
            ClassValueConvertedItem item = topic.convertedValuesList.get(i);
            if (item != null) {
                if (item.type != 0)
                    if (number == item.numberValue) {
                        return item.textValue;
                    }
            }
        }
        return "";
    }


    @Override
    public void disconnect(int msgID) {
        if (serverCheckDisconnectPin >= 0)
            ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, serverCheckDisconnectPin, 0, 0, 0, 0));//send notifications if the pin is defined
        commandsBufferList.clear();
        removeAutoDisconnect();
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacksAndMessages(reconnectHandler);
            reconnectHandler = null;
        }

        if (isRetentiveStoreActive) {
            controller.updateServerRetentiveMemory(ID, retentiveMemoryUnit);// update retentive memory
            isRetentiveStoreActive = false;
        }

        disconnectMqttClient();
    }

    /**
     * Builds a fresh client on every call and starts an asynchronous connect. The result arrives
     * later in onSuccess or onFailure, and the message callback is attached after the connect
     * call, outside the try block, so it is set even if connect throws.
     */
    public void connectMqttClient() {
        if (showDisconnectedStatus) {
            setStatusIconImage(2);
            // Pin value 0.0 marks "connecting"; the callbacks below send 1.0 for connected and 2.0
            // for failed or lost, letting one pin track the whole connection life cycle.
            ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, serverCheckDisconnectPin, 0.0));
        }
        String cliendId = mqttSettings.cliendID;
        // A blank client ID is replaced by a Paho-generated random one, so each such connect uses
        // a new identity at the broker.
        if (cliendId.trim().length() == 0)
            cliendId = MqttClient.generateClientId().replace("paho", "Virtuino_");
        String myIPadress = "tcp://";
        if (mqttSettings.encryptionSSL == 1) {
            myIPadress = "ssl://";
        }
        myIPadress += ipAddress + ":" + portNumber;
        // Closes any previous client so that two clients are not both bound to this server after a
        // reconnect from settings.
        if (mqttClient != null) {
            mqttClient.close();
            mqttClient = null;
        }
        MemoryPersistence persistence = new MemoryPersistence();
        mqttClient = new MqttAndroidClient(context, myIPadress, cliendId, persistence);
        try {

            options = new MqttConnectOptions();
            // Setting 1 selects MQTT 3.1 and 2 selects 3.1.1. Any other value passes 0, the Paho
            // default, which tries 3.1.1 first and falls back to 3.1.
            if (mqttSettings.mqtt3_1 == 1) {
                options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
            } else if (mqttSettings.mqtt3_1 == 2) {
                options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
            } else {
                options.setMqttVersion(0);
            }

            if (mqttSettings.mqttUsername.length() > 0)
                options.setUserName(mqttSettings.mqttUsername);
            if (mqttSettings.mqttPassword.length() > 0)
                options.setPassword(mqttSettings.mqttPassword.toCharArray());
            options.setConnectionTimeout((int) connectionTimeOut);
            Log.e("connectMqttClient", "================setConnectionTimeout=" + options.getConnectionTimeout());
            options.setKeepAliveInterval((int) mqttSettings.keepAlive);
            Log.e("connectMqttClient", "====================keepalive=" + options.getKeepAliveInterval());
            // Paho's own automatic reconnect restores the link; reconnectRunnable only watches for
            // that and resubscribes.
            options.setAutomaticReconnect(true);
            if (mqttSettings.cleanSeason == 1)
                options.setCleanSession(true);
            else
                options.setCleanSession(false);
            if (mqttSettings.encryptionSSL == 1) {
                SSLSocketFactory socketFactory = null;
                try {
                    // Certificate and keystore files are read from the app cache directory by the
                    // file names kept in the settings.
                    String path = context.getCacheDir().getAbsolutePath();
                    if (!path.endsWith("/"))
                        path += "/";

                    // Type 0 uses a CA file plus a client certificate and keystore; type 1 uses a
                    // CA file only. Any other type leaves the factory null.
                    if (mqttSettings.encryptionType == 0) {
                        socketFactory = TlsSsl.getSocketFactory2(path + mqttSettings.ca_filename, path + mqttSettings.client_certificate_filename, path + mqttSettings.client_keyStrore_filename, mqttSettings.keyStrore_password);
                    } else if (mqttSettings.encryptionType == 1) {
                        socketFactory = TlsSsl.getSocketFactoryCAFileOnly(path + mqttSettings.ca_filename2);
                    }
                } catch (Exception e) {
                    PublicVoids.showToast(context, e.getMessage());
                }
                // Without a socket factory the method returns before connect and before the
                // message callback is set, so the new client stays unconnected until the next
                // call.
                if (socketFactory == null) {
                    PublicVoids.showToast(context, "Error: SSL/TLS settings");
                    return;
                }
                options.setSocketFactory(socketFactory);
            }
            // The last-will message is registered only when a will topic is set; the broker
            // publishes it if this client drops without disconnecting.
            if (mqttSettings.lastWillTopic.length() > 0) {
                String message = mqttSettings.lastWillMessage;
                byte[] encodedPayload = new byte[0];
                try {
                    encodedPayload = message.getBytes("UTF-8");
                    boolean retain = false;
                    if (mqttSettings.lastWillRetain == 1)
                        retain = true;
                    options.setWill(mqttSettings.lastWillTopic, encodedPayload, mqttSettings.lastWillQoS, retain);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            IMqttToken token = mqttClient.connect(options);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Toast.makeText(context, name + ": " + res.getString(R.string.public_connected), Toast.LENGTH_SHORT).show();
                    // Re-enables disconnected-status reporting so the next failure is logged and
                    // shown again.
                    showDisconnectedStatus = true;
                    if (reconnectHandler != null) {
                        reconnectHandler.removeCallbacksAndMessages(reconnectHandler);
                        reconnectHandler = null;
                    }
                    if (ActivityMain.showErrorsLog()) {
                        long now = System.currentTimeMillis();
                        String message = res.getString(R.string.public_connected) + ": " + ActivityMain.TheDateFormat.format(now) + "  " + ActivityMain.timeWithSecsFormat.format(now) + "\n";
                        errorsBuffer += message;
                    }
                    if (serverCheckDisconnectPin >= 0)
                        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, serverCheckDisconnectPin, 1.0));//send notifications if the pin is defined
                    setStatusIconImage(0);
                    // Subscriptions are made only after the broker confirms the connection, and
                    // again after every reconnect, because subscribe needs a connected client.
                    mqttSubScribeAllTopics();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (showDisconnectedStatus & ActivityMain.showErrorsLog()) {
                        long now = System.currentTimeMillis();
                        errorsBuffer += res.getString(R.string.public_disconnected) + ": " + ActivityMain.TheDateFormat.format(now) + "  " + ActivityMain.timeWithSecsFormat.format(now) + "\n";
                        try {
                            errorsBuffer += exception.getMessage().toString() + "\n";
                        } catch (Exception e) {
                            errorsBuffer += "Error: can't connect\n";
                        }

                    }
                    if (serverCheckDisconnectPin >= 0)
                        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, serverCheckDisconnectPin, 2.0));//send notifications if the pin is defined
                    showDisconnectedStatus = false;
                    setStatusIconImage(4);
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
            if (ActivityMain.showErrorsLog()) {
                long now = System.currentTimeMillis();
                errorsBuffer += res.getString(R.string.public_disconnected) + ": " + ActivityMain.TheDateFormat.format(now) + "  " + ActivityMain.timeWithSecsFormat.format(now) + "\n";
                try {
                    errorsBuffer += e.getMessage().toString() + "\n";
                } catch (Exception ee) {
                    errorsBuffer += "Unknown error\n";
                }

            }

        }
        mqttClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable arg0) {
                Toast.makeText(context, res.getString(R.string.mqtt_connection_lost), Toast.LENGTH_SHORT).show();
                showDisconnectedStatus = false;
                if (ActivityMain.showErrorsLog()) {
                    long now = System.currentTimeMillis();
                    errorsBuffer += res.getString(R.string.mqtt_connection_lost) + ": " + ActivityMain.TheDateFormat.format(now) + "  " + ActivityMain.timeWithSecsFormat.format(now) + "\n";
                }
                if (serverCheckDisconnectPin >= 0)
                    ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, serverCheckDisconnectPin, 2.0));//send notifications if the pin is defined
                reconnectHandler = new Handler();
                reconnectHandler.postDelayed(reconnectRunnable, 3000);
                setStatusIconImage(1);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken arg0) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {

                checkReceivedMessage(topic, message);
            }
        });
    }

    /**
     * Created on the thread that reports the lost connection and set to null on connect, reconnect
     * or disconnect; a non-null value means a reconnect watch was started.
     */
    Handler reconnectHandler = null;
    /**
     * Polls once a second until Paho's automatic reconnect has restored the link, then restores
     * the icon, logs, notifies the monitoring pin and resubscribes. If disconnect has already
     * cleared the client, the poll ends without rescheduling.
     */
    public Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mqttClient == null) return;
                if (mqttClient.isConnected()) {
                    setStatusIconImage(0);
                    if (reconnectHandler != null) {
                        reconnectHandler.removeCallbacksAndMessages(reconnectHandler);
                        reconnectHandler = null;
                    }

                    if (ActivityMain.showErrorsLog()) {
                        long now = System.currentTimeMillis();
                        String message = res.getString(R.string.mqtt_reconnected) + ": " + ActivityMain.TheDateFormat.format(now) + "  " + ActivityMain.timeWithSecsFormat.format(now) + "\n";
                        errorsBuffer += message;
                    }
                    if (serverCheckDisconnectPin >= 0)
                        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, serverCheckDisconnectPin, 1.0));//send notifications if the pin is defined
                    mqttSubScribeAllTopics();
                } else {
                    reconnectHandler = new Handler();
                    reconnectHandler.postDelayed(reconnectRunnable, 1000);
                }
            } catch (Exception e) {
            }
        }
    };

    // path is a '/'-separated list of nested json keys, the last one holds the value
    private String getJsonValue(String payload, String path) {
        // Example: path "data/temp" with payload {"data":{"temp":21}} descends into "data" and
        // reads "temp", giving "21". Empty segments are dropped, so "/data//temp/" behaves the
        // same.
        String returnVal = "";
        int len = path.length();
        if (len == 0) return "";

        ArrayList<String> jsonDetailsList = new ArrayList<String>();
        String newItem = "";
        if (!path.endsWith("/")) path += "/";
        for (int i = 0; i < path.length(); i++) {
            char chr = path.charAt(i);
            if (chr == '/') {
                if (newItem.length() > 0) {
                    jsonDetailsList.add(newItem);
                    newItem = "";
                }
            } else newItem += chr;
        }
        // A payload that is not valid JSON yields an empty string without a log entry. A missing
        // key or a non-object step throws, is logged to errorsBuffer with the payload, and also
        // yields an empty string.
        if (PublicVoids.isJSONValid(payload)) {
            JSONObject data = null;
            try {
                JSONObject json = new JSONObject(payload);
                data = json;
                for (int j = 0; j < jsonDetailsList.size(); j++) {
                    if (j == jsonDetailsList.size() - 1)
                        returnVal = data.getString(jsonDetailsList.get(j));
                    else
                        data = data.getJSONObject(jsonDetailsList.get(j));
                }

            } catch (JSONException e) {
                errorsBuffer += "\nError in Json:" + "\n" + payload + "\nError:" + e.getMessage().toString() + "\n";
            }
        }

        return returnVal;
    }

    /**
     * Runs on Paho's callback for every message on any subscribed topic. Each matching entry with
     * a non-negative pin is handled in its own try, so a failure on one entry does not stop the
     * others.
     */
    private void checkReceivedMessage(String topic, MqttMessage message) {

        ArrayList<ClassMqttTopic> mqttTopicArrayList = getTopicList(topic);
        for (int i = 0; i < mqttTopicArrayList.size(); i++) {
            try {
                ClassMqttTopic tp = mqttTopicArrayList.get(i);
                if (tp != null) {
                    if (tp.pin >= 0) {
                        int pin = tp.pin;
                        String payload = new String(message.getPayload());
                        try {
                            // URL-decoding turns "+" into a space and %xx sequences into
                            // characters. A malformed % sequence throws outside this inner catch,
                            // and the outer catch then skips this entry.
                            payload = URLDecoder.decode(payload, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        String valueUnit = "";
                        long dateUnit = 0;
                        // Only JSON mode can carry a date; plain payloads store date 0. Extra JSON
                        // variables get the main entry's date, and only pins from 0 to
                        // mqttVariablesCount-1 with a non-empty path are written.
                        if (tp.supportJson == 1) {
                            if (tp.jsonValuePath.length() > 0)
                                valueUnit = getJsonValue(payload.toString(), tp.jsonValuePath);
                            if (tp.jsonDatePath.length() > 0)
                                dateUnit = getUTCtoLocalDate(getJsonValue(payload, tp.jsonDatePath));
                            if (tp.extraJsonVariables != null) {
                                for (int j = 0; j < tp.extraJsonVariables.size(); j++) {
                                    ClassMqttTopic_extraJsonVariables ejson = tp.extraJsonVariables.get(j);
                                    if (ejson != null && (ejson.pin >= 0 & ejson.pin < mqttVariablesCount & ejson.jsonValuePath.length() > 0)) {
                                        try {
                                            String value = getJsonValue(payload, ejson.jsonValuePath);
                                            set_V_textValue(ejson.pin, value, dateUnit);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        } else {
                            valueUnit = payload.trim();
                        }

                        // Incoming text is mapped back to a number when the table has a match,
                        // e.g. "ON" to 1; unmatched text is stored unchanged.
                        if (tp.convertedValuesList.size() > 0) {
                            String textNum = getConvertedNumberFromText(tp, valueUnit);
                            if (textNum.length() > 0)
                                valueUnit = textNum;
                        }

                        set_V_textValue(pin, valueUnit, dateUnit);
                    }
                }
            } catch (Exception e) {
            }
        }


    }

    /**
     * Unsubscribes all topics before disconnecting, then unregisters and closes the client and
     * nulls the field. The reconnect runnable checks that field and stops polling once it is null.
     */
    private void disconnectMqttClient() {
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacksAndMessages(reconnectHandler);
            reconnectHandler = null;
        }


        try {
            if (mqttClient != null) {
                mqttUnsubScribeAllTopics();
                mqttClient.disconnect();
                mqttClient.unregisterResources();
                mqttClient.close();
                mqttClient = null;
            }

            if (mqttClient == null) return;
            IMqttToken mqqt = mqttClient.disconnect(0);
            mqqt.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                }
            });

        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payloads are UTF-8 encoded. A QoS outside 0 to 2, a null client or a publish error is caught
     * and only printed, so the command is lost without a retry.
     */
    private void mqttPublishMessage(String topic, String message, int qos, int retained) {
        try {
            byte[] encodedPayload = message.getBytes("UTF-8");
            MqttMessage m = new MqttMessage(encodedPayload);
            if (retained == 1)
                m.setRetained(true);
            else
                m.setRetained(false);
            m.setQos(qos);

            mqttClient.publish(topic, m);

        } catch (UnsupportedEncodingException | MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isTopicSuscribed(String topic) {
        for (int i = 0; i < subscribedTopicList.size(); i++) {
            if (topic.equals(subscribedTopicList.get(i)))
                return true;
        }
        return false;
    }

    /**
     * The topic is recorded before the broker answers, so a failed subscription is not attempted
     * again until mqttSubScribeAllTopics resets the list. Both outcomes are written to
     * errorsBuffer.
     */
    private void mqttSubScribe(final String topic, int qos) {
        if (isTopicSuscribed(topic)) return;
        subscribedTopicList.add(topic);
        try {
            IMqttToken token = mqttClient.subscribe(topic, qos);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    errorsBuffer += res.getString(R.string.mqtt_subscribed_topic) + ": " + topic + "\n";
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    errorsBuffer += res.getString(R.string.mqtt_subscribed_topic) + ": " + topic + "\n" +
                            exception.getMessage().toString() + "\n";
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries with suscribedByAnother set are skipped. An entry with useDifferentTopic equal to 1
     * subscribes topic2 at qos2, and any other entry subscribes topic at qos; duplicates collapse
     * to one subscription.
     */
    private void mqttSubScribeAllTopics() {
        subscribedTopicList = new ArrayList<String>();
        for (int i = 0; i < mqttTopicsList.size(); i++) {
            ClassMqttTopic tp = mqttTopicsList.get(i);
            if (tp != null && (tp.suscribedByAnother == 0)) {
                if (tp.useDifferentTopic == 1) {
                    if (tp.topic2.length() > 0) {
                        mqttSubScribe(tp.topic2, tp.qos2);
                    }
                } else if (tp.topic.length() > 0) {
                    mqttSubScribe(tp.topic, tp.qos);
                }
            }
        }

    }

    /**
     * Calls unsubscribe for each entry's topic without waiting for results, and a failure on one
     * topic does not stop the rest. It leaves subscribedTopicList untouched, and the next
     * subscribe-all replaces that list.
     */
    private void mqttUnsubScribeAllTopics() {
        for (int i = 0; i < mqttTopicsList.size(); i++) {
            ClassMqttTopic tp = mqttTopicsList.get(i);
            if (tp != null) {
                if (tp.useDifferentTopic == 1) {
                    if (tp.topic2.length() > 0) {
                        try {
                            mqttClient.unsubscribe(tp.topic2);
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (tp.topic.length() > 0) {
                        try {
                            mqttClient.unsubscribe(tp.topic);
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void mqttUnsubScribe(String topic) {
        try {
            IMqttToken token = mqttClient.unsubscribe(topic);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
