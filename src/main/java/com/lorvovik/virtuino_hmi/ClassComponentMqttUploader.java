/*
 * Holds the settings of an MQTT uploader component: placement, a pin group that disables it, four
 * image slots and a bitmap list, an upload interval, and the list of variables to upload.
 * ClassComponentMqttUploaderItem converts that list's entries to and from JSON.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentMqttUploader extends ClassComponentBase {
    public int ID = -1;
    public int panelID=1;
    public int viewOrder=0;
    public int type=0;
    public double x=0,y=0;
    public int sizeX=300;
    public int sizeY=300;
    public int serverID=0;
    public int disabledPin=0;
    public int disabledPinMode=-1;
    public int disabledServerID=1;
    public double disabledPinValue=1;
    public int disabledRegisterFormat=100;
    public int imagesID=0;
    public int imagesDefaultID=0;
    public Bitmap imageNormal=null;
    public Bitmap imagePushed=null;
    public Bitmap imageDisabled=null;
    public Bitmap imageNormalOn=null;
    public int alwaysHide=0;
    public long upoloadTime=20000;
    public ArrayList<ClassComponentMqttUploaderItem> variableList =new ArrayList<>();
    public ArrayList<Bitmap> bmpList=null;

}
