/*
 * Holds a Modbus server's extra connection and unit settings and converts them to and from JSON
 * text. Writing puts each scalar field into an object and stores the unit list as a nested JSON
 * string made by unitListToJsonString. Reading reverses this, keeps field defaults for anything
 * invalid or missing, and passes the server's forPLC and registersOrder down as defaults for units
 * that lack them.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModbusClassServerExtra {
    String alternativeIP = "";
    int alternativePort = 0;
    long socetTimeout = 500;
    long pauseAfterRequest = 10;
    int forPLC = 0;
    int registersOrder = 0;
    int addressSize = 0;
    int lastUnitIndex = 1;
    ArrayList<ModbusClassUnit> unitList = new ArrayList<ModbusClassUnit >();

    public ModbusClassServerExtra() {
    }


    /**
     * Returns an empty string for a null argument. If put throws, the keys after the failing one
     * are skipped, but the object built so far is still returned.
     */
    public static String getModbusServerExtraFromAsJsonString(ModbusClassServerExtra mse) {
        if(mse==null) return "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("alternativeIP", mse.alternativeIP);
            jsonObject.put("alternativePort", mse.alternativePort);
            jsonObject.put("socetTimeout", mse.socetTimeout);
            jsonObject.put("pauseAfterRequest", mse.pauseAfterRequest);
            jsonObject.put("forPLC", mse.forPLC);
            jsonObject.put("registersOrder", mse.registersOrder);
            jsonObject.put("addressSize", mse.addressSize);
            jsonObject.put("lastUnitIndex", mse.lastUnitIndex);
            // The unit list is stored as a string value that holds JSON array text, not as a
            // nested array, so the reader fetches it with getString and parses it a second time.
            jsonObject.put("unitList",unitListToJsonString(mse.unitList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static ModbusClassServerExtra getModbusServerExtraFromJsonString(String jsonString) {
        ModbusClassServerExtra mse = new ModbusClassServerExtra();

        // Invalid or unparsable input returns a default object, never null, so every path hands
        // back an instance.
        boolean isJSonValid = PublicVoids.isJSONValid(jsonString);
        if (!isJSonValid) return mse;

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonString);
        } catch (JSONException e) {
        }
        if (jsonObj == null) return mse;

        // Each key is read in its own try, so a missing or mistyped key only leaves that one field
        // at its default. For example, {"alternativePort":502} gives port 502 with every other
        // field default and an empty unit list.
        try {
            mse.alternativeIP = jsonObj.getString("alternativeIP");
        } catch (JSONException e) {
        }
        try {
            mse.alternativePort = jsonObj.getInt("alternativePort");
        } catch (JSONException e) {
        }
        try {
            mse.socetTimeout = jsonObj.getLong("socetTimeout");
        } catch (JSONException e) {
        }
        try {
            mse.pauseAfterRequest = jsonObj.getLong("pauseAfterRequest");
        } catch (JSONException e) {
        }
        try {
            mse.forPLC = jsonObj.getInt("forPLC");
        } catch (JSONException e) {
        }
        try {
            mse.registersOrder = jsonObj.getInt("registersOrder");
        } catch (JSONException e) {
        }
        try {
            mse.addressSize = jsonObj.getInt("addressSize");
        } catch (JSONException e) {
        }
        try {
            mse.lastUnitIndex = jsonObj.getInt("lastUnitIndex");
        } catch (JSONException e) {
        }
        // Read after forPLC and registersOrder, so the parsed values, not the field defaults,
        // become the per-unit fallbacks.
        try {
            String unitListStr=jsonObj.getString("unitList");
            mse.unitList = getUnitListFromJsonString(unitListStr,mse.forPLC,mse.registersOrder);
        } catch (JSONException e) {
        }
        return mse;
    }


    public static String unitListToJsonString(ArrayList<ModbusClassUnit> unitList) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < unitList.size(); i++) {
                ModbusClassUnit unit = unitList.get(i);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("unitIndex", unit.index);
                jsonObj.put("unitID", unit.unitID);
                jsonObj.put("name", unit.name);
                jsonObj.put("isEnabled", unit.isEnabled);
                jsonObj.put("forPLC", unit.forPLC);
                jsonObj.put("registersOrder", unit.registersOrder);
                jsonObj.put("addressSize", unit.addressSize);
                jsonArray.put(jsonObj);
            }
            return jsonArray.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Parses JSON array text into units. unitIndex, unitID and name are required: an element
     * missing one throws into the outer catch, which ends the loop and returns only the units
     * parsed before it. Text that is not a JSON array, such as an empty string, gives an empty
     * list.
     */
    public static ArrayList<ModbusClassUnit> getUnitListFromJsonString(String unitListAsString, int defaultForPLC,int defaultRegistersOrder) {
        ArrayList<ModbusClassUnit> unitList = new ArrayList<ModbusClassUnit>();
        try {
            JSONArray jsonArray = new JSONArray(unitListAsString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                int unitIndex = jsonObj.getInt("unitIndex");
                int unitID = jsonObj.getInt("unitID");
                String name = jsonObj.getString("name");
                // Optional keys: isEnabled defaults to true, and forPLC and registersOrder default
                // to the caller's values.
                boolean isEnabled = true;
                try {
                    isEnabled = jsonObj.getBoolean("isEnabled");
                } catch (JSONException e) {
                }

                int forPLC=defaultForPLC;
                try {
                    forPLC = jsonObj.getInt("forPLC");
                } catch (JSONException e) {
                }

                int registersOrder=defaultRegistersOrder;
                try {
                    registersOrder = jsonObj.getInt("registersOrder");
                } catch (JSONException e) {
                }

                ModbusClassUnit unit = new ModbusClassUnit(unitIndex,unitID,name,isEnabled,forPLC,registersOrder);
                // addressSize is not a constructor argument, so it is set afterwards and stays 0
                // when the key is absent.
                try {
                    unit.addressSize = jsonObj.getInt("addressSize");
                } catch (JSONException e) {
                }
                unitList.add(unit);
            }
        } catch (JSONException e) {
        }

        return unitList;
    }
}
