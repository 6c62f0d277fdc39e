/*
 * Plain data holder for a recorded-values viewer tied to a file: position, size, image IDs, four
 * state bitmaps, disable settings, a filename and a load flag, with no methods.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentRecordedValuesViewerFile extends ClassComponentBase {
    public int ID=-1;
    public int panelID=1;
    public int viewOrder=0;
    public int type=0;


    public int imagesID =0;
    public int imagesDefaultID =0;

    public Bitmap imageNormal;
    public Bitmap imagePushed;
    public Bitmap imageNormalOn;
    public Bitmap imageDisabled;

    public double x=0;
    public double y=0;
    public int sizeX=150;
    public int sizeY=150;

    public int disabledServerID=1;
    public int disabledPinMode=-1;
    public int disabledPin=0;
    public int disabledRegisterFormat=100;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;
    public String filename="";
    public  int enableLoadFile=1;
    /**
     * Starts null, not empty, so any reader must check it before use.
     */
    public ArrayList<Bitmap> bmpList=null;

}
