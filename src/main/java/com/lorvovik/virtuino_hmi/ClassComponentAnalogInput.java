/*
 * Holds the settings of one analog input component as public fields: pin and server addressing,
 * scale range and divisions, colors, three colored areas, needle and background images, text
 * placement, a refresh-date label and a command list. The fields start with defaults. The long
 * constructor assigns every field from its matching parameter, while the no-argument constructor
 * keeps the defaults so callers can set fields one by one. Two static helpers convert a list of
 * longs to and from a JSON array string and use no instance state.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassComponentAnalogInput extends ClassComponentBase{
    public int ID = -1;
    public int pin = 0;
    public int virtualMemory = -1;
    public String name = "";
    public int type = 6000;
    public double x = 0.0;
    public double y = 0.0;
    public int sizeX = 300;   // width
    public int sizeY = 300; //height

    public double tempValue = 0.0;
    public double startValue = 0.0;
    public double endValue = 100.0;
    public String symbol = "";
    public int decimal = 0;
    /**
     * Colors are packed ARGB ints as used by android.graphics, and the 0xff top byte makes each
     * default color fully opaque.
     */
    public int color = 0xffff0000;
    public int border = 1;
    public double minDiv = 1.0;
    public double maxDiv = 10.0;
    public double textDiv = 20.0;
    public double middleDiv = 5.0;
    public int scaleDecimal = 0;
    public int panelID = 0;
    public int showMinMax = 0;
    public int readTime = 0;
    public int pinMode = 1010;
    public int serverID = 1;
    public int align = 0;
    public String description = "";
    public int convert = 0;
    public Bitmap backgroundImage = null;
    public Bitmap needleImage = null;
    public double centerX = 0.5;
    public double centerY = 0.5;
    public int needleID = 0;
    public double needleSize = 0.7;  // length of needle compare with scale size
    public int hideText = 0;
    public int hideNeedle = 0;
    /**
     * With the defaults, the sweep starts at angleStart -120 and spans angle 240, so it ends at
     * -120 + 240 = 120, symmetric around 0.
     */
    public int angle  = 240;
    public int angleStart = -120;

    public int smalllineColor = 0xff444444;
    public int middlelineColor = 0xff888888;
    public int biglineColor = 0xffcccccc;
    public int textScaleColor = 0xffcccccc;
    public double scaleRadius = 0.35;

    public int area0Color = 0xff000000;
    public int area1Color =0xff0000ff;
    public int area2Color = 0xff00ff00;
    public int area3Color = 0xffff0000;
    /**
     * Each area range defaults to 0.0..0.0, an empty span, until real bounds are assigned.
     */
    public double area1Start = 0.0;
    public double area1End = 0.0;
    public double area2Start = 0.0;
    public double area2End = 0.0;
    public double area3Start = 0.0;
    public double area3End = 0.0;
    public double areaRadius = 0.3;
    public double areaWidth = 0.03;
    public int areaPointerColor = 0xff0000ff;

    public double areaPointerRadius = 0.3;
    public double areaPointerWidth = 0.03;
    public int pointerAreaTransparency = 0;
    public int fontType = 1;
    public double textX = 0.5;
    public double textY = 0.8;

    public double scaleTextRadius = 0.38;
    public double fontHeightRadius = 0.1;
    /**
     * Raw ArrayList creation gives an unchecked conversion to ArrayList<ClassCommand>; it only
     * holds a fresh empty list for instances built with the no-argument constructor.
     */
    public ArrayList<ClassCommand> commandsList = new ArrayList();
    public int  viewOrder = 0;
    public int registerFormat = 100;
    public long refreshTime = 0;

    public int imagesID = 0;
    public int imagesNeedleID = 0;
    public int imagesDefaultID = 0;
    public int imagesDeedleDefaultID = 0;
    public int valueType = 0;  // 0 = normal  1= time   2= date

    public int dateValueFormatID = 0;
    public int dateValueInput = 0;
    public String dataValueCustomFormat = "";

    public int unitID = 0;
    public int functionID = 0;

    public String defaultText="";


    public int valueDateFormat=0;

    public double multiplier = 1;

    /**
     * These eight fields have no initializer, so an instance from the no-argument constructor
     * holds Java's zero defaults, which means refreshDateState 0 (hide) and refreshDateAlign 0
     * (left).
     */
    public int refreshDateState;  //1=show    0=hide
    public int refreshDateColor;
    public int refreshDateAlign;  //0=left   1= center  2=right
    public double refreshDateXpos;
    public double refreshDateYpos;
    public double refreshDateFontHeight;
    public int refreshDateFont;
    public int refreshDateFormat;

    /**
     * Builds a JSONArray by putting each Long in list order and returns its text form, so an empty
     * list gives "[]" and [5, 7] gives "[5,7]".
     */
    public static String longArrayToJsonString(ArrayList<Long> array) {
        JSONArray array2 = new JSONArray();
        for (int t = 0; t < array.size(); t++)
            array2.put(array.get(t));
        return array2.toString();
    }

    /**
     * Always returns a new list and never passes a JSONException to the caller. When
     * PublicVoids.isJSONValid rejects the string, the list comes back empty. Otherwise values are
     * read with getLong in index order, and a JSONException ends the reading and returns whatever
     * has been collected so far.
     */
    public static ArrayList<Long> jsonStringToLongArray(String jsonString) {
        ArrayList<Long> array = new ArrayList<Long>();
        if (!PublicVoids.isJSONValid(jsonString)) return array;
        try {
            JSONArray array2 = new JSONArray(jsonString);
            for (int t = 0; t <= array2.length(); t++)
                array.add(array2.getLong(t));
        } catch (JSONException ex) {
        }
        return array;
    }

    /**
     * Leaves every field at its declared default, so refreshDateState and the other refresh-date
     * fields stay 0.
     */
    public ClassComponentAnalogInput(){}


    /**
     * The three refresh-date position and height parameters are boxed Double while their fields
     * are primitive double, so they must not be null: the assignment unboxes them and a null
     * throws NullPointerException. Every other parameter maps one to one onto the field of the
     * same name.
     */
    public ClassComponentAnalogInput(int ID, int pin, int virtualMemory, String name, int type, double tempValue, double x, double y, int sizeX, int sizeY, double startValue, double endValue, String symbol, int decimal, int color, int border, double minDiv, double maxDiv, double textDiv, double middleDiv, int scaleDecimal, int panelID, int showMinMax, int readTime, int pinMode, int serverID,int align, String description,int convert,Bitmap backgroundImage,Bitmap needleImage,double centerX,double centerY,int needleID,double needleSize,int hideText,int hideNeedle,int angle,int angleStart,int smalllineColor, int middlelineColor,int biglineColor,int textScaleColor,double scaleRadius,int area0Color,int area1Color,int area2Color,int area3Color, double area1Start,double area1End,double area2Start,double area2End,double area3Start,double area3End,double areaRadius,double areaWidth,int areaPointerColor, double areaPointerRadius,double areaPointerWidth,int pointerAreaTransparency,int fontType,double textX,double textY,double scaleTextRadius,double fontHeightRadius,ArrayList<ClassCommand> commandsList,
                                    int refreshDateState, int refreshDateColor, int refreshDateAlign, Double refreshDateXposValue, Double refreshDateYposValue, Double refreshDateFontHeightValue, int refreshDateFont, int refreshDateFormat
            ,int viewOrder , int registerFormat, long refreshTime
    ,int imagesID,int imagesNeedleID,int imagesDefaultID,int imagesDeedleDefaultID
    ,int valueType,int dateValueFormatID, int dateValueInput, String dataValueCustomFormat
    ,int unitID,int functionID,String defaultText
    ,int valueDateFormat,double multiplier
    ) {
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
        this.color = color;
        this.border = border;
        this.minDiv = minDiv;
        this.middleDiv = middleDiv;
        this.maxDiv = maxDiv;
        this.textDiv = textDiv;
        this.scaleDecimal = scaleDecimal;
        this.panelID = panelID;
        this.showMinMax = showMinMax;
        this.readTime = readTime;
        this.pinMode = pinMode;
        this.serverID = serverID;
        this.align = align;
        this.description = description;
        this.convert = convert;
        // Both Bitmaps are stored by reference, so the caller and this component share the same
        // image objects.
        this.backgroundImage=backgroundImage;
        this.needleImage=needleImage;
        this.centerX=centerX;
        this.centerY=centerY;
        this.needleID=needleID;
        this.needleSize=needleSize;
        this.hideText=hideText;
        this.hideNeedle=hideNeedle;
        this.angle=angle;
        this.angleStart=angleStart;
        this.smalllineColor=smalllineColor;
        this.middlelineColor=middlelineColor;
        this.biglineColor=biglineColor;
        this.textScaleColor=textScaleColor;
        this.scaleRadius=scaleRadius;
        this.area0Color=area0Color;
        this.area1Color=area1Color;
        this.area2Color=area2Color;
        this.area3Color=area3Color;

         this.area1Start= area1Start;
         this. area1End= area1End;
         this.area2Start= area2Start;

         this.area2End= area2End;
         this.area3Start= area3Start;
         this.area3End= area3End;
         this.areaRadius=areaRadius;
         this.areaWidth=areaWidth;
         this.areaPointerColor=areaPointerColor;
         this.areaPointerRadius=areaPointerRadius;
         this.areaPointerWidth=areaPointerWidth;
         this.pointerAreaTransparency=pointerAreaTransparency;
         this.fontType=fontType;
         this.textX=textX;
         this.textY=textY;
         this.scaleTextRadius=scaleTextRadius;
         this.fontHeightRadius=fontHeightRadius;
         // The passed list itself is kept, not a copy, so later changes through either reference
         // are seen by both.
         this.commandsList=commandsList;


        this. refreshDateState=refreshDateState;
         this.refreshDateColor=refreshDateColor;
        this. refreshDateAlign=refreshDateAlign;
         // Unboxing happens here: refreshDateXposValue, refreshDateYposValue and
         // refreshDateFontHeightValue become primitive doubles.
         this. refreshDateXpos=refreshDateXposValue;
         this.refreshDateYpos=refreshDateYposValue;
         this.refreshDateFontHeight=refreshDateFontHeightValue;
         this.refreshDateFont=refreshDateFont;
         this.refreshDateFormat=refreshDateFormat;
        this.viewOrder =viewOrder;
        this.registerFormat = registerFormat;
        this.refreshTime = refreshTime;


        this.imagesID=imagesID;
        this.imagesNeedleID=imagesNeedleID;
        this.imagesDefaultID=imagesDefaultID;
        this.imagesDeedleDefaultID=imagesDeedleDefaultID;

        this.valueType=valueType;
        this.dateValueFormatID=dateValueFormatID;
        this.dateValueInput=dateValueInput;
        this.dataValueCustomFormat=dataValueCustomFormat;
        this.unitID=unitID;
        this.functionID=functionID;
        this.defaultText=defaultText;
        this.valueDateFormat=valueDateFormat;
        // multiplier is the last parameter, so callers must pass it after valueDateFormat or the
        // arguments shift.
        this.multiplier = multiplier;


    }


}
