/*
 * A small request record for one memory location (server, memory ID and index). It carries a
 * numeric or text value, one of four command types, the unit, register format and function
 * numbers, and an optional ThingSpeak chart request. Its five constructors cover the different
 * cases: address only, a typed request, a numeric write, a text write, and a numeric write with
 * unit, register format and function.
 */
package com.lorvovik.virtuino_hmi;

public class ClassCommandMini implements Cloneable
{
    /**
     * Values for commandType. New instances default to COMMAND_SEND unless the typed constructor
     * is used.
     */
    public static final int COMMAND_SEND=0;
    public static final int COMMAND_REFRESH=1;
    public static final int COMMAND_THINGSPEAK_DATA=2;
    public static final int COMMAND_THINGSPEAK_TALKBACK=3;

    public long date=0;

    public int serverID;
    public int memoryID;
    public int memoryIndex;
    public double commandValue=0;
    public String commandText=null;
    public int commandType=COMMAND_SEND;
     public int readWriteState=0;
    public int unitIndex=0;
    public int registerFormat=0;
    public int functionID=0;
    /**
     * Defaults to a single register; no constructor changes it.
     */
    public int multipleRegisters=1;
    public int serialNumber=0;
    public ClassCommandThingSpeakChart thingSpeakChartData=null;
    public ClassCommandMini(int serverID, int memoryID, int memoryIndex){
        this.serverID=serverID;
        this.memoryID=memoryID;
        this.memoryIndex=memoryIndex;
    }
    /**
     * Leaves commandValue at 0 and commandText null, so it suits requests such as COMMAND_REFRESH
     * that carry no value.
     */
    public ClassCommandMini(int serverID, int memoryID, int memoryIndex, int commandtype,int unitindex,int registerformat,int functionid){
        this.serverID=serverID;
        this.memoryID=memoryID;
        this.memoryIndex=memoryIndex;
        this.commandType=commandtype;
        unitIndex=unitindex;
        registerFormat=registerformat;
        functionID=functionid;
    }
    public ClassCommandMini(int serverID, int memoryID, int memoryIndex, double value){
        this.serverID=serverID;
        this.memoryID=memoryID;
        this.memoryIndex=memoryIndex;
        this.commandValue=value;
        unitIndex=0;
        registerFormat=0;
        functionID=0;

    }
    /**
     * For text commands, commandValue is set to ActivityMain.noNumerialValue instead of 0, so
     * readers can tell this command has no numeric value.
     */
    public ClassCommandMini(int serverID, int memoryID, int memoryIndex, String command){
        this.serverID=serverID;
        this.memoryID=memoryID;
        this.memoryIndex=memoryIndex;
        this.commandValue=ActivityMain.noNumerialValue;
        commandText=command;
        unitIndex=0;
        registerFormat=0;
        functionID=0;

    }
    public ClassCommandMini(int serverID, int memoryID, int memoryIndex,  double value, int unitindex,int registerformat,int functionid){
        this.serverID=serverID;
        this.memoryID=memoryID;
        this.memoryIndex=memoryIndex;
        this.commandValue=value;
        unitIndex=unitindex;
        registerFormat=registerformat;
        functionID=functionid;

    }
    /**
     * The clone is shallow. The copy and the original share the same thingSpeakChartData object,
     * including its callback and statDB.
     */
    protected  Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
