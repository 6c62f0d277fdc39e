package com.lorvovik.virtuino_hmi;

/**
 * One row of the alarm history (table alarmStored of ClassDatabaseAlarm). alarmTime is in
 * milliseconds; compareState keeps the alarm's priority.
 */
public class ClassAlarmStored {
    public int ID=0;
    public int alarmViewID=0;
    public String name="";
    public long alarmTime=0;
    public String message="";
    public String symbol="";
    public String valueAsText="";
    public int compareState=0;
    public int alarmValueType=0;

    public ClassAlarmStored(){
    }

    public ClassAlarmStored(int ID, int alarmViewID, String name, long alarmTime, String message, String symbol, String valueAsText, int compareState, int alarmValueType) {
        this.ID = ID;
        this.alarmViewID = alarmViewID;
        this.name = name;
        this.alarmTime = alarmTime;
        this.message = message;
        this.symbol = symbol;
        this.valueAsText = valueAsText;
        this.compareState = compareState;
        this.alarmValueType = alarmValueType;
    }
}
