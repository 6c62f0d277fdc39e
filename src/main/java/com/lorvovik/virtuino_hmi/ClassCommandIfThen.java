/*
 * Holds one if/then rule: a source value (server, pin mode, pin, register format, unit and
 * function), a comparison made of a state, two numbers and a text, and a value to send as a number
 * or text with a type. Lists of rules are converted to and from JSON arrays, using keys named
 * exactly like the fields.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no explicit constructor. The reader creates each rule with the implicit default constructor
 * and then overwrites every field from JSON.
 */
public class ClassCommandIfThen {
    public int serverID=1;
    public int pinMode=1010;
    public  int pin=0;
    public int registerFormat=100;
    public int unitID=0;
    public int functionID=0;
    public int inputType=0;
    public int compareState=0;
    public double compareValue1=0.0;
    /**
     * By default a new rule compares against the two numbers 0.0 and 10.0.
     */
    public double compareValue2=10.0;
    public String compareText="";
    public double sendValue=0.0;
    public String sendValueText="";
    public int sendValueType=0;
    /**
     * Writes all 14 fields per rule. org.json refuses NaN or infinite doubles, so a rule with such
     * a compare or send value throws, has its stack trace printed and is left out of the array.
     */
    public static JSONArray listToJson_ifthen(ArrayList<ClassCommandIfThen> list){
        JSONArray array= new JSONArray();
        for(int i=0 ; i<list.size();i++){
            final JSONObject object=new JSONObject();
            ClassCommandIfThen command=list.get(i);
            try {
                object.put("serverID",command.serverID);
                object.put("pinMode",command.pinMode);
                object.put("pin", command.pin);
                object.put("registerFormat",command.registerFormat);
                object.put("unitID",command.unitID);
                object.put("functionID",command.functionID);
                object.put("inputType",command.inputType);
                object.put("compareState", command.compareState);
                object.put("compareValue1", command.compareValue1);
                object.put("compareValue2", command.compareValue2);
                object.put("compareText", command.compareText);
                object.put("sendValue", command.sendValue);
                object.put("sendValueText", command.sendValueText);
                object.put("sendValueType", command.sendValueType);

                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Returns an empty list for text that is not valid JSON. Every key is required. The first
     * object that lacks one throws into the silent outer catch, which stops the loop, so only the
     * rules before it are returned.
     */
    public static ArrayList<ClassCommandIfThen> jsonArrayToList_ifthen(String s){
        ArrayList<ClassCommandIfThen> list=new ArrayList<>();
        if(PublicVoids.isJSONValid(s)){
            try {
                JSONArray array=new JSONArray(s);
                for(int i=0; i<array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    ClassCommandIfThen command=new ClassCommandIfThen();
                    command.serverID= jsonObject.getInt("serverID");
                    command.pinMode= jsonObject.getInt("pinMode");
                    command.pin= jsonObject.getInt("pin");
                    command.registerFormat=jsonObject.getInt("registerFormat");
                    command.unitID =jsonObject.getInt("unitID");
                    command.functionID =jsonObject.getInt("functionID");
                    command.inputType =jsonObject.getInt("inputType");
                    command.compareState =jsonObject.getInt("compareState");
                    command.compareValue1 =jsonObject.getDouble("compareValue1");
                    command.compareValue2 =jsonObject.getDouble("compareValue2");
                    command.compareText =jsonObject.getString("compareText");
                    command.sendValue =jsonObject.getDouble("sendValue");
                    command.sendValueText =jsonObject.getString("sendValueText");
                    command.sendValueType =jsonObject.getInt("sendValueType");
                     list.add(command);
                }
            } catch (JSONException e) {
            }
        }
        return list;
    }

}
