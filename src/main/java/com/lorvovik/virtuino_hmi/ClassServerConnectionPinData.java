/*
 * Plain holder linking a pin number to a server ID, with the values that mean on and off for it,
 * plus lastValue, which starts at 0.
 */
package com.lorvovik.virtuino_hmi;

public class ClassServerConnectionPinData {

    public int pin;
    public int serverID;
    public double valueON;
    public double valueOFF;
    public double lastValue=0;


    public ClassServerConnectionPinData(int serverID, int pin2, double valueON2, double valueOFF2) {
        pin=pin2;
        this.serverID=serverID;
        valueON=valueON2;
        valueOFF=valueOFF2;
    }
}
