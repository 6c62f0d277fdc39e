/*
 * Converts lists of per-variable read settings to and from a JSON array, with one object per item
 * under nine fixed keys that both methods must keep identical. Each field is put under its own
 * name and read back with the matching getInt or getLong, so a list written here parses back into
 * the same values.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInputTextScriptVariables {
    public int pin=0;
    public int pinMode=1;
    public int serverID = 1;
    public int registerFormat = 100;
    public int unitID=0;
    public int functionID=0;
    public int decimals=0;
    public long refreshTime=0L;
    /**
     * Package-private, unlike the other fields, yet still written and read under "valueType".
     */
    int valueType=0;


    public ClassInputTextScriptVariables() {
    }
    public static String textScriptListToJsonString( ArrayList<ClassInputTextScriptVariables> variablesArrayList ){
        // A null list gives an empty string rather than "[]", while an empty list gives "[]".
        if (variablesArrayList==null) return "";
        JSONArray jsonArray=new JSONArray();
        for(int i=0;i<variablesArrayList.size();i++){
            JSONObject jsonItem=new JSONObject();
            ClassInputTextScriptVariables variable=variablesArrayList.get(i);
            try {
                jsonItem.put("pin", variable.pin);
                jsonItem.put("pinMode", variable.pinMode);
                jsonItem.put("serverID", variable.serverID);
                jsonItem.put("registerFormat", variable.registerFormat);
                jsonItem.put("unitID", variable.unitID);
                jsonItem.put("functionID", variable.functionID);
                jsonItem.put("decimals", variable.decimals);
                jsonItem.put("refreshTime", variable.refreshTime);
                jsonItem.put("valueType", variable.valueType);
                // The item is appended only after all nine puts succeed, so an item whose put
                // throws is left out instead of being added half-filled.
                jsonArray.put(jsonItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }
    public static ArrayList<ClassInputTextScriptVariables> jsonStringToTextScriptList( String jsonData ){
        ArrayList<ClassInputTextScriptVariables> variablesArrayList=new ArrayList<>();
        // Data rejected by PublicVoids.isJSONValid yields an empty list.
        if (PublicVoids.isJSONValid(jsonData)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ClassInputTextScriptVariables variable = new ClassInputTextScriptVariables();
                    JSONObject item = jsonArray.getJSONObject(i);
                    variable.pin = item.getInt("pin");
                    variable.pinMode = item.getInt("pinMode");
                    variable.serverID = item.getInt("serverID");
                    variable.registerFormat = item.getInt("registerFormat");
                    variable.unitID = item.getInt("unitID");
                    variable.functionID = item.getInt("functionID");
                    variable.decimals = item.getInt("decimals");
                    variable.refreshTime = item.getLong("refreshTime");
                    // Every key is required: a missing or non-numeric key throws, which ends the
                    // loop, and the list keeps only the items before it.
                    variable.valueType = item.getInt("valueType");
                    variablesArrayList.add(variable);
                }
            }catch (org.json.JSONException ignored){}
        }
        return variablesArrayList;
    }
}
