package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * Text converter settings for one pin; defaults are server 1, pin mode 300 and pin -1 for no pin.
 */
public class ClassTextConverterItem {
    public int serverID = 1;
    public int pinMode = 300;
    public int pin =-1 ;

    public String prefix="";
    public String suffix="";        //This is the new suffix that will replace the old suffix (initial suffix on widget is disabled)
    public int valueType=0;         //0: values are ranges, 1:text
    public ArrayList<ClassValueConvertedItem> convertedValuesList=new ArrayList<>();

    public ClassTextConverterItem() {
    }

    public ClassTextConverterItem(int serverID, int pinMode,int pin, String prefix, String suffix, int valueType) {
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
        this.prefix = prefix;
        this.suffix = suffix;
        this.valueType = valueType;
    }

}
