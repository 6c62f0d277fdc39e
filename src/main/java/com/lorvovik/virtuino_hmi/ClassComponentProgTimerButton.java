/*
 * Holds the settings of a programmable timer button as public fields with defaults. These cover
 * placement, the output pin group, a disable pin group with separate disabled and hidden values,
 * image selection, an intro text and the program item list. bmpList stays null until something
 * assigns it.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentProgTimerButton extends ClassComponentBase {
    public int ID = -1;
    public int panelID=1;
    public int viewOrder=0;
    public int type=0;
    public double x=0,y=0;
    public int sizeX=300,sizeY=60;
    public int pin=0;
    public int pinMode=0;
    public int serverID=1;
    public int unitID=0;
    /**
     * Defaults to 3, unlike the 0 used by the other components here that have a functionID.
     */
    public  int functionID=3;
    public int registerFormat=100;
    public int inputType=0;
    public int disabledPin =0;
    public int disabledPinMode=-1;
    public int disabledServerID=1;
    public double disabledPinValue=1;
    public double hiddenPinValue=2;
    public int passwordLevel=0;
    public long refreshTime=0;
    public int lockMove=0;
    public int imagesID=0;
    public int imagesDefaultID=0;
    public  String intro="";
    public ArrayList<ClassProgTimerProgramItem> program = new ArrayList<>();
    public ArrayList<Bitmap> bmpList=null;
}
