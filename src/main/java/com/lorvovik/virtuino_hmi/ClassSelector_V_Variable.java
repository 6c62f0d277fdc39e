/*
 * Binds a TextView to a choice of V variable. The view shows "V<n>" for the current pin and, when
 * tapped, opens a dialog listing V0 up to one less than ClassServerMqtt.mqttVariablesCount.
 * Choosing an entry stores its index in pin, updates the label and notifies the callback. A pin
 * outside that range shows empty text, and pin becomes -1.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelector_V_Variable {
    int pin;
    ArrayList<String> variableList;
    TextView myTextView;
    CallbackInterface callBack;
    public ClassSelector_V_Variable(final Context context, int defaultPin, final TextView textView, CallbackInterface cBack) {
        callBack = cBack;
        myTextView = textView;
        variableList = new ArrayList<>();



        int mqttVariablesCount=ClassServerMqtt.mqttVariablesCount;
        // The count is read once here, so the dialog list keeps this size even if the count
        // changes later. selectPin re-reads the count each time it is called.
        for(int x = 0; x< mqttVariablesCount; x++) variableList.add("V" + x);
        boolean val1 = (defaultPin >= 0);
        boolean val2 = (defaultPin < mqttVariablesCount);

        // Both operands are already evaluated, so the non-short-circuit & gives the same result as
        // &&. Example: with a count of 8, defaultPin 8 fails val2, so the label is empty and pin
        // is -1.
        if(val1 & val2) {
            textView.setText("V" + defaultPin);
            pin = defaultPin;
        } else {
            textView.setText("");
            pin=-1;
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView listView = (ListView) dialogSelect.findViewById(R.id.LV_list);
                ListAdapterText adapterText = new ListAdapterText(context, variableList);
                listView.setAdapter(adapterText);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();

                        // The list position equals the pin number because entry x was built as "V"
                        // + x.
                        pin = position;
                        textView.setText("V" + pin);
                        if(callBack != null)callBack.onSelect(pin);
                    }
                });
                dialogSelect.show();
            }
        });
        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
    }

    /**
     * Lets code set the pin without opening the dialog. It applies the same range check as the
     * constructor and does not call the callback.
     */
    public void selectPin(int defaultPin) {
        boolean val1 = (defaultPin >= 0);
        boolean val2 = (defaultPin < ClassServerMqtt.mqttVariablesCount);

        if (val1 & val2) {
            myTextView.setText("V" + defaultPin);
            pin = defaultPin;

        } else {
            myTextView.setText("");

            pin = -1;
        }
    }

    public interface CallbackInterface {public void onSelect(int selectedPin);}
}
