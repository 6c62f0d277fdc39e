/*
 * Holds one pin's recording settings and writes its values to a statistics database file through
 * storeValue. Each call is throttled by delay, and when storeEqualValues is 1, values close to the
 * last stored one are skipped; lastSavedTime and lastSavedValue carry that state between calls.
 * fullPath must be assigned before storeValue is called, because the constructor sets dbFilename
 * but not fullPath.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.util.Log;

public class ClassRecordedPinSettings {

    public int ID;
    public int widgetID;
    public int chartIndex = -1;
    public int serverID;
    public int pinMode;
    public int pin;
    public int registerFormat;
    public int rec;
    public int decimals;
    public double delay = 0;
    public int allowUserRec;
    public String info;
    public int storeEqualValues = 0;
    public double storeEqualDiff = 0;
    public String description = "";
    String fullPath;
    String dbFilename;
    long lastSavedTime = 0;
    double lastSavedValue = 0.0000001;

    public ClassRecordedPinSettings(int ID, int widgetID, int chartIndex, int serverID, int pinMode, int pin, int registerFormat, int rec, String info, int decimals, double delay, int allowUserRec,String dbFilename,int storeEqualValues,double storeEqualDiff,String description) {
        this.ID = ID;
        this.widgetID = widgetID;
        this.chartIndex = chartIndex;
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
        this.registerFormat = registerFormat;
        this.rec = rec;
        this.info = info;
        this.decimals = decimals;
        this.delay = delay;
        this.allowUserRec=allowUserRec;
        this.dbFilename=dbFilename;
        this.storeEqualValues=storeEqualValues;
        this.storeEqualDiff=storeEqualDiff;
        this.description=description;
    }
    public void storeValue(Context context, double currentValue, long dateTime) {
        //check delay
        if (dateTime - lastSavedTime < delay) return;

        // An empty path stores nothing and does not move lastSavedTime.
        if(fullPath.length()>0) {

            try{
                // A new database object is opened for each call that gets this far.
                ClassDatabaseStat db = new ClassDatabaseStat(context,fullPath);
                double normalizedValue = PublicVoids.round(currentValue,decimals);
                boolean doStoreValue = true;
                if(storeEqualValues ==1 ){//store only different values
                    // The value is skipped when it lies within storeEqualDiff of lastSavedValue,
                    // both ends included: with 20 saved and a difference of 0.5, 20.3 is skipped
                    // and 20.6 is stored.
                    boolean a  = (normalizedValue>=(lastSavedValue-storeEqualDiff))&(normalizedValue<=(lastSavedValue+storeEqualDiff));
                    if( a )doStoreValue = false;
                }
                if(doStoreValue) {
                    db.insertStatUnit(new ClassStatUnit(0, normalizedValue, dateTime),false);

                    // lastSavedValue keeps the raw currentValue, not the rounded value, so the
                    // next comparison uses the unrounded reading.
                    lastSavedValue = currentValue;
                    lastSavedTime = dateTime;
                }else {
                    // A skipped value still restarts the delay window, so the next check waits a
                    // full delay from this time.
                    lastSavedTime = dateTime;
                }

            }catch (Exception e){
                // On any exception lastSavedTime is not advanced, so the next call tries again
                // without waiting for the delay.
                Log.e("ClassRecordedPinSettings", "storeValue failed", e);
            }
        }
    }
}
