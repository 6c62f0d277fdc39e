/*
 * Shows a modal color-picker dialog as soon as the object is constructed, seeded with a starting
 * color and title. A nested listener on the picker view records each new color in selectedColor
 * and forwards it to the caller with mode 1. The OK image sends the last recorded color with mode
 * 0, then closes the dialog. The back image only closes it.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ColorPickerDialogWidget {

    /**
     * Callback contract: mode 0 is the final choice from OK, and mode 1 is a live update while the
     * user is still picking.
     */
    public interface OnColorSelectedListener{
        public void onColorSelected(int mode,int selectedColor); //0 ok,1 in progress
    }

    private OnColorSelectedListener myColorSelectedListener = null;

    private ColorPicker colorPickerView;
    /**
     * Seeded from the constructor argument, so pressing OK without touching the picker reports the
     * starting color unchanged.
     */
    private int selectedColor = Color.WHITE;

    public ColorPickerDialogWidget(Context context,int color,String title,boolean useAlpha, OnColorSelectedListener MyColorSelectedListener){
        this.myColorSelectedListener=MyColorSelectedListener;
        this.selectedColor=color;

        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_color_picker_widget);


        TextView tv_title = (TextView)dialogSelect.findViewById(R.id.TV_title);
        tv_title.setText(title);

        colorPickerView = (ColorPicker) dialogSelect.findViewById(R.id.CP_colorView);
        colorPickerView.setColor(color);
        colorPickerView.onColorSelectedListener = new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int mode, int color) {
                Log.e("dev_user","===================== color="+color);

                selectedColor=color;
                // The caller's listener may be null, so every forward is guarded.
                if(myColorSelectedListener!=null)myColorSelectedListener.onColorSelected(1,color);
            }
        };

        ImageView imageView = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back closes the dialog without a mode 0 call, but mode 1 updates already sent while
        // picking have reached the listener.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

        imageView = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires before dismiss so the final color is delivered while the dialog still
                // exists.
                if(myColorSelectedListener!=null)myColorSelectedListener.onColorSelected(0,selectedColor);
                dialogSelect.dismiss();
            }
        });

        // Shown at the end of the constructor, after all views and handlers are wired.
        dialogSelect.show();
    }


}
