/*
 * Each test adds widgets to the fresh project's first panel through db, then starts ActivityMain
 * and connects to the emulator from the menu. It then uses ClassServerModbusTest.waitFor to poll
 * pin values or views until the emulator's answers arrive. The static helpers connect, tap and
 * find are also used by ProjectFileTest. Any test that starts an activity stores its controller in
 * activityController, so the @After teardown can destroy it and end the connection.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * Jobs that run against the built-in emulator (server 1, on in a new project): a switch and a value
 * display on one of its pins, a logical gate, an alarm and a value recorder with the value viewer.
 * Each project is written through ClassDatabase as the editor would; the user connects from the
 * main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeJobsTest {
    ActivityController<ActivityMain> activityController;
    ClassDatabase db;
    int panelID;

    @Before
    public void newProject() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        db = new ClassDatabase(RuntimeEnvironment.getApplication());
        // Widgets in every test go on the first panel of the new project.
        panelID = db.getAllPanels().get(0).ID;
    }

    // the connection ends with the activity, so no server stays enabled for the next test
    @After
    public void closeTheApp() {
        if (activityController != null) activityController.pause().stop().destroy();
    }

    /** Loads the project written so far and connects from the main menu. */
    ActivityMain startAndConnect() {
        // Called before the activity starts, the same way writeProject does it in ProjectFileTest.
        db.setDatabaseEmptyViewer(null, 0);
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ProgTimerTest.idle();
        return connect(activityController.get());
    }

    static ActivityMain connect(ActivityMain activity) {
        MainMenuTest.tapMenuItem(activity, R.string.connect);
        ProgTimerTest.idle();
        // Fails right away if tapping Connect did not bring connectionState to 1.
        assertEquals("the emulator connects", 1, ActivityMain.connectionState);
        return activity;
    }

    static void tap(View view) {
        // A 50 ms press and release at point (10,10) inside the view, delivered directly to it.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    static <T extends View> T find(ActivityMain activity, Class<T> cls) {
        // Searches only the panel that ProgTimerTest.panel returns for this activity.
        return ProgTimerTest.find(ProgTimerTest.panel(activity), cls);
    }

    // a switch that writes 42 to the emulator's V15 (free for the user), as the settings dialog saves it
    void insertSwitchOnV15() {
        // Pin 15 and the value 42 are the ones the tests below read back.
        db.insertDigitalOutputComponent(new ClassComponentDigitalOutput(-1, 15, -1, "", 0, 0, 0, 100, 200, 200, 0,
                panelID, 500, 1, "", 0, 0, 42, 0, 100, 0, 0, 0, 0));
    }

    @Test
    public void aSwitchWritesAnEmulatorPinAndTheValueDisplayOnItShowsTheValue() {
        insertSwitchOnV15();
        ClassComponentValueDisplay display = new ClassComponentValueDisplay();
        display.panelID = panelID;
        display.pinMode = 500;
        display.pin = 15;
        display.y = 400;
        db.insertValueDisplay(display);
        ActivityMain activity = startAndConnect();

        CustomView_valueDisplay shown = find(activity, CustomView_valueDisplay.class);
        // Before the tap the display must first show 0, so the later 42 can only come from the
        // switch.
        assertTrue(ClassServerModbusTest.waitFor(() -> "0".equals(ClassServerModbusTest.shownText(shown))));
        tap(find(activity, CustomView_digital_output.class));
        assertTrue("the display shows the switch's value", ClassServerModbusTest.waitFor(() -> "42".equals(ClassServerModbusTest.shownText(shown))));
    }

    @Test
    public void anAndGateOfTheSwitchAndTheYearWritesItsOutputPin() {
        insertSwitchOnV15();
        ClassComponentLogicalGate gate = new ClassComponentLogicalGate();
        gate.panelID = panelID;
        gate.type = 0;  // AND
        gate.pinMode = 500;
        gate.pin = 16;
        gate.y = 400;
        ClassInputPinState switchOn = new ClassInputPinState();
        switchOn.pinMode = 500;
        switchOn.pin = 15;
        switchOn.compareValue1 = 42;  // equal
        ClassInputPinState year = new ClassInputPinState();
        year.pinMode = 500;
        year.pin = 13;
        year.compareType = 2;  // equal or greater
        year.compareValue1 = 2000;
        gate.inputStatesList.add(switchOn);
        gate.inputStatesList.add(year);
        db.insertLogicalGate(gate);
        ActivityMain activity = startAndConnect();

        // Waits for the year to be read, which makes the second input true; the output stays 0
        // while the switch is still off.
        assertTrue("the year is read", ClassServerModbusTest.waitFor(() -> ActivityMain.getPinValue(500, 13, 1, 0, 0) >= 2000));
        assertEquals(0, ActivityMain.getPinValue(500, 16, 1, 0, 0), 0);
        tap(find(activity, CustomView_digital_output.class));
        // Once the tap makes the first input true as well, the AND output is expected to become 1.
        assertTrue("both inputs true: the output is 1", ClassServerModbusTest.waitFor(() -> ActivityMain.getPinValue(500, 16, 1, 0, 0) == 1));
    }

    @Test
    public void aFunctionOfTheYearWritesItsOutputPin() {
        ClassComponentFunction function = new ClassComponentFunction();
        function.panelID = panelID;
        function.functionText = "x-2000";
        function.input1PinMode = 500;
        function.input1Pin = 13;  // the year
        function.pinMode = 500;
        function.pin = 17;
        db.insertFunction(function);
        startAndConnect();

        // The function's result is the year minus 2000, so any year from 2024 on gives at least
        // 24, for example 2025 gives 25.
        assertTrue("the year is read and the result written", ClassServerModbusTest.waitFor(() -> ActivityMain.getPinValue(500, 17, 1, 0, 0) >= 24));
    }

    /** An alarm view on the demo pin, with alarms on and no sound stored in the project; it goes off. */
    ActivityMain startWithTheDemoPinAlarm() {
        // Alarm settings are stored before start, so the activity reads them when it loads.
        db.updateAlarmSettings(new ClassAlarmSettings(1, 0, 600000L));  // alarms on
        db.setDatabaseEmptyViewer(null, 0);
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = activityController.get();
        ProgTimerTest.idle();
        // the alarm view takes the shown panel when it is made, so it is made with the app running
        ClassComponentAlarmView alarm = new ClassComponentAlarmView();
        alarm.panelID = panelID;
        alarm.pinMode = 500;
        alarm.pin = 0;  // the demo value: 0, 1, 2 ... 100 and down again
        alarm.refreshTime = 0;
        alarm.valuePinMode = -1;  // a fixed limit
        alarm.compareState = 4;  // greater than
        // With "greater than" and a limit of 5, the alarm fires once the demo value climbs past 5,
        // for example at 6.
        alarm.value1 = 5;
        alarm.onOffStatus = 1;
        alarm.name = "Tank level";
        db.insertAlarmView(alarm);
        // The panels are reloaded so the alarm view inserted while the app is running gets a view.
        activity.reLoadPanels();
        ProgTimerTest.idle();
        connect(activity);

        View alarmIcon = activity.findViewById(R.id.IV_alarm);
        assertTrue("the alarm icon shows", ClassServerModbusTest.waitFor(() -> alarmIcon.getVisibility() == View.VISIBLE));
        return activity;
    }

    @Test
    public void anAlarmOnTheEmulatorsDemoPinIsListedAndTheUserClearsIt() {
        View alarmIcon = startWithTheDemoPinAlarm().findViewById(R.id.IV_alarm);
        alarmIcon.performClick();
        Dialog alarms = ShadowDialog.getLatestDialog();
        ListView list = alarms.findViewById(R.id.LV_activeAlarmList);
        // Exactly one active alarm is expected, and it is listed under its stored name.
        assertEquals(1, list.getCount());
        assertEquals("Tank level", ((ClassAlarmStored) list.getItemAtPosition(0)).name);

        alarms.findViewById(R.id.IV_alarm_clear2).performClick();
        // Clearing the list hides the alarm icon at once.
        assertEquals(View.GONE, alarmIcon.getVisibility());
    }

    @Test
    public void theSystemAlarmSoundPlaysUntilTheUserMutesIt() {
        ActivityMain activity = startWithTheDemoPinAlarm();
        // The alarm plays through the static alarmPlayer, with no project sound involved.
        assertTrue("alarm1 plays", ClassServerModbusTest.waitFor(() -> ActivityMain.alarmPlayer.isPlaying()));

        activity.findViewById(R.id.IV_alarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.IV_mute_alarm).performClick();
        assertFalse(ActivityMain.alarmPlayer.isPlaying());
    }

    @Test
    public void aValueRecorderStoresTheDemoPinAndTheValueViewerListsTheValues() {
        // Granted because the recorder writes its file to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ClassComponentValueRecorder recorder = new ClassComponentValueRecorder();
        recorder.panelID = panelID;
        recorder.pinMode = 500;
        recorder.pin = 0;
        recorder.filename = "demo_pin.vrc";
        db.insertValueRecorder(recorder);
        ClassComponentRecordedValuesViewerFile viewerButton = new ClassComponentRecordedValuesViewerFile();
        viewerButton.panelID = panelID;
        viewerButton.y = 300;
        viewerButton.filename = "demo_pin.vrc";
        db.insertRecordedValuesFileViewer(viewerButton);
        // a display on the demo pin keeps the emulator answering it
        ClassComponentValueDisplay display = new ClassComponentValueDisplay();
        display.panelID = panelID;
        display.pinMode = 500;
        display.y = 600;
        db.insertValueDisplay(display);
        ActivityMain activity = startAndConnect();
        ActivityMain.createAppDirs(activity);  // made when the user first granted the storage permission

        // the user switches recording on in the recorder's dialog
        tap(find(activity, CustomView_valueRecorder.class));
        Dialog settings = ShadowDialog.getLatestDialog();
        ((CheckBox) settings.findViewById(R.id.CB_rec)).setChecked(true);
        settings.findViewById(R.id.IV_OK).performClick();
        double first = ActivityMain.getPinValue(500, 0, 1, 0, 0);
        // Waits until the demo value has risen by at least 3 from the point where recording began,
        // so several values have passed through the recorder.
        assertTrue(ClassServerModbusTest.waitFor(() -> ActivityMain.getPinValue(500, 0, 1, 0, 0) >= first + 3));

        tap(find(activity, CustomView_recordedValuesViewerFile.class));
        // The viewer is built by hand from the intent that the viewer button started.
        ActivityValueViewer viewer = Robolectric.buildActivity(ActivityValueViewer.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView values = viewer.findViewById(R.id.list);
        // At least three recorded rows are expected, in line with the rise of 3 waited for above.
        assertTrue("the viewer lists the recorded values", values.getCount() >= 3);
        assertEquals("demo_pin.vrc", ((TextView) viewer.findViewById(R.id.TV_filename)).getText().toString());
    }
}
