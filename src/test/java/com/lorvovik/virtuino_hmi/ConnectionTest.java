/*
 * Checks the time limit on an unlicensed connection. Robolectric instruments the app's classes, so
 * their clock follows the main looper. With an empty project the test connects, lets about nine
 * minutes pass still connected, then two more, after which the connection is cut and the
 * activation info shows. Connecting again works.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Connecting a loaded project, as a user without a licence does. The app's classes are
 * instrumented, so that their clock is Robolectric's and ten minutes pass in the looper's time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lorvovik.virtuino_hmi")
public class ConnectionTest {

    @Before
    public void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void anUnlicensedConnectionIsCutAfterTenMinutesAndCanBeMadeAgain() {
        // An empty project, so connecting reaches the emulator, as the first assertion's message
        // says.
        new ClassDatabase(RuntimeEnvironment.getApplication()).setDatabaseEmptyViewer(null, 0);
        ActivityMain main = ActivityMainStartTest.start();

        MainMenuTest.tapMenuItem(main, R.string.connect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("the emulator connects", 1, ActivityMain.connectionState);

        // After 5 s plus 9 min it is still connected; 2 more minutes bring the total past ten, and
        // state 0 follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertEquals(1, ActivityMain.connectionState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, ActivityMain.connectionState);
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.body);
        // The cut shows a dialog whose body starts with the activation text.
        assertTrue(info.getText().toString().startsWith(main.getString(R.string.public_activation_info2)));

        // Connecting again after the cut shows the cut doesn't block later connections.
        MainMenuTest.tapMenuItem(main, R.string.connect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ActivityMain.connectionState);
    }
}
