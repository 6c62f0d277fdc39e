/*
 * Holds the settings of a pointer component as public fields: its pin, a value range from
 * startValue to endValue, label formatting, a command list and a multiplier. It also has three pin
 * groups for a lower limit, an upper limit and hiding, each with its own pin, mode, server and
 * value.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentPointer extends ClassComponentBase {
    public int ID = -1;
    public int pin=0;
    public int pinMode=1010;
    public String name="";
    public int type=0;
    public int panelID =0;
    public int serverID =1;
    public double x=0, y=0;
    public int sizeX=40,sizeY=0;
    public double startValue=0;
    public double endValue=100;
    int pointerRoute=300;
    Bitmap pointerImage=null;
    public int hideState=0;
    public int decimal=0;
    public String symbol="";
    /**
     * As an Android colour int, -1 is 0xFFFFFFFF, which is opaque white.
     */
    public int fontColor= -1;
    public int fontAlign=0;
    public int fontType=0;
    public String description="";
    public ArrayList<ClassCommand> commandsList=new ArrayList<>();
    public int viewOrder=0;
    public int registerFormat= 100;
    public long refreshTime=0;
    public int unitID=0;
    public  int functionID=0;

    /**
     * Each of the three extra pin groups defaults its mode to -1, while the main pinMode defaults
     * to 1010.
     */
    public int limitDownPin=0;
    public int limitDownPinMode=-1;
    public int limitDownServerID=0;
    public double limitDownValue=0;

    public int limitUpPin=0;
    public int limitUpPinMode=-1;
    public int limitUpServerID=0;
    public double limitUpValue=100;

    public int hidePin=0;
    public int hidePinMode=-1;
    public int hideServerID=0;
    public double hideValue=1;

    public double multiplier=1;




}
