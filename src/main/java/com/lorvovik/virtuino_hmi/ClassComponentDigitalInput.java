package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Data holder for a digital input widget; lists passed to the constructor are stored as given, so
 * changes made by the caller show up here.
 */
public class ClassComponentDigitalInput extends ClassComponentBase {
    public int ID = -1;                       //-1 if is new
    public int pin;                          //the number of Arduino pin
    public int virtualMemory = -1;
    public String name = "";                   //button name
    /**
     * Type 0 is a digital input.
     */
    public int type;                        // type = 0 digital input
    public int tempValue = 0;
    public double x;                          // x position  proportional to screen size
    public double y;                         // y position proportional to screen size
    public int sizeX = 200;                     // x size of the button. The minimum size must be the size of the image
    public int sizeY = 200;                    // y size of the button
    public int colorSet;                         // the color with number of colors : For backgroundBitmap 0 : red  ,1 : green , 2 : blue , 3 : yellow , 4 : white
    public int panelID;                 //ID of the panel in which this component exist
    public int pinMode;
    public int animation;
    public int revert;
    public int serverID;
    /**
     * Stored as the caller's list, not copied; it may be null if the caller passes null.
     */
    public ArrayList<ClassCommand> commandsList;   //the list of commands filtered for this button. All commands in commandsList has  ClassCommand.componentType=2 && ClassCommand.componentID
    public ArrayList<ClassLedState> ledStatesList;
    public int imagesID = 0;
    public int imagesDefaultID = 0;
    /**
     * Stays null until the images are loaded somewhere else.
     */
    public ArrayList<Bitmap> bmpList = null;
    public int animationDelay = 100;
    public String description; //help description that appear only the editor. It help user identify components
    public int viewOrder;
    public int registerFormat;
    public long refreshTime = 0;              //in ms
    public int hideServerID = 1;
    /**
     * A hide pin mode of -1 is the default when hiding is not set up.
     */
    public int hidePinMode = -1;
    public int hidePin = 0;
    public int hideRegisterFormat;
    public double hideValue = 0;
    public int unitID = 0;
    public int functionID = 0;
    public int animationImagesCount = 0;
    /**
     * Value type 0 means not used and 1 means display text; textON, textOFF and textHidden apply
     * only in the text mode.
     */
    public int valueType = 0; //0- not use, 1- display text
    public String textON="",textOFF="",textHidden="";
    public int textValueState = 0;
    /**
     * Parameter order differs from field order in places (hideValue comes after
     * hideRegisterFormat), so callers must follow this signature.
     */
    public ClassComponentDigitalInput(int id, int pin, int virtual_memory_new, String name, int type, int tempValue, double x,
                               double y, int size_x, int size_y, int colorSet, int panel_id, int pinMode,
                               int animationStyle , int revert , int serverID, ArrayList<ClassCommand> commandsList,
                               ArrayList<ClassLedState> ledStatesList,int imagesID,int imagesDefaultID,int animationDelay,String description,int viewOrder,int registerFormat,long refreshTime,int hideServerID, int hidePinMode, int hidePin, int hideRegisterFormat,double hideValue,int unitID,int functionID,int animationImagesCount,int valueType,String textON,String textOFF,String textHidden,int textValueState) {
        this.ID = id;
        this.pin =pin;
        this.virtualMemory=virtual_memory_new;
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
        this.animation = animationStyle;
        this.revert = revert;
        this.serverID = serverID;
        this.commandsList = commandsList;
        this.ledStatesList = ledStatesList;
        this.imagesID = imagesID;
        this.imagesDefaultID = imagesDefaultID;
        this.animationDelay = animationDelay;
        this.description = description;
        this.viewOrder = viewOrder;
        this.registerFormat = registerFormat;
        this.refreshTime = refreshTime;
        this.hideServerID = hideServerID;
        this.hidePinMode = hidePinMode;
        this.hidePin = hidePin;
        this.hideValue = hideValue;
        this.hideRegisterFormat = hideRegisterFormat;
        this.unitID = unitID;
        this.functionID = functionID;
        this.animationImagesCount = animationImagesCount;
        this.valueType = valueType;
        // Text for the on, off and hidden states; the defaults are empty strings, but null can be
        // passed in.
        this.textON = textON;this.textOFF = textOFF;this.textHidden = textHidden;
        this.textValueState = textValueState;
    }
}
