package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.ClassServerModbusTest.shownText;
import static com.lorvovik.virtuino_hmi.ClassServerModbusTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino_hmi.stubs.BoardStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.net.ServerSocket;
import java.util.ArrayList;

/**
 * The servers screen of a loaded project, as a user drives it: enabling a stored server in the
 * list and reading its error log, the emulator's start values and phone sensors, and a board that
 * the emulator's M memory connects and drops. Each project is written through ClassDatabase as
 * the editor would; boards are the stand-in board on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    ClassDatabase db;
    int panelID;
    ActivityController<ActivityMain> activityController;
    BoardStandIn board;

    @Before
    public void newProject() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        db = new ClassDatabase(RuntimeEnvironment.getApplication());
        panelID = db.getAllPanels().get(0).ID;
    }

    // the connection ends with the activity, so no server stays enabled for the next test
    @After
    public void closeTheApp() {
        if (activityController != null) activityController.pause().stop().destroy();
        if (board != null) board.stop();
    }

    /** A board on the JSON socket (the settings dialog's default), stored disabled; returns its ID. */
    int insertDisabledBoard(int port) {
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_DEFAULT;
        server.name = "Board";
        server.ipAddress = "127.0.0.1";
        server.portNumber = port;
        server.refreshTime = 1000;
        server.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        return (int) db.insertServer(server, null);
    }

    void insertValueDisplay(int serverID, int pinMode, int pin, int y) {
        ClassComponentValueDisplay display = new ClassComponentValueDisplay();
        display.panelID = panelID;
        display.serverID = serverID;
        display.pinMode = pinMode;
        display.pin = pin;
        display.y = y;
        db.insertValueDisplay(display);
    }

    /** Loads the project written so far and opens the servers screen from IV_connect. */
    ActivityServers openServers() {
        db.setDatabaseEmptyViewer(null, 0);
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = activityController.get();
        ProgTimerTest.idle();
        main.findViewById(R.id.IV_connect).performClick();
        return Robolectric.buildActivity(ActivityServers.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static int position(ListView list, int serverID) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((ClassServer) list.getItemAtPosition(i)).ID == serverID) return i;
        }
        return -1;
    }

    /** Job 4: the user enables a stored board with its row's checkbox and connects; the board fails and its log says why. */
    @Test
    public void aServerEnabledInTheListThatFailsShowsItsErrorLog() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        int boardID = insertDisabledBoard(closedPort);
        insertValueDisplay(boardID, 1001, 5, 0);
        ActivityServers servers = openServers();

        ListView list = servers.findViewById(R.id.list);
        View row = list.getAdapter().getView(position(list, boardID), null, list);
        row.findViewById(R.id.CB_enable).performClick();
        assertEquals("the row's checkbox stores the server enabled", 1, new ClassDatabase(servers).getOneServer(boardID).status);
        servers.findViewById(R.id.IV_ok).performClick();
        assertEquals(1, ActivityMain.connectionState);

        ClassServer connected = ActivityMain.getWebServerByID(boardID);
        assertTrue("the fault shows", waitFor(() -> shadowOf(connected.IV_statusIcon.getDrawable()).getCreatedFromResId()
                == R.drawable.icon_server_web_fault_error));
        connected.IV_statusIcon.performClick();
        Dialog log = ShadowDialog.getLatestDialog();
        assertEquals("Board", ((TextView) log.findViewById(R.id.TV_server_name)).getText().toString());
        String errors = ((TextView) log.findViewById(R.id.TV_errors)).getText().toString();
        assertTrue(errors, errors.contains(servers.getString(R.string.wrong_communication)));
    }

    /** Deleting a board with its components, from its settings dialog, while the panel also holds a web view. */
    @Test
    public void deletingAServerRemovesItsComponentsBesideAWebView() {
        int boardID = insertDisabledBoard(1);
        insertValueDisplay(boardID, 1001, 5, 0);
        ClassComponentWebView web = new ClassComponentWebView();
        web.panelID = panelID;
        db.insertWebView(web);
        ActivityServers servers = openServers();

        ListView list = servers.findViewById(R.id.list);
        list.performItemClick(null, position(list, boardID), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.IV_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.CB_delete_components).performClick();
        confirm.findViewById(R.id.TV_YES).performClick();

        assertNull(RuntimeJobsTest.find(activityController.get(), CustomView_valueDisplay.class));
        assertEquals(1, ProgTimerTest.panel(activityController.get()).getChildCount());
    }

    /**
     * Job 10: the editor opened the emulator's M5 to users; the user sets its start value in the
     * emulator's start values tab and enables the light sensor in its device sensors tab. Once
     * connected, a display on M5 shows the start value and one on V31 the light the phone reads.
     */
    @Test
    public void theEmulatorsStartValueAndAnEnabledSensorReachTheirPins() {
        ArrayList<Class_M_memory_info> memory = db.getServer_M_memory(1);
        Class_M_memory_info setPoint = memory.get(5);
        setPoint.allowUser = 1;
        setPoint.userIntro = "Set point";
        db.updateServer_M_memory(setPoint);
        insertValueDisplay(1, 1010, 5, 0);
        insertValueDisplay(1, 500, 31, 300);
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensorManager).addSensor(light);
        ActivityServers servers = openServers();

        ListView list = servers.findViewById(R.id.list);
        list.performItemClick(null, position(list, 1), 0);
        Dialog emulator = ShadowDialog.getLatestDialog();
        emulator.findViewById(R.id.TV_tab2).performClick();
        ListView sensors = emulator.findViewById(R.id.LV_sensorslist);
        assertEquals(1, sensors.getCount());
        sensors.getAdapter().getView(0, null, sensors).findViewById(R.id.CB_sensorEnable).performClick();

        emulator.findViewById(R.id.TV_tab3).performClick();
        ListView startValues = emulator.findViewById(R.id.LV_list);
        assertEquals("only the value open to users is listed", 1, startValues.getCount());
        startValues.performItemClick(null, 0, 0);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.ET_analogValue)).setText("42");
        editor.findViewById(R.id.IV_OK).performClick();
        emulator.findViewById(R.id.IV_OK).performClick();

        servers.findViewById(R.id.IV_ok).performClick();
        ProgTimerTest.idle();
        ActivityMain main = activityController.get();
        CustomView_valueDisplay m5 = null, v31 = null;
        ViewGroup panel = ProgTimerTest.panel(main);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (!(panel.getChildAt(i) instanceof CustomView_valueDisplay)) continue;
            CustomView_valueDisplay display = (CustomView_valueDisplay) panel.getChildAt(i);
            if (display.io.pinMode == 1010) m5 = display;
            else v31 = display;
        }
        CustomView_valueDisplay startValue = m5, lightValue = v31;
        assertTrue("the start value is in M5", waitFor(() -> "42".equals(shownText(startValue))));

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{250f}).build());
        assertTrue("the light reaches V31", waitFor(() -> "250".equals(shownText(lightValue))));
    }

    /**
     * Job 11: a disabled board whose connection pin is the emulator's M10 (ON 1, OFF 2) and whose
     * disconnect-check pin is M11 (the board writes it in its own M memory). The user connects the
     * emulator; a widget's write of 1 to M10 connects the board, the check pin counts the seconds
     * since the board last answered, and 2 drops the board.
     */
    @Test
    public void theConnectionPinConnectsAndDropsABoard() throws Exception {
        board = BoardStandIn.start(0, "1234");
        board.setValue(5, 77);
        int boardID = insertDisabledBoard(board.getPort());
        ClassServer stored = db.getOneServer(boardID);
        stored.serverConnectionPin = 10;
        stored.serverCheckDisconnectPin = 11;
        db.updateServer(stored);
        insertValueDisplay(boardID, 1001, 5, 0);
        db.setDatabaseEmptyViewer(null, 0);
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ProgTimerTest.idle();
        ActivityMain main = RuntimeJobsTest.connect(activityController.get());
        assertNull("a disabled board stays out", ActivityMain.getWebServerByID(boardID));

        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, 10, 1.0));
        CustomView_valueDisplay shown = RuntimeJobsTest.find(main, CustomView_valueDisplay.class);
        assertTrue("the board connects and its V5 shows", waitFor(() -> "77".equals(shownText(shown))));
        assertTrue(ActivityMain.getPinValue(1010, 11, boardID, 0, 0) <= 1);

        board.stop();
        assertTrue("the check pin counts the seconds without a reply", waitFor(() -> ActivityMain.getPinValue(1010, 11, boardID, 0, 0) >= 3));

        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, 10, 2.0));
        assertTrue("the board is dropped", waitFor(() -> ActivityMain.getWebServerByID(boardID) == null));
        assertEquals("the emulator stays connected", 1, ActivityMain.connectionState);
    }
}
