package com.lorvovik.virtuino_hmi;

/**
 * Data holder for a date converter; it has no constructor, so the field defaults below are the
 * starting values.
 */
public class ClassComponentDateConverter extends ClassComponentBase {
    public int ID  =-1;
    public int panelID = 1;                 //ID of the panel in which this component exist
    public int     viewOrder = 0;              //the order that be displayed in panel. 0 first
    public int  widgetType = 0;
    public double x =0;
    public double y =0;
    public double sizeX = 200;
    /**
     * Zero here means the height is worked out automatically.
     */
    public double sizeY = 0;                       //Calculate automatic
    public int     serverID = 1;                 //Server ID

    public int     pinMode = 1010;
    public int     pin = 0;
    public int registerFormat = 100;
    public int     unitID = 0;
    public int     functionID  = 3;
    public long     refreshTime  = 0;               // 0 disabled

    public int type = 0;
    public int lockMove = 0;

    /**
     * The out fields describe where the converted value is written; they mirror the input fields
     * above with the same defaults.
     */
    public int     outServerID = 1;                 //Server ID
    public int     outPinMode = 1010;
    public int     outPin = 0;
    public int outRegisterFormat = 100;
    public int     outUnitID = 0;
    public int     outFunctionID  = 3;

    public long inCorrection = 0;
    public String inTimeFormat = "";
    public String outTimeFormat = "";
    /**
     * Both time types use 1 for seconds and 2 for milliseconds.
     */
    public int inTimeType = 1;// 1 seconds, 2 milliseconds
    public int outTimeType = 1;// 1 seconds, 2 milliseconds
}
