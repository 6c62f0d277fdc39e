/*
 * One upload field of the ThingSpeak uploader: its source pin, value limits, decimals, change-only
 * flag and description, plus the last uploaded value. Static helpers turn a list of these into a
 * JSON array string and back. lastValue and rangeFilter are not written to the JSON, so reloaded
 * items get their defaults again.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentThingspeakUploaderItem  extends ClassComponentBase {
    public int fieldID=0;
    //data settings
    public int pin=0;
    public int pinMode=-1;
    public int serverID=1;
    public int registerFormat=100;
    // advanced settings
    public double minValue=0,maxValue=0;
    public int decimal=2;
    public int uploadIfChanged=0;
    public String description="";
    public double lastValue=0.0000001;
    public boolean rangeFilter=false;

    /**
     * Delegates to Object.clone, which makes a field-by-field shallow copy and throws
     * CloneNotSupportedException unless this class or a superclass implements Cloneable.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    //EXTRA STATIC METHODS
    public static String thingspeakUploadItemsListToJsonString(ArrayList<ClassComponentThingspeakUploaderItem> list) {
        if (list == null) return "";
        JSONArray jSON_array = new JSONArray();
        for (int j = 0; j < list.size(); j++) {
            JSONObject jSONObject = new JSONObject();
            ClassComponentThingspeakUploaderItem item = list.get(j);
            try {
                jSONObject.put("fieldID", item.fieldID);
                jSONObject.put("pin", item.pin);
                jSONObject.put("pinMode", item.pinMode);
                jSONObject.put("serverID", item.serverID);
                jSONObject.put("registerFormat", item.registerFormat);
                jSONObject.put("minValue", item.minValue);
                jSONObject.put("maxValue", item.maxValue);
                jSONObject.put("decimal", item.decimal);
                jSONObject.put("uploadIfChanged", item.uploadIfChanged);
                jSONObject.put("description", item.description);
                jSON_array.put((Object) jSONObject);
            } catch (JSONException e) {
            }
        }
        String json_text = jSON_array.toString();
        return json_text;
    }

    /**
     * Unlike the text-converter reader, every key is required. One missing or mistyped key throws,
     * and the outer catch ends parsing. For example, with three elements where the second lacks
     * "decimal", the result holds one item. An invalid string returns an empty list.
     */
    public static ArrayList<ClassComponentThingspeakUploaderItem> jsonStringToThingspeakUploadList(String jsonString) {
        ArrayList<ClassComponentThingspeakUploaderItem> allItems = new ArrayList<ClassComponentThingspeakUploaderItem>();
        if (PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ClassComponentThingspeakUploaderItem item = new ClassComponentThingspeakUploaderItem();
                    JSONObject jSON_data = jsonArray.getJSONObject(i);
                    item.fieldID = jSON_data.getInt("fieldID");
                    item.pin = jSON_data.getInt("pin");
                    item.pinMode = jSON_data.getInt("pinMode");
                    item.serverID = jSON_data.getInt("serverID");
                    item.registerFormat = jSON_data.getInt("registerFormat");
                    item.minValue = jSON_data.getDouble("minValue");
                    item.maxValue = jSON_data.getDouble("maxValue");
                    item.decimal = jSON_data.getInt("decimal");
                    item.uploadIfChanged = jSON_data.getInt("uploadIfChanged");
                    item.description = jSON_data.getString("description");
                    allItems.add(item);
                }
            } catch (Exception e) {
            }
        }
        return allItems;
    }
}
