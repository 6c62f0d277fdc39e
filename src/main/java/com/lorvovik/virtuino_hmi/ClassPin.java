/*
 * Identifies a pin by server ID, pin mode and number; the constructor does not set pinInfo, which
 * starts null.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPin{
    public int serverID;
    public int pinMode;
    public int pin;
    public String pinInfo;

    public ClassPin(int serverID, int pinMode, int pin) {
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
    }
}
