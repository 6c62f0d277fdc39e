/*
 * Holds two long dates and an allValues flag that both constructors leave false; the empty
 * constructor leaves both dates 0.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPeriod {
    public long date1=0;
    public long date2 = 0;
    boolean allValues  = false;
    public ClassPeriod() {
    }
    public ClassPeriod(long date1, long date2) {
        this.date1 = date1;
        this.date2 = date2;
    }

}
