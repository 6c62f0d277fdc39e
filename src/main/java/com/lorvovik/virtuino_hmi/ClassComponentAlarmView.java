package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * A plain settings holder for an alarm component. The constructor only fills in defaults, and no
 * other logic is shown here.
 */
public class ClassComponentAlarmView extends ClassComponentBase {

    public int ID;
    public int type;
    public int pin;
    public int pinMode;
    public int serverID;
    public int disabledPinMode;
    public int disabledPin;
    public int disableServerID;
    public int panelID;
    /**
     * Default thresholds are 1.0 for disabled and 2.0 for hidden. They pair with the disabled pin
     * source declared above.
     */
    public double disabledState_disabled;
    public double disabledState_hidden;
    public double x;
    public double y;
    public int sizeX;
    public int sizeY;
    public int viewOrder;
    public int alwaysHide;
    public int isDigitalInput;
    public int alarmFunction;
    public double alarmValue;
    public double value1;
    public double value2;
    public int compareState;
    public int registerFormatDisabled;
    public int colorTextNormal;
    public int colorBackgroundNormal;
    public int colorTextActive;
    public int colorBackgroundActive;
    public int colorTextDisabled;
    public int colorBackgroundDisabled;
    public int colorBorder;
    public int roundCorners;
    public int fontStyle;
    public int align;
    public int decimal;
    public String symbol;
    public int onOffStatus;
    public double valueStep;
    public int alarmStatus;
    public String name;
    public String message;
    public int allowUserChangeValue;
    public int allowUserChangeOnOff;
    public int onConnectDisable;
    public int soundID;
    public int soundDefaltID;
    public long soundDuration;
    public int soundDurationState;
    public int priority;
    public long refreshTime;
    public double textHeight;
    public int registerFormat;
    public long longClickTime;
    public int displayStatus;
    public String displayText;
    public int smsFunction;
    public int smsOnOff;
    public long smsDelay;
    public int emailFunction;
    public int emailOnOff;
    public long emailDelay;
    //value reference
    public int valuePinMode;
    public int valuePin;
    public int valueServerID;
    public int valueRegisterFormat;
    public int fontID;
    public int blink;
    public int border;
    public long refreshTime2;
    /**
     * Created as an empty, mutable list in the constructor, so callers can add commands without
     * checking for null.
     */
    public ArrayList<ClassCommand> commandsList;
    public double lastValue;
    public int unitID;
    public int functionID;
    public double textX;
    public double textY;
    public int valueType;
    public String textAlarmValue;
    public double multiplier;
    public int allowUserToSendSMS;
    public int smsSendState;
    public long smsDelayAfterSend;
     /**
      * Sets a default for every field except registerFormat, which keeps the Java default of 0. By
      * contrast, registerFormatDisabled is set to 100. Also, serverID and disableServerID default
      * to 1 while valueServerID defaults to 0, so the value source has no server until one is
      * assigned.
      */
     public ClassComponentAlarmView(){
        ID = -1;
        pin = 0;
        pinMode = 0;
        serverID = 1;
        disabledPinMode=-1;
        disabledPin=0;
        disableServerID=1;
        disabledState_disabled=1.0;
        disabledState_hidden=2.0;
        viewOrder = 0;
        // The panel is taken from whichever panel is active when the component is created. A
        // component built while another panel is showing therefore belongs to that panel until
        // panelID is changed.
        panelID = ActivityMain.getActivePanelID();
        x = 0.0;
        y = 0.0;
        sizeX = 150;
        sizeY = 70;
        colorTextNormal=Color.BLUE;
        // The alpha byte of this ARGB string is 00, so the normal, active and disabled backgrounds
        // all start fully transparent. Only the text colours and border are visible by default.
        colorBackgroundNormal  =Color.parseColor("#00ff0000");
        colorTextActive=Color.RED;
        colorBackgroundActive =Color.parseColor("#00ff0000");
        colorTextDisabled=-848484;
        colorBackgroundDisabled  =Color.parseColor("#00ff0000");
        colorBorder=Color.BLACK;
        fontID = ClassSelectorFont.fontID_Default;
        roundCorners=6;
        fontStyle=0;
        align=0;
        blink=0;
        border=0;
        decimal = 2;
        symbol = "";
        onOffStatus=0;
        type=0;
        valueStep=1;
        alarmStatus=0;
        alwaysHide=0;
        isDigitalInput=0;
        alarmFunction=0;
        alarmValue=0;
        value1=0;
        value2=0;
        compareState=0;
        name="";
        message="";
        allowUserChangeValue=1;
        allowUserChangeOnOff=1;
            onConnectDisable = 0;
        soundID = 1;
        soundDuration = 20000;
        soundDurationState = 0;
        soundDefaltID = 0;
        priority=0;
        refreshTime = 60000;
        textHeight=0.8;
        longClickTime = 4000;
        displayStatus=0;
        // Until it is configured, the alarm's display text defaults to "Alert", with no name or
        // message.
        displayText="Alert";
        smsFunction = 0;
        smsOnOff = 0;
        smsDelay  = 6000;
        emailFunction = 0;
        emailOnOff = 0;
        emailDelay  = 6000;
        valuePin = 0;
        valuePinMode = 0;
        valueServerID = 0;
        valueRegisterFormat=0;
        registerFormatDisabled=100;
        refreshTime2 = 0;
        commandsList = new ArrayList<>();
        lastValue = 0;
        unitID=0;
        functionID=0;
        // The text anchor starts at 0.5 on both axes, next to a default textHeight of 0.8.
        textX = 0.5;
        textY = 0.5;
        valueType = 0;
        textAlarmValue = "";
        // A multiplier of 1 leaves the source value unchanged by default.
        multiplier=1;
        allowUserToSendSMS=0;
        smsSendState=0;
        smsDelayAfterSend=10000;

    }

}
