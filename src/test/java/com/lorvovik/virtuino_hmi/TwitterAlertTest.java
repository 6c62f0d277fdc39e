package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino_hmi.stubs.TwitterStandIn;

import java.time.Duration;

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
 * The Twitter alert as a user sets it up: an alarm view on the emulator's M5 with the limit 50 and
 * its message switch on; in the messages dialog the user enters the account's keys and tests them,
 * adds a receiver and turns Twitter sending on. Once connected, a value over the limit sends the
 * widget's text as a direct message to the receiver through the Twitter stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterAlertTest {
    private TwitterStandIn twitter;
    private ActivityController<ActivityMain> activityController;

    @Before
    public void startTwitter() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        twitter = TwitterStandIn.start(0, "plant_panel");
        twitter.addUser("operator_tw");
        // twitter4j reads its base URL once, on the first TwitterFactory use
        System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + twitter.getPort() + "/");
    }

    @After
    public void stopTwitter() {
        if (activityController != null) activityController.pause().stop().destroy();
        twitter.stop();
        System.clearProperty("twitter4j.restBaseURL");
    }

    /** The tank alarm of EmailAlertTest; Twitter goes with the widget's message (SMS) switch. */
    void addAlarmView(ActivityMain main) {
        ClassComponentAlarmView alarm = EmailAlertTest.tankAlarm();
        alarm.smsFunction = 1;
        alarm.smsOnOff = 1;
        ActivityMain.controller.insertAlarmView(alarm);
        main.reLoadPanels();
    }

    static boolean sending() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(ClassTwiter.class.getName())) return true;
            }
        }
        return false;
    }

    @Test
    public void aValueOverTheLimitSendsADirectMessage() throws Exception {
        new ClassDatabase(RuntimeEnvironment.getApplication()).setDatabaseEmptyViewer(null, 0);
        activityController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = activityController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        addAlarmView(main);

        // the messages dialog, Twitter tab: the account's keys, tested, then kept
        MainMenuTest.tapMenuItem(main, R.string.messages);
        Dialog messages = ShadowDialog.getLatestDialog();
        messages.findViewById(R.id.TV_twitter_account).performClick();
        Dialog account = ShadowDialog.getLatestDialog();
        ((EditText) account.findViewById(R.id.ET_consumerApiKey)).setText("consumer-key");
        ((EditText) account.findViewById(R.id.ET_consumerApiSecretKey)).setText("consumer-secret");
        ((EditText) account.findViewById(R.id.ET_accessToken)).setText("1001-access-token");
        ((EditText) account.findViewById(R.id.ET_accessTokenSecret)).setText("access-secret");
        account.findViewById(R.id.BT_test).performClick();
        assertEquals(main.getString(R.string.public_connected) + ":plant_panel",
                ((TextView) account.findViewById(R.id.TV_accountInfo)).getText().toString());
        account.findViewById(R.id.IV_OK).performClick();

        // a receiver, and the send switch
        messages.findViewById(R.id.TV_twitter_users).performClick();
        Intent users = shadowOf(main).getNextStartedActivity();
        ActivityTwitterlUsers usersScreen = Robolectric.buildActivity(ActivityTwitterlUsers.class, users).setup().get();
        usersScreen.findViewById(R.id.imageView1).performClick();
        Dialog user = ShadowDialog.getLatestDialog();
        ((EditText) user.findViewById(R.id.ET_phoneNumber)).setText("operator_tw");
        ((EditText) user.findViewById(R.id.ET_name)).setText("Operator");
        user.findViewById(R.id.IV_OK).performClick();
        usersScreen.finish();
        messages.findViewById(R.id.SW_switch_send_twitter).performClick();
        assertTrue(((CheckBox) messages.findViewById(R.id.SW_switch_send_twitter)).isChecked());
        messages.dismiss();

        MainMenuTest.tapMenuItem(main, R.string.connect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("the emulator connects", 1, ActivityMain.connectionState);
        assertEquals("under the limit, nothing is sent", 0, twitter.getDirectMessages().size());

        // what a widget's command does: the value goes to the emulator's memory
        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, 5, 80.0));
        assertTrue("the direct message arrives", ClassServerModbusTest.waitFor(() -> twitter.getDirectMessages().size() > 0));
        TwitterStandIn.DirectMessage message = twitter.getDirectMessages().get(0);
        assertEquals("operator_tw", message.recipientScreenName);
        assertEquals("Level= 80%", message.text);

        // the history lists it as sent; it is read once the sending thread has recorded the message
        // and ended, as a read while it writes can lock it out of the history database
        assertTrue(ClassServerModbusTest.waitFor(() -> !sending()));
        ActivityTwitterlHistory history = Robolectric.buildActivity(ActivityTwitterlHistory.class).setup().get();
        ListView list = history.findViewById(R.id.LV_smsList);
        ClassTwitterInfo sent = (ClassTwitterInfo) list.getItemAtPosition(0);
        assertEquals("Level= 80%", sent.message);
        assertEquals(0, sent.status);
    }
}
