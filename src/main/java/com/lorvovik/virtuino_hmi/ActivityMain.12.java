package com.lorvovik.virtuino_hmi;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ActivityMain extends Activity implements SensorEventListener {

    public static Context appContext = null;

    public static ClassDatabase controller;

    public static boolean isPhoneAvailable = true;

    ////////////////////////////////////////////////
    //device sensors
    public static SensorManager mSensorManager;
    private static Sensor sensorTemperature, sensorRelativeHumidity, sensorAmbientTemperature, sensorPreassure, sensorLight, sensorLinearAccelerator, sensorGravity, sensorOrientation, sensorProximity, sensorGyroscope, sensorAccelerometer, sensorMagnetometer;

    public static double sensorValue_temperature = 0;
    public static double sensorValue_relativeHumidity = 0;
    public static double sensorValue_ambientTemperature = 0;
    public static double sensorValue_preassure = 0;
    public static double sensorValue_light = 0;
    public static double sensorValue_proximity = 0;
    public static double[] sensorValue_linearAccelerator = new double[3];
    public static double[] sensorValue_gravity = new double[3];
    public static double[] sensorValue_orientation = new double[3];
    public static double[] sensorValue_gyroscope = new double[3];
    public static double[] sensorValue_magetometer = new double[3];
    public static double[] sensorValue_accelerometer = new double[3];

    /**
     * Runs exportToEXCEL off the UI thread while a progress dialog is shown. Write errors are only
     * printed, and the dialog is dismissed in either outcome.
     */
    class exportToExcelAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String filename;

        public exportToExcelAsyncTask(String filename) {
            // The dialog is built and shown in the constructor, so the task must be created on the
            // UI thread, with appContext holding an activity context.
            progressDialog = new ProgressDialog(appContext);
            progressDialog.setMessage(appContext.getResources().getString(R.string.public_please_wait));
            progressDialog.setTitle(appContext.getResources().getString(R.string.fileViewer_save_as));
            progressDialog.show();
            this.filename = filename;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                exportToEXCEL(filename);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (progressDialog != null) progressDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    /**
     * On API 26 and later, pinning uses ShortcutManager; older versions fall back to the launcher
     * install broadcast. An existing pinned shortcut with the same label stops a second one, and
     * so does a launcher that cannot pin.
     */
    public void createShortcutVer8(Context context, ClassAppSettings classAppSettings) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ShortcutIcon(context, classAppSettings);
            return;
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        for (ShortcutInfo shortcutInfo : pinnedShortcuts) {
            if (classAppSettings.appName.equals(shortcutInfo.getShortLabel())) {
                return;
            }
        }
        if (!shortcutManager.isRequestPinShortcutSupported()) {
            return;
        }

        // ACTION_MAIN is set because pinned shortcut intents must carry an action. The filename
        // extra holds the project name for this activity to open.
        Intent intent = new Intent(context, ActivityMain.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("filename", classAppSettings.projectName);
        // The icon is scaled to 128x128 in both paths; appImage must be non-null.
        Bitmap bitmap = Bitmap.createScaledBitmap(classAppSettings.appImage, 128, 128, true);
        // The app name serves as both the shortcut id and its label, so the duplicate check above
        // matches by label.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, classAppSettings.appName)
                .setIcon(Icon.createWithBitmap(bitmap))
                .setIntent(intent)
                .setShortLabel(classAppSettings.appName)
                .build();
        Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(shortcut);
        PendingIntent successCallback = PendingIntent.getBroadcast(context, /* request code */ 0,
                pinnedShortcutCallbackIntent, /* flags */ 0);
        shortcutManager.requestPinShortcut(shortcut, successCallback.getIntentSender());
        // The toast appears once the pin request is sent, before the user accepts or declines it.
        PublicVoids.showToast(context, "Shortcut created");
    }

    public void ShortcutIcon(Context context, ClassAppSettings classAppSettings) {
        Intent shortcutIntent = new Intent(context, ActivityMain.class);
        // FLAG_ACTIVITY_MULTIPLE_TASK lets the shortcut start this activity in a new task even
        // when one is already running.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        shortcutIntent.putExtra("filename", classAppSettings.projectName);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, classAppSettings.appName); //appname
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(classAppSettings.appImage, 128, 128, true);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledBitmap);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        context.sendBroadcast(intent);
        PublicVoids.showToast(context, "Shortcut created");
    }


    public static void registerSelectedSensors() {
        // Every sensor is unregistered first, so only the types listed by the database stay active
        // after this call. Both this and the use* methods cast appContext to SensorEventListener,
        // so appContext must be this activity.
        mSensorManager.unregisterListener((SensorEventListener) appContext);
        ArrayList<ClassDeviceSensor> deviceSensors = controller.getAllDeviceSensors(1);
        for (int i = 0; i < deviceSensors.size(); i++) {
            // Case values match the Android Sensor.TYPE_* constants, for example 1 accelerometer,
            // 5 light, 13 ambient temperature. Unknown types are skipped.
            switch (deviceSensors.get(i).type) {
                case 1:
                    useAccelerometerSensor(true);
                    break;
                case 13:
                    useAmbientTemperatureSensor(true);
                    break;
                case 9:
                    useGravitySensor(true);
                    break;
                case 4:
                    useGyroscopeSensor(true);
                    break;
                case 5:
                    useLightSensor(true);
                    break;
                case 10:
                    useLinearAcceleratorSensor(true);
                    break;
                case 2:
                    useMagetometerSensor(true);
                    break;
                case 3:
                    useOrientationSensor(true);
                    break;
                case 8:
                    useProximitySensor(true);
                    break;
                case 12:
                    useRelativeHumidity(true);
                    break;
                case 7:
                    useTemperatureSensor(true);
                    break;
                case 6:
                    usePreassureSensor(true);
                    break;
            }
        }

    }

    public static void unRegisterAllSensors(Context context, SensorManager sensorManager) {
        sensorManager.unregisterListener((SensorEventListener) context);
    }

    /**
     * Returns true if at least one sensor of the given type exists; the loop does not stop at the
     * first match.
     */
    public static boolean isSensorPresent(SensorManager sensorManager, int sensorID) {
        boolean present = false;
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (int i = 0; i < sensorList.size(); i++) if (sensorList.get(i).getType() == sensorID) present = true;
        return present;
    }

    public static void test() {

    }

    public static void useAccelerometerSensor(boolean enable) {
        if (enable) {
            // The default sensor is looked up once and cached; a device without this sensor keeps
            // null, and registering is then skipped without error.
            if (sensorAccelerometer == null) {
                sensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            // Registering again with the same listener and sensor is how registerSelectedSensors
            // re-enables a sensor after its full unregister.
            if (sensorAccelerometer != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorAccelerometer != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorAccelerometer);
        }
    }

    public static void useProximitySensor(boolean enable) {
        if (enable) {
            if (sensorProximity == null) {
                sensorProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            }
            if (sensorProximity != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorProximity, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorProximity != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorProximity);
        }
    }

    public static void useLightSensor(boolean enable) {
        if (enable) {
            if (sensorLight == null) {
                sensorLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            }
            if (sensorLight != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorLight, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorLight != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorLight);
        }
    }

    public static void useMagetometerSensor(boolean enable) {
        if (enable) {
            if (sensorMagnetometer == null) {
                sensorMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            if (sensorMagnetometer != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorMagnetometer, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorMagnetometer != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorMagnetometer);
        }
    }

    public static void useGyroscopeSensor(boolean enable) {
        if (enable) {
            if (sensorGyroscope == null) {
                sensorGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            if (sensorGyroscope != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorGyroscope, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorGyroscope != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorGyroscope);
        }
    }

    public static void useOrientationSensor(boolean enable) {
        if (enable) {
            if (sensorOrientation == null) {
                sensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            }
            if (sensorOrientation != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorOrientation, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorOrientation != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorOrientation);
        }
    }

    public static void useGravitySensor(boolean enable) {
        if (enable) {
            if (sensorGravity == null) {
                sensorGravity = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            }
            if (sensorGravity != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorGravity, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorGravity != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorGravity);
        }
    }

    public static void useLinearAcceleratorSensor(boolean enable) {
        if (enable) {
            if (sensorLinearAccelerator == null) {
                sensorLinearAccelerator = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            }
            if (sensorLinearAccelerator != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorLinearAccelerator, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorLinearAccelerator != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorLinearAccelerator);
        }
    }

    public static void usePreassureSensor(boolean enable) {
        if (enable) {
            if (sensorPreassure == null) {
                sensorPreassure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            }
            if (sensorPreassure != null) mSensorManager.registerListener((SensorEventListener) appContext, sensorPreassure, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorPreassure != null) mSensorManager.unregisterListener((SensorEventListener) appContext, sensorPreassure);
        }
    }

    public static void useAmbientTemperatureSensor(boolean enable) {
        if (enable) {
            if (sensorAmbientTemperature == null) {
                sensorAmbientTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
            }
            if (sensorAmbientTemperature != null)
                mSensorManager.registerListener((SensorEventListener) appContext, sensorAmbientTemperature, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorAmbientTemperature != null)
                mSensorManager.unregisterListener((SensorEventListener) appContext, sensorAmbientTemperature);
        }
    }

    public static void useRelativeHumidity(boolean enable) {
        if (enable) {
            if (sensorRelativeHumidity == null) {
                sensorRelativeHumidity = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
            }
            if (sensorRelativeHumidity != null)
                mSensorManager.registerListener((SensorEventListener) appContext, sensorRelativeHumidity, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorRelativeHumidity != null)
                mSensorManager.unregisterListener((SensorEventListener) appContext, sensorRelativeHumidity);
        }
    }

    public static void useTemperatureSensor(boolean enable) {
        if (enable) {
            if (sensorTemperature == null) {
                sensorTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
            }
            if (sensorTemperature != null)
                mSensorManager.registerListener((SensorEventListener) appContext, sensorTemperature, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (sensorTemperature != null)
                mSensorManager.unregisterListener((SensorEventListener) appContext, sensorTemperature);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Values stay in static fields, so readers see the latest reading from any sensor; a sensor
     * that is not registered keeps its last value or 0.
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            sensorValue_accelerometer[0] = event.values[0];
            sensorValue_accelerometer[1] = event.values[1];
            sensorValue_accelerometer[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            sensorValue_proximity = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            // Light is rounded to a whole number before storing, for example 123.6 lux becomes
            // 124.0.
            sensorValue_light = Math.round(event.values[0]);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            sensorValue_magetometer[0] = event.values[0];
            sensorValue_magetometer[1] = event.values[1];
            sensorValue_magetometer[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            sensorValue_gyroscope[0] = event.values[0];
            sensorValue_gyroscope[1] = event.values[1];
            sensorValue_gyroscope[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            sensorValue_orientation[0] = event.values[0];
            sensorValue_orientation[1] = event.values[1];
            sensorValue_orientation[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            sensorValue_gravity[0] = event.values[0];
            sensorValue_gravity[1] = event.values[1];
            sensorValue_gravity[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            sensorValue_linearAccelerator[0] = event.values[0];
            sensorValue_linearAccelerator[1] = event.values[1];
            sensorValue_linearAccelerator[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            sensorValue_preassure = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
            sensorValue_ambientTemperature = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
            sensorValue_relativeHumidity = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_TEMPERATURE) {
            sensorValue_temperature = event.values[0];
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Maps a widget id to a category: 0, 1, 2, 3 or -1. Any id not listed falls through to 0, the
     * same as the first group.
     */
    public static int getWidgetCategoryID(int widgetID) {
        int result = 0;

        switch (widgetID) {
            case 1000:
            case 2000:
            case 3000:
            case 4000:
            case 12000:
            case 20000:
            case 37000:
                result = 0;
                break;

            case 5000:
            case 6000:
            case 9001:
            case 14000:
            case 15000:
            case 16000:
            case 17000:
            case 19000:
            case 21000:
            case 38000:
            case 42000:
            case 44000:
            case 49000:
                result = 1;
                break;

            case 7000:
            case 11000:
            case 60000:
                result = -1;
                break;

            case 10000:
            case 24000:
            case 25000:
            case 31000:
            case 32000:
            case 32001:
            case 39000:
            case 41000:
            case 50000:
                result = 2;
                break;

            case 27000:
            case 28000:
            case 29000:
            case 33000:
            case 34000:
            case 40000:
            case 43000:
            case 45000:
            case 46000:
            case 47000:
            case 48000:
                result = 3;
                break;
        }

        return result;
    }

    // compareMode: 0 ==, 1 !=, 2 >=, 3 <=, 4 >, 5 <
    public static boolean isAlertActive(double value, double limit, int compareMode) {
        switch (compareMode) {
            case 0:
                return value == limit;
            case 1:
                return value != limit;
            case 2:
                return value >= limit;
            case 3:
                return value <= limit;
            case 4:
                return value > limit;
            case 5:
                return value < limit;
            default:
                return false;
        }
    }

    public interface AlarmCallbackInterface {
        void onClear();
    }

    public class EndCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both block queued calls; only the idle state releases them,
            // after the delay below.
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                isPhoneAvailable = false;
            }
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                isPhoneAvailable = false;
            }
            // When the call ends the app brings its own launch activity forward, and the phone is
            // marked available only after a further 3000 ms so the dialer has time to close before
            // the next queued call.
            if (TelephonyManager.CALL_STATE_IDLE == state) {
                // getLaunchIntentForPackage can return null, and this line relies on it not doing
                // so.
                Intent LaunchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                appContext.startActivity(LaunchIntent);


                Handler h = new Handler();
                long delayInMilliseconds = 3000;
                h.postDelayed(new Runnable() {
                    public void run() {
                        isPhoneAvailable = true;
                    }
                }, delayInMilliseconds);
            }
        }
    }

    static class PhoneCallManager {
        ArrayList<String> numberList = new ArrayList<>();
        boolean active = false;
        /**
         * Each run dials at most one queued number, then re-posts itself every 3000 ms until the
         * list is empty, which clears active and ends the chain.
         */
        Runnable callRunnable = new Runnable() {
            @Override
            public void run() {
                if (numberList.size() == 0) {
                    active = false;
                    return;
                }
                active = true;
                try {
                    // While isPhoneAvailable is false, nothing is dequeued and the runnable just
                    // reschedules, so numbers wait until the call listener marks the phone free
                    // again.
                    if (isPhoneAvailable) {
                        // Removing the number before the permission check means a number is
                        // dropped, not retried, when call permission is missing and a request is
                        // made instead.
                        String number = numberList.get(0);
                        numberList.remove(0);
                        if (!PublicVoids.doesUserHaveCallPermission(appContext))
                            PublicVoids.makePermitionRequest_call(appContext);
                        else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            appContext.startActivity(callIntent);
                        }
                    }

                    Handler h = new Handler();
                    long delayInMilliseconds = 3000;
                    h.postDelayed(callRunnable, delayInMilliseconds);

                } catch (Exception e) {
                    numberList.clear();
                    active = false;
                }
            }
        };

        public PhoneCallManager() {
        }

        /**
         * Duplicate numbers already waiting in the queue are ignored, so one number is dialed at
         * most once per pending entry.
         */
        public void addNumberForCall(String number) {
            if (numberList.size() > 0)
                for (int i = 0; i < numberList.size(); i++)
                    if (number.equals(numberList.get(i)))
                        return;
            numberList.add(number);

            // Only the first add after the queue went idle starts the chain, 100 ms later; while
            // active is true the running chain picks up new numbers, so two chains never run side
            // by side.
            if (!active) {
                active = true;
                Handler h = new Handler();
                long delayInMilliseconds = 100;
                h.postDelayed(callRunnable, delayInMilliseconds);
            }
        }
    }
}
