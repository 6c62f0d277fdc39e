/*
 * Holds the settings of one calibration component: an output pin address, one input pin address
 * with its own register format, a function text, display text options and font settings. It has no
 * declared constructor, so callers build it with new and fill fields one by one.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentCalibration extends  ClassComponentBase {
    public  int ID = -1;
    public   int panelID = 1;
    public int viewOrder=0;
    public int type=0;
    public double x = 0.0;
    public double y = 0.0;
    public int sizeX = 400;
    public int sizeY = 60;

    public int pin = 0;
    public  int pinMode = 0;
    public  int serverID = 1;
    public  int decimal = 0;
    public int input1Pin = 0;
    public   int input1PinMode = 0;
    public int input1ServerID = 1;
    public int registerFormatOutput = 100;
    public int input1RegisterFormat = 100;
    public String functionText = "";
    public long refreshTime1 = 0;
    /**
     * coefficient, viewType and viewText have no access modifier, so only code in this package can
     * read or set them.
     */
    double  coefficient =1;
    int viewType =0;  //0=show text   1= show calibration info
    String viewText ="Calibration";
    public int colorText = 0xff0000ff;
    /**
     * The default font is taken from ClassSelectorFont.fontID_Default when each instance is
     * created.
     */
    public int fontID = ClassSelectorFont.fontID_Default;
    public int fontStyle=0;
    public double fontSize=0.8;
    public int align=0;  //0=left 1=center 2= right
    public long longClickTime=0;

    public int alwaysHide=0;
    public int unitID_input=0;
    public int functionID_input=0;
    public int unitID_output=0;
    public int functionID_output=0;




}
