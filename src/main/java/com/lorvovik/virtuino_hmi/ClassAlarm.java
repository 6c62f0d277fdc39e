package com.lorvovik.virtuino_hmi;

/**
 * One alarm rule of an alarm widget: how the value is compared (compareState, value1, value2),
 * the name and message shown, the sound and how long it plays, and what the user may change.
 * soundDuration is in milliseconds.
 */
public class ClassAlarm {
    public int ID=0;
    public int widgetID=0;
    public int compareState=0;
    public double value1=0;
    public double value2=0;
    public int decimal=0;
    public String symbol="";
    public String name="";
    public String message="";
    public int soundID=0;
    public long soundDuration=0;
    public int soundDurationState=0;
    public int priority=0;
    public int onOffStatus=0;
    public int onConnectDisable=0;
    public int allowUserChangeValue=0;
    public int allowUserChangeOnOff=0;

    public ClassAlarm(){
    }
}
