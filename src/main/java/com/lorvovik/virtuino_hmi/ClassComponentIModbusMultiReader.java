package com.lorvovik.virtuino_hmi;

/**
 * Data holder for a multi-register reader block; the fields start at the defaults below.
 */
public class ClassComponentIModbusMultiReader extends ClassComponentBase {
    public int ID = -1;                       //-1 if is new block

    public int panelID = 1;                 //ID of the panel that this bt shows
    public int     viewOrder = 0;            //the order that be displayed in panel. 0 first

    public int     type = 0;                        // type 0 text (Temp)+pin
    public double x = 0;                          // x position proportional to screen size
    public double y = 0;                         // y position proportional to screen size
    public int     sizeX = 400;                     // block horizontal size inside page. The minimum size must be the size of the image
    public int     sizeY = 60;                    // block  vertical  size inside page

    public int     serverID = 0;                 //Server ID
    public int     pinMode = 400;
    public int     pin = 0;                   //the number of Arduino pin
    public int     registerFormat = 100;

    public int     unitID = 0;
    public int     functionID  = 1;
    /**
     * Zero turns refreshing off.
     */
    public long     refreshTime = 0;               // 0 disabled
    /**
     * The multiplier is 1 by default, so values are left unscaled.
     */
    public double     multiplier = 1;
    public int     lockMove = 0;
    /**
     * At least one register is read by default.
     */
    public int     registersCount  = 1;

}
