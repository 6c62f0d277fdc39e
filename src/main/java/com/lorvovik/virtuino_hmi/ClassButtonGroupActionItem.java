package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

/**
 * One button of a button group: the pin it writes to, the ON and OFF values, and its image set.
 * With useDifferentImageSet=0 the button shows the images of the first button of the group. The
 * defaults are serverID 1, registerFormat 100, valueON 1 and valueOFF 0.
 */
public class ClassButtonGroupActionItem {
    public int ID=0;
    public int serverID=1;
    public int pinMode=0;
    public int pin=0;
    public int unitID=0;
    public int registerFormat=100;
    public int functionID=0;
    public double valueON=1;
    public double valueOFF=0;
    public int imagesID=0;
    public int imagesDefaultID=0;
    public int useDifferentImageSet=0;
    public Bitmap imageNormal=null;
    public Bitmap imageNormalOn=null;

    public ClassButtonGroupActionItem(){
    }
}
