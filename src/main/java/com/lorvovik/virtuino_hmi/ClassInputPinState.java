/*
 * Describes one watched input: pin, mode, server, Modbus unit and function, comparison settings,
 * refresh interval and a display name. Static helpers convert a list of these to and from a JSON
 * array string. The serializer writes eleven fields per element; infoCommand, nextRefreshTime and
 * tempRefreshTime are not written, so after a round trip they hold their defaults.
 * checkInputPinState does not read its arguments.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInputPinState{
    public int pin = 0;
    public int pinMode = 1;//1=float 2=digital level 3=int 4=string 5=time
    public int serverID = 1;
    public int registerFormat = 100;
    public int unitID = 0;// only if serverID is modbus
    public int functionID=0;// only if serverID is modbus
    public int compareType = 0;
    public double compareValue1 = 0;
    public double compareValue2 = 0;
    public long refreshTime = 0;
    public String friendlyName = "";
    public String infoCommand = "";// this is set by virtuino classes
    public long nextRefreshTime = 0;// this is set by virtuino classes
    public long tempRefreshTime = 0;// this is set by virtuino classes code: if there is a previous state event then tempRefreshTime is set to zero from previous state



    /**
     * Create a Json string from ArrayList<ClassInputPinState>
     */
    public static String inputPinStateToJsonString(ArrayList<ClassInputPinState> inputs) {
        // A null list gives an empty string, not "[]".
        if (inputs == null) return "";
        //crete json array
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < inputs.size(); i++) {
            // A fresh object is built for each element, so a failure on one element cannot leak
            // fields into the next.
            JSONObject jsonObject = new JSONObject();
            ClassInputPinState inputPinState = inputs.get(i);
            try {
                jsonObject.put("pin", inputPinState.pin);
                jsonObject.put("pinMode", inputPinState.pinMode);
                jsonObject.put("serverID", inputPinState.serverID);
                jsonObject.put("registerFormat", inputPinState.registerFormat);
                jsonObject.put("unitID", inputPinState.unitID);
                jsonObject.put("functionID", inputPinState.functionID);
                jsonObject.put("compareType", inputPinState.compareType);
                // JSONObject.put rejects NaN and infinite doubles with JSONException. For example,
                // a compareValue1 of NaN skips that element while the rest are still written.
                jsonObject.put("compareValue1", inputPinState.compareValue1);
                jsonObject.put("compareValue2", inputPinState.compareValue2);
                jsonObject.put("refreshTime", inputPinState.refreshTime);
                jsonObject.put("friendlyName", inputPinState.friendlyName);
                // The array is appended to only after every put has succeeded, so a failed element
                // is left out entirely rather than half-written.
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Get an ArrayList<ClassInputPinState> from jsonString
     */
    public static ArrayList<ClassInputPinState> jsonStringToInputPinState(String jsonString) {
        ArrayList<ClassInputPinState> inputs = new ArrayList<>();
        // Input rejected by PublicVoids.isJSONValid gives an empty list without any parsing.
        if (!PublicVoids.isJSONValid(jsonString)) return inputs;
        JSONArray jsonArray;
        try {
            // Text that is valid JSON but not an array, such as an object, makes this constructor
            // throw, and the method returns an empty list.
            jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                ClassInputPinState inputPinState = new ClassInputPinState();
                JSONObject object = jsonArray.getJSONObject(i);
                // getInt, getDouble and getLong throw when a key is missing. The outer catch then
                // stops the loop but keeps the elements already added. For example, if the third
                // element lacks "unitID", the list holds the first two.
                inputPinState.pin = object.getInt("pin");
                inputPinState.pinMode = object.getInt("pinMode");
                inputPinState.serverID = object.getInt("serverID");
                inputPinState.registerFormat = object.getInt("registerFormat");
                inputPinState.unitID = object.getInt("unitID");
                inputPinState.functionID = object.getInt("functionID");
                inputPinState.compareType = object.getInt("compareType");
                inputPinState.compareValue1 = object.getDouble("compareValue1");
                inputPinState.compareValue2 = object.getDouble("compareValue2");
                inputPinState.refreshTime = object.getLong("refreshTime");
                // friendlyName alone is optional. Its own catch turns a missing key into an empty
                // name instead of ending the whole parse.
                String fName = "";
                try {
                    fName = object.getString("friendlyName");

                } catch (JSONException e) {
                }
                inputPinState.friendlyName = fName;
                inputs.add(inputPinState);
            }
        } catch (JSONException e) {
        }
        return inputs;
    }


    /**
     * checks the state for the new value; always returns false
     */
    public static boolean checkInputPinState(ClassInputPinState inPinState, double newValue) {

        // Neither inPinState nor newValue is read, and compareType, compareValue1 and
        // compareValue2 play no part in the result.
        return false;

    }
}
