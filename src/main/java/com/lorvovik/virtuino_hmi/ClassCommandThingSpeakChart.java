/*
 * Carries the parameters for a ThingSpeak chart request: a start day, an end day, a minimum value,
 * a statistics database and a callback to notify when the request is done.
 */
package com.lorvovik.virtuino_hmi;

public class ClassCommandThingSpeakChart {
    public long startDay=0;
    public long endDay=0;
    public CallbackInterface callback=null;
    public ClassDatabaseStat statDB=null;
    public int min=0;

    public interface CallbackInterface {
        public void onFinish();
    }
}
