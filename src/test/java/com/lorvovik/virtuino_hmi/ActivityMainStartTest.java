/*
 * Starts the main activity under Robolectric as on a first run and checks the launcher screen. It
 * expects one panel, the connection bar and menu button visible, the connect button invisible, no
 * splash dialog still showing and an activation status of 0. It then opens the menu with a click
 * and checks, through menuTexts, that the latest dialog's list offers the activation entry. start
 * and menuTexts are static and package-visible, so other tests in the package can call them.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The launcher screen on first run, as a user without a licence sees it. Run alone, it also prints
 * what the main screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainStartTest {

    /** Robolectric's media player plays any sound once it knows its length. */
    @Before
    public void soundsPlay() {
        // Each data source reports a length of 1000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static ActivityMain start() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Moves the main looper two seconds ahead, so work posted with a delay during start-up
        // runs before any check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void showsTheMainScreenWithItsDefaultPanelAndTheLicenceState() {
        ActivityMain activity = start();

        ViewGroup panels = activity.findViewById(R.id.RL_panelsContainer);
        assertEquals("the new project's one panel", 1, panels.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SV_connection_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.IV_menu).getVisibility());
        assertEquals("nothing to connect to before a project is loaded",
                View.INVISIBLE, activity.findViewById(R.id.IV_connect).getVisibility());
        // Passes when no dialog was ever shown or the latest one is no longer showing.
        assertFalse("the splash is gone", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ActivityMain.activationStatus);

        activity.findViewById(R.id.IV_menu).performClick();
        // The click opens the menu as the latest dialog, and menuTexts reads its entries.
        ArrayList<String> menu = menuTexts(ShadowDialog.getLatestDialog());
        assertTrue(menu.contains(activity.getString(R.string.main_menu_2)));
        assertTrue("not activated: the menu offers the activation", menu.contains(activity.getString(R.string.activation)));

        System.out.println("Main screen: " + panels.getChildCount() + " panel(s), connection bar shown, menu: " + menu);
    }

    static ArrayList<String> menuTexts(Dialog dialog) {
        ListAdapter adapter = ((ListView) dialog.findViewById(R.id.LV_list)).getAdapter();
        ArrayList<String> texts = new ArrayList<>();
        // Every adapter item is cast to ClassMainMenuItem, so a list holding another item type
        // throws ClassCastException.
        for (int i = 0; i < adapter.getCount(); i++) texts.add(((ClassMainMenuItem) adapter.getItem(i)).text);
        return texts;
    }
}
