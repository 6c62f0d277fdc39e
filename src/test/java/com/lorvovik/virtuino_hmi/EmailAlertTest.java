package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.time.Duration;

import javax.mail.internet.MimeMessage;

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
 * The e-mail alert as a user sets it up: an alarm view on the emulator's M5 with the limit 50 and
 * its e-mail switch on; in the messages dialog the user enters the account, turns e-mail on and
 * adds a receiver. Once connected, a value over the limit sends the widget's mail to the receiver
 * through a local SMTP server (GreenMail), and the e-mail history lists it as sent, or as failed when
 * the server's port is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailAlertTest {
    private GreenMail greenMail;
    private ActivityController<ActivityMain> activityController;

    @Before
    public void startMailServer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        greenMail.setUser("panel@example.com", "panel@example.com", "secret");
        SendMailTask.mailHost = "127.0.0.1";
        SendMailTask.mailPort = port;
        SendMailTask.mailSSL = false;
    }

    @After
    public void stopMailServer() {
        if (activityController != null) activityController.pause().stop().destroy();
        greenMail.stop();
    }

    /**
     * The widget as the editor's dialog stores it (ActivityMain.controller on the loaded project):
     * an alarm view on the emulator's M5 over 50, no limit pin.
     */
    static ClassComponentAlarmView tankAlarm() {
        ClassComponentAlarmView alarm = new ClassComponentAlarmView();
        alarm.serverID = 1;
        alarm.pinMode = 1010;
        alarm.pin = 5;
        alarm.compareState = 2;
        alarm.value1 = 50;
        alarm.valuePinMode = -1;
        alarm.name = "Tank alarm";
        alarm.message = "Level= ";
        alarm.symbol = "%";
        alarm.decimal = 0;
        return alarm;
    }

    /** The tank alarm, with e-mail on. */
    void addAlarmView(ActivityMain main) {
        ClassComponentAlarmView alarm = tankAlarm();
        alarm.emailFunction = 1;
        alarm.emailOnOff = 1;
        ActivityMain.controller.insertAlarmView(alarm);
        main.reLoadPanels();
    }

    /** Sets the alert up as the class comment tells and connects; returns the main screen. */
    ActivityMain connectWithEmailAlert() {
        new ClassDatabase(RuntimeEnvironment.getApplication()).setDatabaseEmptyViewer(null, 0);
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = activityController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        addAlarmView(main);

        // the messages dialog: the account first, then the e-mail switch and a receiver
        MainMenuTest.tapMenuItem(main, R.string.messages);
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_email_account).performClick();
        Dialog account = ShadowDialog.getLatestDialog();
        ((EditText) account.findViewById(R.id.ET_userEmail)).setText("panel@example.com");
        ((EditText) account.findViewById(R.id.ET_emailPassword)).setText("secret");
        account.findViewById(R.id.IV_OK).performClick();

        MainMenuTest.tapMenuItem(main, R.string.messages);
        Dialog messages = ShadowDialog.getLatestDialog();
        messages.findViewById(R.id.CB_send_email).performClick();
        assertTrue(((CheckBox) messages.findViewById(R.id.CB_send_email)).isChecked());
        messages.findViewById(R.id.TV_email_users).performClick();
        Intent users = shadowOf(main).getNextStartedActivity();
        ActivityEmailUsers usersScreen = Robolectric.buildActivity(ActivityEmailUsers.class, users).setup().get();
        usersScreen.findViewById(R.id.imageView1).performClick();
        Dialog user = ShadowDialog.getLatestDialog();
        ((EditText) user.findViewById(R.id.ET_phoneNumber)).setText("operator@example.com");
        ((EditText) user.findViewById(R.id.ET_name)).setText("Operator");
        user.findViewById(R.id.IV_OK).performClick();
        usersScreen.finish();

        MainMenuTest.tapMenuItem(main, R.string.connect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("the emulator connects", 1, ActivityMain.connectionState);
        assertEquals("under the limit, nothing is sent", 0, greenMail.getReceivedMessages().length);
        return main;
    }

    /** Once the mail is recorded, the first row of the e-mail history screen, opened from the messages dialog: its message and status. */
    String historyRow(ActivityMain main) {
        assertTrue(ClassServerModbusTest.waitFor(() -> ActivityMain.controller.getAllEmailMessages(-1).size() > 0));
        MainMenuTest.tapMenuItem(main, R.string.messages);
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_email_history).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(ActivityEmailHistory.class, intent).setup().get().findViewById(R.id.LV_smsList);
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.TV_smsText)).getText() + " " + ((TextView) row.findViewById(R.id.TV_status)).getText();
    }

    @Test
    public void aValueOverTheLimitMailsTheReceiver() throws Exception {
        ActivityMain main = connectWithEmailAlert();
        // what a widget's command does: the value goes to the emulator's memory
        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, 5, 80.0));
        assertTrue("the alarm mail arrives", ClassServerModbusTest.waitFor(() -> greenMail.getReceivedMessages().length > 0));

        MimeMessage mail = greenMail.getReceivedMessages()[0];
        assertEquals("Tank alarm", mail.getSubject());
        assertEquals("operator@example.com", mail.getAllRecipients()[0].toString());
        assertEquals("panel@example.com", mail.getFrom()[0].toString());
        assertEquals("Level= 80%", GreenMailUtil.getBody(mail).trim());
        assertEquals("Level= 80% " + main.getString(R.string.email_send_successfully), historyRow(main));
    }

    @Test
    public void aMailToAClosedPortShowsAsFailed() throws Exception {
        ActivityMain main = connectWithEmailAlert();
        greenMail.stop();
        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, 5, 80.0));
        assertEquals("Level= 80% " + main.getString(R.string.email_send_failure), historyRow(main));
    }
}
