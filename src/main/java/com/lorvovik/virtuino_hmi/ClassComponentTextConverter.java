/*
 * Holds the settings of a text-converter widget and converts its list of converter items to and
 * from a JSON array string. The settings cover placement, the source pin with its server and read
 * parameters, and a lock flag. The two static methods are used as a pair: listToJsonString writes
 * the keys serverID, pinMode, pin, prefix, suffix and valueType for each item, and
 * jsonStringToList reads the same keys back.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentTextConverter extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 1;
    public int viewOrder =0;

    public int widgetType=0;
    public double x = 0;
    public double y = 0;
    public double sizeX=200;
    public double sizeY=60;

    public int serverID=1;
    public int pinMode=1010;
    public int pin=0;
    public int registerFormat=100;
    public int unitID=0;
    public int functionID=3;
    public long refreshTime =0;

    public int type=0;
    //dialog settings
    public int lockMove=0;
    public ArrayList<ClassTextConverterItem> variables=new ArrayList<ClassTextConverterItem>();

    /**
     * Builds one JSON object per item, in list order. If a put throws, the stack trace is printed
     * and that object is never added to the array, so the output can hold fewer entries than vars.
     * A null vars throws at vars.size().
     */
    public static String listToJsonString(ArrayList<ClassTextConverterItem> vars) {
        JSONArray jSON_array = new JSONArray();
        for(int i=0;i<vars.size();i++){
            JSONObject jSONObject = new JSONObject();
            ClassTextConverterItem item=vars.get(i);
            try {
                jSONObject.put("serverID", item.serverID);
                jSONObject.put("pinMode", item.pinMode);
                jSONObject.put("pin", item.pin);
                jSONObject.put("prefix", item.prefix);
                jSONObject.put("suffix", item.suffix);
                jSONObject.put("valueType", item.valueType);
                jSON_array.put((Object) jSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String json_text = jSON_array.toString();
        return json_text;
    }

    /**
     * Returns an empty list when the PublicVoids.isJSONValid check fails. Each key is read in its
     * own try, so a missing or mistyped key leaves that field at its ClassTextConverterItem
     * default while the rest still load.
     */
    public static ArrayList<ClassTextConverterItem> jsonStringToList(String jsonString) {
        ArrayList<ClassTextConverterItem> list=new ArrayList<ClassTextConverterItem>();
        if (PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jArray=new JSONArray(jsonString);
                for(int i=0;i< jArray.length();i++){
                    // An element that is not an object throws here. The outer catch then ends the
                    // loop, and the items already added are still returned.
                    JSONObject json_data = jArray.getJSONObject(i);
                    ClassTextConverterItem item=new ClassTextConverterItem();
                    try {item.serverID = json_data.getInt("serverID");} catch (JSONException e) {}
                    try {item.pinMode = json_data.getInt("pinMode");} catch (JSONException e) {}
                    try {item.pin = json_data.getInt("pin");} catch (JSONException e) {}
                    try {item.prefix = json_data.getString("prefix");} catch (JSONException e) {}
                    try {item.suffix = json_data.getString("suffix");} catch (JSONException e) {}
                    try {item.valueType = json_data.getInt("valueType");} catch (JSONException e) {}
                    list.add(item);
                }
            } catch (JSONException e) {    }
        }
        return list;
    }
}
