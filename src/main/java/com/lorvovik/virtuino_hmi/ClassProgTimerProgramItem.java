/*
 * Holds one timer program step: hour, minute, second, an event code, seven day values and a time.
 */
package com.lorvovik.virtuino_hmi;

public class ClassProgTimerProgramItem
{
    public int hour;
    public int minute;
    public int second;
    public int event=0;
    public int days[]={0,0,0,0,0,0,0};
    public long time = 0;

    /**
     * Copies the first seven values of days into this item's own array, so later changes to the
     * caller's array do not reach it; days needs at least seven elements. time stays 0 here.
     */
    public ClassProgTimerProgramItem(int hour, int minute,int second, int event,int days[]) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.event = event;
        for (int i = 0; i <7 ; i++) {
            this.days[i]=days[i];
        }
    }
}
