package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Starts ActivityMain after the device boots, when the user has chosen "start on boot" in the
 * settings (startUpState=1 in the shared preferences).
 */
public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (loadStartUpStatus(context)!=1) return;
        Intent i = new Intent(context, ActivityMain.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void saveStartUpState(Context context, int state){
        // Save settings
        SharedPreferences preferences =context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt("startUpState",state);
        ed.commit();
    }

    public static int loadStartUpStatus(Context context){
        SharedPreferences preferences =context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        int state=preferences.getInt("startUpState", 0); // 0 is default value
        return state;
    }
}
