/*
 * Holds one command: a type character, a byte pin, a byte unit and a value.
 */
package com.lorvovik.virtuino_hmi;

public class ClassOneCommand {
    public char type=' ';
    public byte pin=0;
    public byte unit=0;
    public double value;

    /**
     * The float value is widened and stored as a double.
     */
    public ClassOneCommand(char type,byte pin,byte unit,float value) {
        this.type = type;
        this.pin = pin;
        this.unit = unit;
        this.value = value;
    }

}
