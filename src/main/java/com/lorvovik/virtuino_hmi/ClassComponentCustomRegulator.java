/*
 * Holds the settings of a custom regulator widget. These cover position and size, the value range
 * with steps and decimals, and dial geometry: radius, line width, centre, start angle and
 * instrument angle. They also cover colours, two bitmaps, an SMS command, and the server, pin and
 * register settings both for the value itself and for a second source tied to the disabled and
 * hidden states. The one constructor copies each argument into a field, several under a different
 * name, so every field default is replaced at construction.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassComponentCustomRegulator extends ClassComponentBase {
    public int ID =-1;                       //-1 if is new
    public int pin,pinMode,type,panelID,serverID;                  //the number of Arduino pin
    public double x;                        //x position in proportional to screen size
    public double y;                        // y position proportional to screen size
    public int sizeX;                     // x size of the button. The minimum size must be the size of the image
    public int sizeY;                     // y size of the button
    public double lineRadius;
    public int steps;                     //maximum steps
    public int routeColorDeactive;
    public int routeColorActive;
    public double lineWidth;
    public double buttonDimension;
    public double centerX;
    public double centerY;
    public double startValue; // minumum potensiometer
    public double endValue; //maximum potensiometer
    public String symbol; // e.g $
    public int decimal =0;
    public Bitmap backgroundBmp;
    public Bitmap buttonBmp;
    public String smsCommand;
    public  int referenceState;
    public String referenceText;
    public  String description;//help description that appear only the editor. It help user identify components
    public  int disabledPinMode = 0,disabledPin = 0;
    public double startAngle;
    public double instumentAngle;
    public int viewOrder = 0;
    public  int disableServerID = 0;
    public  int registerFormat;
    public  int registerFormatDisabled;
    public  double disabledState_disabled = 0;
    public  double disabledState_hidden = 0;
    public  int basicMode = 0;
    public  long refreshTime=0;
    public  int imagesID = 0,imagesNeedleID = 0,imagesDefaultID=0,imagesDeedleDefaultID= 0,unitID= 0,functionID = 0,moveMode = 0;
    /**
     * The 300 default, like every initial value in this class, is overwritten by the constructor,
     * so a caller must pass moveDelay explicitly.
     */
    public  long moveDelay = 300;       //in ms
    public  int continuousRotation = 0;       //1 if true
    /**
     * Arguments are positional, and several are renamed on the way in: center_radius fills
     * lineRadius, scaleWidth fills lineWidth and lineDifferent fills buttonDimension. Likewise
     * pinModeDisabled and disableid fill disabledPinMode and disableServerID, disable and hidden
     * fill disabledState_disabled and disabledState_hidden, and buttonMode fills basicMode. Check
     * this mapping before adding a parameter, since many neighbouring parameters share a type and
     * a shifted argument still compiles.
     */
    public ClassComponentCustomRegulator(int id, int pin, int pinMode, int type, int panelID, int serverID, double x, double y, int sizeX, int sizeY, double center_radius, int steps, int routeColorDeactive, int routeColorActive, double scaleWidth, double lineDifferent, double centerX, double centerY, double startValue, double endValue, String symbolStr, int decimal, Bitmap backgroundBmp, Bitmap buttonBmp, String smsCommand, int referenceState, String referenceText, String description, int pinModeDisabled, int disabledPin, double startAngle, double instrumentAngle, int viewOrder, int disableid, int registerFormatReceive, int registerFormatDisabled, double disable, double hidden, int buttonMode,long refreshTime,int imagesID,int imagesNeedleID,int imagesDefaultID,int imagesDeedleDefaultID,int unitID,int functionID,int moveMode,long moveDelay,int continuousRotation){
        this.ID = id;
        this. pin =pin;
        this. pinMode =pinMode;
        this.type = type;
        this.panelID = panelID;
        this.serverID = serverID;
        this.x = x;
        this.y = y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.lineRadius = center_radius;
        this.steps = steps;
        this.routeColorDeactive = routeColorDeactive;
        this.routeColorActive = routeColorActive;
        this.lineWidth = scaleWidth;
        this.buttonDimension = lineDifferent;
        this.centerX = centerX;
        this.centerY = centerY;
        this.startValue = startValue;
        this.endValue = endValue;
        this.symbol = symbolStr;
        this.decimal = decimal;
        // Both bitmaps are kept as the references passed in, not copies, so a caller that later
        // recycles or changes a bitmap changes what this component holds.
        this.backgroundBmp = backgroundBmp;
        this.buttonBmp = buttonBmp;
        this.smsCommand = smsCommand;
        this.referenceState = referenceState;
        this.referenceText = referenceText;
        this.description = description;//help description that appear only the editor. It help user identify components

        this.disabledPinMode = pinModeDisabled;
        this.disabledPin = disabledPin;
        this.startAngle = startAngle;
        // The instrumentAngle argument is stored in the field spelled instumentAngle, and code
        // reading it must use that spelling.
        this.instumentAngle = instrumentAngle; // in degrees
        this.viewOrder= viewOrder;
        disableServerID=disableid;
        this.registerFormat = registerFormatReceive;
        this.registerFormatDisabled = registerFormatDisabled;
        this.disabledState_disabled = disable;
        this.disabledState_hidden = hidden;
        basicMode = buttonMode;
        this.refreshTime = refreshTime;
        this.imagesID = imagesID;
        this.imagesNeedleID = imagesNeedleID;
        this.imagesDefaultID = imagesDefaultID;
        this.imagesDeedleDefaultID = imagesDeedleDefaultID;
        this.unitID = unitID;
        this.functionID = functionID;
        this.moveMode = moveMode;
        this.moveDelay = moveDelay;
        this.continuousRotation = continuousRotation;
    }//constructor

}
