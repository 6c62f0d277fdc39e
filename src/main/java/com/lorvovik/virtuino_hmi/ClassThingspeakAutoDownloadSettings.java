package com.lorvovik.virtuino_hmi;

/**
 * Auto download settings; refreshTime defaults to 15 seconds and limit caps the values kept in a
 * graph.
 */
public class ClassThingspeakAutoDownloadSettings extends ClassComponentBase {

    public int enableAutoDownload =0; //0:disabled , 1: enabled
    public int options=0;

    public int limit= 100; //how many values will be kept in graph (List)
    public int autoRefresh=0;   //enables or disables the auto refresh function - 0:disabled, 1:enabled
    public long refreshTime= 15*1000;   //The time (in milliseconds)between auto refresh

}
