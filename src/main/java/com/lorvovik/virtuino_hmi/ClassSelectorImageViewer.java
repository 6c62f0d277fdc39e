/*
 * Shows a dialog that displays one drawable resource, given by its ID, in an image view, with a
 * back button that closes it.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class ClassSelectorImageViewer {


    public ClassSelectorImageViewer(final Context context, int image_int) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_view);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView1);
        imageView.setImageResource(image_int);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing back clears the app-wide ActivityMain.isDialogShown flag, then closes
                // the dialog.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
