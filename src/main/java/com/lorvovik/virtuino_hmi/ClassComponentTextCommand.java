/*
 * Data holder for a text command button whose only constructor sets every field except the four
 * state bitmaps and bmpList, which stay null until other code assigns them. It carries placement,
 * image IDs, disable settings, a button text, a mode, a dialog title, a description, and a text
 * type and length.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentTextCommand extends ClassComponentBase {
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
     * Unlike x and y these have no default, but the constructor always sets them.
     */
    public int sizeX;
    public int sizeY;

    public int disabledPinMode=0;
    public int disabledPin=0;
    public int disabledServerID=1;


    public String buttonText;
    public  int mode;
    public String dialogTitle;
    public String description;
    public int textType;
    public int textLength;

    public int viewOrder;


    public int registerFormatDisabled;
    public double disabledState_disabled;
    public double disabledState_hidden;

    public ArrayList<Bitmap> bmpList=null;


    /**
     * Copies each argument into the field of the same name, without checks. Several neighbouring
     * ints, such as textType, textLength and viewOrder, share a type, so a swapped call still
     * compiles.
     */
    public ClassComponentTextCommand(int ID, int serverID, int textID, int position, int panelID, int imagesID, int imagesDefaultID, double x, double y, int sizeX, int sizeY, int disabledPinMode, int disabledPin, int disabledServerID,String buttonText, int mode, String dialogTitle,String description, int textType, int textLength,int viewOrder,int registerFormatDisabled,double disabledState_disabled,double disabledState_hidden) {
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



        this.buttonText = buttonText;
        this.mode = mode;
        this.dialogTitle = dialogTitle;
        this.description = description;

        this.textType = textType;
        this.textLength = textLength;
        this.viewOrder = viewOrder;


        this.registerFormatDisabled = registerFormatDisabled;
        this.disabledState_disabled = disabledState_disabled;
        this.disabledState_hidden = disabledState_hidden;
    }
}
