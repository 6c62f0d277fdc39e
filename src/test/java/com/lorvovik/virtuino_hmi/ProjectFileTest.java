/*
 * Drives the main menu's project-file jobs under Robolectric. Each test writes a one-text project
 * into the app's virtuino.db through ClassDatabase, then either leaves it loaded or copies it into
 * the external projects folder and deletes the database. It then starts ActivityMain and walks the
 * menu through ActivityLoadSave. Saves are checked by reopening the written file with a path-based
 * ClassDatabase, and loads by handing the load screen's result to the main screen and idling the
 * looper. The @Before setup has to run first: it grants storage permission, links the device-style
 * databases path to the real database folder and fixes the projects folder.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Calendar;

// The project-file jobs of the main menu: save, load, and open from a home shortcut
@RunWith(RobolectricTestRunner.class)
public class ProjectFileTest {
    Application app;
    File projectsFolder;
    /**
     * Set only by tests that build ActivityMain themselves and connect; it stays null otherwise,
     * and the teardown then skips it.
     */
    ActivityController<ActivityMain> activityController;

    @Before
    public void mapDeviceFolders() throws Exception {
        // Gives every media source a fixed info of 1000 ms duration and no preparation delay, so a
        // MediaPlayer the app prepares has something to report.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so permission checks for external storage pass in the
        // save, load and recorder paths.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the app copies projects through <data>/data/<package>/databases, as on a device
        File databases = app.getDatabasePath("virtuino.db").getParentFile();
        databases.mkdirs();
        File link = new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/databases");
        link.getParentFile().mkdirs();
        // A link left in place would make createSymbolicLink throw FileAlreadyExistsException, so
        // it is removed first; on a link this deletes only the link.
        Files.deleteIfExists(link.toPath());
        Files.createSymbolicLink(link.toPath(), databases.toPath());
        // Files copied here are the ones the load list is expected to show, as
        // aSavedProjectIsInTheLoadList compares list items against this folder.
        projectsFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.projects_folder);
    }

    // a connection ends with the activity, so no server stays enabled for the next test
    @After
    public void closeTheApp() {
        // Runs the lifecycle in order, pause then stop then destroy, so the activity is fully torn
        // down.
        if (activityController != null) activityController.pause().stop().destroy();
    }

    // a loaded project as the editor writes it: a text "Boiler room" on its first panel
    static void writeProject(ClassDatabase project) {
        project.setDatabaseEmptyViewer(null, 0);
        // The text goes on the first panel, which shownText and textInFile read back at index 0.
        int panelID = project.getAllPanels().get(0).ID;
        // shownText and textInFile both take the first text they meet, so this single text is what
        // every test compares against "Boiler room".
        project.insertText(new ClassComponentText(-1, "Boiler room", 30, 40, 30, 0, -1, panelID, 0, 0, ClassSelectorFont.fontID_Default));
    }

    // the project written as the editor would, copied into the projects folder; the app starts fresh
    File projectFileInProjectsFolder(String name) throws Exception {
        // The new ClassDatabase writes into virtuino.db, which is the file copyToProjectsFolder
        // copies on the next line.
        writeProject(new ClassDatabase(app));
        return copyToProjectsFolder(name);
    }

    File copyToProjectsFolder(String name) throws Exception {
        projectsFolder.mkdirs();
        File file = new File(projectsFolder, name);
        // REPLACE_EXISTING lets a name that is already present be written again without a
        // FileAlreadyExistsException.
        Files.copy(app.getDatabasePath("virtuino.db").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // With virtuino.db gone the app starts without the project, so it can reach the text only
        // through the copied file.
        app.deleteDatabase("virtuino.db");
        return file;
    }

    static void idle() {
        // Advances the paused main looper's clock by 2 seconds and runs every task posted for that
        // span, so posted list reads and restarts finish before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Menu "Load project": the load screen with its list of project files read. */
    static ActivityLoadSave openLoadList(ActivityMain main) {
        // Robolectric does not launch the next activity itself, so the load screen is built by
        // hand from the Intent the menu started.
        Intent load = MainMenuTest.tapMenuItem(main, R.string.main_menu_2);
        ActivityLoadSave screen = Robolectric.buildActivity(ActivityLoadSave.class, load).setup().get();
        idle();
        return screen;
    }

    static String shownText(ActivityMain main) {
        // Only the first panel in the container is searched; the method returns null when that
        // panel has no CustomView_text.
        RelativeLayout panel = (RelativeLayout) ActivityMain.RL_panelsContainer.getChildAt(0);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof CustomView_text) return ((CustomView_text) panel.getChildAt(i)).io.textValue;
        }
        return null;
    }

    static String textInFile(File file) {
        // Reads the file at this path rather than the loaded project, so the assertion sees what
        // the save actually wrote.
        ClassDatabase saved = new ClassDatabase(RuntimeEnvironment.getApplication(), file.getAbsolutePath(), true);
        // Takes the first text of the first panel; a file with no panel or no text throws
        // IndexOutOfBoundsException here.
        return saved.getAllTexts(saved.getAllPanels().get(0).ID).get(0).textValue;
    }

    /** Menu "Save project", the name typed, then the save icon. */
    static ActivityLoadSave saveAs(ActivityMain main, String name) {
        Intent save = MainMenuTest.tapMenuItem(main, R.string.main_menu_3);
        // Checks that the started intent carries TYPE 1, the value the save item sends, before a
        // screen is built from it.
        assertEquals(1, save.getIntExtra("TYPE", 0));
        ActivityLoadSave screen = Robolectric.buildActivity(ActivityLoadSave.class, save).setup().get();
        ((EditText) screen.findViewById(R.id.ET_filename)).setText(name);
        // The idle after the click lets the write and the screen's finish run.
        screen.findViewById(R.id.IV_save).performClick();
        idle();
        return screen;
    }

    @Test
    public void saveProjectWritesTheLoadedProjectToTheProjectsFolder() {
        writeProject(new ClassDatabase(app));
        ActivityLoadSave screen = saveAs(ActivityMainStartTest.start(), "boiler");

        // The stored name is the typed name plus PROJECT_EXTENTION_DEFAULT; here that is "boiler"
        // followed by the default extension.
        File file = new File(projectsFolder, "boiler" + ActivityMain.PROJECT_EXTENTION_DEFAULT);
        assertTrue(file.exists());
        // A finishing screen means it closed itself after writing.
        assertTrue(screen.isFinishing());
        assertEquals("Boiler room", textInFile(file));
    }

    @Test
    public void aSavedProjectIsInTheLoadList() {
        writeProject(new ClassDatabase(app));
        ActivityMain main = ActivityMainStartTest.start();
        saveAs(main, "my_tanks");

        ActivityLoadSave screen = openLoadList(main);
        ListView list = screen.findViewById(R.id.list);
        // The list's items are File objects, and the freshly saved file is expected in the first
        // row.
        assertEquals(new File(projectsFolder, "my_tanks" + ActivityMain.PROJECT_EXTENTION_DEFAULT), list.getItemAtPosition(0));
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsWritten() {
        writeProject(new ClassDatabase(app));
        // A name made of a single space is entered, and the screen answers with the
        // no-valid-filename dialog.
        ActivityLoadSave screen = saveAs(ActivityMainStartTest.start(), " ");

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.body);
        assertEquals(screen.getString(R.string.load_save_no_valid_filename), message.getText().toString());
        // A blank name would have produced a file called only the extension, so its absence shows
        // that nothing was written.
        assertFalse(new File(projectsFolder, ActivityMain.PROJECT_EXTENTION_DEFAULT).exists());
    }

    @Test
    public void loadProjectPickedInTheListIsShown() throws Exception {
        // The file uses the MQTT extension rather than the default one, and the list must still
        // show it.
        File file = projectFileInProjectsFolder("boiler" + ActivityMain.PROJECT_EXTENTION_MQTT);
        ActivityMain main = ActivityMainStartTest.start();
        // Before the load the viewer is empty and the connect icon is hidden; after the load it
        // must be VISIBLE.
        assertEquals("empty viewer", View.INVISIBLE, main.findViewById(R.id.IV_connect).getVisibility());

        ActivityLoadSave screen = openLoadList(main);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(file, list.getItemAtPosition(0));
        // Clicking position 0 picks the only file in the list.
        list.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        // Results are not passed between activities automatically here, so the load screen's
        // result code and intent are handed to the main screen by hand.
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // the load screen restarts the main screen on the new database
        idle();

        assertEquals("Boiler room", shownText(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.IV_connect).getVisibility());
        // The app settings of the freshly opened database record the loaded file's absolute path
        // as projectName.
        assertEquals(file.getAbsolutePath(), new ClassDatabase(app).getAppSettings().projectName);
    }

    // the instrument's digital font and the text font 102 come from the app's assets
    @Test
    public void aLoadedAnalogInstrumentShowsItsPinAndAValueDisplayDrawsWithFont102() throws Exception {
        ClassDatabase project = new ClassDatabase(app);
        writeProject(project);
        int panelID = project.getAllPanels().get(0).ID;
        ClassComponentAnalogInput instrument = new ClassComponentAnalogInput();
        instrument.type = ActivityMain.VIEW_ANALOG_INPUT_INSTRUMENT;
        instrument.panelID = panelID;
        instrument.pinMode = 500;
        instrument.pin = 13;  // the emulator's year
        instrument.fontType = 0;
        instrument.refreshDateFont = 0;
        project.insert_AI_300(instrument);
        ClassComponentValueDisplay display = new ClassComponentValueDisplay();
        display.panelID = panelID;
        display.y = 400;
        display.fontID = ClassSelectorFont.fontID_Digital_RU;
        project.insertValueDisplay(display);
        copyToProjectsFolder("instruments" + ActivityMain.PROJECT_EXTENTION_MQTT);
        // The controller is kept so that the teardown destroys this activity, and with it the
        // connection, after the test.
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = activityController.get();
        idle();

        ActivityLoadSave screen = openLoadList(main);
        ((ListView) screen.findViewById(R.id.list)).performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        // Connects from the menu and asserts the emulator's connection state before the instrument
        // is read.
        RuntimeJobsTest.connect(main);

        CustomView_analogInstrument shown = RuntimeJobsTest.find(main, CustomView_analogInstrument.class);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // waitFor polls until the instrument shows the current calendar year, for example 2025
        // when the test runs in 2025.
        assertTrue(ClassServerModbusTest.waitFor(() -> shown.displayedValue == year));
        // There is no assertion after this line: the test passes as long as drawing the value
        // display with its font does not throw.
        RuntimeJobsTest.find(main, CustomView_valueDisplay.class).draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aProjectFileIsMailedOrDeletedFromTheList() throws Exception {
        File file = projectFileInProjectsFolder("boiler" + ActivityMain.PROJECT_EXTENTION_MQTT);
        // The resolve entry makes the package manager report an activity for ACTION_SEND with type
        // message/rfc822, so the mail option has a target to start.
        Intent mailApp = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        ResolveInfo mailActivity = new ResolveInfo();
        mailActivity.activityInfo = new ActivityInfo();
        mailActivity.activityInfo.packageName = mailActivity.activityInfo.name = "mail.app";
        mailActivity.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mailApp, mailActivity);
        ActivityLoadSave screen = openLoadList(ActivityMainStartTest.start());
        ListView list = screen.findViewById(R.id.list);

        // The first file option is expected to start a send intent that carries the file's Uri as
        // EXTRA_STREAM.
        fileOption(list, R.string.load_save_menu0);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.fromFile(file), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        fileOption(list, R.string.load_save_menu1);
        // Deleting asks for confirmation, and the file goes only after the yes button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        assertFalse(file.exists());
        // After the delete the list has no rows left.
        assertEquals(0, list.getCount());
    }

    /** The options icon of the list's first file, then the option with this text. */
    static void fileOption(ListView list, int textID) {
        // The first row is built straight from the adapter, so its options icon can be clicked
        // without the ListView laying out children.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.IV_delete).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        for (int i = 0; i < options.getCount(); i++) {
            // Options are matched by their shown text, not by position; any option with that text
            // is clicked, and nothing happens if none matches.
            if (((ClassIconTextListItem) options.getItemAtPosition(i)).text.equals(list.getContext().getString(textID))) options.performItemClick(null, i, i);
        }
    }

    @Test
    public void shortcutOpensTheProjectAndSaveSettingsWritesItBack() throws Exception {
        File file = projectFileInProjectsFolder("boiler" + ActivityMain.PROJECT_EXTENTION_MQTT);
        Intent shortcut = new Intent(app, ActivityMain.class);
        // The "filename" extra carries the absolute path of the project the activity opens at
        // start.
        shortcut.putExtra("filename", file.getAbsolutePath());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shortcut).setup().get();
        idle();
        assertEquals("Boiler room", shownText(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.IV_connect).getVisibility());

        // Reading the file directly shows keepScreenON is 1 before the user changes it.
        assertEquals(1, new ClassDatabase(app, file.getAbsolutePath(), true).getUserSettings().keepScreenON);
        // the user turns "keep screen on" off, then saves the settings into the project file
        MainMenuTest.tapMenuItem(main, R.string.main_menu_5);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.CB_keep_screen_on)).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // Reading the project file again shows that save_settings wrote the change into the opened
        // file itself.
        MainMenuTest.tapMenuItem(main, R.string.save_settings);

        assertEquals(0, new ClassDatabase(app, file.getAbsolutePath(), true).getUserSettings().keepScreenON);
    }
}
