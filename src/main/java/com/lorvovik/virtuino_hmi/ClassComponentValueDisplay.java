/*
 * Settings record for a value-display widget. It covers placement, the source pin and read
 * parameters, text styling, and how the value is shown: symbol, decimals, custom value format,
 * date format with seconds or milliseconds, default text and min/max display. It also holds
 * hide-pin settings, click actions with limits for user value and time input, a multiplier and
 * commands. All fields are public and have no behaviour attached.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

public class ClassComponentValueDisplay extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 1;
    public int viewOrder =0;
    public int widgetType=0;

    public double x = 0;
    public double y = 0;
    public double sizeX=200;
    public double sizeY=60;


    public int serverID=1;
    public int pinMode=1010;
    public int pin=0;
    public int registerFormat=100;
    public int unitID=0;
    public int functionID=3;

    public long refreshTime =0;

    public int textColor=Color.WHITE;
    public int align=0;
    public double textX=0.5;
    public double textY=0.5;
    public double textHeight=0.65;
    public int fontID=ClassSelectorFont.fontID_Default;
    public int textType=0;
    public int backgroundColor=0;
    public int borderColor=Color.WHITE;
    public double borderSize=0;
    public double borderCorner=0;

    public int type=0;//element type
    /**
     * endValue has no initializer, so it starts at 0 like startValue.
     */
    public double startValue=0,endValue;
    public String symbol="";
    public int decimal=0;// digits after decimal point
    public int useValueCustomFormat=0;
    public String valueCustomFormat="";

    public int dateFormat=0;
    public int dateSecMillis=0;// time is seconds or miliseconds
    /**
     * A date-time pattern in the style of java.text.SimpleDateFormat: month, day and four-digit
     * year, then 24-hour time.
     */
    public String dateCustomFormat="MM/dd/yyyy HH:mm:ss";
    public String defaultText="";
    public int valueDateFormat=0;


    public int showMinMax =0;
    //hide settings
    public int hideServerID=1;
    public int hidePinMode=-1;
    public int hidePin=0;
    public double hideValue=1;

    public int action=0,clickType=0,passwordLevel=0;
    public String userValueDialogIntro="";
    /**
     * Both limits start at 0 and the step at 1.
     */
    public double userValueLimitUp =0,userValueLimitDown =0,userValueStep =1;
    public int userValueDecimals=0;

    //time user input
    public String userTimeDialogIntro="";
    public long userTimeLimitUp=0,userTimeLimitDown=0;
    public double userTimeStep=1;
    public int userTimeType=0;// days/hours/min/sec

    //dialog settings
    public double multiplier=1;
    public ArrayList<ClassCommand> commandsList =new ArrayList<ClassCommand>();
}
