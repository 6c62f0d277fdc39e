/*
 * Plain data holder for a text-script widget: placement, the pin it works with plus its server,
 * register format, unit and function, a second pin group with a value used for disabling, a script
 * string and a list of input variables. It has no methods.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentTextScript extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 1;
    public int viewOrder =0;
    public int type=0;

    public double x = 0;
    public double y = 0;
    public int sizeX=400;
    public int sizeY=60;

    public int pin=0,pinMode=0,serverID=1,registerFormat=100,unitID=0,functionID=0;
    public int disabledPin=0,disabledPinMode=0,disabledServerID=1,disabledPinValue =1;
    //advanced
    public String script="";
    public long refreshTime =0;

    public int lockMove=0;
    public ArrayList<ClassInputTextScriptVariables> inputList=new ArrayList<ClassInputTextScriptVariables>();
}
