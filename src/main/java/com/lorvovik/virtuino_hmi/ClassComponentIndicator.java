/*
 * Holds the settings of an indicator widget: a value range, two colour thresholds and three
 * colours, plus server, pin mode and pin sources for a lower limit, an upper limit and hiding. It
 * has no constructor, so callers create it with the defaults and then set the public fields.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentIndicator extends ClassComponentBase {
    public int  ID  = -1;
    public int pin = 0;
    public int pinMode = 1010;
    public String name = "";
    public int type = 0;
    public int panelID  = 1;
    public int serverID = 1;
    public double x = 0;
    public double y =0;
    public int sizeX =  150;
    public int sizeY =  400;
    public double startValue= 0;
    public double endValue =100;
    /**
     * With the defaults, colorValue1 at 20 and colorValue2 at 80 both lie inside the 0 to 100
     * range set by startValue and endValue.
     */
    public double colorValue1 =20;
    public double colorValue2 =80;
    public int startColor =  0xFF00FF00;
    public int middleColor  =  0xFFFFFF00;
    public int endColor =  0xFFFF0000;
    public int borderColor = 0xFF000000;
    public  int borderSize =4;
    public  int orientation=0;
    public  int transparency = 100;
    public  int colorsMix = 50;
    public int steps = 1;
    public int decimal = 0;
    public String symbol = "";
    public String description = "";    //help description that appear only the editor. It help user identify components
    /**
     * Starts as an empty list, so it is not null on a new object.
     */
    public ArrayList<ClassCommand> commandsList = new ArrayList<>();
    public int viewOrder = 0;                 //the order that be displayed in panel. 0 first
    public int registerFormat = 100;
    public long refreshTime = 0;
    public int unitID  = 0, functionID = 0;
    public int limitDownPin = 0;
    public int limitDownPinMode = -1;
    public int limitDownServerID = 0;
    public double limitDownValue = 0;

    public int limitUpPin = 0;
    public int limitUpPinMode = -1;
    public int limitUpServerID = 0;
    public double limitUpValue = 100;

    public int hidePin = 0;
    public int hidePinMode = -1;
    public int hideServerID = 0;
    public double hideValue = 1;

}
