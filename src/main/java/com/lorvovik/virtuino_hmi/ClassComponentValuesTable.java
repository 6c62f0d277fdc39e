/*
 * Data for a values-table widget: an input pin and an output pin, each with server, register
 * format, unit and function IDs, plus decimals, a refresh time and a list of table items.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentValuesTable extends ClassComponentBase {

    public  int ID=-1;
    public int panelID=1;
    public int viewOrder=0;
    public int type=0;

    public double x = 0;
    public double y = 0;
    public int sizeX=400;
    public int sizeY=60;

    public int inputPin=0;
    public int inputPinMode=0;
    public int inputServerID=1;
    public int inputRegisterFormat=100;

    public int outputPin=0;
    public int outputPinMode=0;
    public int outputServerID=1;
    public int outputRegisterFormat=100;

    public int decimal=0;
    public long refreshTime =0;
    /**
     * This field has package-private access, unlike the other fields.
     */
    ArrayList<ClassValueTableItem> valuesList=new ArrayList<ClassValueTableItem>();

    public int unitID_input=0,functionID_input=0,unitID_output=0,functionID_output =0;


}
