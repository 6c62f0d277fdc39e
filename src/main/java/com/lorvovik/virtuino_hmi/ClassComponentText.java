/*
 * Data holder for a text label whose constructor sets every field except type, which stays 500.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentText extends ClassComponentBase{
    public int ID=-1;
    public double x;
    public double y;
    public String textValue;
    public int fontSize =20;
    public int fontType=0;
    public int fontColor =0;
    public int panelID;
    public int changeTextUserAllow;
    public int type=500;
    public int viewOrder;
    public int fontID;

    /**
     * textValue comes second, before x and y, unlike the field order. The defaults of fontSize,
     * fontType and fontColor are always replaced.
     */
    public ClassComponentText(int ID, String textValue, double x, double y, int fontSize, int fontType,int fontColor, int panelID,  int changeTextUserAllow, int viewOrder,int fontID) {
        this.ID=ID;
        this.x=x;
        this.y=y;
        this.fontSize=fontSize;
        this.fontType=fontType;
        this.fontColor=fontColor;

        this.textValue=textValue;
        this.panelID=panelID;
        this.changeTextUserAllow=changeTextUserAllow;
        this.viewOrder=viewOrder;
        this.fontID=fontID;
    }
}
