package com.lorvovik.virtuino_hmi;

/**
 * Data holder for a digital output widget; the constructor stores every argument unchanged.
 */
public class ClassComponentDigitalOutput extends ClassComponentBase {
    public int ID =-1;                       //-1 if is new
    public int pin;                          //the number of Arduino pin
    public int virtualMemory = 0;
    public String name = "";                   //button name
    public int type;
    /**
     * Unlike the digital input, virtualMemory defaults to 0 here, not -1.
     */
    public int tempValue = 0;
    public double x;                          // x position  proportional to screen size
    public double y;                         // y position proportional to screen size
    public int sizeX= 200;                     // x size of the button. The minimum size must be the size of the image
    public int sizeY = 200;                    // y size of the button
    public int colorSet;                         // the color with number of colors :  0 : red  ,1 : green , 2 : blue , 3 : yellow , 4 : white
    public int panelID;                 //ID of the panel that this bt shows
    public int pinMode;
    public int serverID;
    public String description;    //help description that appear only the editor. It help user identify components
    /**
     * A double even though it is in milliseconds, so fractions of a millisecond can be stored.
     */
    public double pushDelay;              //in ms
    public int viewOrder;
    /**
     * The values written for the on and off states; they default to 1 and 0 but can be any number.
     */
    public double valueON = 1;
    public double valueOFF = 0;
    public int registerFormat;
    public long refreshTime = 0;              //in ms
    public int unitID = 0;
    public int functionID = 0;
    public int switchMode = 0;
    /**
     * The send format parameter is stored as registerFormat.
     */
    public ClassComponentDigitalOutput(int id, int pin, int virtual_memory, String name, int type, int tempValue, double x, double y, int size_x, int size_y, int colorSet, int panel_id, int pinMode, int serverID, String description,double pushDelay,int viewOrder,double valueON,double valueOFF,int RegisterFormatSend,long refreshTime,int unitID,int functionID,int switchMode) {
        this.ID = id;
        this.pin =pin;
        this.virtualMemory=virtual_memory;
        this.name=name;
        this.type=type;
        this.tempValue = tempValue;
        this.x=x;
        this.y=y;
        this.sizeX=size_x;
        this.sizeY=size_y;
        this.colorSet =colorSet;
        this.panelID =panel_id;
        this.pinMode = pinMode;
        this.serverID = serverID;
        this.description = description;
        this.pushDelay = pushDelay;
        this.viewOrder = viewOrder;
        this.valueON = valueON;this.valueOFF = valueOFF;this.registerFormat = RegisterFormatSend;
        this.refreshTime  = refreshTime ;
        this.unitID = unitID;
        this.functionID = functionID;
        this.switchMode = switchMode;
    }
}
