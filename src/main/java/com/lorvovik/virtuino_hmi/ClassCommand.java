/*
 * Stores one command's settings (target server, pin mode, pin, value, comparison, limits and
 * Modbus-style register, unit and function numbers) in public fields, and converts lists of
 * commands to and from JSON arrays. There are two serialised layouts. The "Time" writer and reader
 * carry timeIndex but omit the valueToSend fields, valueType and textValue. The plain pair carries
 * those fields and omits timeIndex. Each reader needs every core key and stops at the first object
 * that lacks one, keeping the commands parsed before it; the plain reader treats the newer keys as
 * optional and falls back to defaults.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloneable so that a command can be copied before it is edited. Every field is a primitive or an
 * immutable String, so the shallow copy from clone() is fully independent of the source.
 */
public class ClassCommand implements Cloneable{
    public int serverID=1;
    public int pinMode=1010;
    public  int pin=0;
    public double commandValue=0.0;
    public int compareState=0;
    public double compareValue1=0.0;
    public double compareValue2=0.0;
    public int serverType=0;
    public int valueSetState=0;
    public double limitUp=100;
    public double limitDown=0;
    public long lastSendTime=0;
    public int type=0;
    public int timeIndex=0;
    public int registerFormat=0;
    public int unitID=0;
    public int functionID=0;
    public int valueToSendPin=0;
    public int valueToSendPinMode=-1;
    public int valueToSendServerID=1;
    public int valueType=0;
    public String textValue="";
    /**
     * The constructor does not set valueToSendPin, valueToSendPinMode, valueToSendServerID or
     * lastSendTime. Those keep their initialisers (0, -1, 1 and 0), and callers that need other
     * values assign them after construction, as jsonArrayToCommandsList does.
     */
    public ClassCommand(int serverID_,int pinmode,int pin_,double value,int compare_state,double compare_value1,double compare_value2 ,int servertype,int value_set_state,double limit_up,double limit_down,int type_,int timeIndex_,int registerformat_,int unitID_,int functionID_,int valueType_,String textValue_){
        this.serverID=serverID_;
        this.pinMode=pinmode;
       this.pin=pin_;
        this.commandValue=value;
        this.compareState=compare_state;
        this.compareValue1=compare_value1;
        this.compareValue2=compare_value2;
        this.serverType=servertype;
        this.valueSetState=value_set_state;
        this.limitUp=limit_up;
        this.limitDown=limit_down;
        this.type=type_;
        this.timeIndex=timeIndex_;
        this.registerFormat=registerformat_;
        this.unitID=unitID_;
        this.functionID=functionID_;
        this.valueType=valueType_;
        this.textValue=textValue_;
    }
    protected  Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    /**
     * Writes one JSON object per command, including timeIndex. The valueToSend fields, valueType
     * and textValue are not written, so a round trip through jsonArrayToCommandsListTime resets
     * them to their defaults. org.json rejects a non-finite double, so a command whose
     * commandValue is NaN throws before array.put and is left out of the result.
     */
    static public JSONArray commandsListToJsonTime(ArrayList<ClassCommand> list){
        JSONArray array= new JSONArray();
        for(int i=0 ; i<list.size();i++){
            final JSONObject object=new JSONObject();
            ClassCommand command=list.get(i);
            try {
                object.put("serverID",command.serverID);
                object.put("pinMode",command.pinMode);
                object.put("pin", command.pin);
                object.put("commandValue", command.commandValue);
                object.put("compareState", command.compareState);
                object.put("compareValue1", command.compareValue1);
                object.put("compareValue2", command.compareValue2);
                object.put("serverType", command.serverType);
                object.put("valueSetState", command.valueSetState);
                object.put("limitUp", command.limitUp);
                object.put("limitDown", command.limitDown);
                object.put("type", command.type);
                object.put("timeIndex", command.timeIndex);
                object.put("registerFormat",command.registerFormat);
                object.put("unitID",command.unitID);
                object.put("functionID",command.functionID);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
    /**
     * Returns an empty list when the string is not valid JSON. Each of the 16 keys is required. A
     * missing key makes getInt or getDouble throw, the outer catch ends the loop, and the list
     * holds only the commands parsed before the bad object.
     */
    static public ArrayList<ClassCommand> jsonArrayToCommandsListTime(String s){
        ArrayList<ClassCommand> list=new ArrayList<>();
        if(PublicVoids.isJSONValid(s)){
            try {
                JSONArray array=new JSONArray(s);
                for(int i=0; i<array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int serverID_ = jsonObject.getInt("serverID");
                    int pinmode = jsonObject.getInt("pinMode");
                    int pin_ = jsonObject.getInt("pin");
                    double value = jsonObject.getDouble("commandValue");
                    int compare_state = jsonObject.getInt("compareState");
                    double compare_value1 = jsonObject.getDouble("compareValue1");
                    double compare_value2 = jsonObject.getDouble("compareValue2");
                    int servertype = jsonObject.getInt("serverType");
                    int value_set_state = jsonObject.getInt("valueSetState");
                    double limit_up = jsonObject.getDouble("limitUp");
                    double limit_down = jsonObject.getDouble("limitDown");
                    int type_ = jsonObject.getInt("type");
                    int timeIndex_ = jsonObject.getInt("timeIndex");
                    int registerformat_=jsonObject.getInt("registerFormat");
                    int unitID_ = jsonObject.getInt("unitID");
                    int functionID_ = jsonObject.getInt("functionID");
                   // This layout has no valueType or textValue, so every command read here gets
                   // type 0 and empty text.
                   int  valueType_=0;
                   String  textValue_="";
                    list.add(new ClassCommand(serverID_,pinmode,pin_,value,compare_state,compare_value1,compare_value2,servertype,value_set_state,limit_up,limit_down,type_,timeIndex_,registerformat_,unitID_,functionID_,valueType_,textValue_));
                }
            } catch (JSONException e) {
            }
        }
        return list;
    }
    /**
     * Same layout as commandsListToJsonTime but without timeIndex and with the valueToSend fields,
     * valueType and textValue added. A command with a non-finite double is skipped in the same
     * way.
     */
    public static JSONArray commandsListToJson(final ArrayList<ClassCommand> list){
        JSONArray array= new JSONArray();
        for(int i=0 ; i<list.size();i++){
            final JSONObject object=new JSONObject();
            ClassCommand command=list.get(i);
            try {
                object.put("serverID",command.serverID);
                object.put("pinMode",command.pinMode);
                object.put("pin", command.pin);
                object.put("commandValue", command.commandValue);
                object.put("compareState", command.compareState);
                object.put("compareValue1", command.compareValue1);
                object.put("compareValue2", command.compareValue2);
                object.put("serverType", command.serverType);
                object.put("valueSetState", command.valueSetState);
                object.put("limitUp", command.limitUp);
                object.put("limitDown", command.limitDown);
                object.put("type", command.type);
                object.put("registerFormat",command.registerFormat);
                object.put("unitID",command.unitID);
                object.put("functionID",command.functionID);
                object.put("valueToSendPin",command.valueToSendPin);
                object.put("valueToSendPinMode",command.valueToSendPinMode);
                object.put("valueToSendServerID",command.valueToSendServerID);
                object.put("valueType",command.valueType);
                object.put("textValue",command.textValue);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Reads the layout written by commandsListToJson. The core keys are required, and a missing
     * one ends parsing as in jsonArrayToCommandsListTime. The valueToSend keys, valueType and
     * textValue are each read in their own try block, so JSON written without them still loads.
     */
    public static ArrayList<ClassCommand> jsonArrayToCommandsList(String s){
        ArrayList<ClassCommand> list=new ArrayList<>();
        if(PublicVoids.isJSONValid(s)){
            try {
                JSONArray array=new JSONArray(s);
                for(int i=0; i<array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int serverID_ = jsonObject.getInt("serverID");
                    int pinmode = jsonObject.getInt("pinMode");
                    int pin_ = jsonObject.getInt("pin");
                    double value = jsonObject.getDouble("commandValue");
                    int compare_state = jsonObject.getInt("compareState");
                    double compare_value1 = jsonObject.getDouble("compareValue1");
                    double compare_value2 = jsonObject.getDouble("compareValue2");
                    int servertype = jsonObject.getInt("serverType");
                    int value_set_state = jsonObject.getInt("valueSetState");
                    double limit_up = jsonObject.getDouble("limitUp");
                    double limit_down = jsonObject.getDouble("limitDown");
                    int type_ = jsonObject.getInt("type");
                    int registerformat_=jsonObject.getInt("registerFormat");
                    int unitID_ = jsonObject.getInt("unitID");
                    int functionID_ = jsonObject.getInt("functionID");
                    int valueToSendPin_=0;
                    int valueToSendPinMode_ = -1;
                    int valueToSendServerID_=1;
                    int valueType_=0;
                    String textValue_="";
                    // The three keys are read in order. Example: if only valueToSendPin is
                    // present, the pin is read, the pin mode stays -1 and the server ID becomes 0.
                    // Note that 0 differs from the field default of 1.
                    try {
                        valueToSendPin_ = jsonObject.getInt("valueToSendPin");
                        valueToSendPinMode_ =jsonObject.getInt("valueToSendPinMode");
                        valueToSendServerID_ =jsonObject.getInt("valueToSendServerID");
                    }catch (JSONException e){
                        // values read before the failing key are kept
                        valueToSendServerID_=0;
                     }
                    try {
                        valueType_=jsonObject.getInt("valueType");
                    }catch (JSONException e){
                        // When valueType is absent it is derived from the pin mode. A pin mode of
                        // 5 gives type 2, while the default -1 or 0 gives type 0.
                        valueType_= (valueToSendPinMode_ > 0)?2:0;
                    }
                    try {
                        textValue_=jsonObject.getString("textValue");
                    }catch (JSONException e){
                        textValue_="";
                    }
                     // timeIndex is passed as 0 because this layout does not store it. The three
                     // valueToSend values are assigned afterwards because the constructor has no
                     // parameters for them.
                     ClassCommand command= new ClassCommand(serverID_,pinmode,pin_,value,compare_state,compare_value1,compare_value2,servertype,value_set_state,limit_up,limit_down,type_,0,registerformat_,unitID_,functionID_,valueType_,textValue_);
                     command.valueToSendPin=valueToSendPin_;
                    command.valueToSendPinMode=valueToSendPinMode_;
                    command.valueToSendServerID=valueToSendServerID_;
                     list.add(command);
                }
            } catch (JSONException e) {
            }
        }
        return list;
    }
}
