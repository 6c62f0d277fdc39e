/*
 * Settings for a web-view widget: position and size, a URL, preview type, a hide-pin group and
 * value, background colour, scroll flags, a reload time and a move lock.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentWebView extends ClassComponentBase{
    public int ID=-1;
    public double x=40,  y=40;
    public int width=300,height=300;

    public int panelID = 1;
    public int widgetType = 0;
    public int viewOrder =0;

    public int lockMove = 0;
    public int previewType = 0;
    public String url="";
    public int hideServerID;
    public int hidePinMode;
    public int hidePin;
    public double hideValue =1;
    public int backgroundColor=0;
    public int scrollHorizontal=1;
    public int scrollVertical=1;
    public int reloadTime=0;
}
