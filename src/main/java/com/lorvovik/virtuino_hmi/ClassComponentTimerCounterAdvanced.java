/*
 * Data for a timer-counter widget: a counter input pin with read parameters, an on-state and two
 * compare values, an output pin, a description and a command list. Its default panelID is 0, while
 * most of these component classes default to 1.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentTimerCounterAdvanced  extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 0;
    public int viewOrder =0;

    public double x = 0;
    public double y = 0;
    public int sizeX=200;
    public int sizeY=100;

    public int inputPin=0;// counter input pin
    public int inputPinMode=1010;
    public int inputPinServerID=1;
    public int inputRegisterFormat=100;
    public int unitID=0;
    public int functionID=0;

    public int inputPinOnState=0;
    public double inputPinValue1=1;
    public double inputPinValue2=0;

    public int outputPin=1;//output pin
    public int outputPinMode=1010;
    public int outputPinServerID=1;
    public String description="";
    public ArrayList<ClassCommand> commandsList =new ArrayList<ClassCommand>();
    public long refreshTime =0;


}
