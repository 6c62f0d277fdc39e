/*
 * Turns a TextView into a memory-pin picker. The constructor stores the current server, pin mode
 * and pin and shows their description. Each tap opens a dialog whose ClassSelectorPinCloud
 * callback overwrites those three fields at once. OK rebuilds the label through getPinInfo and
 * passes the text on to the constructor's callback. Back only closes the dialog, but the fields
 * keep whatever the selector already reported, so the next label shows those values.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorSelectMemoryDialog {

    CallbackInterface callBack;
    int serverID = 1;
    /**
     * A value of -1 means no pin is chosen yet, and getPinInfo then returns the select-memory
     * prompt.
     */
    int pinMode = -1;
    int pin = 0;
    TextView TV_pinInfo;
    TextView TV_server = null;
    TextView TV_pin = null;
    ClassDatabase controller = null;
    Context context;
    Resources res;

    public ClassSelectorSelectMemoryDialog(Context context, ClassDatabase controller, int current_serverID, int current_pinMode, int current_pin, TextView TV_pinInfo, final CallbackInterface callBack) {
        this.context=context;
        res=this.context.getResources();
        this.serverID = current_serverID;
        this.pinMode = current_pinMode;
        this.pin = current_pin;
        this.TV_pinInfo = TV_pinInfo;
        this.controller = controller;
        // TV_pinInfo is dereferenced at once, so the constructor needs a non-null view.
        this.TV_pinInfo.setOnTouchListener(PublicVoids.textViewTouchListener);

        this.TV_pinInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap replaces callBack with one that updates the label and then passes the
                // text on to the callBack given to the constructor.
                selectMemory(new CallbackInterface() {
                    @Override
                    public void onSelect(String pinText) {
                        ClassSelectorSelectMemoryDialog.this.TV_pinInfo.setText(pinText);
                        if (callBack != null) callBack.onSelect(pinText);
                    }
                });
            }
        });

        // The starting label comes from the stored values, or shows the prompt when pinMode is -1.
        this.TV_pinInfo.setText(getPinInfo());
    }

    public void selectMemory(final CallbackInterface callBack) {
        // The latest callback is stored so that OK uses it. A direct call skips the constructor's
        // label wrapper, but OK still sets TV_pinInfo itself.
        this.callBack = callBack;
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_memory);
        // These fields point at the newest dialog's views on each call.
        TV_server = (TextView) dialogSelect.findViewById(R.id.TV_server);
        TV_pin = (TextView) dialogSelect.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView) dialogSelect.findViewById(R.id.TV_pin_intro);
        final ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback, OK neither updates the label nor calls back; it only
                // closes the dialog.
                if(ClassSelectorSelectMemoryDialog.this.callBack!=null) {
                    String text=getPinInfo();
                    TV_pinInfo.setText(text);
                    ClassSelectorSelectMemoryDialog.this.callBack.onSelect(text);
                }
                dialogSelect.dismiss();
            }
        });

        ClassSelectorPinCloud modbusPinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pinIntro, new ClassSelectorPinCloud.PinCallbackInterface() {
            @Override
            public void onSelect(int serverID, int pinMode, int pin, int value, int value2, int value3) {
                    // The selection is stored as soon as the selector reports it, before OK is
                    // pressed.
                    ClassSelectorSelectMemoryDialog.this.serverID = serverID;
                    ClassSelectorSelectMemoryDialog.this.pinMode = pinMode;
                    ClassSelectorSelectMemoryDialog.this.pin = pin;
            }
        });
        // clearState is set before setServerPin seeds the selector. The fifth argument is 2 here,
        // where ClassSelectorSelectMemory passes 0.
        modbusPinSelector.clearState=true;
        modbusPinSelector.setServerPin(serverID,0,pinMode,pin,2,0,0,0,0);
        final ImageView IV_back = dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();
    }

    /**
     * Returns the select-memory string when pinMode is -1 or controller.getOneServer finds no
     * server with the stored ID. Otherwise it returns the server name, a space, and getPinText for
     * the stored pin and mode, with the last three arguments set to 0.
     */
    public String getPinInfo() {
        String text = res.getString(R.string.public_select_memory);
        if (pinMode != -1) {
            ClassServer server = controller.getOneServer(serverID);
            if (server != null) {
                text = server.name + " " + server.getPinText(res, pin, pinMode, 0, 0, 0);
            }
        }
        return text;
    }


    public interface CallbackInterface {
        public void onSelect(String pinText);
    }
}
