/*
 * Emulates a server inside the app. Its 128-slot virtual memory is filled on request with a rising
 * and falling counter, random numbers, tick intervals, battery level, connection time, clock and
 * calendar fields, and the phone sensor readings kept in static ActivityMain fields. serverTick
 * must be called repeatedly. Each call first acts on connection pins. When more than 200 ms have
 * passed since the last refresh, it asks ActivityMain to queue info commands, runs emulatorPlay
 * for every buffered command whose memoryID is 500, and empties the buffer. timeNow is written
 * once per tick and is passed with most computed values, while timeLast keeps the previous tick's
 * time.
 */
package com.lorvovik.virtuino_hmi;

import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;

import java.util.Calendar;

public class ClassServerEmulator extends ClassServer{

    /**
     * Size of the memory array built by the ID constructor; the switch in emulatorPlay writes
     * indexes only up to 52.
     */
    public static int emulatorVmemorySize=128;
    /**
     * Step added to counterA0 on each index 0 request; it flips between 1 and -1 at the ends of
     * the 0 to 100 range.
     */
    int kA0=1 ;
    int counterA0=0 ;
    int kA1=1 ;
    int counterA1=0 ;
    /**
     * Time of the last battery read, used so the battery is read at most once every 10 seconds.
     */
    long batteryTimeOld=0;
    long timeNow=0,timeLast=0;
    /**
     * Set by the ID constructor; index 5 reports the milliseconds elapsed since then.
     */
    long connectionTimeStart=0;

    /**
     * The last two acceleration magnitudes and the decaying sum of their differences, used for
     * index 29; both magnitudes start at standard gravity, so the first difference is taken
     * against a device at rest.
     */
    private double mAccelCurrent = SensorManager.GRAVITY_EARTH;
    private double mAccelLast = SensorManager.GRAVITY_EARTH;
    private double mAccel = 0.00f;

    final int refreshTimedelay=1000/5;    //5 times per second
    /**
     * Starts at 0, so the first tick always refreshes.
     */
    long lastRefreshTime=0;


    public ClassServerEmulator() {
    }

    /**
     * Builds a new memory of emulatorVmemorySize units, each created with (0,0), and resets every
     * shared sensor value in ActivityMain to zero.
     */
    public ClassServerEmulator(int ID) {
        super(ID);
        connectionTimeStart=System.currentTimeMillis();
        serverIconsSetID=0;
        virtualMemory_stateUnit=new ClassValueUnit[emulatorVmemorySize];
        for (int i=0;i<emulatorVmemorySize;i++){
            virtualMemory_stateUnit[i]=new ClassValueUnit(0,0);
        }
        ActivityMain.sensorValue_accelerometer[0] = 0f;
        ActivityMain.sensorValue_accelerometer[1] = 0f;
        ActivityMain.sensorValue_accelerometer[2] = 0f;
        ActivityMain.sensorValue_proximity=0;
        ActivityMain.sensorValue_light=0;
        ActivityMain.sensorValue_magetometer[0] = 0f;
        ActivityMain.sensorValue_magetometer[1] = 0f;
        ActivityMain.sensorValue_magetometer[2] = 0f;
        ActivityMain.sensorValue_gyroscope[0] = 0f;
        ActivityMain.sensorValue_gyroscope[1] = 0f;
        ActivityMain.sensorValue_gyroscope[2] = 0f;
        ActivityMain.sensorValue_orientation[0] = 0f;
        ActivityMain.sensorValue_orientation[1] = 0f;
        ActivityMain.sensorValue_orientation[2] = 0f;
        ActivityMain.sensorValue_gravity[0] = 0f;
        ActivityMain.sensorValue_gravity[1] = 0f;
        ActivityMain.sensorValue_gravity[2] = 0f;
        ActivityMain.sensorValue_linearAccelerator[0] = 0f;
        ActivityMain.sensorValue_linearAccelerator[1] = 0f;
        ActivityMain.sensorValue_linearAccelerator[2] = 0f;
        ActivityMain.sensorValue_preassure =0f;
        ActivityMain.sensorValue_ambientTemperature =0f;
        ActivityMain.sensorValue_relativeHumidity =0f;
        ActivityMain.sensorValue_temperature =0f;

        // Memory index 3 starts at 1; emulatorPlay writes 0 there the first time index 3 is
        // requested.
        set_V_value(3,1,0);
    }

    @Override
    public void serverTick() {
        // Pins are checked on every tick, not only on the 200 ms refresh.
        checkServerConnectionPins();
        timeNow = System.currentTimeMillis();
        // The test is strictly greater: with lastRefreshTime 1000, a tick at 1200 is skipped and
        // one at 1201 refreshes.
        if (timeNow>lastRefreshTime+refreshTimedelay){ //every 200 ms
            ActivityMain.addInfoCommandsToServerBuffer(this,0);

            // The loop also sees the commands queued just above; commands with any other memoryID
            // are not run and are dropped by the clear below.
            for (int i=0;i<commandsBufferList.size();i++){
                ClassCommandMini commandMini=commandsBufferList.get(i);
                if (commandMini.memoryID==500) {
                    emulatorPlay(commandMini.memoryIndex);
                }
            }
            commandsBufferList.clear();
            lastRefreshTime=timeNow;
        }
        // Updated after emulatorPlay, so during a tick timeLast still holds the previous tick's
        // time.
        timeLast=timeNow;
    }

    /**
     * Computes the value for one memory index and writes it with set_V_value; indexes with no
     * case, such as 14 to 25, leave memory unchanged.
     */
    private void emulatorPlay(int index){
       double value;
        switch (index){
            case 0:
                // The counter works as a triangle wave. From 0 it climbs 1, 2, up to 100, and the
                // step to 101 is clamped back to 100 and reverses the direction, so 100 is written
                // twice in a row. It then falls to 0 and climbs again.
                counterA0+=kA0;
                if (counterA0>100) {
                    kA0=-1 ;
                    counterA0=100 ;
                }else if (counterA0<1) {
                    kA0=1 ;
                    counterA0=0 ;
                }
                set_V_value(0,counterA0,timeNow);
                break ;
            case 1:
                value= PublicVoids.getRandomNumber(0,100);
                set_V_value(1,value,timeNow);
                break ;
            case 2:
                // Skipped while timeLast is 0, which holds only before the first tick has
                // finished. For example, ticks at 5000 and 5016 give 16, which is the gap between
                // ticks, not between refreshes.
                if (timeLast!=0) {
                    value=timeNow-timeLast;
                    set_V_value(2,value,timeNow);
                }
                break ;
            case 3:
                value =0;
                set_V_value(3,value,timeNow);
                break ;
            case 4:     //battery
                // A read needs API level 21 or later and at least 10 s since the last read;
                // between reads, index 4 keeps its previous value, the charge percentage.
                if (Build.VERSION.SDK_INT>=  Build.VERSION_CODES.LOLLIPOP && timeNow-batteryTimeOld>10000){
                    value= ActivityMain.batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    set_V_value(4, value, 0);
                    batteryTimeOld=timeNow;
                }
                break;
            case 5:// connection time
                // For example, a connectionTimeStart of 10000 and a timeNow of 70000 give 60000,
                // one minute.
                set_V_value(5,timeNow-connectionTimeStart,timeNow);
                break;
            case 6: //servertime
                // Raw milliseconds since the Unix epoch, as returned by System.currentTimeMillis.
                set_V_value(6,timeNow,timeNow);
                break;
            case 7: //SECOND
                // Each calendar case builds a Calendar in the default time zone, so the seconds
                // through year cases report local time.
                Calendar c7= Calendar.getInstance();
                c7.setTimeInMillis(timeNow);
                value=c7.get(Calendar.SECOND);
                set_V_value(7,value,timeNow);
                break;
            case 8: //MINUTE
                Calendar c8= Calendar.getInstance();
                c8.setTimeInMillis(timeNow);
                value=c8.get(Calendar.MINUTE);
                set_V_value(8,value,timeNow);
                break;
            case 9: //HOUR
                Calendar c9= Calendar.getInstance();
                c9.setTimeInMillis(timeNow);
                value= c9.get(Calendar.HOUR_OF_DAY);
                set_V_value(9,value,timeNow);
                break;
            case 10://day
                Calendar c10= Calendar.getInstance();
                c10.setTimeInMillis(timeNow);
                value= c10.get(Calendar.DAY_OF_MONTH);
                set_V_value(10,value,timeNow);
                break;
            case 11://day of week
                Calendar c11= Calendar.getInstance();
                c11.setTimeInMillis(timeNow);
                // Calendar numbers Sunday as 1 through Saturday as 7.
                value= c11.get(Calendar.DAY_OF_WEEK);
                set_V_value(11,value,timeNow);
                break;
            case 12://month
                Calendar c12= Calendar.getInstance();
                c12.setTimeInMillis(timeNow);
                // Calendar months count from 0, so the +1 makes January 1.
                value= c12.get(Calendar.MONTH)+1;
                set_V_value(12,value,timeNow);
                break;
            case 13://YEAR
                Calendar c13= Calendar.getInstance();
                c13.setTimeInMillis(timeNow);
                value= c13.get(Calendar.YEAR);
                set_V_value(13,value,timeNow);
                break;
            case 26://acceleration  index 0
                // The sensor cases copy the latest reading from ActivityMain and pass 0 instead of
                // timeNow as the third argument.
                set_V_value(26,ActivityMain.sensorValue_accelerometer[0],0);
                break;
            case 27://acceleration  index 1
                set_V_value(27,ActivityMain.sensorValue_accelerometer[1],0);
                break;
            case 28://acceleration  index 2
                set_V_value(28,ActivityMain.sensorValue_accelerometer[2],0);
                break;
            case 29://smoothed change of the acceleration magnitude
                mAccelLast = mAccelCurrent;
                // For example, if the magnitude goes from 9.8 to 10.8, the delta is 1 and mAccel
                // goes from 0 to 1; if the next reading stays at 10.8, the delta is 0 and mAccel
                // decays to 0.9, then 0.81.
                mAccelCurrent = Math.sqrt((double) (ActivityMain.sensorValue_accelerometer[0]*ActivityMain.sensorValue_accelerometer[0] +ActivityMain.sensorValue_accelerometer[1]*ActivityMain.sensorValue_accelerometer[1] +ActivityMain.sensorValue_accelerometer[2]*ActivityMain.sensorValue_accelerometer[2]));
                double delta = mAccelCurrent - mAccelLast;
                mAccel = mAccel * 0.9f + delta;
                set_V_value(29,mAccel,0);
                break;
            case 30://proximity
                set_V_value(30,ActivityMain.sensorValue_proximity,0);
                break;
            case 31://light
                set_V_value(31,ActivityMain.sensorValue_light,0);
                break;
            case 32://magnetometer  index 0
                set_V_value(32,ActivityMain.sensorValue_magetometer[0],0);
                break;
            case 33://magnetometer  index 1
                set_V_value(33,ActivityMain.sensorValue_magetometer[1],0);
                break;
            case 34://magnetometer  index 2
                set_V_value(34,ActivityMain.sensorValue_magetometer[2],0);
                break;
            case 36://gyroscope  index 0
                set_V_value(36,ActivityMain.sensorValue_gyroscope[0],0);
                break;
            case 37://gyroscope  index 1
                set_V_value(37,ActivityMain.sensorValue_gyroscope[1],0);
                break;
            case 38://gyroscope  index 2
                set_V_value(38,ActivityMain.sensorValue_gyroscope[2],0);
                break;
            case 40://orientation  index 0
                set_V_value(40,ActivityMain.sensorValue_orientation[0],0);
                break;
            case 41://orientation  index 1
                set_V_value(41,ActivityMain.sensorValue_orientation[1],0);
                break;
            case 42://orientation  index 2
                set_V_value(42,ActivityMain.sensorValue_orientation[2],0);
                break;
            case 43://gravity  index 0
                set_V_value(43,ActivityMain.sensorValue_gravity[0],0);
                break;
            case 44://gravity  index 1
                set_V_value(44,ActivityMain.sensorValue_gravity[1],0);
                break;
            case 45://gravity  index 2
                set_V_value(45,ActivityMain.sensorValue_gravity[2],0);
                break;
            case 46://linear acceleration  index 0
                set_V_value(46,ActivityMain.sensorValue_linearAccelerator[0],0);
                break;
            case 47://linear acceleration  index 1
                set_V_value(47,ActivityMain.sensorValue_linearAccelerator[1],0);
                break;
            case 48://linear acceleration  index 2
                set_V_value(48,ActivityMain.sensorValue_linearAccelerator[2],0);
                break;
            case 49://sensor pressure
                set_V_value(49,ActivityMain.sensorValue_preassure,0);
                break;
            case 50://sensor ambient temperature
                set_V_value(50,ActivityMain.sensorValue_ambientTemperature,0);
                break;
            case 51://sensor relative humidity
                set_V_value(51,ActivityMain.sensorValue_relativeHumidity,0);
                break;
            case 52://sensor temperature
                set_V_value(52,ActivityMain.sensorValue_temperature,0);
                break;
        default:
            break;
       }
    }

    /**
     * An entry acts only when its watched internal memory value differs from the value seen last
     * time. A value equal to valueOFF removes the server from the enabled list, a value equal to
     * valueON connects it, and any other value is only remembered. With valueON 1 and valueOFF 0,
     * going from 0 to 1 connects once, and staying at 1 on later ticks does nothing.
     */
    private void checkServerConnectionPins(){                         //check if server connection pins and connect server or disconnect server if necessary
        if (ActivityMain.serverConnectionPinsList.size()==0) return;
        for (int i=0;i<ActivityMain.serverConnectionPinsList.size();i++){
            ClassServerConnectionPinData serverConnectionPinData1=ActivityMain.serverConnectionPinsList.get(i);
            // pin is used directly as an index into internalMemoryUnit, so it must lie within that
            // array.
            double value=internalMemoryUnit[serverConnectionPinData1.pin].value;
            if (value==serverConnectionPinData1.lastValue) continue;
            if (value==serverConnectionPinData1.valueOFF) ActivityServers.clearServerFromEnabledserversList(serverConnectionPinData1.serverID);
            else if (value==serverConnectionPinData1.valueON) ActivityMain.connectServer(serverConnectionPinData1.serverID);
            // Recorded after acting, so each change triggers at most one connect or disconnect.
            serverConnectionPinData1.lastValue=value;
        }
    }
}
