/*
 * Stores a group of string ids and keys, an update interval and an int state, and converts them to
 * and from a flat JSON object. The writer puts all seven fields under keys spelled exactly like
 * the field names. The reader starts from a default instance and copies each key in its own try
 * block. A missing or mistyped key therefore leaves only that field at its default while the
 * others still load. Input rejected by PublicVoids.isJSONValid yields an all-default instance.
 */
package com.lorvovik.virtuino_hmi;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassThingspeakServerExtra
{
    String               channelID   ="";
    String               readApiKey   ="";
    String               writeApikey   ="";
    String               talkbackID   = "";
    String               talkbackApiKey   = "";
    /**
     * This is the value the reader keeps when updateInternal is absent or not readable as a long.
     */
    long                 updateInternal=15000;
    int readAllFiedsState=0;

    public static String getThingspeakServerExtraFromAsJsonString(ClassThingspeakServerExtra thingspeakServerExtra)
    {
        // A null instance serializes to an empty string, not to an empty JSON object.
        if (thingspeakServerExtra==null) return "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("channelID", thingspeakServerExtra.channelID);
            jo.put("readApiKey", thingspeakServerExtra.readApiKey);
            jo.put("writeApikey", thingspeakServerExtra.writeApikey);
            jo.put("talkbackID", thingspeakServerExtra.talkbackID);
            jo.put("talkbackApiKey", thingspeakServerExtra.talkbackApiKey);
            jo.put("updateInternal", thingspeakServerExtra.updateInternal);
            jo.put("readAllFiedsState", thingspeakServerExtra.readAllFiedsState);
        } catch (JSONException e) {
            // If a put fails, the keys already added stay in jo, and that partial object is still
            // returned.
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static ClassThingspeakServerExtra getThingspeakServerExtraFromJsonString(String json)
    {
        ClassThingspeakServerExtra virtuinoServerExtra = new ClassThingspeakServerExtra();
        // Invalid input returns the fresh default instance instead of null, so callers never need
        // a null check.
        if (!PublicVoids.isJSONValid(json)) return virtuinoServerExtra;
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (JSONException e) { }
        if (jo==null) return virtuinoServerExtra;
        try {
            // Each key has its own try, so a bad channelID does not stop readApiKey and the rest
            // from loading.
            virtuinoServerExtra.channelID=jo.getString("channelID");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.readApiKey=jo.getString("readApiKey");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.writeApikey=jo.getString("writeApikey");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.talkbackID=jo.getString("talkbackID");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.talkbackApiKey=jo.getString("talkbackApiKey");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.updateInternal=jo.getLong("updateInternal");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.readAllFiedsState=jo.getInt("readAllFiedsState");
        } catch (JSONException e) { }
        return virtuinoServerExtra;
    }
}
