/*
 * Holds one extra variable read from a topic's JSON: server ID, pin mode, pin, value and date JSON
 * paths, value type and a converted value list, with defaults serverID 1, pinMode 300 and pin -1.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassMqttTopic_extraJsonVariables {
    public int serverID = 1;
    public int pinMode = 300;
    public int pin = -1;
    public String jsonValuePath = "";
    public String jsonDatePath = "";
    public int valueType = 0;
    public ArrayList<ClassValueConvertedItem> convertedValuesList = new ArrayList<>();
    public ClassMqttTopic_extraJsonVariables(){
        serverID = 1;
        pinMode = 300;
        pin = -1;
        jsonValuePath = "";
        jsonDatePath = "";
        valueType = 0;
        convertedValuesList = new ArrayList<>();
    }
    /**
     * Leaves convertedValuesList as the empty list from its field initializer; ClassMqttTopic's
     * loader calls this with serverID 0 and pinMode 300.
     */
    public ClassMqttTopic_extraJsonVariables(int serverID, int pinMode, int pin, String jsonValuePath, String jsonDatePath, int valueType) {
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
        this.jsonValuePath = jsonValuePath;
        this.jsonDatePath = jsonDatePath;
        this.valueType = valueType;
    }

}
