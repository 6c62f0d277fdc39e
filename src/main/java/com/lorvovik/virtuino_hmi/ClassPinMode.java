/*
 * Pairs a pin mode code with its descriptive text.
 */
package com.lorvovik.virtuino_hmi;

class ClassPinMode {
    public  int pinModeCode;
    public  String pinModeInfo;

    public ClassPinMode(int pinModeCode, String pinModeInfo) {
        this.pinModeCode = pinModeCode;
        this.pinModeInfo = pinModeInfo;
    }
}
