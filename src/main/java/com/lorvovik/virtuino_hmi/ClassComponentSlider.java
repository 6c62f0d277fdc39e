/*
 * Data holder for a slider component whose only constructor sets every field. So the values
 * written on the fields, such as ID -1, disabledPinMode 0, refreshTime 0 and moveDelay 300, never
 * survive construction. It keeps pin and server settings, placement, a route width with two route
 * colors, a start and end value with a decimal count, a button bitmap, disable settings and move
 * options.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassComponentSlider extends ClassComponentBase {
    public int ID=-1;
    public int pin;
    public int pinMode;
    public int type;
    public int panelID ;
    public int serverID;

    public double x;
    public double y;
    public int sizeX;
    public int sizeY;


    public double routeWidth;
    public int routeColorDeactive;
    public int routeColorActive;

    public double startValue;
    public double endValue;
    public int decimal;

    public Bitmap buttonBmp;
    /**
     * Has no access modifier, so only classes in this package can read or set it.
     */
    String description;

    public int viewOrder;
    public int disableServerID;
    public int disabledPinMode=0;
    public int disabledPin=0;
    public int registerFormat ;
    public int registerFormatDisabled;
    public double disabledState_disabled;
    public double disabledState_hidden;

    public long refreshTime=0;

    public int unitID=0;
    public int functionID=0;
    public int moveMode=0;
    public long moveDelay=300;
    /**
     * Argument order differs from field order: disabledPinMode and disabledPin come before
     * viewOrder and disableServerID. Many neighbouring arguments share a type, so a swapped call
     * still compiles. The bitmap and description are stored as given, with no copy or null check.
     */
    public ClassComponentSlider(int ID, int pin, int pinMode, int type, int panelID, int serverID, double x, double y, int sizeX, int sizeY, double routeWidth, int routeColorDeactive, int routeColorActive, double startValue, double endValue, int decimal, Bitmap buttonBmp, String description, int disabledPinMode, int disabledPin, int viewOrder, int disableServerID, int registerFormat, int registerFormatDisabled, double disabledState_disabled, double disabledState_hidden,long refreshTime,int unitID,int functionID,int moveMode, long moveDelay) {
        this.ID = ID;
        this.pin = pin;
        this.pinMode = pinMode;
        this.type = type;
        this.panelID = panelID;
        this.serverID = serverID;
        this.x = x;
        this.y = y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.routeWidth = routeWidth;
        this.routeColorDeactive = routeColorDeactive;
        this.routeColorActive = routeColorActive;
        this.startValue = startValue;
        this.endValue = endValue;
        this.decimal = decimal;
        this.buttonBmp = buttonBmp;
        this.description = description;
        this.disabledPinMode = disabledPinMode;
        this.disabledPin = disabledPin;
        this.viewOrder = viewOrder;
        this.disableServerID = disableServerID;
        this.registerFormat = registerFormat;
        this.registerFormatDisabled = registerFormatDisabled;
        this.disabledState_disabled = disabledState_disabled;
        this.disabledState_hidden = disabledState_hidden;
        this.refreshTime = refreshTime;
        this.unitID = unitID;
        this.functionID = functionID;
        this.moveMode = moveMode;
        this.moveDelay = moveDelay;
    }
}
