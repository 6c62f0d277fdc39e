/*
 * Starts a GreenMail SMTP server on a free local port before each test, points SendMailTask's
 * static host, port and SSL settings at it, and stops it afterwards. The test runs the task with a
 * sender account, two receivers, a subject and a body, and blocks for its Boolean result. It then
 * checks that two messages arrived and that the first carries the given subject, sender and body.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An alarm e-mail goes from the account to both receivers through a local SMTP server (GreenMail). */
@RunWith(RobolectricTestRunner.class)
public class SendMailTaskTest {
    private GreenMail greenMail;

    @Before
    public void startMailServer() throws Exception {
        int port;
        // A ServerSocket on port 0 gets a free port from the system; the socket closes at the end
        // of the try block, so GreenMail can bind the same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        // Registers the sender account with the password that the test later hands to the task.
        greenMail.setUser("panel@example.com", "panel@example.com", "secret");
        // These settings are static fields, so they stay pointed at this server for every task
        // created afterwards in the same JVM.
        SendMailTask.mailHost = "127.0.0.1";
        SendMailTask.mailPort = port;
        SendMailTask.mailSSL = false;
    }

    @After
    public void stopMailServer() {
        greenMail.stop();
    }

    @Test
    public void deliversTheAlarmMailToEveryReceiver() throws Exception {
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add("first@example.com");
        receivers.add("second@example.com");

        // get with a 20 second limit blocks the test thread until the task's background work
        // returns, or throws TimeoutException.
        Boolean sent = new SendMailTask().execute("panel@example.com", "secret", receivers, "Tank alarm", "Level= 95%")
                .get(20, TimeUnit.SECONDS);
        // Idling the main looper runs anything the task posted to the main thread before the
        // assertions read the result.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sent);
        // One message per receiver, so two are awaited, for up to 5000 ms.
        assertTrue(greenMail.waitForIncomingEmail(5000, 2));
        MimeMessage[] messages = greenMail.getReceivedMessages();
        assertEquals(2, messages.length);
        assertEquals("Tank alarm", messages[0].getSubject());
        assertEquals("panel@example.com", messages[0].getFrom()[0].toString());
        assertEquals("Level= 95%", GreenMailUtil.getBody(messages[0]).trim());
    }
}
