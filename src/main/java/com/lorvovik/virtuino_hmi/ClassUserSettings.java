/*
 * Holds two int settings, keepScreenON and autoConnectOnStartup, set once by the constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassUserSettings
{
    int keepScreenON;
    int autoConnectOnStartup;


    public ClassUserSettings(int keepScreenON,int autoConnectOnStartup)
    {
        this.keepScreenON = keepScreenON;
        this.autoConnectOnStartup = autoConnectOnStartup;
    }

}
