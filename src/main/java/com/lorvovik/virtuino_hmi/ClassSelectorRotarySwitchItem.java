/*
 * Edits one rotary-switch position in a dialog. The constructor fills two fields from the item's
 * valueON and valueOFF and seeds a ClassSelectorPinCloud with the item's server, pin and Modbus
 * settings. On OK it builds a new ClassRotarySwitchItem from the edited values and the selector's
 * current fields, and passes it to the callback with the position index. A confirmed delete calls
 * back with -1 and null, while the back button closes without any callback. The item passed in is
 * read but never written.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassSelectorRotarySwitchItem {
    callbackInterface callBack;
    /**
     * Zero-based position; the user sees it as index + 1 in both the title and the delete prompt.
     */
    int index = 0;

    public ClassSelectorRotarySwitchItem(final Context context, final ClassDatabase controller, final int tindex, final ClassRotarySwitchItem item, boolean showExtraOptions, boolean showDeleteBT, callbackInterface callbackResult) {
        this.callBack = callbackResult;
        this.index = tindex;
        // With a null item no dialog is built, so the callback never fires.
        if (item == null) return;

        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_rotary_switch_item);
        final EditText ET_value1 = dialogSelect.findViewById(R.id.ET_value1);
        final EditText ET_value2 = dialogSelect.findViewById(R.id.ET_value2);
        final TextView TV_pin = dialogSelect.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialogSelect.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialogSelect.findViewById(R.id.TV_server);
        final TextView TV_buttonIndex = dialogSelect.findViewById(R.id.TV_buttonIndex);
        final RelativeLayout RL_extra = dialogSelect.findViewById(R.id.RL_extra);
        final ImageView IV_OK = dialogSelect.findViewById(R.id.IV_OK);
        final ImageView IV_del = dialogSelect.findViewById(R.id.IV_del);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // showDeleteBT hides the delete button and showExtraOptions hides RL_extra; the layout
        // shows both unless these flags say otherwise.
        if (!showDeleteBT)
            IV_del.setVisibility(View.GONE);

        ET_value1.setText(ActivityMain.doubleToString(item.valueON));
        ET_value2.setText(ActivityMain.doubleToString(item.valueOFF));
        // Shown one-based, so tindex 0 appears as "1".
        TV_buttonIndex.setText((tindex + 1) + "");

        if (!showExtraOptions) {
            RL_extra.setVisibility(View.GONE);
        }

        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller, TV_pin_intro, null);
        // The second and fifth arguments are fixed at 0, and MODE_FUNCTION_WRITE is passed for the
        // function choice; the OK handler later reads back the selector's public fields.
        modbuspinSelector.setServerPin(item.serverID, 0, item.pinMode, item.pin, 0, item.registerFormat, item.unitID, item.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 0.0 passed here is the fallback that getDoubleFromEditText uses for both
                // values.
                double valueON = PublicVoids.getDoubleFromEditText(ET_value1, 0.0);
                double valueOFF = PublicVoids.getDoubleFromEditText(ET_value2, 0.0);
                // A fresh item is built, and only ID is copied from the original; every other
                // field comes from the dialog or the pin selector.
                ClassRotarySwitchItem rotarySwitchItem = new ClassRotarySwitchItem();
                rotarySwitchItem.ID = item.ID;
                rotarySwitchItem.pin = modbuspinSelector.pin;
                rotarySwitchItem.pinMode = modbuspinSelector.pinMode;
                rotarySwitchItem.serverID = modbuspinSelector.serverID;
                rotarySwitchItem.registerFormat = modbuspinSelector.registerFormat;
                // The selector names this field unitIndex, and it is stored as the item's unitID.
                rotarySwitchItem.unitID = modbuspinSelector.unitIndex;
                rotarySwitchItem.functionID = modbuspinSelector.functionID;
                rotarySwitchItem.valueON = valueON;
                rotarySwitchItem.valueOFF = valueOFF;
                // The dialog closes before the callback runs, so the callback can open another
                // dialog without this one on top.
                dialogSelect.dismiss();
                if (callBack != null)
                    callBack.onClose(index, rotarySwitchItem);

            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The prompt numbers the position as index + 1, matching the title.
                body.setText(context.getResources().getString(R.string.delete_position) + " " + (index + 1) + "?");
                TextView YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog_yes_no.dismiss();
                        dialogSelect.dismiss();
                        if (callBack != null)
                            callBack.onClose(-1, null);

                    }
                });
                NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });


        final ImageView IV_back = dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back path resets ActivityMain.isDialogShown; the OK and delete paths
                // leave it unchanged.
                ActivityMain.isDialogShown = false;
                dialogSelect.dismiss();
            }
        });


        dialogSelect.show();
    }


    public interface callbackInterface {
        public void onClose(int index, ClassRotarySwitchItem item);
    }


}
