/*
 * Holds the settings of one button component and translates its mode IDs to and from zero-based
 * indexes. The action-mode and system-mode constants are two families of IDs that share numbers
 * from 100 upward. The four static get methods map them to and from positions 0..3 and 0..9, and
 * fall back to the first entry for any unknown input. The constructor assigns every instance field
 * except bmpList, including three ClassButtonActionParams for down, up and long click, the
 * disabled-state sources, the on/off values, the password levels and the command list.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentButton extends ClassComponentBase {
    public int ID = -1;
    public int pinMode = 0;
    public int imagesID = 0;
    public int imagesDefaultID = 0;
    public double x = 0.0;
    public double y = 0.0;
    public int disabledPinMode = 0;
    public int disabledPin = 0;
    public long refreshTime = 0l;
    /**
     * Both fields are doubles, while the constructor takes them as long and widens them on
     * assignment.
     */
    public double switchUserTime = 0;
    public double switchTimeCount = 65534.0;
    public int passwordLevel = 0;
    public int passwordON = 0;
    public int passwordOFF = 0;
    public int passwordLong = 0;

    public ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>();

    public int unitID = 0;
    public int functionID = 0;

    /**
     * The constructor never assigns bmpList, so it stays null until other code sets it.
     */
    public ArrayList<Bitmap> bmpList = null;

    public int valueOnPin;
    public int valueOnPinMode;
    public int valueOnServerID;
    public int valueOffPin;
    public int valueOffPinMode;
    public int valueOffServerID;
    public String webLink;

    public String valueOnText;
    public String valueOffText;

    public int enabledState;  //   0= all    1=disable paint button only   2= hide button

    public int valueOnType=0;
    public int valueOffType=0;

    /**
     * Button modes use the small range 0..7, apart from the action-mode and system-mode IDs that
     * start at 100.
     */
    static final int BUTTON_MODE_NOTHING = 0;
    static final int BUTTON_MODE_SET = 1;
    static final int BUTTON_MODE_INCREASE = 2;
    static final int BUTTON_MODE_DECREASE = 3;
    static final int BUTTON_MODE_EDIT = 4;
    static final int BUTTON_MODE_SET_TEXT = 5;
    static final int BUTTON_MODE_EDIT_TEXT= 6;
    static final int BUTTON_MODE_MEMORY_VALUE= 7;

    /**
     * ACTION_MODE_SWITCH_TEXT (104) has no case in getButtonTypeIndex or getButtonTypeID, so it
     * maps to index 0 like ACTION_MODE_SWITCH.
     */
    static final int ACTION_MODE_SWITCH = 100;
    static final int ACTION_MODE_CUSTOM = 101;
    static final int ACTION_MODE_SYSTEM = 102;
    static final int ACTION_MODE_AUTO_OFF = 103;
    static final int ACTION_MODE_SWITCH_TEXT=104;

    public int switchUserType=0;
    public double switchUserValueLimitDown=10;
    public int switchUserDisableOnButton=0;
    public int switchUserDisableOffButton=0;
    public int switchUserDecimals=0;
    public int switchMode=0;  //0=switch   1=increase  2=decrease


    /**
     * These IDs overlap the action modes: 100 is both MODE_PANEL_NEXT and ACTION_MODE_SWITCH, and
     * 104 is both MODE_PANEL_SELECT and ACTION_MODE_SWITCH_TEXT. A bare value therefore does not
     * tell which family it belongs to, and the caller must pick the matching get method.
     */
    static final int MODE_PANEL_NEXT = 100;  // system button modes
    static final int MODE_PANEL_PREVIOUS = 101;
    static final int MODE_PANEL_LAST = 102;
    static final int MODE_PANEL_FIRST = 103;
    static final int MODE_PANEL_SELECT = 104;
    static final int MODE_EXIT = 105;
    static final int MODE_DISCONNECT = 106;
    static final int MODE_CONNECT = 107;
    static final int MODE_WEB_LINK = 108;
    static final int MODE_RUN_APP = 109;
    public String packageRun ="";

    /**
     * Maps 100..103 to 0..3; for example 102 gives 2. Any other value, including 104, falls
     * through to 0, the same result as ACTION_MODE_SWITCH.
     */
    public static  int   getButtonTypeIndex(int type)
    {
        switch (type) {
            case ACTION_MODE_SWITCH:
                return 0;
            case ACTION_MODE_CUSTOM:
                return 1;
            case ACTION_MODE_SYSTEM:
                return 2;
            case ACTION_MODE_AUTO_OFF:
                return 3;
        }

       return  0;
    }

    /**
     * Inverse of getButtonTypeIndex for indexes 0..3, so getButtonTypeID(getButtonTypeIndex(103))
     * returns 103. An out-of-range index such as -1 or 4 returns ACTION_MODE_SWITCH.
     */
    public static  int   getButtonTypeID(int index)
    {
        switch (index) {
            case 0:
                return ACTION_MODE_SWITCH;
            case 1:
                return ACTION_MODE_CUSTOM;
            case 2:
                return ACTION_MODE_SYSTEM;
            case 3:
                return ACTION_MODE_AUTO_OFF;

        }

        return ACTION_MODE_SWITCH;
    }

    /**
     * Each case returns type - 100, so 100..109 map to 0..9; for example MODE_RUN_APP 109 gives 9.
     * Any other value returns 0, the same result as MODE_PANEL_NEXT.
     */
    public static  int   getSystemButtonTypeIndex(int type)
    {
        switch (type) {
            case MODE_PANEL_NEXT:
                return 0;
            case MODE_PANEL_PREVIOUS:
                return 1;
            case MODE_PANEL_LAST:
                return 2;
            case MODE_PANEL_FIRST:
                return 3;
            case MODE_PANEL_SELECT:
                return 4;
            case MODE_EXIT:
                return 5;
            case MODE_DISCONNECT:
                return 6;
            case MODE_CONNECT:
                return 7;
            case MODE_WEB_LINK:
                return 8;
            case MODE_RUN_APP :
                return 9;
        }

        return 0;
    }

    /**
     * Inverse of getSystemButtonTypeIndex, returning index + 100 for 0..9; for example 6 gives
     * MODE_DISCONNECT 106. Any other index returns MODE_PANEL_NEXT.
     */
    public static  int   getSystemButtonTypeID(int index)
    {
        switch (index) {
            case 0:
                return  MODE_PANEL_NEXT ;
            case 1:
                return  MODE_PANEL_PREVIOUS ;
            case 2:
                return  MODE_PANEL_LAST ;
            case 3:
                return  MODE_PANEL_FIRST;
            case 4:
                return  MODE_PANEL_SELECT;
            case 5:
                return  MODE_EXIT;
            case 6:
                return  MODE_DISCONNECT;
            case 7:
                return  MODE_CONNECT;
            case 8:
                return  MODE_WEB_LINK ;
            case 9:
                return MODE_RUN_APP ;
        }

        return MODE_PANEL_NEXT;
    }




    public int serverID ;
    public int pin ;
    public int panelID ;
    public int sizeX;
    public int sizeY;
    public ClassButtonActionParams actionDownParams;
    public ClassButtonActionParams actionUpParams;
    public ClassButtonActionParams actionLongClickParams;
    public double limitDown;
    public double limitUp;
    public int decimal;
    public String description ;
    /**
     * pushDelay, viewOrder and disableServerID have no access modifier, so only code in this
     * package can read or set them.
     */
    double pushDelay;
    int viewOrder;
    int disableServerID;
    public int registerFormat;
    public int registerFormatDisabled;
    public double disabledState_disabled;
    public double disabledState_hidden;

    public int buttonType;
    public double valueON;
    public double valueOFF;
    public int systemButtonType;
    public double panelValue;
    public int systemClickType ;

    /**
     * Parameter order differs from field order in places: the valueOff pin, mode and server come
     * before the valueOn ones, and valueONType and valueOFFType feed valueOnType and valueOffType.
     * Many neighbouring parameters share a type, so a swapped argument still compiles.
     */
    public ClassComponentButton(int ID, int serverID, int pin, int pinMode, int panelID, double x, double y, int sizeX, int sizeY,
                                int imagesID, int imagesDefaultID, ClassButtonActionParams actionDownParams, ClassButtonActionParams actionUpParams, ClassButtonActionParams actionLongClickParams,
                                int disabledPinMode, int disabledPin, double limitDown, double limitUp, int decimal, String description
            , double pushDelay, int viewOrder, int disableServerID, int registerFormat, int registerFormatDisabled, double disabledState_disabled, double disabledState_hidden, int buttonType, double valueON, double valueOFF, int systemButtonType, double panelValue, int systemClickType, long refreshTime, long switchUserTime, long switchTimeCount, int passwordLevel, int passwordON, int passwordOFF, int passwordLong
            , ArrayList<ClassCommand> commandsList, int unitID, int functionID
            , int valueOffPin, int valueOffPinMode, int valueOffServerID, int valueOnPin, int valueOnPinMode, int valueOnServerID, String webLink, String valueOnText, String valueOffText, int enabledState, int valueONType, int valueOFFType
            , int switchUserType,double switchUserValueLimitDown,int switchUserDisableOnButton, int switchUserDisableOffButton,int switchUserDecimals, int switchMode
            , String packageRun
    ) {
        this.ID = ID;
        this.serverID = serverID;
        this.pin = pin;
        this.pinMode = pinMode;
        this.panelID = panelID;
        this.imagesID = imagesID;
        this.imagesDefaultID = imagesDefaultID;
        this.x = x;
        this.y = y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.actionDownParams = actionDownParams;
        this.actionUpParams = actionUpParams;
        this.actionLongClickParams = actionLongClickParams;
        this.disabledPinMode = disabledPinMode;
        this.disabledPin = disabledPin;

        this.limitDown = limitDown;
        this.limitUp = limitUp;
        this.decimal = decimal;
        this.description = description;

        this.pushDelay=pushDelay;
        this.viewOrder=viewOrder;
        this.disableServerID=disableServerID;
        this.registerFormat=registerFormat;
        this.registerFormatDisabled=registerFormatDisabled;
        this.disabledState_disabled=disabledState_disabled;
        this.disabledState_hidden=disabledState_hidden;

        this.buttonType=buttonType;
        this.valueON=valueON;
        this.valueOFF=valueOFF;
        this.systemButtonType=systemButtonType;
        this.panelValue=panelValue;
        this.systemClickType =systemClickType ;

        this.refreshTime = refreshTime;
        // Widens the long arguments to the double fields; a long above 2^53 would lose precision
        // here.
        this.switchUserTime = switchUserTime;
        this.switchTimeCount = switchTimeCount;
        this.passwordLevel = passwordLevel;
        this.passwordON = passwordON;
        this.passwordOFF = passwordOFF;
        this.passwordLong = passwordLong;
        // The caller's list is kept by reference, so the caller and this button share it.
        this. commandsList= commandsList;
        this.unitID=unitID;
        this. functionID= functionID;

        this.valueOffPin=valueOffPin;
        this.valueOffPinMode=valueOffPinMode;
        this.valueOffServerID=valueOffServerID;
        this.valueOnPin=valueOnPin;
        this.valueOnPinMode=valueOnPinMode;
        this.valueOnServerID=valueOnServerID;
        this.webLink=webLink;

        this.valueOnText=valueOnText;
        this.valueOffText=valueOffText;
        this. enabledState= enabledState;

        this. valueOnType=valueONType;
        this.valueOffType=valueOFFType;
        this.switchUserType=switchUserType;
        this.switchUserValueLimitDown=switchUserValueLimitDown;
        this.switchUserDisableOnButton=switchUserDisableOnButton;
        this.switchUserDisableOffButton=switchUserDisableOffButton;
        this.switchUserDecimals=switchUserDecimals;
        this.switchMode=switchMode;

        this.packageRun=packageRun;

    }
}
