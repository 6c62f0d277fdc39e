/*
 * Carries one stored value: a number or a text with a timestamp, a retentive flag, and two ids
 * that default to -1.
 */
package com.lorvovik.virtuino_hmi;

public class ClassValueUnit
{
    public int ID_=-1;
    public int memoryIndex=-1;
    public double value=0.0;
    public long date =0;
    public String text="";
    public int retentive=0;

    public ClassValueUnit()
    {

    }

    public ClassValueUnit(double value,long date)
    {
        this.value=value;
        this.date =date;
    }

    public ClassValueUnit(double value,long date, int retentive)
    {
        this.value=value;
        this.date =date;
        this.retentive =retentive;
    }

    /**
     * A text entry puts ActivityMain.noNumerialValue in value in place of a number.
     */
    public ClassValueUnit(String text,long date, int retentive)
    {
        this.value= ActivityMain.noNumerialValue;
        this.text=text;
        this.date =date;
        this.retentive =retentive;
    }
}
