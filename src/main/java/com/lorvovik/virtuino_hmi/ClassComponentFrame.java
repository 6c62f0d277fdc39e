/*
 * Holds the settings of a rectangular frame on a panel: position, width and height, fill and
 * border colours, frame width, corner and transparency. It also holds server, pin mode, pin and
 * register format for a border colour source and for a background colour source. The no-argument
 * constructor keeps the field defaults, while the full constructor overwrites every field.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentFrame extends ClassComponentBase {
    public int ID = -1;
    public double x = 0;
    public double y = 0;
    public int width = 400;
    public int height = 300;
    public int frameColor = 10;
    public int frameWidth = 4;//%
    public int color = 726843;
    public int panelID = 0;
    public int viewOrder = 0;
    public int borderColor = 0xFF;
    public int corner = 6;
    public  int borderColorPin = 0;
    public  int borderColorPinMode = -1;
    public  int borderColorServerID = 1;
    public  int colorPin = 0;
    public  int colorPinMode = -1;
    public  int colorServerID = 1;
    public int transparency = 0;
    public int registerFormatBorderColor = 200;
    public int registerFormatBackgroundColor = 200;
    public long refreshTime = 0;
    /**
     * Leaves every field at its declared default, for example a 400 by 300 frame with both colour
     * pin modes at -1, so a caller can set fields afterwards.
     */
    public ClassComponentFrame() {

    }
    public ClassComponentFrame(int id, double x, double y, int width, int height,int frameColor,int frameWidth,int color,int panelID,int viewOrder,int borderColor,int corner,int borderColorPin, int borderColorPinMode, int borderColorServerID, int colorPin, int colorPinMode, int colorServerID, int transparency, int registerFormatBorderColor, int registerFormatBackgroundColor, long refreshTime) {
        this.ID = id;
        // y is assigned before x; the order does not matter because each assignment is
        // independent.
        this.y = y;
        this.x = x;
        this.width = width;
        this.height = height;
        this.frameColor = frameColor;
        this.frameWidth  = frameWidth;
        this.color = color;
        this.panelID = panelID;
        this.viewOrder = viewOrder;
        this.borderColor = borderColor;
        this.corner = corner;
        this.borderColorPin = borderColorPin;
        this.borderColorPinMode = borderColorPinMode;
        this.borderColorServerID = borderColorServerID;
        this.colorPin = colorPin;
        this.colorPinMode = colorPinMode;
        this.colorServerID = colorServerID;
        this.transparency = transparency;
        this.registerFormatBorderColor = registerFormatBorderColor;
        this.registerFormatBackgroundColor = registerFormatBackgroundColor;
        this.refreshTime = refreshTime;
    }
}
