/*
 * Holds one converted value as an int type code together with a text form and a numeric form, all
 * set by the constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassValueConvertedItem
{
    public	int             type;
    public String           textValue;
    public double         numberValue;

    public ClassValueConvertedItem(int type, String textValue, double numberValue)
    {
        this.type =type;
        this.textValue = textValue;
        this.numberValue = numberValue;
    }
}
