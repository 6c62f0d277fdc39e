package com.lorvovik.virtuino_hmi;

/**
 * Data holder for an image widget; the constructor copies every argument unchanged.
 */
public class ClassComponentImage extends ClassComponentBase {
    public int ID = -1;                       //-1 if is new
    /**
     * Positions are proportional values, not pixels.
     */
    public double x;                          // x position in screen. proportional to component size
    public double y;                         // y position. proportional to component size
    public int width;                     // x size of the button. The minimum size must be the size of the image
    public int height;                    // y size of the button
    public int panelID;                 //ID of the panel that this bt shows
    public    int defaultImageID = 0;              //the number of build in image with colors defined like bmpColor
    public int viewOrder = 0;                 //the order that be displayed in panel. 0 first


    /**
     * The visible fields control when the image shows; they are filled from the visibleBar
     * constructor parameters.
     */
    public int visiblePinMode;
    public int visiblePin;
    public int visibleServerID;

    public int visibleRegisterFormat;

    /**
     * How the value is compared with value1 and value2.
     */
    public int     compareState = 0;
    public double  value1 = 0;
    public double  value2 = 0;

    public int     changeImageUserAllow = 0;
    public long     refreshTime = 0;
    public int     userImageID = 0;
    public int     autoHeight = 0;
    public int userImageState = 0;
    public int unitID  = 0;
    public int functionID = 0;
    /**
     * The parameter order puts unitID and functionID before userImageID, unlike the field order.
     */
    public ClassComponentImage(int id, double x,double y,int width, int height,int panel_id , int defaultImageID , int viewOrder, int visibleBarPinMode, int visibleBarPin, int visibleBarServerID, int visibleBarRegisterFormat, int compareState, double value1, double value2, int changeImageUserAllow,long refreshTime ,int unitID ,int functionID, int userImageID, int autoHeight, int userImageState) {
        this.ID = id;
        this.x=x;
        this.y=y;
        this.width=width;
        this.height=height;
        this.panelID =panel_id;
        this.defaultImageID = defaultImageID;
        this.viewOrder = viewOrder;
        this.visiblePinMode = visibleBarPinMode;
        this.visiblePin = visibleBarPin;
        this.visibleServerID = visibleBarServerID;
        this.visibleRegisterFormat = visibleBarRegisterFormat;
        this.compareState = compareState;
        this.value1 = value1;
        this.value2 = value2;
        this.changeImageUserAllow = changeImageUserAllow;
        this.refreshTime = refreshTime;
        this.unitID  = unitID;
        this.functionID =functionID;
        this.userImageID = userImageID;
        this.autoHeight = autoHeight;
        this.userImageState = userImageState;
    }
}
