/*
 * Holds a converter widget's position, source settings and a list of JSON variable entries. Two
 * static methods turn such a list into a JSON array string and back. Each entry maps to an object
 * with the keys serverID, pinMode, pin, jsonValuePath, jsonDatePath and valueType, and both
 * methods use the same key names, so a list written by one is read back by the other.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentJsonConverter extends ClassComponentBase {
    public int ID  =-1;
    public int panelID = 1;                 //ID of the panel in which this component exist
    public int     viewOrder = 0;              //the order that be displayed in panel. 0 first
    public int     widgetType = 0;
    public double x =0;
    public double y =0;
    public double sizeX = 200;
    public double sizeY = 60;
    public int     serverID = 1;                 //Server ID

    public int     pinMode = 1010;
    public int     pin = 0;
    public int     registerFormat = 100;
    public int     unitID = 0;
    public int     functionID  = 3;
    public long     refreshTime  = 0;               // 0 disabled
    public int     type = 0;
    public int     lockMove = 0;
    public ArrayList<ClassMqttTopic_extraJsonVariables> jsonVariables = new ArrayList<>();

    public static String listToJsonString(ArrayList<ClassMqttTopic_extraJsonVariables> arrayList){
        JSONArray array = new JSONArray();
        // Each element has its own try block: if a put throws, the error is printed and that
        // element is left out, while later elements are still added. An empty list gives "[]".
        for (int i=0;i<arrayList.size();i++){
            JSONObject object = new JSONObject();
            ClassMqttTopic_extraJsonVariables variables= arrayList.get(i);
            try {
                object.put( "serverID", variables.serverID);
                object.put( "pinMode", variables.pinMode);
                object.put( "pin",variables.pin);
                object.put( "jsonValuePath",variables.jsonValuePath);
                object.put( "jsonDatePath",variables.jsonDatePath);
                object.put( "valueType",variables.valueType);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    public static ArrayList<ClassMqttTopic_extraJsonVariables> jsonStringToList(String str) {
        ArrayList<ClassMqttTopic_extraJsonVariables> arrayList = new ArrayList<>();
        // Input that PublicVoids.isJSONValid rejects yields an empty list instead of an exception.
        if(PublicVoids.isJSONValid(str)==false)return arrayList;
        try {
            JSONArray array=new JSONArray(str);
            for (int i=0;i<array.length();i++){
                JSONObject object=array.getJSONObject(i);
                ClassMqttTopic_extraJsonVariables variables=new ClassMqttTopic_extraJsonVariables();
                // Each key is read on its own, so a missing or wrongly typed key leaves that field
                // as the new object had it, and the other fields still load.
                try {variables.serverID =object.getInt("serverID");}catch (JSONException e){}
                try {variables.pinMode =object.getInt("pinMode");}catch (JSONException e){}
                try {variables.pin =object.getInt("pin");}catch (JSONException e){}
                try {variables.jsonValuePath =object.getString("jsonValuePath");}catch (JSONException e){}
                try {variables.jsonDatePath =object.getString("jsonDatePath");}catch (JSONException e){}
                try {variables.valueType =object.getInt("valueType");}catch (JSONException e){}
                arrayList.add(variables);
            }
        } catch (JSONException e) {}
        return arrayList;

    }
}
