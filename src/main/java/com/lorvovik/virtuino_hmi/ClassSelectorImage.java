/*
 * Binds an ImageView to a list of bitmaps: the view shows the bitmap at the current index, and a
 * tap opens a list dialog. Picking a row there updates the index, the view and the callback. The
 * constructor reports the starting index through the callback straight away, before any tap.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

public class ClassSelectorImage {

    /**
     * Current selection; it may be out of range, because the starting value is stored unchecked.
     */
    int index = 0;
    ImageSelectorCallbackInterface callBack;

    public ClassSelectorImage(final Context context, int imageIndex, final ImageView imageView, final ArrayList<Bitmap> imagesList, ImageSelectorCallbackInterface selectorCallbackInterface) {

        callBack = selectorCallbackInterface;

        // With no list, the view gets no listeners and the callback is never called.
        if (imagesList == null)
            return;
        index = imageIndex;

        //-----------------------   default image -----------------

        boolean indexIsCorrect = (index >= 0) & (index < imagesList.size());
        // An out-of-range start index leaves the view's image unchanged: index 5 with 3 bitmaps
        // keeps the old image but still reports 5 below.
        if (indexIsCorrect)
            imageView.setImageBitmap(imagesList.get(index));

        //================== result callback=============================
        if (callBack != null) {
            // Fires during construction, so the owner receives the starting index even if the user
            // never taps.
            callBack.onSelect(index);
        }


        // ==========================  imageView Listeners ========================================
        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector_no_title);

                ListView listView = (ListView) dialog.findViewById(R.id.LV_list);

                ListAdapterImageSelector adapter = new ListAdapterImageSelector(context, imagesList);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialog.dismiss();
                        index = i;
                        // A null bitmap at the picked row keeps the previous image, yet the index
                        // and the callback still move to that row.
                        if (imagesList.get(index) != null)
                            imageView.setImageBitmap(imagesList.get(index));
                        if (callBack != null)
                            callBack.onSelect(index);
                    }
                });

                dialog.show();

            }
        });


    }

    //==============================================================================================
    public interface ImageSelectorCallbackInterface {
        void onSelect(int index);
    }


}
