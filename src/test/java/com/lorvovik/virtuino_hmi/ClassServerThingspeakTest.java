/*
 * Tests the ThingSpeak server against a local HTTP server from ThingspeakStandIn, started on a
 * free port with channel 1001 and talkback 77. Each test stores a project with writeProject,
 * builds ActivityMain, idles the looper and connects through MainMenuTest.tapMenuItem. It then
 * polls with ClassServerModbusTest.waitFor until a value reaches the screen or the cloud. addChart
 * adds a chart to the same project and needs the server ID that writeProject returns. press taps a
 * widget the way a finger would.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvovik.virtuino_hmi.stubs.ThingspeakStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

/**
 * A project with a ThingSpeak server (the stand-in cloud on 127.0.0.1, channel 1001), a value
 * display on field 1, a digital output on field 2 and a TalkBack button. The user connects from the
 * main menu; the display shows the channel's field, a press of the output adds an entry to the
 * channel and a press of the TalkBack button queues its command.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassServerThingspeakTest {
    /**
     * Started fresh in each setup; its channel and talkback exist before the app runs.
     */
    ThingspeakStandIn cloud;
    ActivityController<ActivityMain> activityController;

    @Before
    public void startTheCloud() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Port 0 lets it take a free port, which writeProject reads back with getPort.
        cloud = ThingspeakStandIn.start(0);
        // These keys match the ones writeProject stores in the server's ThingSpeak settings.
        cloud.addChannel("1001", "READKEY", "WRITEKEY");
        cloud.addTalkback("77", "TBKEY");
    }

    @After
    public void stopTheCloud() {
        // The activity is destroyed before the cloud stops, so its requests end while the server
        // is still up.
        if (activityController != null) activityController.pause().stop().destroy();
        cloud.stop();
    }

    /** The project as the editor writes it: the server as the ThingSpeak settings dialog saves it, its URL pointed at the stand-in. */
    int writeProject() {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_THINGSPEAK;
        server.name = "ThingSpeak 1";
        // ipAddress holds the full URL with scheme and the cloud's actual port.
        server.ipAddress = "http://127.0.0.1:" + cloud.getPort();
        server.portNumber = 80;
        server.refreshTime = 1000;
        server.status = 1;
        server.thingSpeakSettings = new ClassThingspeakServerExtra();
        server.thingSpeakSettings.channelID = "1001";
        server.thingSpeakSettings.readApiKey = "READKEY";
        server.thingSpeakSettings.writeApikey = "WRITEKEY";
        server.thingSpeakSettings.updateInternal = 1000;
        server.thingSpeakSettings.talkbackID = "77";
        server.thingSpeakSettings.talkbackApiKey = "TBKEY";
        // The returned ID is passed to addChart and used by the widgets.
        int serverID = (int) db.insertServer(server, null);
        int panelID = db.getAllPanels().get(0).ID;

        ClassComponentValueDisplay display = new ClassComponentValueDisplay();
        display.panelID = panelID;
        display.serverID = serverID;
        // The class comment puts this pin-0 display on field 1, the output's pin 1 on field 2, and
        // the text test's pin 2 lands in field 3: each field is one above its pin.
        display.pinMode = 100;
        display.pin = 0;
        // With one decimal, the field values 23.5 and 7.5 show as written.
        display.decimal = 1;
        db.insertValueDisplay(display);

        db.insertDigitalOutputComponent(new ClassComponentDigitalOutput(-1, 1, -1, "", 0, 0, 0, 100, 200, 200, 0,
                panelID, 100, serverID, "", 0, 0, 42, 0, 100, 0, 0, 0, 0));
        // The button's command "LED_ON" is what the first test expects in talkback 77's queue.
        db.insertTalkBackButton(new ClassComponentTalkbackButton(-1, serverID, 0, 0, panelID, 0, 0, 0, 350, 120, 120, -1, 0, 1,
                "LED_ON", 0, "", "", new ArrayList<ClassCommand>(), 0, 0, 100, 1, 2, "", 0), null);
        db.setDatabaseEmptyViewer(null, 0);
        return serverID;
    }

    /** A chart of field 1 as the chart dialog saves it, auto loading on connect, its scale 10 to 20 drawn in green. */
    void addChart(int serverID) {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        ClassComponentMultipleCharts chart = new ClassComponentMultipleCharts();
        chart.panelID = db.getAllPanels().get(0).ID;
        // The chart's first item must already exist after construction, since get(0) reads it
        // without adding one.
        chart.chartServerType = 1;
        chart.y = 500;
        ClassComponentMultipleChartsItem field = chart.charts.get(0);
        field.serverID = serverID;
        field.startValue = 10;
        // A scale of 10 to 20 with green horizontal lines; the drawing test finds those lines by
        // their green pixels.
        field.endValue = 20;
        field.horizontalLineColor = Color.GREEN;
        db.insertMultipleChart(chart);
    }

    @Test
    public void theValueDisplayShowsTheFieldAndTheWidgetsWriteToTheChannel() {
        writeProject();
        // The field is set before the activity starts, so the first read already returns it.
        cloud.setField("1001", 1, "23.5");
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = activityController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MainMenuTest.tapMenuItem(activity, R.string.connect);

        ViewGroup panel = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.RL_panelsContainer)).getChildAt(0);
        CustomView_valueDisplay display = null;
        CustomView_digital_output output = null;
        CustomView_talkbackButton talkback = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            View v = panel.getChildAt(i);
            if (v instanceof CustomView_valueDisplay) display = (CustomView_valueDisplay) v;
            if (v instanceof CustomView_digital_output) output = (CustomView_digital_output) v;
            if (v instanceof CustomView_talkbackButton) talkback = (CustomView_talkbackButton) v;
        }
        final CustomView_valueDisplay shownDisplay = display;
        assertTrue("the display shows the field", ClassServerModbusTest.waitFor(() -> "23.5".equals(ClassServerModbusTest.shownText(shownDisplay))));
        // A connection state of 1 is what ConnectionTest also reads as connected.
        assertEquals(1, ActivityMain.connectionState);

        // The entry count before the press; the assertion after it requires that one press adds
        // exactly one entry.
        int entries = cloud.getLastEntryID("1001");
        press(output);
        assertTrue("the press reaches the channel", ClassServerModbusTest.waitFor(() -> "42".equals(cloud.getField("1001", 2))));
        assertEquals(entries + 1, cloud.getLastEntryID("1001"));

        // A change made after connecting shows that the display keeps reading the channel.
        cloud.setField("1001", 1, "7.5");
        assertTrue("a new value shows too", ClassServerModbusTest.waitFor(() -> "7.5".equals(ClassServerModbusTest.shownText(shownDisplay))));

        press(talkback);
        // Comparing with a one-element list requires the command to be queued exactly once.
        assertTrue("the command is queued", ClassServerModbusTest.waitFor(() -> cloud.getTalkbackCommands("77").equals(Arrays.asList("LED_ON"))));
    }

    /** A widget writes a text with a space to field 3; the channel gets the text as written. */
    @Test
    public void aTextWithASpaceReachesItsField() {
        writeProject();
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = activityController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MainMenuTest.tapMenuItem(activity, R.string.connect);
        // The server ID is read back from the display's io. The command waits until
        // getWebServerByID finds the running server, because sendCommandToServer addresses a
        // running server.
        int serverID = RuntimeJobsTest.find(activity, CustomView_valueDisplay.class).io.serverID;
        assertTrue("the server connects", ClassServerModbusTest.waitFor(() -> ActivityMain.getWebServerByID(serverID) != null));

        // The text holds a space, which has to survive the request; the assertion compares the
        // stored field with the exact text.
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 100, 2, "door open"));
        assertTrue("the text reaches the channel", ClassServerModbusTest.waitFor(() -> "door open".equals(cloud.getField("1001", 3))));
    }

    @Test
    public void aChartWithoutTheStoragePermissionStaysUpWhenConnected() {
        // No storage permission is granted here, unlike the drawing test. The assertion only
        // checks that the connection is still up after the tick.
        addChart(writeProject());
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = activityController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MainMenuTest.tapMenuItem(activity, R.string.connect);
        // Idling after connecting lets the work that connecting posts run before the tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Called directly because the app's timer runs on real time, which idling the looper does
        // not advance.
        ActivityMain.lifePaulseToViews();  // the app's timer tick, which runs on real time
        assertEquals(1, ActivityMain.connectionState);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChartDrawsItsScaleLinesAndTheGridOfTheWindowThatConnectingMovesTo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission and the app directories come before the project is written and the
        // activity is built.
        ActivityMain.createAppDirs(RuntimeEnvironment.getApplication());  // made when the user first granted the permission
        addChart(writeProject());
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = activityController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CustomView_thingspeakChart chart = RuntimeJobsTest.find(activity, CustomView_thingspeakChart.class);
        // pixelsOf returns indices of matching pixels. High green with low red selects the green
        // scale lines.
        ArrayList<Integer> lines = WidgetJobsTest.pixelsOf(chart, p -> Color.green(p) > 200 && Color.red(p) < 128);
        // An index divided by the width gives its row: with width 400, index 120400 is row 301.
        // The last, lowest match must lie below three quarters of the height.
        assertTrue("the start line lies at the foot of the plot", lines.get(lines.size() - 1) / chart.getWidth() > chart.getHeight() * 3 / 4);

        MainMenuTest.tapMenuItem(activity, R.string.connect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the reload that connecting starts has its reply, so the loading text no longer crosses the grid
        assertTrue(ClassServerModbusTest.waitFor(() -> !chart.isLoading && !chart.responseInActive));
        // The grid is matched by exact equality with the chart's vLineColor.
        IntPredicate gridColor = p -> p == chart.io.vLineColor;
        // Recorded after the reload. The redraw below must produce the same set of grid pixels.
        ArrayList<Integer> grid = WidgetJobsTest.pixelsOf(chart, gridColor);
        // the user picks the manual scale again, which redraws the background
        chart.showChartHeightMenu();
        ListView scales = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        scales.performItemClick(null, 0, 0);
        assertTrue("the grid is the one of the window connecting moved to", WidgetJobsTest.pixelsOf(chart, gridColor).equals(grid));
    }

    /**
     * The up event comes 50 ms after the down, both at (10,10) with the same down time, which the
     * view sees as a tap.
     */
    static void press(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
