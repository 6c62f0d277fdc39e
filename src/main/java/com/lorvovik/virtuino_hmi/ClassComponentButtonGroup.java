/*
 * Holds the settings of one button group as public fields with defaults and no declared
 * constructor, so callers create it with new and then assign fields directly. buttonsIDList holds
 * integer IDs and starts empty for each instance.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentButtonGroup extends ClassComponentBase {
    public   int ID = -1;
    public   int pin = 0;
    public   int pinMode = 0;
    public  int serverID = 1;
    public   int viewOrder = 0;
    /**
     * Read from ActivityMain.getActivePanelID() when each instance is created with new, so a new
     * group takes whichever panel is active at that moment; clone copies the value instead.
     */
    public   int panelID = ActivityMain.getActivePanelID();
    public   double x = 0.0;
    public   double y = 0.0;
    public   int sizeX = 250;   // width
    public   int sizeY = 500; //height
    public   double buttonSpace = 0.1;
    public   int type = 0;
    public    int serverType = 0; //0=server  1=Bluetooth
    public  int disabledPinMode = -1;
    public   int disabledPin = 0;
    public   int disableServerID = 1;
    public   int registerFormatDisabled = 100;
    public   double disabledState_disabled = 1;
    public   double disabledState_hidden = 2;
    public   long refreshTime = 60000L;
    public   ArrayList<Integer> buttonsIDList =new ArrayList<>();

    public   int unitID = 0;
    public   int functionID = 0;

    public    int registerFormat;




}
