/*
 * Describes one variable that an MQTT uploader sends, and converts lists of them to and from a
 * JSON array string. The writer puts eleven fields per item and the reader reads the same eleven
 * keys back, so the two methods must change together. lastValue and rangeFilter are never written,
 * so a parsed item has them at their defaults.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class ClassComponentMqttUploaderItem extends  ClassComponentBase{
    public int ID = -1;
    public int pin=0;
    public int pinMode=-1;
    public int serverID=1;
    public int registerFormat=100;
    public double minValue=0,maxValue=0;
    public int decimal=2;
    public int uploadIfChanged=0;
    public String description="";
    /**
     * Starts at 1e-07, the same number ClassComponentMultipleChartsItem uses as its noValue
     * marker.
     */
    public double lastValue = 1e-07;
    public  boolean rangeFilter = false;
    public int variablePin=0;

     /**
      * Returns an empty string for a null list and "[]" for an empty one. A JSONException while
      * filling an item skips only that item and keeps the rest; Android's JSONObject raises one
      * for a NaN or infinite double.
      */
     public static String mqttUploadItemsListToJsonString(ArrayList<ClassComponentMqttUploaderItem> chartItemsList) {
        if (chartItemsList == null) return "";
        JSONArray jResults = new JSONArray();
        for (int i = 0; i < chartItemsList.size(); i++) {
            JSONObject jobject = new JSONObject();
            ClassComponentMqttUploaderItem item= chartItemsList.get(i);
            try {
                jobject.put("ID", item.ID);
                jobject.put("pin", item.pin );
                jobject.put("pinMode", item.pinMode );
                jobject.put("serverID", item.serverID );
                jobject.put("registerFormat", item.registerFormat );
                jobject.put("minValue", item.minValue );
                jobject.put("maxValue", item.maxValue );
                jobject.put("decimal", item.decimal);
                jobject.put("uploadIfChanged", item.uploadIfChanged);
                jobject.put("description", item.description);
                jobject.put("variablePin", item.variablePin);
                jResults.put(jobject);
            } catch (JSONException e) {
            }
        }
        return jResults.toString();
    }

    public static ArrayList<ClassComponentMqttUploaderItem> jsonStringToMqttUploadList(String switches_panels_Params)
    {
        ArrayList<ClassComponentMqttUploaderItem> chartItemsList =new ArrayList<>();
        // If PublicVoids.isJSONValid rejects the input, an empty list comes back instead of an
        // exception.
        if (PublicVoids.isJSONValid(switches_panels_Params)==false) return chartItemsList;
        // A missing key or a wrong type ends the loop but keeps the earlier items. For example,
        // with three objects where the second lacks variablePin, the list holds one item.
        try {
            JSONArray jsonarray = new JSONArray(switches_panels_Params);
            for (int i = 0; i < jsonarray.length(); i++) {
                ClassComponentMqttUploaderItem item = new ClassComponentMqttUploaderItem();
                JSONObject jsonResultOBJ = jsonarray.getJSONObject(i);
                item.ID = jsonResultOBJ.getInt("ID");
                item.pin = jsonResultOBJ.getInt("pin");
                item.pinMode = jsonResultOBJ.getInt("pinMode");
                item.serverID = jsonResultOBJ.getInt("serverID");
                item.registerFormat = jsonResultOBJ.getInt("registerFormat");
                item.minValue = jsonResultOBJ.getDouble("minValue");
                item.maxValue = jsonResultOBJ.getDouble("maxValue");
                item.decimal = jsonResultOBJ.getInt("decimal");
                item.uploadIfChanged=jsonResultOBJ.getInt("uploadIfChanged");
                item.description=jsonResultOBJ.getString("description");
                item.variablePin=jsonResultOBJ.getInt("variablePin");
                chartItemsList.add(item);
            }
        } catch (Exception e) {
        }
        return chartItemsList;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
