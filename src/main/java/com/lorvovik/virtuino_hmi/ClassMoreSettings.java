/*
 * Holds five integer settings, two attempt counts, a talkback status and two memory sizes, passed
 * together through the constructor and read from the package-private fields.
 */
package com.lorvovik.virtuino_hmi;

public class ClassMoreSettings {
   int communicationAttempts;
   int bluetoothConnectionAttempts;
   int talkbackStatus;
   int dvMemorySize;
   int vMemorySize;

    public ClassMoreSettings(int communicationAttempts, int bluetoothConnectionAttempts, int talkbackStatus, int dvMemorySize, int vMemorySize) {
        this.communicationAttempts = communicationAttempts;
        this.bluetoothConnectionAttempts = bluetoothConnectionAttempts;
        this.talkbackStatus = talkbackStatus;
        this.dvMemorySize = dvMemorySize;
        this.vMemorySize = vMemorySize;

    }

}
