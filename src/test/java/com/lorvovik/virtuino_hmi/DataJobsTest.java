package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino_hmi.stubs.ThingspeakStandIn;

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

import java.io.File;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Data jobs: the ThingSpeak uploader widget, the ThingSpeak history chart (both against the
 * stand-in cloud on 127.0.0.1, channel 1001) and the value viewer's Excel export and delete of a
 * value recorded from an emulator pin. Each project is written through ClassDatabase as the editor
 * would; the user connects from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    Application app;
    ThingspeakStandIn cloud;
    ActivityController<ActivityMain> activityController;
    ClassDatabase db;
    int panelID;

    @Before
    public void newProject() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        db = new ClassDatabase(app);
        panelID = db.getAllPanels().get(0).ID;
    }

    // the connection ends with the activity, so no server stays enabled for the next test
    @After
    public void closeTheApp() {
        if (activityController != null) activityController.pause().stop().destroy();
        if (cloud != null) cloud.stop();
    }

    /** Loads the project written so far and connects from the main menu. */
    ActivityMain startAndConnect() {
        db.setDatabaseEmptyViewer(null, 0);
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ProgTimerTest.idle();
        ActivityMain.createAppDirs(activityController.get());  // made when the user first granted the storage permission
        return RuntimeJobsTest.connect(activityController.get());
    }

    /** Starts the cloud and adds its server as the ThingSpeak settings dialog saves it, the URL pointed at the stand-in. */
    int insertThingspeakServer() throws Exception {
        cloud = ThingspeakStandIn.start(0);
        cloud.addChannel("1001", "READKEY", "WRITEKEY");
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_THINGSPEAK;
        server.name = "ThingSpeak 1";
        server.ipAddress = "http://127.0.0.1:" + cloud.getPort();
        server.portNumber = 80;
        server.refreshTime = 1000;
        server.status = 1;
        server.thingSpeakSettings = new ClassThingspeakServerExtra();
        server.thingSpeakSettings.channelID = "1001";
        server.thingSpeakSettings.readApiKey = "READKEY";
        server.thingSpeakSettings.writeApikey = "WRITEKEY";
        server.thingSpeakSettings.updateInternal = 1000;
        return (int) db.insertServer(server, null);
    }

    @Test
    public void theUploaderSendsAnEmulatorPinToItsChannelField() throws Exception {
        int serverID = insertThingspeakServer();
        // a switch that writes 42 to the emulator's V15
        db.insertDigitalOutputComponent(new ClassComponentDigitalOutput(-1, 15, -1, "", 0, 0, 0, 100, 200, 200, 0,
                panelID, 500, 1, "", 0, 0, 42, 0, 100, 0, 0, 0, 0));
        // the uploader sends V15 of the emulator (server 1) to field 1 every second
        ClassComponentThingspeakUploader uploader = new ClassComponentThingspeakUploader();
        uploader.panelID = panelID;
        uploader.serverID = serverID;
        uploader.y = 300;
        uploader.upoloadTime = 1000;
        ClassComponentThingspeakUploaderItem field1 = uploader.fieldsList.get(0);
        field1.pinMode = 500;
        field1.pin = 15;
        field1.serverID = 1;
        field1.description = "Tank level";
        db.insertThingspeakUploader(uploader);
        ActivityMain activity = startAndConnect();

        assertTrue("the pin's value is uploaded", ClassServerModbusTest.waitFor(() -> "0".equals(cloud.getField("1001", 1))));
        RuntimeJobsTest.tap(RuntimeJobsTest.find(activity, CustomView_digital_output.class));
        assertTrue("the new value follows", ClassServerModbusTest.waitFor(() -> "42".equals(cloud.getField("1001", 1))));
    }

    @Test
    public void theThingspeakChartLoadsTheChannelsHistoryAndDrawsItsPoints() throws Exception {
        int serverID = insertThingspeakServer();
        long now = System.currentTimeMillis();
        cloud.setField("1001", 1, "99", now - 2 * 3600000L);  // before the hour that the chart loads
        for (int i = 1; i <= 5; i++) cloud.setField("1001", 1, String.valueOf(i * 10), now - (6 - i) * 20000L);
        ClassComponentMultipleCharts chart = new ClassComponentMultipleCharts();
        chart.panelID = panelID;
        chart.type = ClassComponentMultipleCharts.TYPE_THINGSPEAK;
        chart.chartServerType = 1;
        ClassComponentMultipleChartsItem item = chart.charts.get(0);
        item.serverID = serverID;
        item.pinMode = 100;
        item.pin = 0;  // field 1
        item.settingsOptions = 1;  // on connection: the last hour
        item.settingsEnable = 0;  // and no further loading after it
        db.insertMultipleChart(chart);
        ActivityMain activity = startAndConnect();
        CustomView_thingspeakChart chartView = RuntimeJobsTest.find(activity, CustomView_thingspeakChart.class);

        // the reply is stored on the request's thread, which then frees the request slot
        assertTrue("the history is loaded", ClassServerModbusTest.waitFor(() -> chartView.lastDataDate > 0 && !chartView.responseInActive));
        ArrayList<ClassStatUnit> values = chartView.chart1.statDB.getAllStat();
        assertEquals(5, values.size());
        double sum = 0;
        for (int i = 0; i < values.size(); i++) sum += values.get(i).value;
        assertEquals(150, sum, 0);

        Canvas canvas = new Canvas();
        chartView.draw(canvas);
        ShadowCanvas shadowCanvas = shadowOf(canvas);
        assertEquals("a dot for each value", 5, shadowCanvas.getCirclePaintHistoryCount());
    }

    @Test
    public void theValueViewerExportsTheRecordedValuesToExcelAndDeletesOne() throws Exception {
        ClassComponentValueRecorder recorder = new ClassComponentValueRecorder();
        recorder.panelID = panelID;
        recorder.pinMode = 500;
        recorder.pin = 0;  // the demo value: 0, 1, 2 ... 100 and down again
        recorder.filename = "tank.vrc";
        recorder.recState = 1;
        db.insertValueRecorder(recorder);
        ClassComponentRecordedValuesViewerFile viewerButton = new ClassComponentRecordedValuesViewerFile();
        viewerButton.panelID = panelID;
        viewerButton.y = 300;
        viewerButton.filename = "tank.vrc";
        db.insertRecordedValuesFileViewer(viewerButton);
        // a display on the demo pin keeps the emulator answering it
        ClassComponentValueDisplay display = new ClassComponentValueDisplay();
        display.panelID = panelID;
        display.pinMode = 500;
        display.y = 600;
        db.insertValueDisplay(display);
        ActivityMain activity = startAndConnect();
        double first = ActivityMain.getPinValue(500, 0, 1, 0, 0);
        assertTrue(ClassServerModbusTest.waitFor(() -> ActivityMain.getPinValue(500, 0, 1, 0, 0) >= first + 3));

        RuntimeJobsTest.tap(RuntimeJobsTest.find(activity, CustomView_recordedValuesViewerFile.class));
        ActivityValueViewer viewer = Robolectric.buildActivity(ActivityValueViewer.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView values = viewer.findViewById(R.id.list);
        int count = values.getCount();
        assertTrue(count >= 3);

        // menu, "save as Excel", the user names the file
        tapViewerMenuItem(viewer, R.string.fileViewer_save_as_excel);
        Dialog saveFile = ShadowDialog.getLatestDialog();
        ((EditText) saveFile.findViewById(R.id.ET_filename)).setText("tank_values");
        saveFile.findViewById(R.id.IV_save).performClick();
        File excel = new File(Environment.getExternalStorageDirectory(), ActivityMain.excel_backup_folder + "tank_values.xls");
        assertTrue(ClassServerModbusTest.waitFor(() -> excel.length() > 0 && !ShadowDialog.getLatestDialog().isShowing()));
        Sheet sheet = Workbook.getWorkbook(excel).getSheet(0);
        assertEquals("VALUE", sheet.getCell(3, 1).getContents());
        assertEquals(count + 2, sheet.getRows());
        for (int i = 0; i < count; i++) {
            ClassStatUnit unit = (ClassStatUnit) values.getItemAtPosition(i);
            assertEquals(String.valueOf(i + 1), sheet.getCell(1, i + 2).getContents());
            assertEquals(ActivityMain.doubleToString(unit.value), sheet.getCell(3, i + 2).getContents());
        }

        // the user unlocks the values, taps the first and deletes it
        tapViewerMenuItem(viewer, R.string.fileViewer_unlock_values);
        ClassStatUnit deleted = (ClassStatUnit) values.getItemAtPosition(0);
        values.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.IV_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        assertEquals(String.valueOf(count - 1), ((TextView) viewer.findViewById(R.id.TV_listValues)).getText().toString());
        ArrayList<ClassStatUnit> stored = viewer.valueController.getAllStat();
        for (int i = 0; i < stored.size(); i++) assertTrue(stored.get(i).ID != deleted.ID);
    }

    static void tapViewerMenuItem(ActivityValueViewer viewer, int textID) {
        viewer.findViewById(R.id.IV_menu).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((ClassIconTextListItem) list.getItemAtPosition(i)).text.equals(viewer.getString(textID))) list.performItemClick(null, i, i);
        }
    }
}
