/*
 * Shows a modal editor for one ClassMqttTopic_extraJsonVariables entry. The entry holds a target
 * server and pin, picked through ClassSelectorPinCloud, and two text paths: one for the value and
 * one for the date inside a JSON payload. The given entry, or a new default one when none is
 * passed, only pre-fills the fields. OK builds a new entry from the selector and the trimmed
 * texts, passes it to the callback and closes. A help button opens a separate help dialog, and
 * back closes without calling the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorJsonConverterItem {

    public interface CallbackInterface {
        public void onSelect(ClassMqttTopic_extraJsonVariables item);
    }

    CallbackInterface callBack;
    /**
     * Source of the pre-filled values; it is replaced by a default entry when none is given, so
     * the reads below always have an object.
     */
    ClassMqttTopic_extraJsonVariables tempItem = null;

    public ClassSelectorJsonConverterItem(final Context context_, final ClassDatabase controller, ClassMqttTopic_extraJsonVariables item, final CallbackInterface dialogCallBack) {
        this.callBack = dialogCallBack;
        final Resources res = context_.getResources();

        if (item != null) tempItem = item;
        else tempItem = new ClassMqttTopic_extraJsonVariables();

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selector_json_converter_item);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_valueLabel = (EditText) dialog.findViewById(R.id.ET_valueLabel);
        final EditText ET_dateLabel = (EditText) dialog.findViewById(R.id.ET_dateLabel);

        TextView TV_widgetInfo = (TextView) dialog.findViewById(R.id.TV_widgetInfo);
        TV_widgetInfo.setText(Html.fromHtml(res.getString(R.string.json_date_info)));

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        final ClassSelectorPinCloud modbusPinSelector = new ClassSelectorPinCloud(context_, TV_server, TV_pin, controller, TV_pin_intro, null);
        // Only serverID, pinMode and pin come from the entry, and the remaining arguments are
        // fixed; the OK handler reads back just these three fields.
        modbusPinSelector.setServerPin(tempItem.serverID, 0, tempItem.pinMode, tempItem.pin, 0, 0, -1, 0, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);


        String valueTxt = tempItem.jsonValuePath;
        ET_valueLabel.setText(valueTxt);

        String dateTxt = tempItem.jsonDatePath;
        ET_dateLabel.setText(dateTxt);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Surrounding spaces are removed, e.g. " data.temp " is stored as "data.temp"; an
                // empty box gives an empty path.
                String value = ET_valueLabel.getText().toString().trim();
                String date = ET_dateLabel.getText().toString().trim();

                // A new entry is built instead of changing tempItem, so the object passed in stays
                // as it was.
                ClassMqttTopic_extraJsonVariables item = new ClassMqttTopic_extraJsonVariables();
                item.serverID = modbusPinSelector.serverID;
                item.pinMode = modbusPinSelector.pinMode;
                item.pin = modbusPinSelector.pin;
                // valueType is always set to 0, whatever the edited entry held before.
                item.valueType = 0;
                item.jsonValuePath = value;
                item.jsonDatePath = date;

                if (ClassSelectorJsonConverterItem.this.callBack != null) ClassSelectorJsonConverterItem.this.callBack.onSelect(item);
                dialog.dismiss();
            }
        });

        ImageView IV_help2 = (ImageView) dialog.findViewById(R.id.IV_help2);
        IV_help2.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_help2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This local dialog shadows the editor, so the back button inside it closes only
                // the help view. Unlike the editor, it also closes on an outside tap.
                final Dialog dialog = new Dialog(context_);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_help_json);
                dialog.setCanceledOnTouchOutside(true);

                ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only this back path resets ActivityMain.isDialogShown before closing; the OK
                // path closes without touching it.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();

            }
        });

        dialog.show();
    }


}
