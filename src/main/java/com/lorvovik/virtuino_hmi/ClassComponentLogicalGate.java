/*
 * Holds the settings of a logical gate panel component as public fields with defaults. The fields
 * cover placement and size, the output pin with its server and register format, and a second pin
 * group that disables the component. There are also four display colours, parsed from hex strings
 * for each new instance, and a list of input pin states.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

public class ClassComponentLogicalGate extends ClassComponentBase {
    public int ID = -1;
    public int panelID=1;
    public int viewOrder=0;
    public int type=0;
    public double x=0,y=0;
    public int sizeX=400;
    public int sizeY=60;
    public int pin=0;
    public int pinMode=0;
    public int serverID=1;
    public int disablePin=0;
    public int disablePinMode=-1;
    public int disableServerID=1;
    public double disablePinValue=0;
    public int textColor= Color.parseColor("#DC143C");
    public int backgroundColor= Color.parseColor("#222222");
    public int borderColor= Color.parseColor("#EEEEEE");
    public int trueColor= Color.parseColor("#00FF00");
    public int borderSize=4;
    public String description="";
    public int alwaysHide=0;
    public double falseValue=0;
    public double trueValue=1;
    public double hiddenStateValue=1;
    public int registerFormatOutput=100;
    public int registerFormatDisabled=100;
    public long refreshTime=0;
    /**
     * Each gate builds its own empty list here, so two gates never share input state entries.
     */
    public ArrayList<ClassInputPinState> inputStatesList = new ArrayList<>();
    public int unitID=0;
    public  int functionID=0;
    public String outfriendlyName="OUT";



}
