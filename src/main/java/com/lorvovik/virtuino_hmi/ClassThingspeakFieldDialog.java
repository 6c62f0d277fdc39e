/*
 * Builds and shows a dialog for editing one Thingspeak uploader item. The header depends on
 * itemType: 4 shows a 1-based field number, 9 a V variable, 3 an M memory and anything else a V
 * memory. A ClassSelectorPinCloud preloaded with the item's server, pin mode, pin and register
 * format picks the source, and edit texts show min, max, decimals, description and the
 * upload-if-changed flag. OK builds a new item from these views, passes it to callBack.onSelect
 * and dismisses; back only dismisses.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

//Dialog for editing a field of a Thingspeak uploader item
public class ClassThingspeakFieldDialog {

    int index=0;
    /**
     * May be null; the OK handler checks before calling it.
     */
    CallbackInterface callBack;

    public interface CallbackInterface {
        void onSelect(ClassComponentThingspeakUploaderItem item);
    }

    public ClassThingspeakFieldDialog(final Context context_, final ClassDatabase database, final int itemType, final ClassComponentThingspeakUploaderItem item, CallbackInterface callBack){
        // With a null item, no dialog is created and callBack is never stored.
        if (item==null) return;
        this.callBack=callBack;
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thingspeak_uploader_item);
        // Touching outside does not close the dialog, so it closes through the OK or back images.
        dialog.setCanceledOnTouchOutside(false);
        // The soft keyboard stays hidden when the dialog opens, even though it holds edit texts.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_fieldID = (TextView) dialog.findViewById(R.id.TV_fieldID);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_min = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final EditText ET_max = (EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_digits);
        final EditText ET_description = (EditText) dialog.findViewById(R.id.ET_description);
        final CheckBox CB_upload = (CheckBox) dialog.findViewById(R.id.CB_valueChanged);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);


        Resources resources=context_.getResources();
        // Field ids are shown 1-based for itemType 4: fieldID 0 appears as 1. The other types show
        // the raw id after the letter.
        if (itemType==4) TV_fieldID.setText(resources.getString(R.string.upload_to)+ " "+resources.getString(R.string.public_select_pin_dialog_field_intro)+ " "+(item.fieldID+1));
        else if (itemType==9) TV_fieldID.setText(resources.getString(R.string.upload_to)+ " "+resources.getString(R.string.public_variable)+" V" + item.fieldID);
        else if (itemType==3) TV_fieldID.setText(resources.getString(R.string.upload_to)+ " "+resources.getString(R.string.public_memory_intro)+" M" + item.fieldID);

        else TV_fieldID.setText(resources.getString(R.string.upload_to)+ " "+resources.getString(R.string.public_memory_intro)+" V" + item.fieldID);
        final ClassSelectorPinCloud modbusPinSelector=new ClassSelectorPinCloud(context_,TV_server,TV_pin,database,TV_pinIntro,null);
        modbusPinSelector.setServerPin(item.serverID,0,item.pinMode,item.pin,0,item.registerFormat,0,0,0);
        modbusPinSelector.clearState=true;

        // Min, max and decimals are all written through doubleToString, although decimals is read
        // back as an int at OK.
        ET_min.setText(ActivityMain.doubleToString(item.minValue));
        ET_max.setText(ActivityMain.doubleToString(item.maxValue));
        ET_decimal.setText(ActivityMain.doubleToString(item.decimal));
        ET_description.setText(item.description);
        if (item.uploadIfChanged ==1) CB_upload.setChecked(true);
        else CB_upload.setChecked(false);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new item is built rather than editing the passed one, so cancelling with back
                // leaves the original untouched; registerFormat comes from the pin selector, which
                // starts with the original's format.
                ClassComponentThingspeakUploaderItem item1= new ClassComponentThingspeakUploaderItem();

                // fieldID is copied from the original because the dialog offers no control to
                // change it.
                item1.fieldID=item.fieldID;
                item1.pin =modbusPinSelector.pin ;
                item1.pinMode =modbusPinSelector.pinMode;
                item1.serverID =modbusPinSelector.serverID ;
                item1.registerFormat=modbusPinSelector.registerFormat;

                // 0 is passed as the fallback value for min and max, and again for decimals below.
                item1.minValue = PublicVoids.getDoubleFromEditText(ET_min,0);
                item1.maxValue = PublicVoids.getDoubleFromEditText(ET_max,0);
                item1.description=ET_description.getText().toString();
                item1.decimal=PublicVoids.getIntFromEditText(ET_decimal,0);
                if (CB_upload.isChecked()) item1.uploadIfChanged =1;
                else item1.uploadIfChanged =0;
                // With no callback, the new item is built and discarded, but the dialog is still
                // dismissed.
                if (ClassThingspeakFieldDialog.this.callBack!=null) ClassThingspeakFieldDialog.this.callBack.onSelect(item1);

                // Dismissed after the callback, so the callback runs while the dialog is still on
                // screen.
                dialog.dismiss();
            }
        });
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Shown only after every view is filled and every listener is attached.
        dialog.show();
    }

}
