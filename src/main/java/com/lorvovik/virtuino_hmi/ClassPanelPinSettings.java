/*
 * Holds the server ID, pin mode, pin, register format and HUD mode of one panel pin.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPanelPinSettings {
    int serverID;
    int pinMode;
    int pin;
    int registerFormat;
    /**
     * valueOld is not set by the constructor and starts at 0.
     */
    double valueOld;
    int hudMode =0;
    public ClassPanelPinSettings(int serverID , int pinMode, int pin, int registerFormat,int hudMode) {
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
        this.registerFormat = registerFormat;
        this.hudMode = hudMode;
    }
}
