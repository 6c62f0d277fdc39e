/*
 * Plain data holder for an SMS recorder: placement, image IDs and state bitmaps, a filename, start
 * and stop characters, a sensor name, a phone number and disable settings, with no constructor or
 * methods.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentSmsRecorder extends ClassComponentBase{
    public int ID=-1;
    public int panelID=1;
    public int viewOrder=0;
    public int type=0;
    public double x=0;
    public double y=0;
    public int sizeX =400;
    public int sizeY =60;

    public int imagesID =0;
    public int imagesDefaultID =0;

    public Bitmap imageNormal;
    public Bitmap imagePushed;
    public Bitmap imageNormalOn;
    public Bitmap imageDisabled;

    public String filename="";
    public String startChars="";
    public String stopChars="";

    public String sensorName="";
    public String phoneNumber="";
    /**
     * decimal and symbol have no access modifier, so only classes in this package see them.
     */
    int decimal=0;
    String symbol="";



    public int disabledServerID=1;
    public int disabledPinMode=-1;
    public int disabledPin=0;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;
    public int disabledRegisterFormat=100;

    public ArrayList<Bitmap> bmpList=null;

}
