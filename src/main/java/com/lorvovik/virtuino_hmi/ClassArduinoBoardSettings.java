package com.lorvovik.virtuino_hmi;

import android.content.Context;

/**
 * Pin texts for the field lists of the MQTT and ThingSpeak servers.
 */
public class ClassArduinoBoardSettings {

    //--- returns the pin text of the server, e.g. "V 5". Without a server the text is empty
    public static String getPinDescription(Context context, int pinMode, int pin, ClassServer server){
        if (server==null) return "";
        return server.getPinText(context.getResources(),pin,pinMode,0,0,0);
    }
}
