/*
 * Checks Twitter OAuth credentials and sends direct messages through twitter4j. Each method builds
 * its own Twitter client from four credential strings, so calls share no client state, and none of
 * them read the class's static constants. sendTweetMessageThread runs sendTweetDirectMessage on a
 * new thread. That method first verifies the credentials with a getAccountSettings call, then
 * sends the message, and reports the result through CallbackInterface on that background thread.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class ClassTwiter
{
    static public String CONSUMER_API_KEY = "YOUR_CONSUMER_API_KEY";
    static public String CONSUMER_API_SECRET_KEY = "YOUR_CONSUMER_API_SECRET_KEY";
    static public String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    static public String ACCESS_TOKEN_SECRET = "YOUR_ACCESS_TOKEN_SECRET";

    /**
     * Returns true only when getAccountSettings succeeds; any TwitterException, including a
     * network failure, gives false.
     */
    public static boolean isAuthenticated(String CONSUMER_API_KEY,String CONSUMER_API_SECRET_KEY,String ACCESS_TOKEN,String ACCESS_TOKEN_SECRET)
    {
        AccessToken accessToken            = new AccessToken(ACCESS_TOKEN, ACCESS_TOKEN_SECRET);
        Twitter     twitter                = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(CONSUMER_API_KEY, CONSUMER_API_SECRET_KEY);
        twitter.setOAuthAccessToken(accessToken);
        try {
            twitter.getAccountSettings();
            return true;
        }
        catch (TwitterException e) { }
        return false;
    }

    /**
     * On success status is set to 1 and text holds the screen name. On failure status keeps the
     * holder's initial value and text joins the API error message with the exception message.
     */
    public static ClassHolderTextInteger getAuthenticatedStatus(String CONSUMER_API_KEY,String CONSUMER_API_SECRET_KEY,String ACCESS_TOKEN,String ACCESS_TOKEN_SECRET)
    {
        ClassHolderTextInteger holder = new ClassHolderTextInteger();
        AccessToken accessToken = new AccessToken(ACCESS_TOKEN,ACCESS_TOKEN_SECRET);
        Twitter     twitter     = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(CONSUMER_API_KEY, CONSUMER_API_SECRET_KEY);
        twitter.setOAuthAccessToken(accessToken);
        try
        {
            twitter.getAccountSettings();
            holder.status=1;
            holder.text=twitter.getScreenName();
        } catch (TwitterException e)
        {
            holder.text=e.getErrorMessage()+" " +e.getMessage();
        }
        return holder;
    }

    /**
     * Makes two network round trips, an authentication check and then the send, on the calling
     * thread, so it must not run on the Android main thread. Authentication failure reports a
     * localized message with status 1, success reports an empty message with status 0, and a send
     * error reports its message with status 1.
     */
    public static void sendTweetDirectMessage(Context context, ClassTwitterSettings twitterSettings,String msg, String userID,CallbackInterface callBack)
    {
        if (!isAuthenticated(twitterSettings.consumerApiKey,twitterSettings.consumerApiSecretKey,twitterSettings.accessToken,twitterSettings.accessTokenSecret))
        {
            callBack.onSend(context.getResources().getString(R.string.twitter_authorization_failed),1);
            return;
        }
        AccessToken accessToken = new AccessToken(twitterSettings.accessToken,twitterSettings.accessTokenSecret);
        Twitter     twitter     = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(twitterSettings.consumerApiKey,twitterSettings.consumerApiSecretKey);
        twitter.setOAuthAccessToken(accessToken);
        try {
            twitter.sendDirectMessage(userID, msg);
            callBack.onSend("",0);
        } catch (TwitterException e) {
            callBack.onSend(e.getMessage(),1);
        }
    }

    /**
     * The catch also turns runtime exceptions from the send path into status 1. Because the
     * callback runs on the worker thread, UI work inside it must be posted to the main thread.
     */
    public static void sendTweetMessageThread(final Context context, final ClassTwitterSettings twitterSettings, final String msg, final String userID,final CallbackInterface callBack)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    sendTweetDirectMessage(context, twitterSettings, msg, userID,callBack);
                }
                catch (final Exception e)
                {
                    callBack.onSend(e.getMessage(),1);
                }
            }
        }.start();
    }

    /**
     * Every call in this class passes status 0 for success and 1 for failure, with the error text
     * in errorMessage.
     */
    public interface CallbackInterface
    {
        void onSend(String errorMessage,int status);
    }

}
