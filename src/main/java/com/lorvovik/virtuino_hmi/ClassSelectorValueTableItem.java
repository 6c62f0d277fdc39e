/*
 * Shows a dialog for editing one row of a two-column value table, and reports the outcome through
 * a callback. The constructor fills two number fields with x and y, then wires OK, delete and back
 * buttons. OK reads both fields and passes the stored row index with them. Delete first asks for
 * confirmation in a second dialog, then reports index -1 with zeros. Back closes without any
 * callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class is responsible for editing the data table rows.
 * @param context   Activity Context.
 * @param index     The row of the table in which the values will be placed. If it is -1 the delete button is hidden
 * @param x         Initial value of the first field
 * @param y         Initial value of the second field
 * @param callBack  Called when the window is closed
 */
public class ClassSelectorValueTableItem {

    /**
     * Row being edited, kept so the OK handler can report it back; -1 also hides the delete
     * button.
     */
    int index=0;
    ValueTableItemSelectorCallbackInterface callBack;
    public ClassSelectorValueTableItem(final Context context, final int index, double x, double y, ValueTableItemSelectorCallbackInterface callBack){
        this.callBack=callBack;
        this.index=index;
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_value_table_item);
        final EditText ET_value1 = (EditText) dialogSelect.findViewById(R.id.ET_value1);
        final EditText ET_value2 = (EditText) dialogSelect.findViewById(R.id.ET_value2);
        final ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialogSelect.findViewById(R.id.IV_del);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // With index -1 there is no row to delete, so the delete button is removed from the
        // layout.
        if(this.index==-1)IV_del.setVisibility(View.GONE);
        ET_value1.setText(ActivityMain.doubleToString(x));
        ET_value2.setText(ActivityMain.doubleToString(y));
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field is read through the helper with 0 passed as the default, so both
                // values are taken before the dialog is dismissed.
                final double v1=PublicVoids.getDoubleFromEditText(ET_value1,0);
                final double v2=PublicVoids.getDoubleFromEditText(ET_value2,0);
                dialogSelect.dismiss();
                // Reports the field index, not the delete sentinel, so a caller tells an edit from
                // a delete by the first argument.
                if(callBack!=null)callBack.onClose(ClassSelectorValueTableItem.this.index,v1,v2);
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView info=(TextView) dialog_yes_no.findViewById(R.id.body);
                // The prompt numbers rows from one, so index 0 is shown as "row 1?".
                info.setText(context.getResources().getString(R.string.value_table_delete_row)+" "+ (index+1)+"?");
                final TextView YES= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView NO =(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        dialogSelect.dismiss();
                        // Both dialogs are closed before the callback, which gets -1 and zeros in
                        // place of values.
                        if(callBack!=null)callBack.onClose(-1,0,0);//make it -1 to say that we need to delete the row
                    }
                });
                NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        final ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling back, so the caller's row stays unchanged.
                dialogSelect.dismiss();

            }
        });
        dialogSelect.show();
    }
    public interface ValueTableItemSelectorCallbackInterface {
        void onClose(int index,double value1,double value2);
    }
}
