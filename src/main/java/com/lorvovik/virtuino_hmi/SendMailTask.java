package com.lorvovik.virtuino_hmi;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends an e-mail in the background from the user's account to every receiver.
 * Arguments of execute: account (String), password (String), receivers (ArrayList of String),
 * title (String), message (String).
 * The account is a Gmail account, so the mail server defaults to smtp.gmail.com, port 465 over SSL.
 */
public class SendMailTask extends AsyncTask<Object, Void, Boolean> {

    // The mail server of the account. A run on another mail server changes these before execute
    public static String mailHost="smtp.gmail.com";
    public static int mailPort=465;
    public static boolean mailSSL=true;

    @Override
    protected Boolean doInBackground(Object... args) {
        final String account=(String) args[0];
        final String password=(String) args[1];
        ArrayList<String> receivers=(ArrayList<String>) args[2];
        String title=(String) args[3];
        String message=(String) args[4];

        Properties props = new Properties();
        props.put("mail.smtp.host", mailHost);
        props.put("mail.smtp.port", ""+mailPort);
        props.put("mail.smtp.auth", "true");
        if (mailSSL) props.put("mail.smtp.ssl.enable", "true");
        props.put("mail.smtp.ssl.checkserveridentity", "true");

        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(account, password);
            }
        });

        try {
            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setFrom(new InternetAddress(account));
            for (int i=0;i<receivers.size();i++){
                mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(receivers.get(i)));
            }
            mimeMessage.setSubject(title, "UTF-8");
            mimeMessage.setText(message, "UTF-8");
            Transport.send(mimeMessage);
            return true;
        } catch (MessagingException e) {
            Log.e("SendMailTask", "sending failed: " + e.getMessage());
            return false;
        }
    }
}
