/*
 * Configuration of a ThingSpeak uploader widget: placement, server, a pin group with a value for
 * disabling, image IDs, a hide flag, an upload period and a list of field items. The constructor
 * fills that list, and bmpList starts null until images are assigned.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentThingspeakUploader extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 1;
    public int viewOrder =0;

    public int type=0;

    public double x = 0;
    public double y = 0;
    public int sizeX=300;
    public int sizeY=400;

    public int serverID=0;

    //advanced
    public int disabledPin=0,disabledPinMode=-1,disabledServerID=1;
    public double  disabledPinValue =1;
    public int disabledRegisterFormat=100;
    public int imagesID=0;
    public int imagesDefaultID=0;
    public int alwaysHide=0;
    public long upoloadTime =20000;

    public ArrayList<ClassComponentThingspeakUploaderItem> fieldsList=new ArrayList<ClassComponentThingspeakUploaderItem>();
    public ArrayList<Bitmap>  bmpList =null;

    /**
     * Adds 256 items with fieldID 0 to 255 in order, so index i holds fieldID i until the list is
     * replaced.
     */
    public ClassComponentThingspeakUploader(){
        for (int i=0;i<256;i++){
            ClassComponentThingspeakUploaderItem item=new ClassComponentThingspeakUploaderItem();
            item.fieldID=i;
            fieldsList.add(item);
        }
    }

}
