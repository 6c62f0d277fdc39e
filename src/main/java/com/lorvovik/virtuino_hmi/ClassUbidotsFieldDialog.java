/*
 * Shows a modal editor for one uploader item. A ClassSelectorPinCloud picks the source pin, a
 * ClassSelectorVariable picks the target from the server's topic list, and text fields and a
 * checkbox hold min, max, decimals and upload-if-changed. All work happens in the constructor: it
 * fills the widgets from the item, wires the three buttons, then shows the dialog. OK validates
 * both selections, builds a new item from widget state and passes it to onSelect; delete asks for
 * confirmation and calls onDelete; back only dismisses. The item passed in is never modified.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassUbidotsFieldDialog
{
    int             index =0;
    Resources res;
    CallbackInterface callBack;

    public ClassUbidotsFieldDialog(final Context context, ClassDatabase database,ClassComponentMqttUploaderItem uploaderItem, final ClassServer mqttServer, CallbackInterface callBack)
    {
        // A null item returns before any dialog is built, so nothing appears and no callback is
        // ever called.
        if (uploaderItem==null) return;

        this.callBack=callBack;
        this.res = context.getResources();
        // The dialog has no title bar and is not closed by touching outside it, so it ends only
        // through the three buttons; the soft keyboard starts hidden.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ubidots_uploader_item);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //--------- find id -----------
        final TextView TV_variable = (TextView) dialog.findViewById(R.id.TV_variable);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final EditText ET_stateTrueValue2 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        final EditText ET_digits = (EditText) dialog.findViewById(R.id.ET_digits);
        final CheckBox CB_valueChanged = (CheckBox) dialog.findViewById(R.id.CB_valueChanged);


        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // An item with ID -1 gets no delete button.
        if (uploaderItem.ID==-1) IV_delete.setVisibility(View.GONE);
        //------------------------------
        final ClassSelectorPinCloud modbusPinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, database, TV_intro, null);
        // Pre-selects the item's server, pin mode, pin and register format, so editing starts from
        // the stored choice.
        modbusPinSelector.setServerPin(uploaderItem.serverID, 1, uploaderItem.pinMode, uploaderItem.pin, 1,uploaderItem.registerFormat,0,0,0);
        modbusPinSelector.clearState = true;

        ET_stateTrueValue1.setText(ActivityMain.doubleToString(uploaderItem.minValue));
        ET_stateTrueValue2.setText(ActivityMain.doubleToString(uploaderItem.maxValue));
        // decimal goes through the same double formatter for display but is read back as an int
        // when OK is pressed.
        ET_digits.setText(ActivityMain.doubleToString(uploaderItem.decimal));
        // Only the value 1 checks the box; any other stored value shows unchecked, and OK writes
        // back 1 or 0.
        if (uploaderItem.uploadIfChanged==1) CB_valueChanged.setChecked(true);
        else CB_valueChanged.setChecked(false);


        if (mqttServer.mqttTopicsList==null) Log.e("error","============null");
        else Log.e("error","===========mqttServer.variableLabelsList.size="+mqttServer.mqttTopicsList.size());
        // The selector starts at the item's variablePin. Its onSelect is empty because the chosen
        // topic is read from selectorVariable.variable only when OK is pressed.
        final ClassSelectorVariable selectorVariable = new ClassSelectorVariable(context, uploaderItem.variablePin, TV_variable, mqttServer.mqttTopicsList, new ClassSelectorVariable.VariableSelectorCallbackInterface()
        {
            @Override
            public void onSelect(ClassMqttTopic variableMqttLabel)
            {


            }
        });


        //-------------------- ok -------------------------
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checks the variable first and then the pin; each failure shows a toast and
                // leaves the dialog open for correction.
                if (selectorVariable.variable==null)
                {
                    PublicVoids.showToast(context,res.getString(R.string.ubidots_select_varable));
                    return;
                }

                // A pinMode of -1 means no pin has been chosen in the selector.
                if (modbusPinSelector.pinMode==-1)
                {
                    PublicVoids.showToast(context,res.getString(R.string.ubidots_select_pin));
                    return;
                }

                ClassComponentMqttUploaderItem mqttUploaderItem = new ClassComponentMqttUploaderItem();
                // The new item always gets ID 0 whatever the edited item's ID was, so the caller
                // decides which stored record it replaces.
                mqttUploaderItem.ID=0;
                mqttUploaderItem.pin = modbusPinSelector.pin;
                mqttUploaderItem.pinMode = modbusPinSelector.pinMode;
                mqttUploaderItem.serverID = modbusPinSelector.serverID;
                Log.e("error","============### 1");
                mqttUploaderItem.minValue = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0);
                mqttUploaderItem.maxValue  = PublicVoids.getDoubleFromEditText(ET_stateTrueValue2,0);
                mqttUploaderItem.decimal =  PublicVoids.getIntFromEditText(ET_digits,0);
                mqttUploaderItem.uploadIfChanged = (CB_valueChanged.isChecked()) ?  1:0;
                Log.e("error","============### 2");
                Log.e("error",(selectorVariable.variable == null)?"============### null":"============### not null");
                // The null check at the top of onClick guarantees variable is set here.
                mqttUploaderItem.variablePin = selectorVariable.variable.pin;

                // The callback may be null; the dialog closes either way, so with no callback the
                // edit is discarded.
                if (ClassUbidotsFieldDialog.this.callBack!=null) ClassUbidotsFieldDialog.this.callBack.onSelect(mqttUploaderItem);
                dialog.dismiss();
            }
        });
        //------------------ back ----------------
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View View)
            {
                dialog.dismiss();
            }
        });

        //------------------ delete----------------
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new ClassSelectorYesNo(context, res.getString(R.string.chart_delete_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface()
                {
                    @Override
                    public void onSelect(int state)
                    {
                        // onDelete carries no item; the caller knows which item it opened the
                        // dialog for.
                        if (ClassUbidotsFieldDialog.this.callBack!=null) ClassUbidotsFieldDialog.this.callBack.onDelete();
                        dialog.dismiss();
                    }
                });

            }
        });

        // Shown last, after every listener is attached.
        dialog.show();
    }

    /**
     * onSelect runs once on a valid OK with the newly built item. onDelete runs after the delete
     * confirmation. Back calls neither.
     */
    public interface CallbackInterface
    {
        void onSelect (ClassComponentMqttUploaderItem mqttUploaderItem);
        void onDelete();
    }
}
