/*
 * Holds the settings of one analog output component as public fields: addressing (pin, pinMode,
 * serverID, panelID), scale range and divisions, display flags and a command string. There is no
 * no-argument constructor, so every instance comes from the single constructor. That constructor
 * assigns every field, so initializers such as sizeX = 9 and sizeY = 3 are replaced by the passed
 * values.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentAnalogOutput extends ClassComponentBase {
    public int ID = -1;
    public int pin;
    public int virtualMemory = 4;
    public String name = "";
    public int type;
    public double startValue;
    public double endValue;
    public double tempValue =0;
    public String symbol;
    public double x;
    public double y;
    public int sizeX = 9;
    public int sizeY = 3;
    public double middleDiv;
    public double minDiv;
    public double maxDiv;
    public double textDiv;
    public int  scaleDecimal;
    public int decimal;
    public int  returnInfo;
    public int  panelID;
    public String command;
    public int showSetValue;
    public int showScale =0;
    public int pinMode;
    public int serverID;
    public String description;
    public int convert;
    public int hideText;
    public int hideEffe;
    public int  viewOrder;
    public int registerFormat;
    public long refreshTime = 0;

    public int border;

    public int colorSet;

    /**
     * Parameter order differs from field order: tempValue comes before x and y, and colorSet sits
     * where ClassComponentAnalogInput takes color. Callers must follow this signature exactly,
     * because most neighbouring parameters share a type and a swap would still compile.
     */
    public ClassComponentAnalogOutput(int ID, int pin, int virtualMemory, String name, int type, double tempValue, double x, double y, int sizeX, int sizeY, double startValue, double endValue, String symbol, int decimal, int colorSet, int border, double minDiv, double maxDiv, double textDiv, double middleDiv, int scaleDecimal,
                                      int returnInfo, int PanelID,String command,int showSetValue ,int showScale, int pinMode, int serverID,String description ,int convert,int hideText ,int hideEffe,int viewOrder
                                      ,int registerFormat, long refreshTime) {
        this.ID = ID;
        this.pin = pin;
        this.virtualMemory = virtualMemory;
        this.name = name;
        this.type = type;
        this.startValue = startValue;
        this.endValue = endValue;
        this.tempValue = tempValue;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.symbol = symbol;
        this.x = x;
        this.y = y;
        this.decimal = decimal;
        this.colorSet = colorSet;
        this.border = border;
        this.minDiv=minDiv;
        this.maxDiv=maxDiv;
        this.textDiv=textDiv;
        this. middleDiv= middleDiv;
        this. scaleDecimal=scaleDecimal;
        this. returnInfo= returnInfo;
        // The capitalized parameter PanelID is what fills the lowercase panelID field.
        this.panelID = PanelID;
        this. command= command ;
        this.showSetValue=showSetValue;
        this.showScale=showScale;
        this.pinMode=pinMode;
        this.serverID=serverID;
        this.description=description;
        this.convert=convert;
        this.hideText=hideText;
        this.hideEffe=hideEffe;
        this.viewOrder =viewOrder;
        this.registerFormat = registerFormat;
        this.refreshTime = refreshTime;
    }

}
