package com.lorvovik.virtuino_hmi;

/**
 * The global alarm settings: alarms on (alarmState=1), sound muted (alarmMute=1), and the longest
 * time an alarm sound plays, in milliseconds.
 */
public class ClassAlarmSettings {
    public int alarmState;
    public int alarmMute;
    public long alarmMaxDuration;

    public ClassAlarmSettings(int alarmState, int alarmMute, long alarmMaxDuration) {
        this.alarmState = alarmState;
        this.alarmMute = alarmMute;
        this.alarmMaxDuration = alarmMaxDuration;
    }
}
