/*
 * Turns the Bluetooth adapter on and reports the outcome asynchronously. If the adapter is already
 * on, the callback gets true at once, inside the constructor. Otherwise the constructor requests
 * enabling, and the enableBluetooth runnable re-checks every second, repeating the request each
 * time. The shared tries counter stops the polling: the constructor sets it to 1 and each failed
 * check adds one, so false is reported on the fifth re-check, when tries reaches 6.
 */
package com.lorvovik.virtuino_hmi;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

public class ClassSelectorBluetoothEnable  {
    Context context;
    int index=0;
    callbackInterface callBack;
    BluetoothAdapter bluetoothAdapter=null;
    int tries=0;

    public ClassSelectorBluetoothEnable(Context context, BluetoothAdapter bluetoothAdapter,callbackInterface callBack){
        this.callBack=callBack;
        this.context=context;
        this.bluetoothAdapter=bluetoothAdapter;

        if(!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
            tries++;
            PublicVoids.showToast(ActivityMain.appContext,context.getResources().getString(R.string.bluetooth_enabling));
            // new Handler() binds to the calling thread's Looper, so the re-checks run on that
            // thread.
            Handler handler_ = new Handler();
            handler_.postDelayed(enableBluetooth, 1000);
        }
        else {
            if(callBack!=null) callBack.onSelect(true);
        }
    }



    public interface callbackInterface {
        void onSelect(boolean success);
    }

    public Runnable enableBluetooth=new Runnable() {
        @Override
        public void run() {

            if(!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
                tries++;
                PublicVoids.showToast(ActivityMain.appContext,context.getResources().getString(R.string.bluetooth_enabling)+"  tries="+tries);

                // This branch is taken when tries reaches 6, about five seconds after the first
                // request, and no further check is scheduled.
                if(tries>5)callBack.onSelect(false);
                else {
                    Handler handler_ = new Handler();
                    handler_.postDelayed(enableBluetooth, 1000);
                }
            }
            else {
                if(callBack!=null) callBack.onSelect(true);
            }
        }
    };
}
