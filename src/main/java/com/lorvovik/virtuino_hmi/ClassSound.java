package com.lorvovik.virtuino_hmi;

/**
 * Sound entry holding its raw bytes; resourseID is not set by the constructor.
 */
public class ClassSound {
    public int ID=-1;           //id number in public list
    public String description;  //the name description in editBoxes and Dialogs
    public int resourseID;
    public byte[] soundBytesArray;

    public ClassSound(int ID, String description, byte[] soundBytesArray) {
        this.ID = ID;
        this.description = description;
        this.soundBytesArray = soundBytesArray;
    }
}
