/*
 * Holds connection extras, namely a key, an alternative IP and port, three separator strings and
 * an int server type, and converts them to and from a flat JSON object. It works like
 * ClassThingspeakServerExtra. The writer uses the field names as keys. The reader starts from the
 * defaults and loads each key in its own try, so one missing or mistyped entry leaves only that
 * field at its default.
 */
package com.lorvovik.virtuino_hmi;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassVirtuinoServerExtra
{
    /**
     * These initializers are what the reader returns for invalid JSON, and for each key it cannot
     * read.
     */
    String  key ="1234";
    String  alternativeIP ="";
    int     alternativePort =0;
    String char_command_separator ="&";
    String char_value_prefix="=";
    String char_command_question ="?";
    int serverType=2;

    public static String getVirtuinoServerExtraFromAsJsonString(ClassVirtuinoServerExtra virtuinoServerExtra)
    {
        // A null instance serializes to an empty string, not to an empty JSON object.
        if (virtuinoServerExtra==null) return "";
        JSONObject jo = new JSONObject();
        try {
             jo.put("key", virtuinoServerExtra.key);
             jo.put("alternativeIP", virtuinoServerExtra.alternativeIP);
             jo.put("alternativePort", virtuinoServerExtra.alternativePort);
             jo.put("char_command_separator", virtuinoServerExtra.char_command_separator);
             jo.put("char_value_prefix", virtuinoServerExtra.char_value_prefix);
             jo.put("char_command_question", virtuinoServerExtra.char_command_question);
            jo.put("serverType", virtuinoServerExtra.serverType);
        } catch (JSONException e) {
            // A failed put leaves a partial object, and that partial object is still returned as a
            // string.
            e.printStackTrace();
        }
        return jo.toString();
    }

     public static ClassVirtuinoServerExtra getVirtuinoServerExtraFromJsonString(String json)
    {
        ClassVirtuinoServerExtra virtuinoServerExtra = new ClassVirtuinoServerExtra();
        // Invalid input returns the default instance rather than null.
        if (!PublicVoids.isJSONValid(json)) return virtuinoServerExtra;
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (JSONException e) { }
        if (jo==null) return virtuinoServerExtra;
        try {
            virtuinoServerExtra.key=jo.getString("key");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.alternativeIP=jo.getString("alternativeIP");
        } catch (JSONException e) { }
        try {
            // If alternativePort is missing or not readable as an int, the port stays 0.
            virtuinoServerExtra.alternativePort=jo.getInt("alternativePort");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.char_command_separator=jo.getString("char_command_separator");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.char_value_prefix=jo.getString("char_value_prefix");
        } catch (JSONException e) { }
        try {
            virtuinoServerExtra.char_command_question=jo.getString("char_command_question");
        } catch (JSONException e) { }
        try {
            // serverType falls back to its initializer of 2 when this read fails.
            virtuinoServerExtra.serverType=jo.getInt("serverType");
        } catch (JSONException e) { }
        return virtuinoServerExtra;
    }
}
