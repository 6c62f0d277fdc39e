/*
 * Holds the settings of one pin and writes readings for it into a statistics database file. The
 * constructor sets every field except dbFilename, which must be assigned before storeValue is
 * called. storeValue opens a ClassDatabaseStat on that file and inserts one reading, rounded
 * according to pinType.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;

public class ClassVirtuinoServerPinSettings {
   public int ID;
   public int pinType;
   public int pin;
   public int rec;
   public String info;
   public int decimals;
   public int serverID;
   public double delay=0;
   long lastSavedTime=0;
   long delayMills=0;
   String dbFilename;

   public ClassVirtuinoServerPinSettings(int ID,int pinType, int pin, int rec, String info, int decimals, int serverID,double delay){
       this.ID=ID;
       this.pinType=pinType;
       this.pin=pin;
       this.rec=rec;
       this.info=info;
       this.decimals=decimals; //digits after the dot
       this.serverID=serverID;
       this.delay=delay;

    }

    /**
     * For pinType 1, the value is passed to PublicVoids.round with decimals. For pinType 0, 2 and
     * 3, Math.round gives a whole number, so 2.6 is stored as 3. Any other pinType stores nothing,
     * and any exception from the database is swallowed.
     */
    public void storeValue(Context ctx, final double readValue, final long readTime){
        // An empty file name means storage is switched off for this pin.
        if (dbFilename.length()>0) {
            try {
                final ClassDatabaseStat dbStat =new ClassDatabaseStat(ActivityMain.appContext,dbFilename);
                switch (pinType) {
                    case 0:
                        dbStat.insertEmulatorStatUnit(Math.round(readValue),readTime);
                        break;
                    case 1:
                        dbStat.insertEmulatorStatUnit(PublicVoids.round(readValue,decimals),readTime);
                        break;
                    case 2:
                        dbStat.insertEmulatorStatUnit(Math.round(readValue),readTime);
                        break;
                    case 3:
                        dbStat.insertEmulatorStatUnit(Math.round(readValue),readTime);
                        break;
                }
            }catch (Exception e){}
        }

    }

}
