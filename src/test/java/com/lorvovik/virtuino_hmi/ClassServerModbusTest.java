/*
 * Tests the Modbus TCP path from start to end under Robolectric. Before each test a
 * ModbusSlaveStandIn device is started; writeProject then stores a server pointed at its port, a
 * value display and a digital output in the app database, and the test starts the main activity.
 * One test connects through the menu, reads the display's drawn text and checks that a press
 * writes the device's register. The other opens the server list and uses the settings dialog's
 * connect button, first against the live port and then against a port with nothing listening.
 * waitFor advances the looper in steps with real sleeps between them, because the requests run on
 * other threads.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino_hmi.stubs.ModbusSlaveStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A project with a Modbus TCP server (the stand-in slave on 127.0.0.1, unit ID 1), a value display
 * on holding register 5 and a digital output on holding register 7. The user connects from the
 * main menu; the display shows what the device holds and a press of the output is written to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassServerModbusTest {
    ModbusSlaveStandIn device;
    ActivityController<ActivityMain> activityController;

    @Before
    public void startTheDevice() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        device = ModbusSlaveStandIn.start(0, 1);
    }

    @After
    public void stopTheDevice() {
        // Takes the activity through pause, stop and destroy before the device stops; a test that
        // never built the activity leaves activityController null and skips this step.
        if (activityController != null) activityController.pause().stop().destroy();
        device.stop();
    }

    /** The project as the editor writes it: the server as the Modbus settings dialog saves it, enabled in the list. */
    void writeProject() {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_MODBUS;
        server.name = "Modbus 1";
        server.ipAddress = "127.0.0.1";
        server.portNumber = device.getPort();
        server.refreshTime = 1000;
        server.status = 1;
        server.modbusSettings = new ModbusClassServerExtra();
        server.modbusSettings.unitList.add(new ModbusClassUnit(2, 1, "Unit 1", true, 0, 0));    // the first unit added gets index 2
        server.modbusSettings.lastUnitIndex = 2;
        // insertServer returns a long, and the cast assumes the new row ID fits an int.
        int serverID = (int) db.insertServer(server, null);
        // Uses the first stored panel; an empty panel list would throw IndexOutOfBoundsException
        // here.
        int panelID = db.getAllPanels().get(0).ID;

        ClassComponentValueDisplay display = new ClassComponentValueDisplay();
        display.panelID = panelID;
        display.serverID = serverID;
        display.pinMode = 400;
        display.pin = 5;
        // Matches the unit index 2 given in the unit list above.
        display.unitID = 2;
        // Function 3 is the Modbus read-holding-registers function, which fits register 5 being a
        // holding register.
        display.functionID = 3;
        display.registerFormat = 100;
        db.insertValueDisplay(display);

        // The 42 among these arguments is the value the press test expects to find in register 7
        // of the device.
        db.insertDigitalOutputComponent(new ClassComponentDigitalOutput(-1, 7, -1, "", 0, 0, 0, 100, 200, 200, 0,
                panelID, 400, serverID, "", 0, 0, 42, 0, 100, 0, 2, 6, 0));
        db.setDatabaseEmptyViewer(null, 0);
    }

    @Test
    public void theValueDisplayShowsTheRegisterAndTheDigitalOutputWritesItsRegister() {
        writeProject();
        // Set before the activity starts, so the first read after connecting already returns 1234.
        device.setRegister(1, 5, 1234);
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = activityController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MainMenuTest.tapMenuItem(activity, R.string.connect);

        ViewGroup panel = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.RL_panelsContainer)).getChildAt(0);
        CustomView_valueDisplay display = null;
        CustomView_digital_output output = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            View v = panel.getChildAt(i);
            if (v instanceof CustomView_valueDisplay) display = (CustomView_valueDisplay) v;
            if (v instanceof CustomView_digital_output) output = (CustomView_digital_output) v;
        }
        // An effectively final copy for the lambdas below, because display is reassigned inside
        // the loop.
        final CustomView_valueDisplay shownDisplay = display;
        assertTrue("the display shows the register", waitFor(() -> "1234".equals(shownText(shownDisplay))));
        assertEquals(1, ActivityMain.connectionState);

        long now = SystemClock.uptimeMillis();
        // The down at point 10,10 and the up 50 ms later share the downTime now and together form
        // one press.
        output.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        output.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue("the press reaches the device", waitFor(() -> device.getRegister(1, 7) == 42));

        // Changing the register after the first value shows that the display keeps polling at its
        // 1000 ms refresh time.
        device.setRegister(1, 5, 77);
        assertTrue("a new value shows too", waitFor(() -> "77".equals(shownText(shownDisplay))));
    }

    @Test
    public void theSettingsDialogTestsTheConnection() throws Exception {
        writeProject();
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = activityController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.IV_connect).performClick();
        // Robolectric does not launch the started activity on its own, so the test builds
        // ActivityServers from the intent the connect click produced.
        ActivityServers servers = Robolectric.buildActivity(ActivityServers.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = servers.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Clicks each Modbus entry, and the dialog checked below is the latest one opened.
            if (((ClassServer) list.getItemAtPosition(i)).type == ActivityServers.SERVER_MODBUS) list.performItemClick(null, i, i);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView status = dialog.findViewById(R.id.TV_status);

        dialog.findViewById(R.id.BT_connect).performClick();
        assertTrue("the device answers", waitFor(() -> status.getText().toString().contains(servers.getString(R.string.public_connected))));
        assertFalse(status.getText().toString().contains("Error"));

        int closedPort;
        // Port 0 makes the system pick a free port, and closing the socket at once leaves nothing
        // listening there, so this connect attempt fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ((EditText) dialog.findViewById(R.id.ET_port)).setText(String.valueOf(closedPort));
        dialog.findViewById(R.id.BT_connect).performClick();
        assertTrue("nothing listens there", waitFor(() -> status.getText().toString().contains("Error")));
    }

    /** Advances the app's clock in small steps and gives the request threads real time. */
    static boolean waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds of wall-clock time and returns false.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the scheduler 100 ms, so a 1000 ms refresh falls due about every
            // ten rounds; the 50 ms sleep then gives the socket threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            // An interrupt ends the wait as failed.
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** The text the view draws. */
    static String shownText(View view) {
        Canvas canvas = new Canvas();
        // Draws into a bare Canvas whose shadow records each text the view draws.
        view.draw(canvas);
        ShadowCanvas shadowCanvas = shadowOf(canvas);
        if (shadowCanvas.getTextHistoryCount() == 0) return null;
        // Returns only the last drawn text, so a view that draws several texts yields just the
        // final one.
        return shadowCanvas.getDrawnTextEvent(shadowCanvas.getTextHistoryCount() - 1).text;
    }
}
