/*
 * Foreground service that posts a notification built from the APP_NAME and INFO intent extras.
 * Tapping the notification opens ActivityMain. On Android O and later the notification channel is
 * created before the notification is built. The static serviceContext and tick let
 * showVirtuinoMessage count its calls and toast the count through the service's context.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class BackgroundService extends Service
{

    /**
     * The same ID names the channel and is passed to the notification builder, so the two must
     * match.
     */
    public static final String CHANNEL_ID = "Virtuino_MQTT_Service";
    public static  int tick;
    @Override
    public void onCreate() {
        super.onCreate();
        // tick restarts at 0 each time the service is created, and serviceContext stays null until
        // this runs.
        tick=0;
        serviceContext=this;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("vhmi_dev","========================onStart");
        // getStringExtra returns null for a missing extra, which then appears as "null" in the
        // title and text.
        String appName = intent.getStringExtra("APP_NAME");
        String info = intent.getStringExtra("INFO");
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, ActivityMain.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);
        Notification notification = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setContentTitle(appName)
                .setContentText(appName+" "+info)
                .setSmallIcon(R.drawable.virtuino_iot_icon)
                .setContentIntent(pendingIntent)
                .build();
        // A fixed notification ID of 1 means each start command replaces the same foreground
        // notification rather than adding another.
        startForeground(1, notification);

        // If the system kills the service it is not recreated until started again.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        PublicVoids.showToast(this, "onBind");
        Log.e("vhmi_dev","========================onBind");
        // Returning null means no client can bind; the service is used only through start
        // commands.
        return null;
    }

    @Override
    public void onDestroy() {
        PublicVoids.showToast(this, "onDestroy");
        Log.e("vhmi_dev","========================onDestroy");
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID, "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }



    public static   Context serviceContext;
    public static void showVirtuinoMessage()
    {
        // Each call bumps the shared counter; the toast uses serviceContext, so the service must
        // have been created first.
        tick++;
        PublicVoids.showToast(serviceContext, "tick="+tick);

    }

}
