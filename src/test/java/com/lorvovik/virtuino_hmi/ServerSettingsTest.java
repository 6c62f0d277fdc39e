/*
 * Stores a board in a fresh project, opens the servers screen from the connect icon of the started
 * main activity, and saves the board's refresh time twice through its settings dialog. The dialog
 * takes seconds and saveRefreshTime returns the milliseconds read back from the database, so the
 * asserts show that a comma and a point both work as the decimal separator. A second test builds
 * an uploader server with three topics and checks that a field row looks up its topic by the
 * field's variable pin.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

/** A user changes a board's settings in the servers screen of a loaded project, and sees a cloud uploader's fields. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {

    @Before
    public void soundsPlay() {
        // Gives every sound source a 1000 ms duration, so the shadowed MediaPlayer has media info
        // for any sound the app plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void readsTheRefreshTimeWithEitherDecimalSeparator() {
        ClassDatabase project = new ClassDatabase(RuntimeEnvironment.getApplication());
        ClassServer board = new ClassServer();
        board.type = 0;
        board.name = "Board";
        board.ipAddress = "127.0.0.1";
        board.portNumber = 8000;
        board.refreshTime = 3000;
        board.allowUserMakeChanges = 1;
        board.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        int boardID = (int) project.insertServer(board, null);
        project.setDatabaseEmptyViewer(null, 0);

        ActivityMain main = ActivityMainStartTest.start();
        main.findViewById(R.id.IV_connect).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityServers servers = Robolectric.buildActivity(ActivityServers.class, next).setup().get();

        // "2,5" seconds is stored as 2500 ms and "1.5" as 1500 ms; the second save edits the same
        // row the first one wrote.
        assertEquals(2500, saveRefreshTime(servers, boardID, "2,5"));
        assertEquals(1500, saveRefreshTime(servers, boardID, "1.5"));
    }

    @Test
    public void anUploaderFieldRowShowsTheTopicOfItsVariable() {
        ClassDatabase project = new ClassDatabase(RuntimeEnvironment.getApplication());
        ClassServer cloud = new ClassServer();
        cloud.type = ActivityServers.SERVER_UBIDOTS;
        cloud.name = "Cloud";
        cloud.mqttTopicsList = new ArrayList<ClassMqttTopic>();
        // Three empty topics at indexes 0, 1 and 2; only index 2 is named afterwards, so seeing
        // "tank-level" proves the row used variablePin 2 as the index and not a fixed position.
        for (int i = 0; i < 3; i++)
            cloud.mqttTopicsList.add(new ClassMqttTopic("", i, "", 0, 0, "", 0, 0, 0, "", "", 0, 0, "", "", new ArrayList<ClassMqttTopic_extraJsonVariables>()));
        cloud.mqttTopicsList.get(2).topic = "tank-level";
        int cloudID = (int) project.insertServer(cloud, null);
        ClassComponentMqttUploaderItem field = new ClassComponentMqttUploaderItem();
        field.variablePin = 2;
        ArrayList<ClassComponentMqttUploaderItem> fields = new ArrayList<>();
        fields.add(field);

        ListAdapterMqttField adapter = new ListAdapterMqttField(RuntimeEnvironment.getApplication(), project, fields, cloudID);
        // The server ID goes to the constructor and again through setServer before the row is
        // built.
        adapter.setServer(cloudID);
        TextView variable = adapter.getView(0, null, null).findViewById(R.id.TV_variable);
        assertEquals("tank-level", variable.getText().toString());
    }

    /** Opens the board's settings from the list, types the refresh time in seconds and saves. */
    private static long saveRefreshTime(ActivityServers servers, int boardID, String seconds) {
        // The list holds the project's servers, so the board's row is found by its database ID
        // rather than by an assumed position.
        ListView list = servers.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // There is no break, so every row whose ID matches is clicked; the dialog read next is
            // whichever opened last.
            if (((ClassServer) list.getItemAtPosition(i)).ID == boardID) list.performItemClick(null, i, i);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ET_refresh_time)).setText(seconds);
        dialog.findViewById(R.id.IV_OK).performClick();
        // One second of main-looper time lets delayed work posted by the dialog's OK run before
        // the database is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A new ClassDatabase reads the stored row, so the value is what was saved, not the
        // dialog's in-memory server.
        return new ClassDatabase(servers).getOneServer(boardID).refreshTime;
    }
}
