/*
 * Describes one LED display state, a state code plus a comparison type and two bounds, and
 * converts it to and from a flat JSON object. The comparison fields are stored and restored as
 * given, with no interpretation here.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassLedState {
    public static final int LED_DISABLED = -1;
    public static final int LED_HIDE = -2;
    public static final int LED_OFF = 0;
    public static final int LED_ON = 1;
    public int stateType =LED_HIDE;
    public int compareType =0;
    public double compareValue1 =0.0d;
    public double compareValue2 =0.0d;

    /**
     * Builds a new list on each call in a fixed order: on, off, then hide.
     */
    public static  ArrayList<ClassLedState> getLedDefaultStates() {
        ArrayList<ClassLedState> states = new ArrayList<>();
        states.add(new   ClassLedState(LED_ON,1,0,0)); // default state on
        states.add(new   ClassLedState(LED_OFF,0,0,0)); // off state
        states.add(new   ClassLedState(LED_HIDE,0,-2,0)); // last state is hide by default
        return states;
    }
    public   ClassLedState(int _stateType,int _compareType,double value1,double value2) {
        stateType=_stateType;
        compareType=_compareType;
        compareValue1=value1;
        compareValue2=value2;
    }

    public static String ledStateToJsonString(ClassLedState ledState) {
        // Null gives an empty string, and a JSONException after some puts still returns the keys
        // added so far.
        if (ledState==null) return "";

        JSONObject json=new JSONObject();
        try {
            json.put("stateType",ledState.stateType);
            json.put("compareType",ledState.compareType);
            json.put("compareValue1",ledState.compareValue1);
            json.put("compareValue2",ledState.compareValue2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public static ClassLedState jsonStringToLedState(String jsonData) {
        // The fallback is LED_OFF with compareType 1 and both values 0, and it is returned
        // unchanged when the input fails the validity check.
        ClassLedState ledState = new ClassLedState(0,1,0,0);
        if (PublicVoids.isJSONValid(jsonData)) {
            try {
                JSONObject data = new JSONObject(jsonData);
                ledState.stateType=data.getInt("stateType");
                ledState.compareType=data.getInt("compareType");
                ledState.compareValue1=data.getDouble("compareValue1");
                ledState.compareValue2=data.getDouble("compareValue2");

            }catch (Throwable ignored ){}
        }
        return ledState;
    }

}
