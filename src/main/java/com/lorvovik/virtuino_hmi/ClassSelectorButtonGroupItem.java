/*
 * Opens, during construction, a dialog that edits one button-group entry (its on and off values,
 * target pin and image set) and reports the result through callBack. The pin selector and the
 * image selector start from item_, and OK builds a new ClassButtonGroupActionItem from their
 * fields plus the two values, keeping item_'s ID. OK reports onClose(index, newItem), a confirmed
 * delete reports onClose(-1, null), and Back dismisses without a callback. item_ itself is only
 * read, and a null item_ opens no dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassSelectorButtonGroupItem {
    /**
     * May be null; then OK and delete only close the dialogs.
     */
    callbackInterface callBack;
    /**
     * Position of the edited button within its group; shown one-based and passed back by OK.
     */
    int index=0;
    public ClassSelectorButtonGroupItem(final Context context_, final ClassDatabase database, int buttonIndex, final ClassButtonGroupActionItem  item_, boolean visibleValuesSettings,boolean hasDeleteButton,callbackInterface callBack_) {
        this.callBack=callBack_;
        this.index=buttonIndex;
        // With no item there is nothing to edit, so no dialog is built and callBack is stored but
        // never called.
        if (item_==null) return;
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_button_group_item);
        EditText ET_value1 = (EditText) dialog.findViewById(R.id.ET_value1);
        EditText ET_value2 = (EditText) dialog.findViewById(R.id.ET_value2);
        TextView TV_pin = (TextView)dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView)dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView)dialog.findViewById(R.id.TV_server);        TextView TV_value1_info= (TextView) dialog.findViewById(R.id.TV_value1_info);
        TextView TV_buttonIndex= (TextView) dialog.findViewById(R.id.TV_buttonIndex);
        final CheckBox CB_useDifferentImageSet=(CheckBox) dialog.findViewById(R.id.CB_useDifferentImageSet);
        final ImageView IV_image1=(ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2=(ImageView) dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images=(RelativeLayout) dialog.findViewById(R.id.RL_images);
        final RelativeLayout RL_imagesExtra=(RelativeLayout) dialog.findViewById(R.id.RL_imagesExtra);

        RelativeLayout RL_extra=(RelativeLayout) dialog.findViewById(R.id.RL_extra);


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        if (!hasDeleteButton) IV_del.setVisibility(View.GONE);

        ET_value1.setText(ActivityMain.doubleToString(item_.valueON));
        ET_value2.setText(ActivityMain.doubleToString(item_.valueOFF));
        // buttonIndex is zero-based, so buttonIndex 0 shows "1".
        TV_buttonIndex.setText(""+(buttonIndex+1));

        // The first button (index 0) cannot change whether a separate image set is used, so its
        // checkbox is disabled, though a stored checked state is still shown.
        if (index==0) CB_useDifferentImageSet.setEnabled(false);
        if (!visibleValuesSettings){
            RL_extra.setVisibility(View.GONE);
        }else{
            TV_value1_info.setText(context_.getResources().getString(R.string.io_settings_button_on_value));
        }

        final ClassSelectorPinCloud modbuspinSelector =new ClassSelectorPinCloud(context_,TV_server,TV_pin,database,TV_pin_intro,null);
        // Loads the stored server, pin, register format, unit and function into the selector in
        // write-function mode; OK later reads them back from its fields.
        modbuspinSelector.setServerPin(item_.serverID,0,item_.pinMode,item_.pin,0,item_.registerFormat,item_.unitID,item_.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        if (item_.useDifferentImageSet==1)
            CB_useDifferentImageSet.setChecked(true);
        else
            CB_useDifferentImageSet.setChecked(false);

        final ClassSelectorButtons selectorButtons=new ClassSelectorButtons(context_,database,ClassImages.buttons,IV_image1,IV_image2,null);

        // A custom set is restored from the stored images; any other ID selects one of the
        // predefined sets.
        if (item_.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
            selectorButtons.select(item_.imageNormal,item_.imageNormalOn);
        }else{
            selectorButtons.select(item_.imagesDefaultID);
        }


        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        CB_useDifferentImageSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_useDifferentImageSet.isChecked())
                    RL_imagesExtra.setVisibility(View.VISIBLE);
                else
                    RL_imagesExtra.setVisibility(View.GONE);
            }
        });
        // The extra images row follows the stored flag when the dialog opens and the checkbox
        // afterwards.
        if (item_.useDifferentImageSet==0)
            RL_imagesExtra.setVisibility(View.GONE);
        else
            RL_imagesExtra.setVisibility(View.VISIBLE);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double value1 = PublicVoids.getDoubleFromEditText(ET_value1,0);
                double value2 = PublicVoids.getDoubleFromEditText(ET_value2,0);

                int useDifferentImageSet = (CB_useDifferentImageSet.isChecked())?1:0;
                // The set ID chosen in the image selector, which may be CUSTOM_BUTTON.
                int defaultImageSetID = selectorButtons.defautButtonSetID;

                ClassButtonGroupActionItem newItem=new ClassButtonGroupActionItem();
                newItem.ID=item_.ID;
                newItem.pin=modbuspinSelector.pin;
                newItem.pinMode=modbuspinSelector.pinMode;
                newItem.serverID=modbuspinSelector.serverID;
                newItem.registerFormat=modbuspinSelector.registerFormat;
                newItem.unitID=modbuspinSelector.unitIndex;
                newItem.functionID=modbuspinSelector.functionID;
                newItem.valueON=value1;
                newItem.valueOFF=value2;
                newItem.imagesID=0;
                newItem.imagesDefaultID=defaultImageSetID;
                newItem.useDifferentImageSet=useDifferentImageSet;
                // Images are kept only when a separate set is on and the set is custom; a checked
                // box with a predefined set ID stores null images and relies on imagesDefaultID.
                if (useDifferentImageSet==0 ||defaultImageSetID!=ClassSelectorButtons.CUSTOM_BUTTON) {
                    newItem.imageNormal = null;
                    newItem.imageNormalOn = null;
                }else {
                    newItem.imageNormal = selectorButtons.image1;
                    newItem.imageNormalOn = selectorButtons.image2;
                }
                // Dismisses, then reports the edited item under the same index.
                dialog.dismiss();
                if (ClassSelectorButtonGroupItem.this.callBack!=null) ClassSelectorButtonGroupItem.this.callBack.onClose(index, newItem);
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView text = (TextView) dialog_yes_no.findViewById(R.id.body);

                // The prompt numbers the row one-based, as TV_buttonIndex does.
                text.setText(context_.getResources().getString(R.string.value_table_delete_row)+" "+(index+1)+"?");

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // -1 with a null item signals deletion to the caller, after both the
                        // confirm and edit dialogs are closed.
                        if (ClassSelectorButtonGroupItem.this.callBack!=null) ClassSelectorButtonGroupItem.this.callBack.onClose(-1, null);
                    }
                });
                // No closes only the confirm box and leaves the edit dialog open.
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the shared ActivityMain.isDialogShown flag and closes without
                // calling callBack.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    /**
     * onClose gets the button index and the new item after OK, or -1 and null after a confirmed
     * delete.
     */
    public interface callbackInterface {
        void onClose(int index, ClassButtonGroupActionItem item);
    }


}
