/*
 * Holds the stored settings of a chart widget: its place on a panel, size, value range, scale
 * divisions, text and colour options, and the server, pin mode, pin and register format that feed
 * it. The single constructor takes every setting by position and copies each one into its field,
 * so the initial values written on the fields never survive construction. Other code reads the
 * public fields directly.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentChart extends ClassComponentBase {
    public int ID = -1;
    public int pin;
    public int virtualMemory = -1;
    public String name = "";
    public int type;
    public double startValue;
    public double endValue;
    public double tempValue = 0;
    public int sizeX = 0;
    public int sizeY = 300;
    public String symbol;
    public double x;                          // x position  proportional to screen size
    public double y;                         // y position proportional to screen size
    public int decimal;
    public int textSize = 12; //px
    public int color;
    public int border;
    public double minDiv;
    public double middleDiv;
    public double maxDiv;
    public double textDiv;
    public int scaleDecimal;
    public int panelID;                 //ID of the panel that this bt shows
    public int readTime = 0;
    public int pinMode;
    public int serverID;
    public double storedTime = 5;          //in minutes
    public String description;    //help description that appear only the editor. It help user identify components
    public int convert;
    public int viewOrder = 0;
    public int registerFormat;
    /**
     * Callers must match the parameter order, which differs from the field order. tempValue comes
     * before x and y, and the scale divisions arrive as min_div, max_div, text_div, middle_div,
     * with middle_div last. Swapping two of these doubles still compiles and puts the values in
     * the wrong fields.
     */
    public ClassComponentChart(int id, int pin,    int virtual_memory, String name  ,int type ,double tempValue ,double x,double y,int size_x, int size_y,double startValue,double endValue,
                           String  symbol_str , int decimal, int color ,int border , double min_div,double max_div,double text_div,double middle_div,int scale_decimal,
                        int panel_id ,int readTime, int pinMode,int serverID,int text_size, double stored_time_minutes , String description,int convert,int viewOrder,int RegisterFormatReceive) {
        this.ID = id;
        this.pin = pin;
        this.virtualMemory = virtual_memory;
        this.name = name;
        this.type = type;
        this.startValue = startValue;
        this.endValue = endValue;
        this.tempValue = tempValue;
        this.sizeX = size_x;
        this.sizeY = size_y;
        this.symbol = symbol_str;
        this.x = x;
        this.y=y;
        this.decimal = decimal;
        this.color=color;
        this.border=border;
        this.minDiv=min_div;
        this.middleDiv=middle_div;
        this.maxDiv=max_div;
        this.textDiv=text_div;
        this.scaleDecimal=scale_decimal;
        this.panelID=panel_id;
        this.readTime=readTime;
        this.pinMode=pinMode;
        this.serverID=serverID;
        this.textSize=text_size;

        // The value is stored exactly as passed, with no unit conversion, so a caller must already
        // hold it in minutes.
        this.storedTime=stored_time_minutes;
        this.description=description;
        this.convert=convert;
        this.viewOrder=viewOrder;
        registerFormat=RegisterFormatReceive;
    }
}
