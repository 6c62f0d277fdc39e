/*
 * Holds one topic entry's settings (topics, QoS, retained flag, JSON paths, publish suffix and
 * JSON, converted values and extra JSON variables) and converts whole lists of entries to and from
 * a JSON array string. mqttVariableListToJsonString writes one object per entry, with the
 * converted values and extra variables as nested arrays. jsonStringToMqttVariableList reads that
 * shape back, starting each entry from the no-argument constructor so that any key that is absent
 * or of the wrong type keeps its default. The key names used by the two methods must stay in step,
 * or a saved list will not load back.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassMqttTopic {
    public int pin;
    public String name;
    public String topic;
    public String topic2;
    int qos;
    public int qos2;
    int retained;
    public int useDifferentTopic;
    public int valueType;
    /**
     * tempValue is neither written nor read by the JSON methods.
     */
    public double tempValue = 0;
    /**
     * The long constructor does not set prefix, so an entry built with it has a null prefix.
     */
    public String prefix;
    String jsonValuePath;
    String jsonDatePath;
    int supportJson = 0;
    String pub_suffix="";
    String pub_json = "";
    int suscribedByAnother = 0;
    /**
     * Serialization walks this list, so it must not be null; the long constructor stores the
     * caller's list as given.
     */
    ArrayList<ClassMqttTopic_extraJsonVariables> extraJsonVariables;
    /**
     * The field initializer gives both constructors an empty list; the long constructor leaves it
     * empty.
     */
    public ArrayList<ClassValueConvertedItem> convertedValuesList = new ArrayList<>();

    public ClassMqttTopic(){
        name="";
        topic="";
        qos=0;
        retained=0;
        topic2="";
        qos2=0;
        useDifferentTopic=0;
        pin=0;
        valueType=0;
        tempValue=0;
        prefix="";
        jsonValuePath="";
        jsonDatePath="";
        suscribedByAnother=0;
        supportJson = 0;
        pub_suffix="";
        pub_json = "";
        extraJsonVariables = new ArrayList<>();
        convertedValuesList = new ArrayList<>();
    }
    /**
     * Stores each argument as given; prefix, tempValue and convertedValuesList keep their field
     * values.
     */
    public ClassMqttTopic(String name,int pin,String topic,int qos,int retained,String topic2,int qos2,int useDifferentTopic,
                          int valueType,String jsonValuePath,String jsonDatePath,int suscribedByAnother,int supportJson,String pub_suffix,String pub_json,
                          ArrayList<ClassMqttTopic_extraJsonVariables> extraJsonVariables){
        this.name=name;
        this.pin=pin;
        this.topic=topic;
        this.qos=qos;
        this.retained=retained;
        this.topic2=topic2;
        this.qos2=qos2;
        this.useDifferentTopic=useDifferentTopic;
        this.valueType=valueType;
        this.jsonValuePath=jsonValuePath;
        this.jsonDatePath=jsonDatePath;
        this.suscribedByAnother=suscribedByAnother;
        this.supportJson = supportJson;
        this.pub_json=pub_json;
        this.pub_suffix=pub_suffix;
        this.extraJsonVariables=extraJsonVariables;
    }
    /**
     * Returns "" for a null list, "[]" for an empty one, and otherwise a JSON array with one
     * object per entry in list order.
     */
    public static String mqttVariableListToJsonString(ArrayList<ClassMqttTopic> mqttVariableList) {
       if(mqttVariableList==null)  return "";
        JSONArray mainJsonArray = new JSONArray();
        for (int i=0;i<mqttVariableList.size();i++) {
            JSONObject jsonObject = new JSONObject();
            ClassMqttTopic vs = mqttVariableList.get(i);
            try {
                jsonObject.put("name", vs.name);
                // The pin key takes the entry's list position, not its pin field, so a save and
                // load renumbers entries 0, 1, 2 in order: an entry with pin 7 at position 0 comes
                // back with pin 0.
                jsonObject.put("pin", i);
                jsonObject.put("topic", vs.topic);
                jsonObject.put("qos", vs.qos);
                jsonObject.put("retained", vs.retained);
                jsonObject.put("topic2", vs.topic2);
                jsonObject.put("qos2", vs.qos2);
                jsonObject.put("useDifferentTopic", vs.useDifferentTopic);
                jsonObject.put("valueType", vs.valueType);
                jsonObject.put("prefix", vs.prefix);
                jsonObject.put("jsonValuePath", vs.jsonValuePath);
                jsonObject.put("jsonDatePath", vs.jsonDatePath);
                jsonObject.put("suscribedByAnother", vs.suscribedByAnother);
                jsonObject.put("supportJson", vs.supportJson);
                jsonObject.put("pub_suffix", vs.pub_suffix);
                jsonObject.put("pub_json", vs.pub_json);
                JSONArray convertedValuesArray = new JSONArray();
                // Each converted item becomes an object with type, textValue and numberValue, the
                // three keys the loader reads.
                for (int ii=0;ii<vs.convertedValuesList.size();ii++) {
                    JSONObject convertedObject = new JSONObject();
                    ClassValueConvertedItem cvi = vs.convertedValuesList.get(ii);
                    convertedObject.put("type", cvi.type);
                    convertedObject.put("textValue", cvi.textValue);
                    convertedObject.put("numberValue", cvi.numberValue);
                    convertedValuesArray.put(convertedObject);
                }
                jsonObject.put("convertedValueArray", convertedValuesArray);

                JSONArray extraJsonVariablesArray = new JSONArray();
                for (int ii=0;ii<vs.extraJsonVariables.size();ii++) {
                    JSONObject extraJsonVariableObject = new JSONObject();
                    ClassMqttTopic_extraJsonVariables ev = vs.extraJsonVariables.get(ii);
                    // ev_pinMode is written but never read back; loaded extra variables get pin
                    // mode 300 whatever was saved.
                    extraJsonVariableObject.put("ev_pinMode", ev.pinMode);
                    extraJsonVariableObject.put("ev_pin", ev.pin);
                    extraJsonVariableObject.put("ev_jsonValuePath", ev.jsonValuePath);
                    extraJsonVariableObject.put("ev_jsonDatePath", ev.jsonDatePath);
                    extraJsonVariablesArray.put(extraJsonVariableObject);
                }
                jsonObject.put("extraJsonVariablesArray", extraJsonVariablesArray);
                // The entry is appended only after all its keys are put, so a JSONException on any
                // put drops that entry while the loop goes on to the next.
                mainJsonArray.put (jsonObject);

            } catch (JSONException e) {
            }
        }
        return  mainJsonArray.toString ();
    }
    /**
     * Returns an empty list when PublicVoids.isJSONValid rejects the string; otherwise the string
     * is parsed as a JSON array.
     */
    public static ArrayList<ClassMqttTopic> jsonStringToMqttVariableList(String   jsonString){
        ArrayList<ClassMqttTopic> variableList = new ArrayList<>();
        if(!PublicVoids.isJSONValid(jsonString)) return variableList;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i=0;i<jsonArray.length();i++) {
                // Each field below is read in its own try block, so a missing or mistyped key
                // leaves only that field at the default set here.
                ClassMqttTopic item = new ClassMqttTopic();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                try {
                    item.name =jsonObject.getString("name");
                } catch (JSONException e) {
                }
                try {
                    // pin comes back as the list position that mqttVariableListToJsonString saved.
                    item.pin =jsonObject.getInt("pin");
                } catch (JSONException e) {
                }
                try {
                    item.topic =jsonObject.getString("topic");
                } catch (JSONException e) {
                }
                try {
                    item.qos =jsonObject.getInt("qos");
                } catch (JSONException e) {
                }
                try {
                    item.retained =jsonObject.getInt("retained");
                } catch (JSONException e) {
                }
                try {
                    item.topic2 =jsonObject.getString("topic2");
                } catch (JSONException e) {
                }
                try {
                    item.qos2 =jsonObject.getInt("qos2");
                } catch (JSONException e) {
                }
                try {
                    item.useDifferentTopic =jsonObject.getInt("useDifferentTopic");
                } catch (JSONException e) {
                }
                try {
                    item.valueType =jsonObject.getInt("valueType");
                } catch (JSONException e) {
                }
                try {
                    item.prefix =jsonObject.getString("prefix");
                } catch (JSONException e) {
                    // prefix is the only key whose absence prints a stack trace; the field then
                    // stays "".
                    e.printStackTrace();

                }
                try {
                    item.jsonValuePath =jsonObject.getString("jsonValuePath");
                } catch (JSONException e) {
                }
                try {
                    item.jsonDatePath =jsonObject.getString("jsonDatePath");
                } catch (JSONException e) {
                }
                try {
                    item.suscribedByAnother =jsonObject.getInt("suscribedByAnother");
                } catch (JSONException e) {
                }
                try {
                    item.supportJson =jsonObject.getInt("supportJson");
                } catch (JSONException e) {
                }
                try {
                    item.pub_suffix =jsonObject.getString("pub_suffix");
                } catch (JSONException e) {
                    // Sets "" again on a missing key, the same value the constructor gave.
                    item.pub_suffix = "" ;
                }

                try {
                    item.pub_json =jsonObject.getString("pub_json");
                } catch (JSONException e) {
                    item.pub_json = "" ;
                }

                try {
                    // A missing convertedValueArray key leaves the list empty; an element that is
                    // not an object ends this loop and keeps the items added before it.
                    JSONArray convertedValuesJsonArray = jsonObject.getJSONArray("convertedValueArray");
                    for (int ii=0;ii<convertedValuesJsonArray.length();ii++) {
                        JSONObject convertedValueJsonObject =  convertedValuesJsonArray.getJSONObject(ii);

                        // Defaults for keys absent from one converted item: type 0, empty text,
                        // number 0.
                        int type = 0;
                        String textValue = "";
                        double numberValue = 0;
                        try {
                            type =convertedValueJsonObject.getInt("type");
                        } catch (JSONException e) {
                        }
                        try {
                            textValue =convertedValueJsonObject.getString("textValue");
                        } catch (JSONException e) {
                        }
                        try {
                            // The value is read with getDouble, so a saved 2.5 comes back as 2.5.
                            numberValue =convertedValueJsonObject.getDouble("numberValue");
                        } catch (JSONException e) {
                        }
                        item.convertedValuesList.add(new ClassValueConvertedItem(type,textValue, numberValue));
                    }
                } catch (JSONException e) {
                }


                try {


                    // Same pattern as the converted values: a missing key leaves the list empty,
                    // and a bad element ends the loop.
                    JSONArray extraJsonVariablesJsonArray = jsonObject.getJSONArray("extraJsonVariablesArray");
                    for (int ii=0;ii<extraJsonVariablesJsonArray.length();ii++) {
                        JSONObject extraJsonVariableObject = extraJsonVariablesJsonArray.getJSONObject(ii);
                        int ev_pin =0;
                        try {
                            ev_pin =extraJsonVariableObject.getInt("ev_pin");
                        } catch (JSONException e) {
                        }

                        String ev_jsonValuePath ="";
                        try {
                            ev_jsonValuePath =extraJsonVariableObject.getString("ev_jsonValuePath");
                        } catch (JSONException e) {
                        }
                        String ev_jsonDatePath ="";
                        try {
                            ev_jsonDatePath =extraJsonVariableObject.getString("ev_jsonDatePath");
                        } catch (JSONException e) {
                        }
                        // Only pin and the two paths come from the JSON; serverID is set to 0,
                        // pinMode to 300 and valueType to 0, while the no-argument constructor
                        // gives serverID 1.
                        item.extraJsonVariables.add(new ClassMqttTopic_extraJsonVariables(0,300,ev_pin,ev_jsonValuePath,ev_jsonDatePath,0));
                    }
                } catch (JSONException e) {
                }
                // An entry is added even if every key was missing. If getJSONObject fails for an
                // element, the outer catch ends the loop and the entries read so far are returned.
                variableList.add(item);
            }
        } catch (JSONException e) {
        }
        return  variableList ;
    }


}
