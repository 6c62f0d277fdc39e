/*
 * Tests the board server in each of its four protocols against a local board from BoardStandIn,
 * started on a free port with key 1234, whose V values the tests set and read.
 * exchangeValuesWithProtocol stores the project with the given protocol, connects through the main
 * menu and checks reads, a write and a later update. Four tests call it with protocols 2, 0, 1 and
 * 3. The settings dialog test and the fault test reuse insertBoard and startAndConnect.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.ClassServerModbusTest.shownText;
import static com.lorvovik.virtuino_hmi.ClassServerModbusTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

/**
 * A project with a board server (the stand-in board on 127.0.0.1, key 1234), value displays on V5
 * and V6 and a digital output on V7. The user connects from the main menu; the displays show what
 * the board holds and a press of the output is written to it. The protocol is the server's setting:
 * 2 (the default) is the JSON socket, 0 and 1 go over HTTP, 3 is the "!" socket.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassServerVirtuinoTest {
    BoardStandIn board;
    ActivityController<ActivityMain> activityController;

    @Before
    public void startTheBoard() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Port 0 lets the board take a free port, read back with getPort; the board stores the key
        // "1234".
        board = BoardStandIn.start(0, "1234");
    }

    @After
    public void stopTheBoard() {
        if (activityController != null) activityController.pause().stop().destroy();
        board.stop();
    }

    /** A board server as the settings dialog saves it, with the given protocol; returns its ID. */
    static int insertBoard(ClassDatabase db, String name, int port, int protocol) {
        // Static and given an explicit port, so the dialog test can add several boards and the
        // fault test can point one at a closed port.
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_DEFAULT;
        server.name = name;
        server.ipAddress = "127.0.0.1";
        server.portNumber = port;
        server.refreshTime = 1000;
        server.status = 1;
        server.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        // The protocol values follow the class comment.
        server.virtuinoServerExtra.serverType = protocol;
        return (int) db.insertServer(server, null);
    }

    /** The project as the editor writes it: the board, two value displays and a digital output. */
    int writeProject(int port, int protocol) {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        int serverID = insertBoard(db, "Board", port, protocol);
        int panelID = db.getAllPanels().get(0).ID;
        // Two displays, on pins 5 and 6, with the same pinMode as the output.
        for (int pin = 5; pin <= 6; pin++) {
            ClassComponentValueDisplay display = new ClassComponentValueDisplay();
            display.panelID = panelID;
            display.serverID = serverID;
            display.pinMode = 1001;
            display.pin = pin;
            db.insertValueDisplay(display);
        }
        // The 42 among these arguments is the value the test expects on V7 after a press.
        db.insertDigitalOutputComponent(new ClassComponentDigitalOutput(-1, 7, -1, "", 0, 0, 0, 100, 200, 200, 0,
                panelID, 1001, serverID, "", 0, 0, 42, 0, 100, 0, 0, 0, 0));
        db.setDatabaseEmptyViewer(null, 0);
        return serverID;
    }

    /**
     * Builds the activity, idles two seconds and taps connect. It does not wait for the
     * connection, so callers poll.
     */
    ActivityMain startAndConnect() {
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = activityController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainMenuTest.tapMenuItem(activity, R.string.connect);
        return activity;
    }

    /** The board's V5 and V6 reach the displays, a press of the output sets V7, and a change of V5 shows. */
    void exchangeValuesWithProtocol(int protocol) {
        // The values are set before connecting, so the first read shows them.
        board.setValue(5, 1234);
        board.setValue(6, 56);
        writeProject(board.getPort(), protocol);
        ActivityMain activity = startAndConnect();

        ViewGroup panel = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.RL_panelsContainer)).getChildAt(0);
        ArrayList<CustomView_valueDisplay> displays = new ArrayList<>();
        CustomView_digital_output output = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            View v = panel.getChildAt(i);
            if (v instanceof CustomView_valueDisplay) displays.add((CustomView_valueDisplay) v);
            if (v instanceof CustomView_digital_output) output = (CustomView_digital_output) v;
        }
        // The order of the displays in the panel isn't relied on; each is picked by its io.pin.
        CustomView_valueDisplay v5 = displays.get(0).io.pin == 5 ? displays.get(0) : displays.get(1);
        CustomView_valueDisplay v6 = displays.get(0).io.pin == 6 ? displays.get(0) : displays.get(1);
        assertTrue("the displays show V5 and V6", waitFor(() -> "1234".equals(shownText(v5)) && "56".equals(shownText(v6))));
        assertEquals(1, ActivityMain.connectionState);

        long now = SystemClock.uptimeMillis();
        output.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        output.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue("the press reaches the board", waitFor(() -> board.getValue(7) == 42));

        // A change made after connecting shows that polling goes on.
        board.setValue(5, 77);
        assertTrue("a new value shows too", waitFor(() -> "77".equals(shownText(v5))));
    }

    @Test
    public void theJsonSocketExchangesValuesWithTheBoard() {
        exchangeValuesWithProtocol(2);
    }

    @Test
    public void theHttpKeyValueProtocolExchangesValuesWithTheBoard() {
        exchangeValuesWithProtocol(0);
    }

    @Test
    public void theHttpExclamationProtocolExchangesValuesWithTheBoard() {
        exchangeValuesWithProtocol(1);
    }

    @Test
    public void theExclamationSocketExchangesValuesWithTheBoard() {
        exchangeValuesWithProtocol(3);
    }

    /** The settings dialog's connection test of a board of each HTTP and JSON protocol reports it connected, on green. */
    @Test
    public void theSettingsDialogTestsTheConnection() {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        // The protocols and the expected endings of the status text pair up by index. Protocol 3
        // is not checked here.
        int[] protocols = {2, 0, 1};
        String[] expected = {"Firmware " + BoardStandIn.firmware, ":" + BoardStandIn.firmware, ": firmware=" + BoardStandIn.firmware};
        // One server per protocol, named after it, so the list click below can find each one.
        for (int i = 0; i < protocols.length; i++) insertBoard(db, "Board " + protocols[i], board.getPort(), protocols[i]);
        db.setDatabaseEmptyViewer(null, 0);
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = activityController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.IV_connect).performClick();
        // IV_connect starts ActivityServers. The started intent is taken from the shadow and used
        // to build that activity.
        ActivityServers servers = Robolectric.buildActivity(ActivityServers.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        ListView list = servers.findViewById(R.id.list);
        for (int p = 0; p < protocols.length; p++) {
            for (int i = 0; i < list.getCount(); i++) {
                if (((ClassServer) list.getItemAtPosition(i)).name.equals("Board " + protocols[p])) list.performItemClick(null, i, i);
            }
            // The latest dialog is the settings dialog that the item click just opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView status = dialog.findViewById(R.id.TV_status);
            dialog.findViewById(R.id.BT_connect).performClick();
            String shown = expected[p];
            // The status text is polled until it ends with this protocol's expected firmware text.
            assertTrue("protocol " + protocols[p] + " connects", waitFor(() -> status.getText().toString().endsWith(shown)));
            // An exact ARGB match of the background: the green that the doc comment names.
            assertEquals(0xFF01DF01, ((ColorDrawable) status.getBackground()).getColor());
            // Dismissed, so the next iteration's latest dialog is the new one.
            dialog.dismiss();
        }
    }

    /** A "!" socket board that doesn't answer: the errors are counted and the status icon shows the fault. */
    @Test
    public void aSocketBoardThatDoesNotAnswerShowsTheFault() throws Exception {
        int closedPort;
        // Binding and then closing a socket gives a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        int serverID = writeProject(closedPort, 3);
        startAndConnect();
        // Polls until the server's status icon was created from the fault drawable.
        assertTrue("the fault shows", waitFor(() -> shadowOf(ActivityMain.getWebServerByID(serverID).IV_statusIcon.getDrawable()).getCreatedFromResId()
                == R.drawable.icon_server_web_fault_error));
    }
}
