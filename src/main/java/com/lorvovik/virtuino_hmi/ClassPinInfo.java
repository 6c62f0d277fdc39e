/*
 * Pairs a pin number with two strings, pinInfo and pwm, set by the constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPinInfo{
    public int pin;
    public String pinInfo;
    public String pwm;

    public ClassPinInfo(int pin, String pinInfo, String pwm) {
        this.pin = pin;
        this.pinInfo = pinInfo;
        this.pwm = pwm;
    }
}
