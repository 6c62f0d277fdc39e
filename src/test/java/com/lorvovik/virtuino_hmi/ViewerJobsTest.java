package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.lorvovik.virtuino_hmi.stubs.BoardStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

// Jobs of the viewer: app password, panels (and the panel-select pin on a board), password manager, HUD,
// language, exit, and the terminal and activation screens of another version, which nothing here starts
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerJobsTest {
    /**
     * The application context, used for preferences, databases, files and intents.
     */
    Application app;
    BoardStandIn board;
    /**
     * Set only by tests that build the activity themselves; tests that go through
     * ActivityMainStartTest leave it null.
     */
    ActivityController<ActivityMain> activityController;

    @Before
    public void soundsPlay() {
        // Supplies media info for every sound source, so sounds the app plays don't fail under the
        // shadowed MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeTheApp() {
        // The null checks let teardown skip a controller or board that the test never created.
        if (activityController != null) activityController.pause().stop().destroy();
        if (board != null) board.stop();
    }

    // the keys of the password keypad, in the order of their digits
    static final int[] KEYS = {R.id.IV_number0, R.id.IV_number1, R.id.IV_number2, R.id.IV_number3, R.id.IV_number4, R.id.IV_number5, R.id.IV_number6, R.id.IV_number7, R.id.IV_number8, R.id.IV_number9};

    // clears the keypad, presses the digits of the code, then OK
    static void typeCode(Dialog keypad, String code) {
        // Clearing first drops digits left from an earlier attempt, so a second call on the same
        // keypad enters only the new code.
        press(keypad.findViewById(R.id.IV_numberClear));
        // Subtracting '0' turns a digit character into its KEYS index, e.g. '5' - '0' = 5 selects
        // R.id.IV_number5; a character other than 0 to 9 gives an index outside the array and
        // throws.
        for (int i = 0; i < code.length(); i++) press(keypad.findViewById(KEYS[code.charAt(i) - '0']));
        // Digits are entered by touch events, while OK is triggered with performClick.
        keypad.findViewById(R.id.IV_ok).performClick();
    }

    static void press(View key) {
        // A DOWN followed by an UP event makes one complete tap for the key's touch handling; both
        // events use time 0 and position (0, 0).
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    // the row of the highest drawn pixel of the panels container
    static int topDrawnRow(View container) {
        // The bitmap matches the container's laid-out size, and createBitmap rejects a width or
        // height of zero, so the container must already be laid out.
        Bitmap bmp = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        // With native graphics mode the container and its children paint real pixels into the
        // bitmap.
        container.draw(new Canvas(bmp));
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // A pixel value of 0 is fully transparent, so scanning rows from the top returns
                // the first row where anything was painted.
                if (bmp.getPixel(x, y) != 0) return y;
            }
        }
        // -1 means the whole container drew nothing.
        return -1;
    }

    @Test
    public void appPasswordStartsTheAppOnlyAfterTheRightCode() {
        // The code is stored in CommonPrefs before the activity starts, so the keypad comes up
        // before any project loads.
        app.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE).edit().putString("app_password", "2580").commit();
        ActivityMain main = ActivityMainStartTest.start();
        ViewGroup panels = main.findViewById(R.id.RL_panelsContainer);
        Dialog keypad = ShadowDialog.getLatestDialog();
        // No child views in the container shows that no panel was built while the keypad waits.
        assertEquals("nothing loaded behind the keypad", 0, panels.getChildCount());

        // A wrong code leaves the keypad open, shows the error_command_5 toast and still loads
        // nothing.
        typeCode(keypad, "1234");
        assertTrue(keypad.isShowing());
        assertEquals(main.getString(R.string.error_command_5), ShadowToast.getTextOfLatestToast());
        assertEquals(0, panels.getChildCount());

        typeCode(keypad, "2580");
        // Idling lets the project load that follows the accepted code finish before the checks.
        ProjectFileTest.idle();
        assertFalse(keypad.isShowing());
        // The default project has one panel, so one child view appears.
        assertEquals("the project's panel", 1, panels.getChildCount());
    }

    @Test
    public void panelSelectShowsTheChosenPanel() {
        ClassDatabase project = new ClassDatabase(app);
        project.setDatabaseEmptyViewer(null, 0);
        // The second-to-last constructor argument is 1 for "Spare" and 0 for "Pumps"; the
        // panel-select list leaves "Spare" out.
        project.insertPanel(new ClassPanel(-1, "Spare", 0, 0, 0, 0, Color.BLACK, 0, 0, 0, 1, null));    // hidden from the user
        project.insertPanel(new ClassPanel(-1, "Pumps", 0, 0, 0, 0, Color.BLACK, 0, 0, 0, 0, null));
        ActivityMain main = ActivityMainStartTest.start();
        ViewGroup panels = main.findViewById(R.id.RL_panelsContainer);
        assertEquals(View.VISIBLE, panels.getChildAt(0).getVisibility());

        MainMenuTest.tapMenuItem(main, R.string.system_button_panel_select);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        // List index 1 is "Pumps" because the hidden panel is skipped; in the container, "Pumps"
        // is child 2, after the first panel and "Spare".
        assertEquals("Pumps", ((ClassImageText) list.getItemAtPosition(1)).text);
        list.performItemClick(null, 1, 1);

        // Choosing a list row hides the shown panel and reveals the matching container child, so
        // tabPosition becomes the container index 2 rather than the list index 1.
        assertEquals(View.GONE, panels.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, panels.getChildAt(2).getVisibility());
        assertEquals(2, ActivityMain.tabPosition);
    }

    @Test
    public void panelSelectWritesThePanelToTheBoardsPin() throws Exception {
        board = BoardStandIn.start(0, "1234");
        ClassDatabase project = new ClassDatabase(app);
        ClassPanelPinSettings pins = project.getPanelPinSettings();
        pins.serverID = ClassServerVirtuinoTest.insertBoard(project, "Board", board.getPort(), 2);
        // The board's pin 7 in mode 1001 is the pin the test later reads with board.getValue(7).
        pins.pinMode = 1001;
        pins.pin = 7;
        project.updatePanelsPinSettings(pins);
        // insertPanel returns the new row's ID, which is the value expected on the board's pin.
        int pumps = (int) project.insertPanel(new ClassPanel(-1, "Pumps", 0, 0, 0, 0, Color.BLACK, 0, 0, 0, 0, null));
        project.setDatabaseEmptyViewer(null, 0);
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = activityController.get();
        ProjectFileTest.idle();
        MainMenuTest.tapMenuItem(main, R.string.connect);
        // waitFor polls until the connection reports state 1.
        assertTrue(ClassServerModbusTest.waitFor(() -> ActivityMain.connectionState == 1));

        MainMenuTest.tapMenuItem(main, R.string.system_button_panel_select);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list)).performItemClick(null, 1, 1);
        // Row 1 picks "Pumps", and the board's pin must then equal that panel's database ID, not
        // its list position.
        assertTrue("the board's pin holds the picked panel", ClassServerModbusTest.waitFor(() -> board.getValue(7) == pumps));
    }

    @Test
    public void passwordManagerChangesALevelPassword() {
        ClassDatabase project = new ClassDatabase(app);
        project.setDatabaseEmptyViewer(null, 0);
        // Level 1 is given a known password, so the edit flow can ask for it and accept it.
        ClassPassword level1 = project.getPasswordByLevel(1);
        level1.password = "1234";
        project.updatePassword(level1);
        Intent passwords = MainMenuTest.tapMenuItem(ActivityMainStartTest.start(), R.string.password_manager_title);
        ActivityPasswords screen = Robolectric.buildActivity(ActivityPasswords.class, passwords).setup().get();

        // row 0 is the app password, row 1 the level 1 password; the old code is asked first
        ListView list = screen.getListView();
        // getView builds a fresh row for position 1, and its edit icon is clicked directly without
        // the row being on screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.IV_edit).performClick();
        // The accepted old code opens the change dialog, which then becomes the latest dialog.
        typeCode(ShadowDialog.getLatestDialog(), "1234");
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.ET_newPassword)).setText("8642");
        ((EditText) change.findViewById(R.id.ET_confirmPassword)).setText("8642");
        // Both fields hold the same new code, and OK closes the dialog and stores the password.
        change.findViewById(R.id.IV_OK).performClick();

        assertFalse(change.isShowing());
        // A new ClassDatabase reads the saved row, so the check covers what was stored.
        assertEquals("8642", new ClassDatabase(app).getPasswordByLevel(1).password);
    }

    @Test
    public void hudModeMirrorsThePanelsAndBack() {
        ClassDatabase project = new ClassDatabase(app);
        ProjectFileTest.writeProject(project);
        ClassPanelPinSettings pins = project.getPanelPinSettings();
        // The HUD flag is stored before start, so the HUD icon is visible on the first screen.
        pins.hudMode = 1;
        project.updatePanelsPinSettings(pins);
        ActivityMain main = ActivityMainStartTest.start();
        View container = main.findViewById(R.id.RL_panelsContainer);
        View hud = main.findViewById(R.id.IV_hudMode);
        assertEquals(View.VISIBLE, hud.getVisibility());
        int top = topDrawnRow(container);
        // Without mirroring, the first drawn row lies in the upper half of the container.
        assertTrue(top >= 0 && top < container.getHeight() / 2);

        hud.performClick();
        int mirrored = topDrawnRow(container);
        // After the tap the content is flipped vertically, so the first drawn row moves below the
        // middle.
        assertTrue("the text stands in the lower half", mirrored > container.getHeight() / 2);
        int[] draws = {0};
        // The probe counts its own onDraw calls, so adding it to the first panel measures how
        // often panel content is painted.
        View probe = new View(main) {
            @Override
            protected void onDraw(Canvas canvas) { draws[0]++; }
        };
        ((ViewGroup) ((ViewGroup) container).getChildAt(0)).addView(probe, 10, 10);
        ProgTimerTest.idle();
        // The counter is reset after idling, so only the single draw by topDrawnRow is counted; an
        // extra pass over the panels while mirrored would give 2.
        draws[0] = 0;
        topDrawnRow(container);
        assertEquals("the panels are drawn once a frame", 1, draws[0]);

        hud.performClick();
        // A second tap turns mirroring off, and the first drawn row returns to its earlier value.
        assertEquals(top, topDrawnRow(container));
    }

    @Test
    public void languageChoiceIsStoredAndApplied() {
        new ClassDatabase(app).setDatabaseEmptyViewer(null, 0);
        ActivityMain main = ActivityMainStartTest.start();
        // Opens the main menu item whose dialog holds the language entry.
        MainMenuTest.tapMenuItem(main, R.string.main_menu_5);
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_language).performClick();
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        // Position 2 is Russian; picking it stores languageCode 2 in CommonPrefs and switches the
        // locale to "ru".
        assertEquals(main.getString(R.string.language_ru), languages.getItemAtPosition(2));
        languages.performItemClick(null, 2, 2);

        assertEquals(2, app.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE).getInt("languageCode", 0));
        assertEquals("ru", main.getResources().getConfiguration().locale.getLanguage());
        // The load screen's title in Russian shows that resources are read in the new locale.
        assertEquals("Загрузить проект", loadScreenTitle(main));

        MainMenuTest.tapMenuItem(main, R.string.main_menu_5);
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_language).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list)).performItemClick(null, 1, 1);
        assertEquals("Load project", loadScreenTitle(main));
    }

    // opens the load screen from the main menu and returns its title
    static String loadScreenTitle(ActivityMain main) {
        // openLoadList opens the load screen from the main menu, and the title is read from its
        // window title view.
        return ((TextView) ProjectFileTest.openLoadList(main).findViewById(R.id.TV_windowTitle)).getText().toString();
    }

    @Test
    public void exitAsksAndFinishesOnYes() {
        new ClassDatabase(app).setDatabaseEmptyViewer(null, 0);
        ActivityMain main = ActivityMainStartTest.start();
        // Back opens the exit question, and NO leaves the activity running.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_NO).performClick();
        assertFalse(main.isFinishing());

        // The menu's exit item asks the same question, and YES finishes the activity.
        MainMenuTest.tapMenuItem(main, R.string.public_exit);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        question.findViewById(R.id.TV_YES).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void terminalShowsNewDataOfItsFileAndClearsIt() {
        // The terminal is started with a plain intent, with no extras.
        ActivityTerminal terminal = Robolectric.buildActivity(ActivityTerminal.class, new Intent(app, ActivityTerminal.class)).setup().get();
        TextView text = terminal.findViewById(R.id.TV_terminal);
        TextView info = terminal.findViewById(R.id.TV_windowInfo);
        View refresh = terminal.findViewById(R.id.IV_refresh);
        assertEquals("", text.getText().toString());
        assertEquals("", info.getText().toString());
        // With the file empty, both texts are blank and the refresh icon stays hidden.
        assertEquals(View.GONE, refresh.getVisibility());

        // Two appended lines, then two seconds of main-looper time, so the screen notices the new
        // data and shows its refresh icon.
        ActivityTerminal.appendToTerminalFile(app, "pump on");
        ActivityTerminal.appendToTerminalFile(app, "pump off");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // Refresh loads the file into the view and hides the icon again.
        refresh.performClick();
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals("\npump on\npump off\n", text.getText().toString());
        // 17 B is 8 bytes for "pump on" plus a newline and 9 for "pump off" plus a newline; the
        // shown text also starts with a newline.
        assertEquals("Size: 17 B   lines:3", info.getText().toString());

        terminal.findViewById(R.id.IV_clear).performClick();
        assertEquals("", text.getText().toString());
        // Clearing empties the view and truncates terminal.txt on disk to length 0.
        assertEquals(0, app.getFileStreamPath("terminal.txt").length());
    }

    @Test
    public void activationScreenStaysNotActivatedAndFinishesWithoutResult() {
        // Started on its own with a plain intent; nothing else in these tests starts it.
        ActivityVer5_activation screen = Robolectric.buildActivity(ActivityVer5_activation.class, new Intent(app, ActivityVer5_activation.class)).setup().get();
        TextView button = screen.findViewById(R.id.BT_activation);
        assertEquals("OK", button.getText().toString());
        assertEquals("The older version is not activated.", ((TextView) screen.findViewById(R.id.TV_info)).getText().toString());

        // The button finishes the screen with RESULT_CANCELED and no result intent.
        button.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());
        assertNull(Shadows.shadowOf(screen).getResultIntent());
    }
}
