/*
 * Holds the settings of a programmable timer component: pin and server, a list of program items, a
 * disable pin group, ON and OFF values, and layout values for the time text, the day labels and an
 * indicator. The only constructor takes every setting by position and assigns each field from its
 * argument. A new instance therefore reflects only what the caller passes, and the field
 * initializers are overwritten.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

public class ClassComponentProgTimer extends ClassComponentBase {
    public int ID = -1;
    public int pin;
    public String name="";
    public int type;
    public double x, y;
    public int sizeX,sizeY,panelID, pinMode,  serverID;
    public ArrayList<ClassProgTimerProgramItem> programList =new ArrayList<>();
    /**
     * The fields from disabledPinMode to activateOnStart are package-private, so only classes in
     * this package can read them.
     */
    int disabledPinMode=0;
    int disabledPin=0;
    int buttonType=0;
    int programButtonTime=0;
    int timeColor=0;
    int activateOnStart=0;
    /**
     * Has no initializer and holds whatever the constructor receives, null included.
     */
    public String description;
    public  int viewOrder;
    public int disableServerID;
    public int registerFormat;
    public int registerFormatDisabled;
    public double disabledState_disabled, disabledState_hidden;
    public double valueON,valueOFF;
    public long refreshTime=0;
    public int fontID =0;
    public int isCancel=0;
    public  double timeX_position = 0.30;
    public  double timeY_position = 0.8;
    public  double timeHeight = 0.6;
    public  double dayX_position = 0.30;
    public  double dayY_position = 0.2;
    public  double dayHeight = 0.3;
    public  double daySpace = 0.1;
    public int dayColor = Color.GREEN;
    public int dayColorActive = Color.GREEN;
    public double indicatorX_position = 0;
    public double indicatorY_position = 0.8;
    public double indicatorSize = 0.2;
    public int indicatorColor = Color.parseColor("#FFFFFF");
    public int passwordLevel=0;
    public int unitID=0;
    public  int functionID=0;


    /**
     * Parameters follow the field order closely, and many neighbours share a type, such as the
     * seven doubles from timeX_position to daySpace. Swapping two such arguments compiles without
     * error and silently misplaces a setting. Note that disabledPinMode comes before disabledPin
     * here, the reverse of the field order in ClassComponentProgTimerButton.
     */
    public ClassComponentProgTimer(int ID, int pin, String name, int type, double x, double y, int sizeX, int sizeY
            , int panelID, int pinMode, int serverID, ArrayList<ClassProgTimerProgramItem> programList
            , int disabledPinMode, int disabledPin, int buttonType, int programButtonTime, int timeColor, int activateOnStart
            , String description, int viewOrder, int disableServerID, int registerFormat, int registerFormatDisabled
            , double disabledState_disabled, double disabledState_hidden, double valueON, double valueOFF, long refreshTime
            , int fontID, int isCancel, double timeX_position, double timeY_position, double timeHeight, double dayX_position
            , double dayY_position, double dayHeight, double daySpace, int dayColor, int dayColorActive, double indicatorX_position, double indicatorY_position
            , double indicatorSize, int indicatorColor, int passwordLevel,int unitID,int functionID) {
        this.ID = ID;
        this.pin = pin;
        this.name=name;
        this.type = type;
        this.x = x;
        this.y = y;
        this.sizeX=sizeX;
        this.sizeY=sizeY;
        this.panelID=panelID;
        this.pinMode=pinMode;
        this.serverID=serverID;
        // Stores the caller's list itself, not a copy, so later changes through either reference
        // show in both.
        this.programList = programList;
        this.disabledPinMode=disabledPinMode;
        this.disabledPin=disabledPin;
        this.buttonType = buttonType;
        this.programButtonTime = programButtonTime;
        this.timeColor=timeColor;
        this.activateOnStart =activateOnStart;
        this.description=description;
        this.viewOrder=viewOrder;
        this.disableServerID=disableServerID;
        this.registerFormat=registerFormat;
        this.registerFormatDisabled=registerFormatDisabled;
        this.disabledState_disabled=disabledState_disabled;
        this.disabledState_hidden=disabledState_hidden;
        this.valueON=  valueON;
        this.valueOFF= valueOFF;
        this.refreshTime=refreshTime;
        this.fontID  =fontID;
        this.isCancel=isCancel;
        this.timeX_position=timeX_position;
        this.timeY_position=timeY_position;
        this.timeHeight=timeHeight;
        this.dayX_position=dayX_position;
        this.dayY_position=dayY_position;
        this.dayHeight=dayHeight;
        this.daySpace=daySpace;
        this.dayColor=dayColor;
        this.dayColorActive=dayColorActive;
        this.indicatorX_position=indicatorX_position;
        this.indicatorY_position=indicatorY_position;
        this.indicatorSize=indicatorSize;
        this.indicatorColor=indicatorColor;
        this.passwordLevel=passwordLevel;
        this.unitID=unitID;
        this.functionID=functionID;

    }




}
