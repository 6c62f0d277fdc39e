/*
 * Holds the settings and runtime state of one email alert component on top of ClassComponentBase:
 * pin and pin mode, server and register format, alarm and comparison values, number format,
 * message text, on/off and alarm flags, user permissions and a widget ID.
 */
package com.lorvovik.virtuino_hmi;

public class ClassEmail extends ClassComponentBase {

    public int ID = 0;
    public int pin = 0;
    public int pinMode = 0;
    public int serverID = 1;
    public int registerFormat = 100;
    public double alarmValue = 0;
    public double value1 = 0.0;
    public double value2 = 0.0;
    public int compareState = 0;
    public int decimal = 2;
    public String symbol = "";
    public int onOffStatus = 1;
    public int alarmStatus = 0;
    public String name = "";
    public String message = "";

    public int allowUserChangeValue = 0;
    public int allowUserChangeOnOff = 1;
    public int onConnectDisable = 0;
    public long delay;
    public double lastValue = 0.0000001;
    public long lastEmailDate = 0 ;

    public int widgetID = 0;


}
