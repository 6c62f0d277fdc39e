/*
 * Holds eleven integer lock and hide options, each set once through the constructor and otherwise
 * 0.
 */
package com.lorvovik.virtuino_hmi;

public class ClassLockOptions {
    int disableSMS=0;
    int disableAlarm=0;
    int disableSettings=0;
    int disbleErrors=0;
    int disableServerChanges=0;
    int disableServerDisconnect=0;
    int hideServers=0;
    int hideEmulator=0;
    int disableSave=0;
    int disableNewLoad=0;
    int disableEmail=0;
    /**
     * Arguments map to fields in declaration order; since all eleven are int, swapping two
     * compiles without error and sets the wrong option.
     */
    public ClassLockOptions(int disableSMS, int disableAlarm, int disableSettings, int disbleErrors, int disableServerChanges,int disableServerDisconnect, int hideServers, int hideEmulator, int disableSave, int disableNewLoad,int disableEmail) {
        this.disableSMS=disableSMS;
        this.disableAlarm=disableAlarm;
        this.disableSettings=disableSettings;
        this.disbleErrors=disbleErrors;
        this.disableServerChanges=disableServerChanges;
        this.disableServerDisconnect=disableServerDisconnect;
        this.hideServers=hideServers;
        this.hideEmulator=hideEmulator;
        this.disableSave=disableSave;
        this.disableNewLoad=disableNewLoad;
        this.disableEmail=disableEmail;
    }
}
