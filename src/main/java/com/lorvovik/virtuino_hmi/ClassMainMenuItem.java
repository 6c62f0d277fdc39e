/*
 * Holds one menu entry's text, icon, menu ID and visibility value, all set through the
 * constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassMainMenuItem {
    String text;
    int icon;
    int menuID;
    int visibleState=0;
    public  ClassMainMenuItem(String text,int icon,int menuID , int visibleState){
        this.text=text;
        this.icon=icon;
        this.menuID=menuID;
        this.visibleState=visibleState;
    }
}
