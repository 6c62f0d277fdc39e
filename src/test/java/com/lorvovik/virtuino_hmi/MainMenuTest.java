/*
 * Drives main-menu jobs that need no server through Robolectric: each test starts the main screen
 * with ActivityMainStartTest.start, opens a menu entry with tapMenuItem and checks the screen,
 * dialog or receiver behaviour that follows. tapMenuItem is static so other test classes open the
 * menu the same way, and it hands back any activity the tap started so a test can build that
 * screen from its intent.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowToast;

/** Jobs of the main menu that need no server. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void soundsPlay() {
        // Gives every sound source a media info of 1000 ms, so the app's sounds can be prepared
        // under Robolectric's media player shadow instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Taps the menu icon, then the menu item with this text; returns the activity it starts, if any. */
    static Intent tapMenuItem(ActivityMain main, int textID) {
        main.findViewById(R.id.IV_menu).performClick();
        // The menu is shown as a dialog, so its list is taken from the latest dialog, not from the
        // activity.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched on their displayed text from resources; there is no break, so
            // every item with that text is clicked.
            if (((ClassMainMenuItem) list.getItemAtPosition(i)).text.equals(main.getString(textID))) list.performItemClick(null, i, i);
        }
        // Returns null when the tapped item started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        Intent about = tapMenuItem(ActivityMainStartTest.start(), R.string.main_menu_6);
        Activity screen = Robolectric.buildActivity(ActivityAbout.class, about).setup().get();

        assertEquals(screen.getString(R.string.app_name), ((TextView) screen.findViewById(R.id.TV_appName)).getText().toString());
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.TV_version)).getText().toString());
        screen.findViewById(R.id.IV_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void activationThroughTheStoreEndsUnpaid() {
        Intent activation = tapMenuItem(ActivityMainStartTest.start(), R.string.activation);
        ActivityBuyActivation screen = Robolectric.buildActivity(ActivityBuyActivation.class, activation).setup().get();

        // No store is reachable in the test, so the price label holds the connection error text.
        assertTrue(((TextView) screen.findViewById(R.id.TV_activationPrice)).getText().toString().startsWith("Error in connecting"));
        screen.findViewById(R.id.BT_virtuinoActivation).performClick();
        assertEquals("Purchase finished", ShadowToast.getTextOfLatestToast());
        // Activation stays 0 both in the static field and in the stored preferences.
        assertEquals(0, ActivityMain.activationStatus);
        assertEquals(0, new ClassDatabasePreferenses(screen).getActivationStatus());
    }

    @Test
    public void startsOnBootOnlyWhenTheUserChoseIt() {
        ClassDatabase project = new ClassDatabase(RuntimeEnvironment.getApplication());
        project.setDatabaseEmptyViewer(null, 0);
        ActivityMain main = ActivityMainStartTest.start();
        // The first start asks for the battery optimization exemption; reading that intent here
        // also takes it off the queue, so the later null check sees only what the receiver starts.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(main.getApplication()).getNextStartedActivity().getAction());
        BootUpReceiver receiver = new BootUpReceiver();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

        receiver.onReceive(main, boot);
        // Before the user ticks auto-start, the boot broadcast starts nothing.
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());

        tapMenuItem(main, R.string.main_menu_5);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((CheckBox) settings.findViewById(R.id.CB_auto_start)).performClick();
        receiver.onReceive(main, boot);
        // With the box ticked, the same broadcast now starts ActivityMain.
        assertEquals(ActivityMain.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
