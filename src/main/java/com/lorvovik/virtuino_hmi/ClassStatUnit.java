package com.lorvovik.virtuino_hmi;

/**
 * One saved statistic sample of a widget value.
 */
public class ClassStatUnit {
    public int ID=-1;     //the primary key of this item in SQLite database
    public long sID;        //the ID of the user
    public double value;    //the value of the widget
    public long date;       //just the date the statUnit saved

    public ClassStatUnit(long sID, double value, long date) {
        this.sID = sID;
        this.value = value;
        this.date = date;
    }
}
