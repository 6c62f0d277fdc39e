/*
 * Settings and store logic of a value-recorder widget, which saves readings into a database file
 * under the charts folder. It holds the input source (user or pin), disable and hide pins, limits
 * and filters, and image IDs. recState, lastStoredTime and lastStoredValue carry state between
 * calls to storeValue.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentValueRecorder extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 1;
    public int viewOrder =0;
    public int type=0;

    public double x = 0;
    public double y = 0;
    public int sizeX=200;
    public int sizeY=50;

    public String description="";
    public int inputType=0;//user input, pin input
    public int serverID=1,pinMode=-1,pin=0,registerFormat=100; //pin input
    public int disabledServerID=1,disabledPinMode=-1,disabledPin=0; public double disabledValue=1;

    public String filename="";
    public int allowUser=1;
    public int storeIfChanged=0;
    public double limitUp=0,limitDown=0; public int decimal=0;
    public double acceptableDifference=0;
    public long storeInterval=0;
    public int allowSettings=0;
    public int alwaysHide=0;
    public int lockMove=0;
    public int imagesID=0;
    public int imagesDefaultID=0;
    public int buttonDisabledServerID=1,buttonDisabledPinMode=-1,buttonDisabledPin=0; public double buttonDisabledValue=1;

    public int recState=0;
    public long lastStoredTime=0;
    public double lastStoredValue=0.99787676;
    public   ArrayList<Bitmap> bmpList =null;
    public int unitID=0,functionID=0;
    public double multiplier=1;

    public ClassComponentValueRecorder(){
    }

    /**
     * Scales value by multiplier and then runs a chain of filters; each failed filter returns
     * without storing. Only when all filters pass is the value written and the last-stored state
     * updated.
     */
    public void storeValue(Context context, double value,long currentDateTime){
        if (recState==0) return;
        // The gap must exceed storeInterval. With storeInterval 1000 and lastStoredTime 5000, a
        // call at 6000 returns (1000 < 1001), and a call at 6001 continues. lastStoredTime starts
        // at 0, so a first call passes whenever currentDateTime is above storeInterval.
        if (currentDateTime-lastStoredTime <(storeInterval+1) )return;
        double valueD=value*multiplier;
        if ((storeIfChanged==1)&(lastStoredValue ==valueD))return;
        // The range filter is off when both limits are equal. With limits 0 and 100 and multiplier
        // 60, an input of 2 becomes 120 and is skipped.
        if ((limitDown != limitUp) & ((valueD <limitDown)|(valueD >limitUp)))return;
        // This check is skipped while lastStoredTime is 0, so the first stored value is never
        // rejected for being too far from lastStoredValue.
        if ((acceptableDifference != 0) & (lastStoredTime != 0) &((valueD <lastStoredValue-acceptableDifference)|(valueD > lastStoredValue+acceptableDifference))) return;
        String filePath =ActivityMain.getDefaultStorageLocation()+ ActivityMain.charts_folder+filename;
        try {
            ClassDatabaseStat databaseStat = new ClassDatabaseStat(context,filePath);
            double recordValue;
            // Rounding applies only to the stored record. lastStoredValue keeps the unrounded
            // valueD, so the storeIfChanged test compares unrounded values.
            if (decimal>0) recordValue =PublicVoids.round(valueD,decimal); else recordValue =valueD;
            databaseStat.insertStatUnit(new ClassStatUnit(0, recordValue, currentDateTime),false);
            lastStoredValue =valueD;
            lastStoredTime =currentDateTime;
        } catch (SQLException e) {}
    }
}
