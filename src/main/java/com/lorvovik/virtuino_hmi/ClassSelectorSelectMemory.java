/*
 * Picks a memory pin and shows the chart filename tied to it. A ClassSelectorPinCloud reports each
 * pin choice, and its callback looks the filename up through ActivityMain.getChartFilenameByPin
 * and shows it. OK passes the last filename looked up to CallbackInterface.onSelect. If OK is
 * pressed before any pin is chosen, the callback receives the empty starting filename.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorSelectMemory {

    CallbackInterface callBack;
    /**
     * Written only by the pin callback; it starts empty, and that empty value is what OK passes if
     * nothing was chosen.
     */
    String filename="";

    public ClassSelectorSelectMemory(final Context context, final ClassDatabase controller, int current, CallbackInterface callBack) {
        this.callBack = callBack;
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_memory_to_file);
        final TextView TV_server = (TextView) dialogSelect.findViewById(R.id.TV_server);
        final TextView TV_pin = (TextView) dialogSelect.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView) dialogSelect.findViewById(R.id.TV_pin_intro);
        final TextView TV_filename = (TextView) dialogSelect.findViewById(R.id.TV_filename);
        final ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog closes.
                if(ClassSelectorSelectMemory.this.callBack!=null)ClassSelectorSelectMemory.this.callBack.onSelect(filename);
                dialogSelect.dismiss();
            }
        });

        ClassSelectorPinCloud modbusPinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pinIntro, new ClassSelectorPinCloud.PinCallbackInterface() {
            @Override
            public void onSelect(int serverID, int pinMode, int pin, int value, int value2, int value3) {
                    // The pin is passed shifted by one, so selector pin 0 is looked up as pin 1 on
                    // the reported server.
                    filename = ActivityMain.getChartFilenameByPin(pin+1, serverID);
                    TV_filename.setText(filename);
            }
        });
        // The selector starts at server 1 with pin mode -1 and pin 0, and all other arguments are
        // 0.
        modbusPinSelector.setServerPin(1,0,-1,0,0,0,0,0,0);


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

    public interface CallbackInterface {
        public void onSelect(String filename);
    }
}
