package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * Data holder for an if-then block; the field defaults are its starting state.
 */
public class ClassComponentIfThen extends ClassComponentBase {
    public int ID  =-1;
    public int panelID = 1;                 //ID of the panel in which this component exist
    public int     viewOrder = 0;              //the order that be displayed in panel. 0 first

    public int     widgetType = 0;

    public double x =0;
    public double y =0;
    public double sizeX = 200;
    public double sizeY = 60;

    public int     serverID = 1;                 //Server ID
    public int     pinMode = 1010;
    public int     pin = 0;
    public int registerFormat = 100;
    public int     unitID = 0;
    public int     functionID  = 3;
    public long     refreshTime  = 0;               // 0 disabled

    public int type = 0;
    public int lockMove = 0;

    /**
     * Starts as an empty list, never null, so code can add to it right away.
     */
    public ArrayList<ClassCommandIfThen> commandsList = new ArrayList<>();


}
