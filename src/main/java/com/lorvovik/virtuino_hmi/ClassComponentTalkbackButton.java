/*
 * Data holder for a talkback button whose one constructor fills every field except the four state
 * bitmaps and bmpList, which stay null until other code assigns them. Besides placement, image IDs
 * and disable settings, it carries a default text, a dialog title, a prefix with a value type and
 * a list of ClassCommand entries.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentTalkbackButton extends ClassComponentBase {
    public int ID;
    public int serverID;
    public int textID;
    public int position;
    public int panelID;


    public int imagesID =0;
    public int imagesDefaultID =0;

    public Bitmap imageNormal;
    public Bitmap imagePushed;
    public Bitmap imageNormalOn;
    public Bitmap imageDisabled;

    public double x=0;
    public double y=0;
    /**
     * These 200 defaults are always replaced, since the only constructor sets sizeX and sizeY.
     */
    public int sizeX=200;
    public int sizeY=200;

    public int disabledPinMode=0;
    public int disabledPin=0;
    public int disabledServerID=1;


    public String defaultText;
    public  int mode;
    public String dialogTitle;
    public String description;
    /**
     * Starts null, and the constructor stores the caller's list by reference. So it may still be
     * null afterwards, and later changes by the caller show here.
     */
    public ArrayList<ClassCommand> commandsList=null;

    public int selectPosition;
    public int viewOrder;


    public int registerFormatDisabled;
    public double disabledState_disabled;
    public double disabledState_hidden;

    public String prefix;
    public int valueType;

    public ArrayList<Bitmap> bmpList=null;


    /**
     * Stores each argument as given, without checks. Long runs of neighbouring ints, such as
     * disabledPinMode, disabledPin and disabledServerID, mean a swapped call still compiles.
     */
    public ClassComponentTalkbackButton(int ID, int serverID, int textID, int position, int panelID, int imagesID, int imagesDefaultID, double x, double y, int sizeX, int sizeY, int disabledPinMode, int disabledPin, int disabledServerID, String defaultText, int mode, String dialogTitle, String description, ArrayList<ClassCommand>commandsList,int selectPosition,int viewOrder,int registerFormatDisabled, double disabledState_disabled, double disabledState_hidden, String prefix, int valueType) {
        this.ID = ID;
        this.serverID = serverID;
        this.textID = textID;
        this.position = position;
        this.panelID = panelID;

        this.imagesID = imagesID;
        this.imagesDefaultID = imagesDefaultID;

        this.x = x;
        this.y = y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;

        this.disabledPinMode = disabledPinMode;
        this.disabledPin = disabledPin;
        this.disabledServerID = disabledServerID;



        this.defaultText = defaultText;
        this.mode = mode;
        this.dialogTitle = dialogTitle;
        this.description = description;
        this.commandsList = commandsList;
        this.selectPosition = selectPosition;
        this.viewOrder = viewOrder;
        this.registerFormatDisabled = registerFormatDisabled;
        this.disabledState_disabled = disabledState_disabled;
        this.disabledState_hidden = disabledState_hidden;

        this.prefix = prefix;
        this.valueType = valueType;
    }
}
