/*
 * Plain data holder for a rotary switch: pin and server, placement, background and button bitmaps,
 * angle settings, disable settings, image IDs and a list of button IDs. It has no constructor or
 * methods, so callers set the fields directly.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentRotarySwitch extends ClassComponentBase{
    public int ID=-1;

    public int pin=0;
    public int pinMode=1010;
    /**
     * Has no initializer, so a new instance holds 0.
     */
    public int type;
    public int panelID=0;
    public int serverID=1;
    public double x=0;
    public double y=0;
    public int sizeX=250;
    public int sizeY=250;
    public double buttonDimension=0.5;
    public double centerX=0.5;
    public double centerY=0.5;

    public Bitmap backgroundBmp =null;
    public Bitmap buttonBmp =null;

    public String description = "";
    public int disabledPinMode=-1;
    public int disabledPin=0;
    public double startAngle=-120;
    public double instumentAngle =240;
    public int viewOrder=0;
    public int disableServerID=1;
    public int registerFormat=100;
    public int registerFormatDisabled=100;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;

    public long refreshTime=0;
    public int imagesID=0;
    public int imagesNeedleID=0;
    public int  imagesDefaultID=0;
    public int imagesDeedleDefaultID=0;

    public int unitID=0;
    public int functionID=0;
    public int serverType=0;

    /**
     * Starts as an empty list rather than null, so callers can add to it right away.
     */
    public ArrayList<Integer> buttonsIDList=new ArrayList<>();
}
