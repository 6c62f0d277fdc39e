/*
 * Robolectric tests that write a project into ClassDatabase, start ActivityMain through start()
 * and then act as the user would, with taps, touch events and dialog buttons. Each test checks
 * what the user would see or keep: view text, a started intent, drawn pixels, database rows or an
 * exported xls file. app, db and panelID are set before every test. activityController is set by
 * start() and torn down after the test. Rows written before start() are loaded at launch; the
 * alarm tests add rows to a running app and call reLoadPanels().
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.IntPredicate;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Widget jobs of the viewer: texts the user may modify, system buttons, the local multiple-charts
 * widget and the alarm history export. Each project is written through ClassDatabase as the editor
 * would; the user connects from the main menu where a job needs the emulator.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    Application app;
    /**
     * Null until start() runs, so closeTheApp tears down only an activity that was actually built.
     */
    ActivityController<ActivityMain> activityController;
    ClassDatabase db;
    /**
     * ID of the first panel the fresh database lists; every component in these tests is placed on
     * it.
     */
    int panelID;

    @Before
    public void newProject() {
        // Robolectric's shadow player needs media info for each data source; this gives every
        // source a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        db = new ClassDatabase(app);
        panelID = db.getAllPanels().get(0).ID;
    }

    // the connection ends with the activity, so no server stays enabled for the next test
    @After
    public void closeTheApp() {
        if (activityController != null) activityController.pause().stop().destroy();
    }

    /** Loads the project written so far. */
    ActivityMain start() {
        db.setDatabaseEmptyViewer(null, 0);
        // setup() takes the activity through create, start and resume, so panels are built from
        // the rows written before this call.
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ProgTimerTest.idle();
        return activityController.get();
    }

    // a system button as the button dialog saves it, with its action run on press
    ClassComponentButton systemButton(int systemButtonType, int y) {
        // y is the only placement argument the tests vary; they pass 0 and 200 so their two
        // buttons sit apart.
        ClassComponentButton button = new ClassComponentButton(-1, 1, 0, 0, panelID, 0, y, 120, 120, 0, 0, new ClassButtonActionParams(0, 0, 0, 0, 1000, 0, "", 0, 0, "", 2, -1, 0, 1), new ClassButtonActionParams(1, 0, 0, 0, 1000, 0, "", 0, 0, "", 2, -1, 0, 1), new ClassButtonActionParams(2, 0, 0, 0, 1000, 0, "", 0, 0, "", 2, -1, 0, 1), -1, 0, 0, 255, 0, "", 0, 0, 1, 100, 100, 1, 2, 100, 65535, 0, 100, 0, 0, 0, 0, 43200, 0, 0, 0, 0, new ArrayList<ClassCommand>(), 0, 0, 0, -1, 0, 0, -1, 0, "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, "");
        // These assignments run after the constructor, so they decide the button's mode whatever
        // the constructor set.
        button.buttonType = ClassComponentButton.ACTION_MODE_SYSTEM;
        button.systemButtonType = systemButtonType;
        button.systemClickType = 0;
        return button;
    }

    @Test
    public void aTextTheEditorAllowedIsChangedByTheUserInModifyMode() {
        db.insertText(new ClassComponentText(-1, "Boiler room", 30, 40, 30, 0, -1, panelID, 1, 0, ClassSelectorFont.fontID_Default));
        ActivityMain activity = start();
        CustomView_text text = RuntimeJobsTest.find(activity, CustomView_text.class);
        // The inserted text must count as a modified component before the modify menu item is
        // used.
        assertTrue(activity.areModifiedComponents());

        MainMenuTest.tapMenuItem(activity, R.string.public_modify_parameters);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RL_modify).getVisibility());
        RuntimeJobsTest.tap(text);
        // The tap opens the user-settings dialog, and getLatestDialog returns that newest dialog.
        Dialog userSettings = ShadowDialog.getLatestDialog();
        ((EditText) userSettings.findViewById(R.id.ET_userText)).setText("Pump room");
        userSettings.findViewById(R.id.IV_OK).performClick();

        assertEquals("Pump room", ClassServerModbusTest.shownText(text));
        // A new ClassDatabase reads the row back, so the check covers what was stored and not an
        // object held in memory.
        assertEquals("Pump room", new ClassDatabase(app).getAllTexts(panelID).get(0).textValue);
    }

    @Test
    public void systemButtonsOpenAWebLinkAndJumpToAPanel() {
        // insertPanel returns the new row ID as a long; the jump button stores it as an int panel
        // value.
        int pumpsID = (int) db.insertPanel(new ClassPanel(-1, "Pumps", 0, 0, 0, 0, Color.BLACK, 0, 0, 0, 0, null));
        ClassComponentButton link = systemButton(ClassComponentButton.MODE_WEB_LINK, 0);
        link.webLink = "127.0.0.1:8080/pumps.html";
        db.insertButton(link, null);
        ClassComponentButton jump = systemButton(ClassComponentButton.MODE_PANEL_SELECT, 200);
        jump.panelValue = pumpsID;
        db.insertButton(jump, null);
        ActivityMain activity = start();
        ArrayList<CustomView_button> buttons = new ArrayList<>();
        ProgTimerTest.find(ProgTimerTest.panel(activity), CustomView_button.class, buttons);

        // The test relies on find collecting the link button, inserted first at y 0, ahead of the
        // jump button.
        RuntimeJobsTest.tap(buttons.get(0));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("a link without a scheme is opened as http", "http://127.0.0.1:8080/pumps.html", browser.getDataString());

        RuntimeJobsTest.tap(buttons.get(1));
        ProgTimerTest.idle();
        ViewGroup panels = activity.findViewById(R.id.RL_panelsContainer);
        // After the jump, the first panel view is hidden and the second, "Pumps", is shown; the
        // static tabPosition follows it to 1.
        assertEquals(View.GONE, panels.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, panels.getChildAt(1).getVisibility());
        assertEquals(1, ActivityMain.tabPosition);
    }

    /** Where what the view draws has such a color, as y * width + x, top row first. */
    static ArrayList<Integer> pixelsOf(View view, IntPredicate color) {
        // The view must already be laid out: with a width or height of 0, createBitmap throws
        // IllegalArgumentException.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        ArrayList<Integer> pixels = new ArrayList<>();
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // A fresh ARGB_8888 bitmap starts fully transparent, so only pixels the view drew
                // can match; in a view 100 pixels wide, x 3 and y 2 give index 203.
                if (color.test(bmp.getPixel(x, y))) pixels.add(y * bmp.getWidth() + x);
            }
        }
        return pixels;
    }

    // the pixels of this color in what the view draws
    static int countPixels(View view, int color) {
        // The match is exact on all four ARGB bytes, so anti-aliased edge pixels in blended shades
        // are not counted.
        return pixelsOf(view, p -> p == color).size();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMultipleChartsWidgetDrawsTheValuesRecordedFromAnEmulatorPin() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ClassComponentValueRecorder recorder = new ClassComponentValueRecorder();
        recorder.panelID = panelID;
        recorder.pinMode = 500;
        recorder.pin = 0;  // the demo value: 0, 1, 2 ... 100 and down again
        recorder.filename = "tank.vrc";
        recorder.recState = 1;
        db.insertValueRecorder(recorder);
        ClassComponentMultipleCharts chart = new ClassComponentMultipleCharts();
        chart.panelID = panelID;
        chart.type = ClassComponentMultipleCharts.TYPE_FILE_CHART;
        chart.y = 100;
        // The chart's first curve names the same file as the recorder, so it draws what the
        // recorder writes.
        chart.charts.get(0).filename = "tank.vrc";
        db.insertMultipleChart(chart);
        // a display on the demo pin keeps the emulator answering it
        ClassComponentValueDisplay display = new ClassComponentValueDisplay();
        display.panelID = panelID;
        display.pinMode = 500;
        display.y = 600;
        db.insertValueDisplay(display);
        ActivityMain activity = start();
        ActivityMain.createAppDirs(activity);  // made when the user first granted the storage permission
        RuntimeJobsTest.connect(activity);
        CustomView_multipleCharts chartView = RuntimeJobsTest.find(activity, CustomView_multipleCharts.class);
        // The dot colour comes from the chart object's default first curve, set before the row was
        // inserted.
        int dotColor = chart.charts.get(0).dotColor;
        assertEquals("nothing drawn yet", 0, countPixels(chartView, dotColor));

        double first = ActivityMain.getPinValue(500, 0, 1, 0, 0);
        // Waits until the pin value has risen by at least 3 from the first reading, so several
        // distinct values have been recorded before the chart is asked to draw.
        assertTrue(ClassServerModbusTest.waitFor(() -> ActivityMain.getPinValue(500, 0, 1, 0, 0) >= first + 3));
        // the user taps the chart's "latest values" corner
        long now = SystemClock.uptimeMillis();
        // The touch lands 5 pixels in from the bottom-right corner of the chart.
        float x = chartView.getWidth() - 5, y = chartView.getHeight() - 5;
        chartView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 50 ms after the down at the same point makes the pair a tap.
        chartView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertTrue("the recorded values are drawn", countPixels(chartView, dotColor) > 0);
    }

    @Test
    public void theAlarmHistoryIsExportedToAnExcelFile() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        db.updateAlarmSettings(new ClassAlarmSettings(1, 0, 600000L));  // alarms on
        ActivityMain activity = start();
        // the alarm view takes the shown panel when it is made, so it is made with the app running
        ClassComponentAlarmView alarm = new ClassComponentAlarmView();
        alarm.panelID = panelID;
        alarm.pinMode = 500;
        alarm.pin = 0;
        alarm.refreshTime = 0;
        alarm.valuePinMode = -1;  // a fixed limit
        alarm.compareState = 4;  // greater than
        // With compareState 4 and value1 5, the alarm fires once the demo value on pin 0 goes past
        // 5.
        alarm.value1 = 5;
        alarm.onOffStatus = 1;
        alarm.name = "Tank level";
        db.insertAlarmView(alarm);
        // The alarm row is added while the app runs, so the panels are rebuilt to pick it up.
        activity.reLoadPanels();
        ProgTimerTest.idle();
        RuntimeJobsTest.connect(activity);
        View alarmIcon = activity.findViewById(R.id.IV_alarm);
        assertTrue("the alarm is stored", ClassServerModbusTest.waitFor(() -> alarmIcon.getVisibility() == View.VISIBLE));

        // alarm dialog, its settings, export; the user names the file
        alarmIcon.performClick();
        // Each getLatestDialog call returns the dialog the previous click opened, so these clicks
        // must run in this order.
        ShadowDialog.getLatestDialog().findViewById(R.id.IV_alarm_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_export_alarm_history).performClick();
        Dialog saveFile = ShadowDialog.getLatestDialog();
        ((EditText) saveFile.findViewById(R.id.ET_filename)).setText("tank_alarms");
        saveFile.findViewById(R.id.IV_save).performClick();
        // The export is expected as the typed name plus ".xls" in the backup folder under external
        // storage.
        File excel = new File(Environment.getExternalStorageDirectory(), ActivityMain.excel_backup_folder + "tank_alarms.xls");
        // Waits until the file has content and the save dialog has closed, so the file is finished
        // before jxl reads it.
        assertTrue(ClassServerModbusTest.waitFor(() -> excel.length() > 0 && !ShadowDialog.getLatestDialog().isShowing()));

        Sheet sheet = Workbook.getWorkbook(excel).getSheet(0);
        // jxl's getCell takes column then row, both from 0, so these read columns 1 and 2 of the
        // third row.
        assertEquals("1", sheet.getCell(1, 2).getContents());
        assertEquals("Tank level", sheet.getCell(2, 2).getContents());
    }

    @Test
    public void aTextAlarmKeepsShowingItsTextAfterTheUserSavesItsSettings() {
        // The activity starts first because the alarm view takes the shown panel when it is made.
        ActivityMain activity = start();
        ClassComponentAlarmView alarm = new ClassComponentAlarmView();
        alarm.panelID = panelID;
        alarm.pinMode = 500;
        alarm.valueType = 1;  // a text alarm
        alarm.textAlarmValue = "OPEN";
        alarm.valuePinMode = -1;  // a fixed limit
        alarm.name = "Door";
        db.insertAlarmView(alarm);
        activity.reLoadPanels();
        ProgTimerTest.idle();
        CustomView_alarm alarmView = RuntimeJobsTest.find(activity, CustomView_alarm.class);
        assertEquals("OPEN", ClassServerModbusTest.shownText(alarmView));

        // the user holds the alarm to open its settings and saves them
        long now = SystemClock.uptimeMillis();
        alarmView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Only a down is sent; idling the main looper past longClickTime makes the held touch
        // count as a long press and open the settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(alarm.longClickTime + 100));
        // OK is pressed without changes, so the shown text after saving must still be the fixed
        // text value.
        ShadowDialog.getLatestDialog().findViewById(R.id.IV_OK).performClick();

        assertEquals("OPEN", ClassServerModbusTest.shownText(alarmView));
    }

    @Test
    public void colourDialogsStartFromTheColourGivenAndKeepATypedOneOnlyOnOk() {
        ActivityMain activity = start();
        new ColorPickerDialogWidget(activity, Color.BLUE, "Lamp", false, null);
        // The constructor shows the dialog itself, so the picker can be found in the latest
        // dialog.
        ColorPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.CP_colorView);
        assertEquals(Color.BLUE, picker.getColor());

        TextView swatch = new TextView(activity);
        ClassSelectorColor selector = new ClassSelectorColor(activity, swatch, Color.RED);
        // ClassSelectorColor has made the swatch clickable; each click opens a new colour dialog
        // starting from the stored colour.
        swatch.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ET_hex)).setText("00FF00");
        dialog.findViewById(R.id.IV_back).performClick();
        // Back closes the dialog without taking the hex field, so the selector keeps RED.
        assertEquals("the typed colour is dropped with back", Color.RED, selector.color);

        swatch.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ET_hex)).setText("00FF00");
        dialog.findViewById(R.id.IV_OK).performClick();
        // "00FF00" gives 0xFF00FF00, Color.GREEN, so the six typed digits are stored with full
        // alpha.
        assertEquals(Color.GREEN, selector.color);
    }
}
