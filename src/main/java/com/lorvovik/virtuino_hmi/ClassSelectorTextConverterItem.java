/*
 * Edits one text-converter item in a dialog: a pin chosen through ClassSelectorPinCloud plus two
 * texts, a prefix and a suffix. The given item, or a fresh one when it is null, supplies the
 * starting values. OK builds a new item from the pin selector's serverID, pinMode and pin and from
 * the two texts, sets valueType to 0, passes the item to the callback and closes the dialog. Back
 * closes the dialog without calling the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorTextConverterItem {
    ClassTextConverterItem tempItem=null;
    CallbackInterface callBack;

    public interface  CallbackInterface{
        public void onSelect(ClassTextConverterItem item);
    }

    public ClassSelectorTextConverterItem(final Context context, final ClassDatabase controller, ClassTextConverterItem item,final CallbackInterface callBack){
        this.callBack=callBack;

        context.getResources();
        if(item!=null) tempItem=item;
        else tempItem=new ClassTextConverterItem();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selector_text_converter_item);
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens, until the user focuses an edit
        // field.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final  TextView TV_pin=(TextView) dialog.findViewById(R.id.TV_pin);
        final  TextView TV_pinName=(TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_valueLabel=(EditText) dialog.findViewById(R.id.ET_valueLabel);
        final EditText ET_dateLabel=(EditText) dialog.findViewById(R.id.ET_dateLabel);
        final ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);


       // No callback is given; the pin selector keeps the pick in its own fields, which the OK
       // handler reads.
       final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pinName,null);
       // Seeds the pin selector with the item's server, pinMode and pin; the remaining arguments
       // are fixed values.
       modbuspinSelector.setServerPin(tempItem.serverID,0,tempItem.pinMode,tempItem.pin,0,0,-1,0, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
       ET_valueLabel.setText(tempItem.prefix);
       ET_dateLabel.setText(tempItem.suffix);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String prefix=ET_valueLabel.getText().toString();
                String suffix=ET_dateLabel.getText().toString();
               // A new object is built on each OK, and the item passed to the constructor is not
               // changed here, so the caller must keep the one it receives.
               ClassTextConverterItem item=new ClassTextConverterItem();
                item.serverID=modbuspinSelector.serverID;
                item.pinMode=modbuspinSelector.pinMode;
                item.pin=modbuspinSelector.pin;
                item.valueType=0;
                item.prefix=prefix;
                item.suffix=suffix;

                if(ClassSelectorTextConverterItem.this.callBack!=null) {
                    ClassSelectorTextConverterItem.this.callBack.onSelect(item);
                }
                dialog.dismiss();


            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back path also clears ActivityMain.isDialogShown; the OK path does not touch
                // that flag.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }//end onClick
        });

        dialog.show();

    }//end constructor


}
