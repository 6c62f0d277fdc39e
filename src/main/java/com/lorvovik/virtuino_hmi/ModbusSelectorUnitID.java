/*
 * Binds a TextView to a choice among Modbus units. It shows the unit whose index field equals
 * startUnitIndex as "name (ID=n)", or a select-unit prompt when none matches, and on click it
 * opens a dialog listing every unit. A pick stores the unit in the unit field, relabels the
 * TextView and passes the unit to the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ModbusSelectorUnitID {
    CallbackInterface callBack;
    ArrayList<ModbusClassUnit> myUnitList = null;
    ModbusClassUnit unit = null;
    TextView textView = null;
    Resources res;

    public ModbusSelectorUnitID(final Context context_, ArrayList<ModbusClassUnit> myUnitList_, int startUnitIndex, TextView textView_, ModbusSelectorUnitID.CallbackInterface callBack_) {
        callBack = callBack_;
        textView = textView_;
        res = context_.getResources();
        myUnitList = myUnitList_;
        // A null list is replaced by an empty one, so the search and the dialog adapter need no
        // null checks; the dialog then simply lists nothing.
        if (myUnitList == null) myUnitList = new ArrayList<ModbusClassUnit>();

        unit = null;
        for (int i = 0; i < myUnitList.size(); i++) {
            ModbusClassUnit muc = (ModbusClassUnit) myUnitList.get(i);
            // Matches on the unit's index field, not on its list position. For example,
            // startUnitIndex 3 finds the unit whose index is 3 wherever it sits, and when nothing
            // matches, unit stays null.
            if (muc.index == startUnitIndex) {
                textView.setText(muc.name + " (ID=" + muc.unitID + ")");
                unit = muc;
                break;
            }
        }
        if (unit == null) textView.setText(res.getString(R.string.modbus_select_unit));
        textView.setOnTouchListener(PublicVoids.textViewTouchListener);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                // The adapter gets the same myUnitList, so the clicked position indexes that list
                // directly in onItemClick.
                LV_list.setAdapter(new ModbusListAdapterUnits(context_, myUnitList));

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        unit = (ModbusClassUnit) myUnitList.get(position);
                        textView.setText(unit.name+" (ID="+unit.unitID+")");
                        if (callBack != null) {
                            callBack.onSelect(unit);
                        }
                    }

                });
                dialogSelect.show();
            }
        });
    }


    public interface CallbackInterface {
       public void onSelect(ModbusClassUnit unit);
    }

}
