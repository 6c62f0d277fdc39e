/*
 * Holds the settings of a chart panel that shows several data series: placement, colours, time
 * span, averaging, and the list of series items. A new instance starts with three
 * ClassComponentMultipleChartsItem entries, so charts.get(0) to charts.get(2) exist right after
 * construction.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

public class ClassComponentMultipleCharts extends ClassComponentBase {
    public int ID = -1;
    public int panelID=1;
    public int viewOrder=0;
    public int type=TYPE_THINGSPEAK;
    public double x=0,y=0;
    public int sizeX=0;
    public int sizeY=600;
    public int vLineColor= Color.parseColor("#6E6E6E");
    public int backgroundColor= Color.parseColor("#EFEEE7");
    public int timeColor= Color.parseColor("#585858");
    public int toolBarColor= Color.parseColor("#B2B3B4");
    public int heightStatus=0;
    public long timeWidth=3600000;
    public int average=0;
    public int textSize=25;
    public int timePosition=0;
    public int allowLoad=1;
    public int chartServerType=0;
    public ArrayList<ClassComponentMultipleChartsItem> charts=new ArrayList<>();

    public static final int TYPE_FILE_CHART = 0;
    public static final int TYPE_THINGSPEAK = 1;


    /**
     * Numbers the three default series 1, 2 and 3, which is list position plus one. Each item's
     * own constructor also seeds its default horizontal line values.
     */
    public ClassComponentMultipleCharts(){
        charts.add(new ClassComponentMultipleChartsItem());
        charts.get(0).id=1;
        charts.add(new ClassComponentMultipleChartsItem());
        charts.get(1).id=2;
        charts.add(new ClassComponentMultipleChartsItem());
        charts.get(2).id=3;
    }
}
