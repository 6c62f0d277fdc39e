/*
 * Plain data holder for one Modbus unit's settings. The constructor sets every field except
 * addressSize, which callers assign separately and which otherwise stays 0.
 */
package com.lorvovik.virtuino_hmi;

public class ModbusClassUnit {
    public int index=0;
    public int unitID=0;
    public String name="Unit";
    public boolean isEnabled=true;
    int forPLC=0;
    int registersOrder=0;
    int addressSize=0;

    public ModbusClassUnit(int index,int unitID,String name,boolean isEnabled, int forPLC,int registersOrder) {
        this.index = index;
        this.unitID = unitID;
        this.name = name;
        this.isEnabled = isEnabled;
        this.forPLC = forPLC;
        this.registersOrder = registersOrder;
    }
}
