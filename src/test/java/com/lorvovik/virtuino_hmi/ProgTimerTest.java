/*
 * Checks the program items of the Prog timer and the Prog timer button. Each test writes its
 * widget into the project through ClassDatabase, starts ActivityMain with start, finds the widget
 * on the first panel, and drives the program dialog and then the item dialog through setItem,
 * which always picks 07:30:15 with the event ON. The result is read back either from the project
 * store through ActivityMain.controller or, for the button, from the schedule text that lands on
 * the server pin. The static helpers idle, panel and find run the main looper and walk the view
 * tree, and other test classes call them too.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The time of a program item, set with the picker in the viewer. The Prog timer keeps its program in
 * the project: an item added at 07:30:15 ON is there after a reload. The Prog timer button keeps its
 * program on the server: the schedule it sends holds the item.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgTimerTest {
    /**
     * Kept so closeTheApp can tear the activity down, which also ends any connection a test
     * opened.
     */
    ActivityController<ActivityMain> activityController;

    @Before
    public void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    // the connection ends with the activity, so no server stays enabled for the next test
    @After
    public void closeTheApp() {
        // Lifecycle order is pause, stop, then destroy; tests that never called start leave this
        // null.
        if (activityController != null) activityController.pause().stop().destroy();
    }

    ActivityMain start() {
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        // Lets the panel loading posted during setup run before the test looks for widgets.
        idle();
        return activityController.get();
    }

    // the widget from showDialogProgTimer_setting's template, as the editor writes it
    static ClassComponentProgTimer progTimer(int panelID) {
        // Arguments are passed by position as the editor's template writes them; only the panel ID
        // varies, and the program list starts empty so each test adds its own items.
        return new ClassComponentProgTimer(-1, 0,"",0,0.0,0.0,500, 200,panelID,
                0,1,new ArrayList<ClassProgTimerProgramItem>(),-1,0,0,0,Color.parseColor("#00BFFF"),0
                ,"",0,1,100,100,1.0
                ,2.0,1.0,0.0,0L,ClassSelectorFont.fontID_Default,0,0.0,
                0.85,0.55,0.0,0.3,0.2,0.03,Color.parseColor("#0B4C5F"), Color.parseColor("#00BFFF"),0.8,0.8,0.2, Color.parseColor("#00BFFF"),
                0,0,0);
    }

    @Test
    public void anItemAddedInTheViewerIsStoredWithThePickedTimeAndEvent() {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        // Every widget goes on the first panel of the project.
        int panelID = db.getAllPanels().get(0).ID;
        db.insertProgTimerComponent(progTimer(panelID));
        db.setDatabaseEmptyViewer(null, 0);

        ActivityMain activity = start();

        // programButtonTime 0: a plain click opens the program dialog
        CustomView_progTimer timer = find(panel(activity), CustomView_progTimer.class);
        timer.performClick();
        Dialog programDialog = ShadowDialog.getLatestDialog();
        // Adding is refused while the program is locked, so it is unlocked first.
        programDialog.findViewById(R.id.IV_unlock).performClick();
        programDialog.findViewById(R.id.IV_add).performClick();
        setItem(ShadowDialog.getLatestDialog());
        // opened again, the program is locked again
        programDialog.dismiss();
        timer.performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        items.performItemClick(null, 0, 0);
        // While locked, tapping an item only shows the unlock hint instead of opening the item
        // dialog.
        assertEquals(activity.getString(R.string.prog_unlock_intro), ShadowToast.getTextOfLatestToast());

        // the project's store, and the widget rebuilt from it after a reload
        assertEquals(1, ActivityMain.controller.getAllProgTimers(panelID).get(0).programList.size());
        // Rebuilding the panels makes the widget read its program back from the store, so the
        // checks below test persistence, not the in-memory dialog state.
        activity.reLoadPanels();
        idle();
        ClassProgTimerProgramItem item = find(panel(activity), CustomView_progTimer.class).io.programList.get(0);
        // hour 7, minute 30, second 15 are formatted with %02d to 07:30:15.
        assertEquals("07:30:15", String.format("%02d:%02d:%02d", item.hour, item.minute, item.second));
        // 1 is the event the ON button set in setItem.
        assertEquals(1, item.event);
    }

    @Test
    public void anItemTappedInADayFilteredListIsTheOneEdited() {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        ClassComponentProgTimer timer = progTimer(db.getAllPanels().get(0).ID);
        timer.type = 1;  // a weekly program, with the day filter
        // This 06:00 item has only one day flag set, so the Tuesday filter leaves it out.
        timer.programList.add(new ClassProgTimerProgramItem(6, 0, 0, 0, new int[]{0, 1, 0, 0, 0, 0, 0}));
        timer.programList.add(new ClassProgTimerProgramItem(8, 0, 0, 0, new int[]{1, 1, 1, 1, 1, 1, 1}));
        db.insertProgTimerComponent(timer);
        db.setDatabaseEmptyViewer(null, 0);

        find(panel(start()), CustomView_progTimer.class).performClick();
        Dialog programDialog = ShadowDialog.getLatestDialog();
        programDialog.findViewById(R.id.IV_unlock).performClick();
        ((Spinner) programDialog.findViewById(R.id.SP_days)).setSelection(3);  // Tuesday
        // The spinner's selection callback is posted, so the looper must run before the filtered
        // list is read.
        idle();
        // Tuesday lists only the 08:00 item
        ((ListView) programDialog.findViewById(R.id.LV_list)).performItemClick(null, 0, 0);
        setItem(ShadowDialog.getLatestDialog());

        ArrayList<ClassProgTimerProgramItem> stored = ActivityMain.controller.getAllProgTimers(timer.panelID).get(0).programList;
        // Position 0 of the filtered list is the 08:00 item, which is stored at index 1; index 0
        // keeping hour 6 and index 1 becoming 7 shows the tap was mapped to the right stored item.
        assertEquals(6, stored.get(0).hour);
        assertEquals(7, stored.get(1).hour);
    }

    @Test
    public void theTimerReadsItsOutputPinAndLeavesItAsItIs() {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        ClassComponentProgTimer timer = progTimer(db.getAllPanels().get(0).ID);
        timer.pinMode = 500;  // the emulator's V75, no program yet
        timer.pin = 75;
        db.insertProgTimerComponent(timer);
        // a display on the year: once it is read, the timer's request of the same poll has been served
        ClassComponentValueDisplay year = new ClassComponentValueDisplay();
        year.panelID = timer.panelID;
        year.pinMode = 500;
        year.pin = 13;
        db.insertValueDisplay(year);
        db.setDatabaseEmptyViewer(null, 0);
        RuntimeJobsTest.connect(start());

        // Once V13 has a value of 2000 or more, the same poll has also served the timer's read of
        // V75.
        assertTrue(ClassServerModbusTest.waitFor(() -> ActivityMain.getPinValue(500, 13, 1, 0, 0) >= 2000));
        // With no program, the timer has not written to its output pin, so V75 is still 0.
        assertEquals(0, ActivityMain.getPinValue(500, 75, 1, 0, 0), 0);
    }

    @Test
    public void aLockedProgramShowsOnlyTheUnlockIconUntilThePasswordIsGiven() {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        ClassComponentProgTimer timer = progTimer(db.getAllPanels().get(0).ID);
        // Level 2 makes the dialog open locked.
        timer.passwordLevel = 2;
        db.insertProgTimerComponent(timer);
        db.setDatabaseEmptyViewer(null, 0);

        find(panel(start()), CustomView_progTimer.class).performClick();
        Dialog programDialog = ShadowDialog.getLatestDialog();
        assertTrue(((ImageView) programDialog.findViewById(R.id.IV_unlock)).getDrawable() != null);
        // Each editing control stays invisible until unlocked.
        for (int id : new int[]{R.id.IV_add, R.id.IV_delAll, R.id.CB_cancelProgram}) {
            assertEquals(View.INVISIBLE, programDialog.findViewById(id).getVisibility());
        }
    }

    @Test
    public void aProgramSentFromTheTimerButtonReachesTheServerWithThePickedTimeAndEvent() {
        // an emulator server enabled in the list and the button on its V0, as the settings dialogs save them
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_EMULATOR;
        server.name = "Emulator";
        // Status 1 enables the server, so the connect item below connects to it.
        server.status = 1;
        int serverID = (int) db.insertServer(server, null);
        ClassComponentProgTimerButton button = new ClassComponentProgTimerButton();
        button.panelID = db.getAllPanels().get(0).ID;
        button.serverID = serverID;
        button.pinMode = 100;
        db.insertProgTimerButtonComponent(button);
        db.setDatabaseEmptyViewer(null, 0);

        ActivityMain activity = start();
        activity.findViewById(R.id.IV_menu).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Matched on the menu ID, so this does not depend on the item's text.
            if (((ClassMainMenuItem) menu.getItemAtPosition(i)).menuID == ActivityMain.MENU_ID_CONNECT) menu.performItemClick(null, i, i);
        }
        idle();

        // a tap in the viewer opens the program dialog
        CustomView_progTimerButton buttonView = find(panel(activity), CustomView_progTimerButton.class);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart form a short tap, which opens the program dialog.
        buttonView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        buttonView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Dialog programDialog = ShadowDialog.getLatestDialog();
        // isShown is false while the control or a parent is hidden, here because the program is
        // locked.
        assertFalse("delete-all is locked", programDialog.findViewById(R.id.IV_delAll).isShown());
        programDialog.findViewById(R.id.IV_unlock).performClick();
        assertTrue(programDialog.findViewById(R.id.IV_delAll).isShown());
        programDialog.findViewById(R.id.IV_add).performClick();
        setItem(ShadowDialog.getLatestDialog());
        programDialog.findViewById(R.id.TV_send).performClick();
        idle();

        // The schedule arrives as text on the button's pin; the picked 7:30:15 ON shows up as H 7,
        // M 30, S 15 and ST 1.
        String schedule = ActivityMain.getPinValueUnit(100, 0, serverID, 0, 0).text;
        assertTrue(schedule, schedule.contains("\"H\":7,\"M\":30,\"S\":15,\"ST\":1"));
    }

    // in the item dialog: the time picked as 07:30:15, the event ON, then OK
    static void setItem(Dialog itemDialog) {
        itemDialog.findViewById(R.id.TV_time).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<NumberPicker> pickers = new ArrayList<>();
        // The pickers are collected in layout order, so index 0, 1 and 2 are taken as hours,
        // minutes and seconds.
        find(picker.getWindow().getDecorView(), NumberPicker.class, pickers);
        pickers.get(0).setValue(7);
        pickers.get(1).setValue(30);
        pickers.get(2).setValue(15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's close and the time written back to the item dialog run before ON and
        // OK are tapped.
        idle();
        itemDialog.findViewById(R.id.TV_on).performClick();
        itemDialog.findViewById(R.id.IV_OK).performClick();
    }

    static void idle() {
        // Advances the looper's clock by 2 seconds and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static ViewGroup panel(ActivityMain activity) {
        // The first child of the panels container is taken as the first panel.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.RL_panelsContainer)).getChildAt(0);
    }

    static <T extends View> T find(ViewGroup group, Class<T> cls) {
        // Only direct children are searched; the first match wins, and null is returned when there
        // is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (cls.isInstance(group.getChildAt(i))) return cls.cast(group.getChildAt(i));
        }
        return null;
    }

    // the views of a class in a dialog's tree, in layout order
    static <T extends View> void find(View view, Class<T> cls, ArrayList<T> found) {
        // Depth first, each view before its children, so the list keeps layout order.
        if (cls.isInstance(view)) found.add(cls.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), cls, found);
        }
    }
}
