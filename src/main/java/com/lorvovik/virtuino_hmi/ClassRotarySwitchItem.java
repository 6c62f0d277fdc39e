/*
 * Holds one rotary switch item: pin, pin mode, server, register format, on and off values, order,
 * and unit and function IDs. The constructor repeats the field defaults.
 */
package com.lorvovik.virtuino_hmi;

public class ClassRotarySwitchItem {
    public int ID=0;
    public int pin=0;
    public int pinMode=0;
    public int serverID=1;
    public int registerFormat=100;
    public double valueON=1;
    public double valueOFF=0;
    public int order=0;
    public int unitID=0;
    public int functionID=0;
    public ClassRotarySwitchItem(){
        ID=0;
        pin=0;
        pinMode=0;
        serverID=1;
        registerFormat=100;
        valueON=1;
        valueOFF=0;
        order=0;
        unitID=0;
        functionID=0;
    }
}
