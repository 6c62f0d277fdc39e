/*
 * Shows a dialog listing the SSIDs of nearby Wi-Fi networks and hands the chosen ScanResult to a
 * caller-supplied callback. The constructor turns Wi-Fi on if it is off, builds and shows the
 * dialog, then either asks for coarse location permission or starts a scan at once. A scan
 * registers a broadcast receiver for scan results. When results arrive, the receiver stores them,
 * copies their SSIDs into the list the adapter displays, and unregisters itself. The receiver and
 * the dialog's dismiss listener share the receiverRegistered flag, so whichever runs first does
 * the unregistering.
 */
package com.lorvovik.virtuino_hmi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ClassSelectorWifi implements ActivityCompat.OnRequestPermissionsResultCallback {
    ListAdapterWifi adapterWifi=null;
    /**
     * Shared with adapterWifi, which keeps a reference to this same list, so the receiver only has
     * to append SSIDs here and call notifyDataSetChanged.
     */
    ArrayList<String> listSSID=new ArrayList<>();
    TextView TV_scanning;

    Context context;
    WifiManager wifiManager;
    /**
     * Stays null until the first scan result arrives. Positions in this list line up with listSSID
     * because the SSIDs are copied in the same order, and the item click relies on that alignment.
     */
    List<ScanResult> wifiScanList;

    final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 445;
    /**
     * True from registerReceiver in scanWifiNetworks until the receiver or the dismiss listener
     * unregisters it. It guards against a second unregisterReceiver call, which Android rejects
     * with an IllegalArgumentException.
     */
    boolean receiverRegistered=false;

    CallbackInterface callBack;

    public ClassSelectorWifi(Context regContext, CallbackInterface cBack)
    {context=regContext;
        callBack=cBack;
        //getting wifi service
         wifiManager= (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        // Wi-Fi is switched on before any scan is requested. The return value of setWifiEnabled is
        // not checked.
        if(wifiManager.isWifiEnabled()==false)
        {
            Toast.makeText(context, "wifi is disabled..making it enabled", Toast.LENGTH_LONG).show();
            wifiManager.setWifiEnabled(true);
        }





        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_list_selector);
        ListView listView= (ListView) dialogSelect.findViewById(R.id.LV_list);
        TV_scanning= (TextView) dialogSelect.findViewById(R.id.TV_scanning);
        adapterWifi = new ListAdapterWifi(context,listSSID);
        listView.setAdapter(adapterWifi);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                // The clicked position indexes wifiScanList directly. This is valid because
                // listSSID was filled from that list in the same order.
                if(callBack!=null)callBack.onSelect(wifiScanList.get(position));

            }
        });

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();

            }
        });
        // Covers the case where the dialog closes before any scan result arrives, so the receiver
        // does not stay registered after the dialog is gone.
        dialogSelect.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(receiverRegistered){
                    receiverRegistered=false;
                    context.unregisterReceiver(wifiReceiver);
                }
            }
        });
        dialogSelect.show();
        // Runs after show(), so the scanning label set visible in scanWifiNetworks appears inside
        // an already visible dialog.
        getWifi();
    }
    private void getWifi() {
        // From API 23 on (SDK_INT > 22), coarse location must be granted at runtime before
        // scanning. The context must be an Activity here, or the cast throws ClassCastException.
        if (Build.VERSION.SDK_INT>22 && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
        {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
            ((Activity) context).requestPermissions(permissions, PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION);
        }
        else {
            scanWifiNetworks();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A scan starts only when the request code matches and the first grant result is granted.
        // An empty grantResults array, as with a cancelled request, falls through to the toast.
        if (requestCode == PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanWifiNetworks();
        } else {
            PublicVoids.showToast(context,"Can't start WiFi scanning");
        }
    }
    private void scanWifiNetworks()
    {///scan networks
         // The receiver is registered before startScan so that the results broadcast cannot arrive
         // before anyone is listening.
         context.registerReceiver(wifiReceiver,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        receiverRegistered=true;
        wifiManager.startScan();
        TV_scanning.setVisibility(View.VISIBLE);
    }

    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            Log.d("WifScanner","onReceive");
            wifiScanList = wifiManager.getScanResults();
            TV_scanning.setVisibility(View.GONE);
            int signLenght=wifiScanList.size();

            // Unregistering happens before the list is filled. The receiver stays registered until
            // the first result arrives or the dialog is dismissed.
            receiverRegistered=false;
            context.unregisterReceiver(this);
            // Appends one SSID per scan result, in scan order. The list is never cleared in this
            // class.
            for(int i=0; i<signLenght; i++)listSSID.add(wifiScanList.get(i).SSID);
            adapterWifi.notifyDataSetChanged();
            showNetworks();
        }
    };
    private void showNetworks()
    {
    }
    public interface CallbackInterface
    {public void onSelect(ScanResult item);}





    /**
     * Minimal adapter over a list of strings. getItemId returns the position itself.
     */
    public class ListAdapterWifi extends BaseAdapter {
        private LayoutInflater layoutInflater;
        public ArrayList<String> listData;

        public ListAdapterWifi(Context context, ArrayList<String> aL)
        {listData=aL;
            layoutInflater =  LayoutInflater.from(context);}

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            String deviceDetailPin=listData.get(position);

            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a new
            // row is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView =  layoutInflater.inflate(R.layout.list_row_text, null);
                holder.TV_text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null entry is shown as empty text rather than the string "null".
            if(deviceDetailPin!=null)holder.TV_text.setText(""+deviceDetailPin);
            else holder.TV_text.setText("");

            return convertView;
        }
    }
    static class ViewHolder {
        TextView TV_text;

    }

}
