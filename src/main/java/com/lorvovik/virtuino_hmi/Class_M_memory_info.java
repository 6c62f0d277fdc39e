/*
 * Mutable record for one memory slot. It holds the current value and text, display limits, the
 * number of digits, the step, the character count and user settings, each with a default used when
 * only an index, or nothing, is given.
 */
package com.lorvovik.virtuino_hmi;

public class Class_M_memory_info {
    public int ID;
    /**
     * -1 stays only when the no-argument constructor is used.
     */
    public int memoryIndex=-1;
    public double value=0;
    public long date=0;
    public String text="";
    public int type=0;
    public int retentive=0;
    public String nicName="";
    public double limitUP=1000;
    public double limitDown=0;
    public int digits=0;
    public double step=1;
    public int maxChars=20;
    public int allowUser=0;
    public String userIntro="";

    public Class_M_memory_info() {
    }
    public Class_M_memory_info(int memoryIndex) {
        this.memoryIndex=memoryIndex;
    }

}
