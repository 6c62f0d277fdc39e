/*
 * One text entry of a virtual-text widget: the string, its style values, a compare state and two
 * bounds, value1 and value2.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Paint;

public class ClassComponentTextVirtualItem extends ClassComponentBase {
    public Paint paint;
    public String text;
    public int fontType,color,align,fontSize,fontID;
    public int compareState=0;
    int xpos;
    int yPos;
    public double value1=0;
    public double value2=0;
    /**
     * paint, xpos and yPos are not set here; they stay null and 0 until assigned elsewhere.
     */
    public ClassComponentTextVirtualItem( String text, int fontType, int color, int align, int fontSize, int fontID,int compareState, double value1, double value2 ) {
        this.text = text;
        this.fontType = fontType;
        this.color = color;
        this.align = align;
        this.fontSize=fontSize;
        this.fontID=fontID;
        this.compareState=compareState;
        this.value1=value1;
        this.value2=value2;


    }
}
