/*
 * Runs the app against a real mosquitto broker. startTheBroker starts the broker on a free
 * loopback port and registers Paho's MqttService with the Robolectric application, so the app's
 * client can bind to it. writeProject stores the server, its topics and two widgets in the app
 * database before the activity is built. The test connects through the main menu and exchanges
 * messages with a second Paho client. stopTheBroker tears down the activity, the second client and
 * the broker process, in that order.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.ClassServerModbusTest.shownText;
import static com.lorvovik.virtuino_hmi.ClassServerModbusTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A project with an MQTT server (Debian's mosquitto on 127.0.0.1), a value display on V0, which
 * is subscribed to topic "hmi/temperature", and a digital output on V1, which publishes to
 * "hmi/relay". The user connects from the main menu; a message that another client publishes shows
 * in the display, and a press of the output reaches the other client in the topic's JSON template.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassServerMqttTest {
    /**
     * Started in setup and destroyed, then awaited, in teardown, so each test gets its own broker
     * process.
     */
    Process broker;
    /**
     * A free port found at setup; it goes into the broker config, the stored server and the other
     * client's URL.
     */
    int port;
    /**
     * Stays null until the test connects it; teardown disconnects it only when it is connected.
     */
    MqttClient otherClient;
    /**
     * Null when a test never builds the activity, which is why teardown checks it.
     */
    ActivityController<ActivityMain> activityController;

    @Before
    public void startTheBroker() throws Exception {
        // ShadowMediaPlayer needs media info for any data source the app plays. This provider
        // gives every source a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The socket on port 0 gets a free port from the OS and is closed at once, so mosquitto
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File config = File.createTempFile("mosquitto", ".conf");
        config.deleteOnExit();
        // The config listens only on loopback at the chosen port and allows anonymous clients,
        // because neither client here sends credentials.
        Files.writeString(config.toPath(), "listener " + port + " 127.0.0.1\nallow_anonymous true\n");
        // The output is merged and discarded, so the broker never blocks on a full pipe.
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", config.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls up to 100 times, 100 ms apart, so about 10 s, until a TCP connect succeeds. If it
        // never does, setup goes on and the test fails at its subscription wait.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) { break; } catch (Exception e) { Thread.sleep(100); }
        }

        // The app's MqttAndroidClient binds to Paho's MqttService, which the manifest declares.
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate before its binder is handed over. Any bindService
        // for this component then receives that binder.
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent(app, MqttService.class)));
    }

    @After
    public void stopTheBroker() throws Exception {
        // Running the lifecycle to destroy gives the app its chance to close its connection while
        // the broker still runs.
        if (activityController != null) activityController.pause().stop().destroy();
        if (otherClient != null && otherClient.isConnected()) otherClient.disconnect();
        // waitFor blocks until the process has exited, so the next test's broker starts on a clean
        // machine.
        broker.destroy();
        broker.waitFor();
    }

    /** The project as the editor writes it: the server as the MQTT settings dialog saves it, with V0 and V1 given topics, enabled in the list. */
    void writeProject() {
        // Opens the database of the Robolectric application, the same one ActivityMain loads at
        // startup.
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_MQTT;
        server.name = "MQTT 1";
        server.ipAddress = "127.0.0.1";
        server.portNumber = port;
        server.status = 1;
        server.connectionTimeOut = 10;
        server.mqttSettings = new ClassMqttServerExtra();
        server.mqttSettings.cliendID = "virtuinoMQTT";
        server.mqttTopicsList = new ArrayList<ClassMqttTopic>();
        // One blank topic per variable, mqttVariablesCount of them, so the list index matches the
        // variable number; entries 0 and 1 are then replaced for V0 and V1.
        for (int i = 0; i < ClassServerMqtt.mqttVariablesCount; i++)
            server.mqttTopicsList.add(new ClassMqttTopic("", i, "", 0, 0, "", 0, 0, 0, "", "", 0, 0, "", "", new ArrayList<ClassMqttTopic_extraJsonVariables>()));
        // The topic dialog builds a new entry for the row it edits: name and topic, one topic for both ways.
        ClassMqttTopic temperature = new ClassMqttTopic();
        temperature.name = "Temperature";
        temperature.topic = "hmi/temperature";
        server.mqttTopicsList.set(0, temperature);
        ClassMqttTopic relay = new ClassMqttTopic();
        relay.name = "Relay";
        relay.topic = "hmi/relay";
        relay.valueType = 2;  // published through a JSON template
        // The regex the test applies later requires #VALUE to become 42 and both time placeholders
        // to become digit strings, in this field order with no spaces.
        relay.pub_json = "{\"value\":#VALUE,\"date\":#DATE_MILLIS,\"time\":#TIMESTAMP_MILLIS}";
        server.mqttTopicsList.set(1, relay);
        // insertServer returns a long row ID, narrowed to int because the widgets keep serverID as
        // an int.
        int serverID = (int) db.insertServer(server, null);
        // The widgets go on the first panel returned; the test later reads the first child of the
        // panels container.
        int panelID = db.getAllPanels().get(0).ID;

        ClassComponentValueDisplay display = new ClassComponentValueDisplay();
        display.panelID = panelID;
        display.serverID = serverID;
        display.pinMode = 300;
        // Pin 0 ties the display to the topic entry at index 0, "hmi/temperature".
        display.pin = 0;
        db.insertValueDisplay(display);

        // Among these arguments, 42 is the value the test expects in the published JSON after a
        // press.
        db.insertDigitalOutputComponent(new ClassComponentDigitalOutput(-1, 1, -1, "", 0, 0, 0, 100, 200, 200, 0,
                panelID, 300, serverID, "", 0, 0, 42, 0, 100, 0, 0, 0, 0));
        db.setDatabaseEmptyViewer(null, 0);
    }

    /** The MQTT server in the running list has had the broker's answer to its subscription. */
    static boolean subscribed(String topic) {
        // Scans ActivityMain's static list of running servers; it returns false when the list is
        // empty or has no MQTT server. It is used as the condition polled by waitFor.
        for (ClassServer server : ActivityMain.enabledServersList) {
            if (server instanceof ClassServerMqtt && server.errorsBuffer.contains(topic)) return true;
        }
        return false;
    }

    @Test
    public void theDisplayShowsTheSubscribedTopicAndTheOutputPublishesItsTopic() throws Exception {
        // The project must be stored before the activity is built, because the activity loads it
        // at startup.
        writeProject();
        // The other client subscribes before the app connects, so it cannot miss the relay message
        // published after the press.
        otherClient = new MqttClient("tcp://127.0.0.1:" + port, "otherClient", new MemoryPersistence());
        otherClient.connect();
        // Paho's callback thread appends while the waitFor predicate reads on the test thread,
        // hence a CopyOnWriteArrayList.
        CopyOnWriteArrayList<String> relayMessages = new CopyOnWriteArrayList<String>();
        otherClient.subscribe("hmi/relay", (topic, message) -> relayMessages.add(new String(message.getPayload())));

        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = activityController.get();
        // Advances two seconds of looper time, so work posted during startup runs before the menu
        // is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.IV_menu).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        // Finds the connect entry by its menuID rather than by position, so a change in the menu's
        // order doesn't break the click.
        for (int i = 0; i < list.getCount(); i++) {
            if (((ClassMainMenuItem) list.getItemAtPosition(i)).menuID == ActivityMain.MENU_ID_CONNECT) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        // The publish below is not retained, so it only reaches the app once the app's
        // subscription is in place.
        assertTrue("the app subscribes to its topics", waitFor(() -> subscribed("hmi/temperature")));

        // Finds the widgets by type among the panel's children. If either is absent, it stays null
        // and the test fails on use.
        ViewGroup panel = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.RL_panelsContainer)).getChildAt(0);
        CustomView_valueDisplay display = null;
        CustomView_digital_output output = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            View v = panel.getChildAt(i);
            if (v instanceof CustomView_valueDisplay) display = (CustomView_valueDisplay) v;
            if (v instanceof CustomView_digital_output) output = (CustomView_digital_output) v;
        }
        // A final copy so the lambda passed to waitFor can read it.
        final CustomView_valueDisplay shownDisplay = display;
        // QoS 0, not retained.
        otherClient.publish("hmi/temperature", "23".getBytes(), 0, false);
        assertTrue("the display shows the published value", waitFor(() -> "23".equals(shownText(shownDisplay))));

        // A tap at (10,10) inside the view: down, then up 50 ms later with the same down time.
        long now = SystemClock.uptimeMillis();
        output.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        output.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue("the press is published in the template, the times in milliseconds",
                waitFor(() -> relayMessages.stream().anyMatch(m -> m.matches("\\{\"value\":42,\"date\":\\d+,\"time\":\\d+\\}"))));
    }
}
