/*
 * Dialog that creates or edits a variable given by a label and an id, and returns it as a
 * ClassMqttTopic. With a null topic it is a new entry: delete is hidden and the fields are
 * prefilled with one of two sample label and id pairs. Otherwise the fields come from topic and
 * topic2, and the topic's pin is kept. OK requires both fields and builds a new topic for
 * onSelect. Delete asks for a yes/no confirmation before onDelete.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

public class ClassSelectorUbidotsVariable {

    CallbackInterface callBack;

    int index = 0;

    public ClassSelectorUbidotsVariable(final Context context_, final ClassMqttTopic mqttTopic, CallbackInterface clbk) {
        this.callBack = clbk;


        final Resources res = context_.getResources();
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_variable_label);
        // Touches outside do not close it, so only OK, back or a confirmed delete dismiss the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens, even though it holds two text
        // fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_label = (EditText) dialog.findViewById(R.id.ET_label);
        final EditText ET_id = (EditText) dialog.findViewById(R.id.ET_id);

        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // Stays -1 for a new entry; an edited entry keeps its existing pin.
        int pin = -1;
        if (mqttTopic == null) {
            IV_delete.setVisibility(View.GONE);
            int r = PublicVoids.getRandomNumber(0, 2);
            // Only a result of 1 picks the first sample pair; any other result picks the second.
            if (r == 1) {
                ET_label.setText("Temperature");
                ET_id.setText("5a4ea227c03f970abafdfde8");
            } else {
                ET_label.setText("Himidity");
                ET_id.setText("5a4ea34bc03f970c5fc297fb");
            }
        } else {
            ET_label.setText(mqttTopic.topic);
            ET_id.setText(mqttTopic.topic2);
            pin = mqttTopic.pin;
        }
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // A final copy of pin is needed because the click listener, an inner class, cannot capture
        // the reassigned local.
        final int variablePin = pin;
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String label = ET_label.getText().toString().trim();
                String id = ET_id.getText().toString().trim();
                // Both fields are trimmed first, so whitespace-only input counts as empty. It
                // shows an info dialog and leaves the editor open.
                if (label.length() == 0 || id.length() == 0) {
                    PublicVoids.showInfoDialog(context_, res.getString(R.string.terminal_enter_command));
                    return;
                }
                if (callBack != null) {
                    // The result is a new object built from the pin, label and id, with every
                    // other constructor argument empty, zero or an empty list. An edited topic's
                    // other values are not copied.
                    ClassMqttTopic mt = new ClassMqttTopic("",variablePin, label, 0, 0, id, 0, 0, 0, "", "", 0, 0, "", "", new ArrayList<ClassMqttTopic_extraJsonVariables>());
                    callBack.onSelect(mt);
                }
                // The dialog closes even when no callback is set.
                dialog.dismiss();
            }
        });

        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorYesNo(context_, res.getString(R.string.ubidots_delete_label), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int result) {
                        // Only ID_OK deletes and closes the editor; any other answer leaves it
                        // open.
                        if (result == ClassSelectorYesNo.ID_OK) {
                            if (callBack != null) callBack.onDelete();
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    public interface CallbackInterface {
        void onSelect(ClassMqttTopic topic);

        void onDelete();
    }


}
