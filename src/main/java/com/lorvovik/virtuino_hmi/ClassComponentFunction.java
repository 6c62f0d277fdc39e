package com.lorvovik.virtuino_hmi;

/**
 * Data holder for a function widget; it has no constructor, so the field defaults below are its
 * starting state.
 */
public class ClassComponentFunction extends ClassComponentBase {
    public int ID = -1, panelID = 1;                 //ID of the panel that this bt shows
    public int     viewOrder = 0;            //the order that be displayed in panel. 0 first
    public int     pin = 0;                   //the number of Arduino pin
    public int     pinMode = 0;              // 0 : digital input
    public int     serverID = 1;                 //Server ID
    public    int registerFormatOutput = 100;
    public int     type = 0;                        // type 0 text (Temp)+pin
    public double x = 0;                          // x position proportional to screen size
    public double y = 0;                         // y position proportional to screen size
    public int     sizeX = 400;                     // x size of the button. The minimum size must be the size of the image
    public int     sizeY = 60;                    // y size of the button
    public int     decimal = 0;

    /**
     * The three inputs have the same shape: pin, mode, server and format, each with mode -1 by
     * default.
     */
    public int          input1Pin = 0;
    public int          input1PinMode = -1;
    public int          input1ServerID = 1;
    public int          input1RegisterFormat = 100;

    public int          input2Pin = 0;
    public int          input2PinMode = -1;
    public int          input2ServerID = 1;
    public int          input2RegisterFormat = 100;

    public int          input3Pin = 0;
    public int          input3PinMode = -1;
    public int          input3ServerID = 1;
    public int          input3RegisterFormat = 100;

    /**
     * Holds the expression text; it is empty by default.
     */
    public String        functionText = "";

    /**
     * Each input has its own refresh time; the numbers match input1, input2 and input3.
     */
    public long refreshTime1 = 0;
    public long refreshTime2 = 0;
    public long refreshTime3 = 0;

    public int  unitID_1 = 0;
    public int  functionID_1 = 0;

    public int  unitID_2 = 0;
    public int  functionID_2 = 0;

    public int  unitID_3 = 0;
    public int  functionID_3 = 0;

    /**
     * Unit and function used for the output, separate from those of the three inputs.
     */
    public int  unitID_out = 0;
    public int  functionID_out = 0;


}
