/*
 * Shows a dialog for creating or editing one Modbus unit and for testing a connection to it. The
 * fields are filled from startModbusUnit, or from a blank unit with index -1 when it is null. OK
 * builds a new ModbusClassUnit from the inputs and passes it to onSelect. The delete icon asks for
 * confirmation before calling onDelete, and back closes without any callback. The mode argument
 * only changes which parts are visible, and the test button sends an asynchronous request to
 * serverIP and serverPort and colors a status line by the result.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ModbusUnitSelector {
    CallbackInterface callBack;
    int index = 0;


    public ModbusUnitSelector(final Context context_, final String serverIP, final int serverPort,int mode, ModbusClassUnit startModbusUnit, ModbusUnitSelector.CallbackInterface callBack_) {
        callBack = callBack_;
        final Resources res = context_.getResources();

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_modbus_unit);
        // Taps outside the dialog do not close it, so an outside tap cannot throw away edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_label = (EditText) dialog.findViewById(R.id.ET_label);
        final EditText ET_id = (EditText) dialog.findViewById(R.id.ET_id);
        final CheckBox CB_enabled = (CheckBox) dialog.findViewById(R.id.CB_enabled);
        final CheckBox CB_for_plc = (CheckBox) dialog.findViewById(R.id.CB_for_plc);
        final TextView TV_register_order = (TextView) dialog.findViewById(R.id.TV_register_order);
        final TextView TV_address_size = (TextView) dialog.findViewById(R.id.TV_address_size);
        TextView TV_moreSettings = (TextView) dialog.findViewById(R.id.TV_moreSettings);
        final RelativeLayout RL_unitSettingsExtra = (RelativeLayout) dialog.findViewById(R.id.RL_unitSettingsExtra);
        final RelativeLayout RL_lock = (RelativeLayout) dialog.findViewById(R.id.RL_lock);

        final TextView TV_status = (TextView) dialog.findViewById(R.id.TV_status);
        Button button = (Button) dialog.findViewById(R.id.button);

        // The extra settings start hidden and are shown by the more-settings text when mode is not
        // 2.
        RL_unitSettingsExtra.setVisibility(View.GONE);


        //------------ Test connection button-------------------------------
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server address must match the IP pattern or pass the URL check before any
                // request is made.
                if (!(serverIP.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(serverIP))) {
                    PublicVoids.showToast(context_, res.getString(R.string.modbus_gateway_ip_error));
                    return;
                }
                // A result of -1 stops the test with a toast before any request starts.
                int unitID = PublicVoids.getIntFromEditText(ET_id, -1);
                if (unitID == -1) {
                    PublicVoids.showToast(context_, res.getString(R.string.modbus_unit_no_valid));
                    return;
                }

                TV_status.setBackgroundColor(Color.parseColor("#58ACFA"));
                // This placeholder text is replaced a few lines below by the localized text plus
                // the server details. The blue background stays until the response arrives.
                TV_status.setText("Wait for response...");

                String status = res.getString(R.string.public_wait_for_response) + "\n";
                String serverInfo = "IP:" + serverIP + "\nPort:" + serverPort + "\nUnit ID:" + unitID;
                status = status + serverInfo;
                TV_status.setText(status);
                ClassServerModbus.HttpRequestAsyncTaskCommandTest task = new ClassServerModbus.HttpRequestAsyncTaskCommandTest(context_, serverIP, serverPort,unitID, new ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        TV_status.setText(output);
                        // Success is judged only by the response text: output containing "Error"
                        // turns the status red, and anything else turns it green.
                        if (output.contains("Error")) {
                            TV_status.setBackgroundColor(Color.parseColor("#FE2E2E"));
                        } else {
                            TV_status.setBackgroundColor(Color.parseColor("#01DF01"));
                        }
                    }
                });
                task.execute();


            }
        });


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        ModbusClassUnit unit = null;
        if (startModbusUnit == null) {
            IV_del.setVisibility(View.GONE);
            // A new unit gets index -1 and the delete icon is hidden, since there is no stored
            // unit to delete.
            unit = new ModbusClassUnit(-1, 0, "", true,  0,0);
        } else {
            unit = startModbusUnit;
        }

        // Captured once, so the unit built on OK keeps the index of the unit being edited, or -1
        // for a new one.
        final int unitIndex = unit.index;

        ET_label.setText(unit.name);
        ET_id.setText(""+unit.unitID);
        CB_enabled.setChecked(unit.isEnabled);

        // Only forPLC 1 checks the box. OK writes back 1 when it is checked and 0 otherwise, so
        // any other stored value becomes 0 after saving.
        if (unit.forPLC == 1) {
            CB_for_plc.setChecked(true);

        } else {
            CB_for_plc.setChecked(false);
        }
        // Mode 0 shows the lock layout and mode 2 hides the more-settings text and the delete
        // icon. Mode 1 does neither.
        if(mode==0){
            RL_lock.setVisibility(View.VISIBLE);
        }else{
            RL_lock.setVisibility(View.GONE);
        }

        if(mode==2){
            TV_moreSettings.setVisibility(View.GONE);
            IV_del.setVisibility(View.GONE);
        }else{
            TV_moreSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RL_unitSettingsExtra.setVisibility(View.VISIBLE);
                }
            });
        }

        // ------ registersOrder ------------------------
        ArrayList<String> registersOrderStrList = new ArrayList<String>();
        registersOrderStrList.add(res.getString(R.string.modbus_id_registers_order_0));
        registersOrderStrList.add(res.getString(R.string.modbus_id_registers_order_1));

        // Offers two register orders. The selector starts at unit.registersOrder, and OK reads its
        // index.
        final ClassSelectorText registersOrderSelector = new ClassSelectorText(context_, unit.registersOrder, TV_register_order, registersOrderStrList, ClassSelectorText.MODE_CHANGE_TEXT, null);
        // The address-size field only shows a fixed label. OK does not read it, and the new unit's
        // addressSize stays at its field default.
        TV_address_size.setText(res.getString(R.string.modbus_id_address_size_0));


//---------------- OK Button -----------------------------------
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        View.OnClickListener okListener;
        IV_OK.setOnClickListener(okListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = ET_label.getText().toString().trim();
                // Uses 0 as the fallback value here, where the test button uses -1.
                int id = PublicVoids.getIntFromEditText(ET_id, 0);
                boolean enabled = CB_enabled.isChecked();
                int forPLC = 0;
                if (CB_for_plc.isChecked()) forPLC = 1;
                int registersOrder = registersOrderSelector.index;
                // A new object is built instead of editing startModbusUnit, so the caller's unit
                // changes only through what the caller does in onSelect.
                ModbusClassUnit unit = new ModbusClassUnit(unitIndex,id,label,enabled,forPLC,registersOrder);
                if (callBack != null) {
                    callBack.onSelect(unit);
                }
                dialog.dismiss();
            }
        });

//------------ Delete Button -------------------------------
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorYesNo(context_, res.getString(R.string.modbus_delete_unit), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int selectedItem) {
                        // Only a confirmed answer notifies the caller and closes the dialog; any
                        // other answer leaves it open.
                        if (selectedItem == ClassSelectorYesNo.ID_OK) {
                            if (callBack != null) {
                                callBack.onDelete();
                            }
                            dialog.dismiss();
                        }
                    }
                });

            }
        });
//------------ backButton -------------------------------
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the dialog with no callback, so any edits are dropped.
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * onSelect receives the new or edited unit from OK. onDelete takes no argument, so the caller
     * must track which unit the dialog was opened for.
     */
    public interface CallbackInterface {
        public void onSelect(ModbusClassUnit unit);
        public void onDelete();
    }

}
