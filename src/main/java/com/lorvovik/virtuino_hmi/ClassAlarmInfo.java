package com.lorvovik.virtuino_hmi;

/**
 * A triggered alarm, as the alarm widget reports it to ActivityMain.addAlarmNew. alarmTime is the
 * time of the value in milliseconds, alarmDuration the widget's sound duration in milliseconds,
 * alarmThemeID the sound to play and alarmOption the priority.
 */
public class ClassAlarmInfo {
    public int alarmViewID;
    public String name;
    public long alarmTime;
    public int serverID;
    public int pinMode;
    public int pin;
    public long alarmDuration;
    public int alarmThemeID;
    public int alarmOption;
    public int soundDurationState;
    public String message;
    public String valueAsText;
    public String symbol;
    public int alarmValueType;

    public ClassAlarmInfo(int alarmViewID, String name, long alarmTime, int serverID, int pinMode, int pin, long alarmDuration, int alarmThemeID,
                          int alarmOption, int soundDurationState, String message, String valueAsText, String symbol, int alarmValueType) {
        this.alarmViewID = alarmViewID;
        this.name = name;
        this.alarmTime = alarmTime;
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
        this.alarmDuration = alarmDuration;
        this.alarmThemeID = alarmThemeID;
        this.alarmOption = alarmOption;
        this.soundDurationState = soundDurationState;
        this.message = message;
        this.valueAsText = valueAsText;
        this.symbol = symbol;
        this.alarmValueType = alarmValueType;
    }
}
