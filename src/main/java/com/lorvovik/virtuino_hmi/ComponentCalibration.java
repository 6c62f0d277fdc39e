package com.lorvovik.virtuino_hmi;

/**
 * The local struct of this data type contains the necessary information for the relevant layout
 */
public class ComponentCalibration extends ClassComponentBase{


    public int ID=-1;
    public int panelID=1;
    public int viewOrder = 0;

    public int type = 0;
    /**
     * View location and size
     */
    public double x=0;
    public double y=0;
    public int sizeX=400;
    public int sizeY=60;

    /**
     * communication properties
     */
    public int pin=0;
    public int pinMode=0;   //microcontroller type (memory type)
    public int serverID = 1;
    public int registerFormatOutput = 100;
    public int decimal=0;

    public int input1Pin = 0;
    /**
     * A default of -1 means the input is unassigned until a memory type is chosen.
     */
    public int input1PinMode= -1;   //microcontroller type (memory type)
    public int input1ServerID= 1;
    public int input1RegisterFormat = 100;	//read register format: 1 bit, 32 bit, 32f

    public int input2Pin = 0;
    public int input2PinMode= -1;
    public int input2ServerID= 1;
    public int input2RegisterFormat = 100;

    public int input3Pin = 0;
    public int input3PinMode= -1;   //microcontroller type (memory type)
    public int input3ServerID= 1;
    public int input3RegisterFormat = 100;	//read register format: 1 bit, 32 bit, 32f

    public String functionText="";

    /**
     * refreshTimeN belongs to inputN; keep the numbering aligned when adding inputs.
     */
    public long refreshTime1=0;
    public long refreshTime2=0;
    public long refreshTime3=0;
}
