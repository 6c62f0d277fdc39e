/*
 * Describes a virtual-text widget: its position, size, panel and source pin with read parameters,
 * plus a list of text items. The items hold the strings and styles the widget can show.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentTextVirtual extends ClassComponentBase {
    public int ID = -1;
    public int pin;
    public double x, y;
    public int width, height;
    public int panelID;
    public int serverID;
    public int pinMode;
    public int viewOrder;
    public int registerFormat;
    public long refreshTime =0;
    public int unitID=0;
    public int functionID=0;
    public ArrayList<ClassComponentTextVirtualItem> textListItems=new ArrayList<>();

    /**
     * Parameter order differs from field order: textListItems sits between serverID and pinMode.
     * The list is stored by reference, so the caller and this object share the same items, and the
     * field's initial empty list is discarded.
     */
    public ClassComponentTextVirtual(int ID, int pin, double x, double y, int width, int height,
                                     int panelID, int serverID, ArrayList<ClassComponentTextVirtualItem> textListItems,
                                     int pinMode, int viewOrder, int registerFormat, long refreshTime,int unitID,int functionID) {
        this.ID = ID;
        this.pin = pin;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.panelID = panelID;
        this.serverID = serverID;
        this.textListItems = textListItems;
        this.pinMode = pinMode;
        this.viewOrder = viewOrder;
        this.registerFormat = registerFormat;
        this.refreshTime = refreshTime;
        this.unitID=unitID;
        this.functionID=functionID;
    }

}
