/*
 * Lets the user pick a Bluetooth device from a dialog list. The constructor reports null when
 * there is no adapter, or when LE is requested but the device lacks the LE feature. If the adapter
 * is off, it goes through ClassSelectorBluetoothEnable and opens the list only after a successful
 * enable; on failure no callback is made. Classic mode lists bonded devices and LE mode lists
 * devices currently connected over GATT. Tapping an entry closes the dialog and returns that
 * device.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ClassSelectorBluetoothPair {
    int index=0;
    callbackInterface callBack;
    BluetoothAdapter bluetoothAdapter=null;
    boolean isBluetoothLE=false;
    private Context context;

    /**
     * isBluetoothLE chooses which device source showListDialog reads, and adds the LE feature
     * check.
     */
    public ClassSelectorBluetoothPair(final Context context,boolean isBluetoothLE, callbackInterface callBack){
        this.callBack=callBack;
        this.context=context;
        this.isBluetoothLE=isBluetoothLE;
        if(this.isBluetoothLE) PublicVoids.showToast(this.context,"BluetoothLE"  );

        bluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            PublicVoids.showInfoDialog(context,context.getResources().getString(R.string.bluetooth_not_supported));
            if(callBack!=null) callBack.onSelect(null);
            return;
        }
        else if (isBluetoothLE && !this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
            PublicVoids.showInfoDialog(context,context.getResources().getString(R.string.bluetooth_not_supported)+" LE");
            if(callBack!=null) callBack.onSelect(null);
            return;
        }


        if(!bluetoothAdapter.isEnabled()){
           ClassSelectorBluetoothEnable selectorBluetoothEnable = new ClassSelectorBluetoothEnable(this.context,bluetoothAdapter, new ClassSelectorBluetoothEnable.callbackInterface() {
                @Override
                public void onSelect(boolean success) {
                    if(success){
                        showListDialog();
                    }
                }
            });
        }
        else {
            showListDialog();
        }

    }


    /**
     * Requires a non-null bluetoothAdapter, which the constructor guarantees before calling this
     * method.
     */
    private void showListDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_bluetooth_pair);

        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<BluetoothDevice> array = new ArrayList<BluetoothDevice>();


        if(!isBluetoothLE) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {

                for (BluetoothDevice device : pairedDevices) {


                    // Device types are only queried on API 18 and up, where devices reporting the
                    // LE-only type are dropped. Below that, every bonded device is listed.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE) array.add(device);
                    }
                    else{
                        array.add(device);
                    }


                }

            }
        }
        else{
            // Below API 18 the LE branch adds nothing, so the list opens empty.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                final BluetoothManager bluetoothManager =
                        (BluetoothManager) ActivityMain.appContext.getSystemService(Context.BLUETOOTH_SERVICE);

                List<BluetoothDevice> pairedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                for (BluetoothDevice device : pairedDevices) {
                    array.add(device);
                    int type=device.getType();

                }
            }
        }

        ListAdapter adapter = new ListAdapterBluetoothPairSelect(context, array);

        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the callback so the callee can open its own UI.
                dialog.dismiss();
                BluetoothDevice item = (BluetoothDevice)LV_mainlist.getItemAtPosition(position);
                if(callBack!=null) callBack.onSelect(item);
            }
        });

        dialog.show();
    }

    /**
     * Receives the chosen device, or null when Bluetooth or LE support is missing.
     */
    public interface callbackInterface {
        void onSelect(BluetoothDevice item);
    }



}
