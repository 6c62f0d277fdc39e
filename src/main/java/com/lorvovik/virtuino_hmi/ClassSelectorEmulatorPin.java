/*
 * Binds a TextView to a choice of emulator pin. select(deviceId) loads the pin list for a device
 * and shows the text of the current pin. Tapping the TextView opens a list dialog over that same
 * pin_list. Picking an entry, or the optional clear button, updates pin and the TextView and
 * reports through onSelect. The constructor calls select before attaching the tap handler, so the
 * list always exists by the time the dialog opens.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorEmulatorPin {


    /**
     * Used as an index into pin_list; -1 means no pin is selected.
     */
    public int pin;
    /**
     * Read each time the dialog opens, so setting it after construction still shows the clear
     * button.
     */
    public boolean clearState = false;
    private TextView TV_pin;
    private Context context;

    private ArrayList<ClassPinInfo> pin_list=null;


    ListAdapterPinInfo pin_adapter=null;

    PinCallbackInterface callBack;

    public ClassSelectorEmulatorPin(Context context, int pin, TextView TV_pin, int deviceId, PinCallbackInterface callback )
    {
        this.callBack=callback;
        this.TV_pin=TV_pin;
        this.context=context;
        this.pin=pin;
        select(deviceId);
        TV_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showDialogSelectPin();
            }
        });
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
    }

    /**
     * Device 1010 gets the memory pin list; every other device gets an empty list, so its text
     * always shows blank. The current pin is treated as a position, so pin 3 shows the pinInfo of
     * entry 3, and -1 or any out-of-range value shows "".
     */
    public void select(int deviceId){




        // 1010 is the memory device
        if(deviceId==1010){
            pin_list = ClassServer.get_M_MemoryPinList(null);
        }
        else {
            pin_list = new ArrayList<>();
        }

        pin_adapter = new ListAdapterPinInfo(context,pin_list);
        pin_adapter.notifyDataSetChanged();

        String pinValue="";
        // Uses the non-short-circuit &, so both comparisons are always evaluated.
        if((pin>=0)&(pin<pin_list.size())) {
            pinValue = pin_list.get(pin).pinInfo;
        }
        TV_pin.setText(pinValue);
    }

    public void showDialogSelectPin(){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pin_emulator_selector);

        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        final ImageView IV_clear_sms=(ImageView) dialog.findViewById(R.id.IV_clear_sms);
        if(clearState)
        {
            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }


        // A new adapter is built on every open over the current pin_list, so changes made by a
        // later select call are picked up.
        pin_adapter = new ListAdapterPinInfo(context,pin_list);
        LV_list.setAdapter(pin_adapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                ClassPinInfo pinInfo=(ClassPinInfo)LV_list.getItemAtPosition(index);
                pin=pinInfo.pin;
                // The list is looked up again by the entry's pin number, so this relies on each
                // entry's pin matching its list position.
                ClassPinInfo pin2 = pin_list.get(pin);
                TV_pin.setText(pin2.pinInfo);
                if(callBack!=null) callBack.onSelect(pin);
                dialog.dismiss();
            }
        });

        // The listener is attached even when the button stays hidden, but it can only be tapped
        // when clearState made it visible.
        IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pin=-1;
                TV_pin.setText("");
                if(callBack!=null) callBack.onSelect(pin);
                dialog.dismiss();
            }
        });
        //Back Button
        ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public interface PinCallbackInterface
    {
        public void onSelect(int pin);
    }


}
