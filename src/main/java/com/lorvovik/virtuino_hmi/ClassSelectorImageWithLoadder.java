/*
 * Binds an ImageView to a picker that offers either one of a fixed list of drawable resources or a
 * bitmap loaded through ClassSelectorLoadImageDialog. The constructor shows the current choice at
 * once. Tapping the view opens a dialog with every resource image decoded to a bitmap, plus a load
 * button. Either path updates the shared fields image and defautImageID, refreshes the view and
 * passes the bitmap to the optional callback. defautImageID holds the list index of the chosen
 * resource, or CUSTOM_IMAGE when a loaded bitmap is in use.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

public class ClassSelectorImageWithLoadder {
    Context context;
    Resources res;
    Bitmap image = null;
    int defautImageID = 0;
    Integer[] defaultImagesArray;
    /**
     * Sentinel for defautImageID meaning "loaded bitmap" rather than a list index, so a resource
     * index equal to it would be read as a custom image.
     */
    public static int CUSTOM_IMAGE = 10000;
    ClassDatabase controller;
    ImageSelectorCallbackInterface callBack;

    public interface ImageSelectorCallbackInterface {
        void onSelect(Bitmap image);
    }


    public ClassSelectorImageWithLoadder(final Context context_, int defautImageID, Bitmap image, final ImageView button, Integer[] defaultImagesArray, ImageSelectorCallbackInterface callBack) {
        this.res = context_.getResources();
        this.callBack = callBack;
        this.defaultImagesArray = defaultImagesArray;
        this.defautImageID = defautImageID;
        // For a custom image the caller's bitmap is shown unchanged, and it may be null.
        if (this.defautImageID == CUSTOM_IMAGE) {
            this.image = image;
        } else {
            this.image = null;
            // An index outside the array falls back to the first resource, e.g. index 7 with a
            // 5-entry array shows entry 0.
            if (this.defautImageID<0 || this.defautImageID >= this.defaultImagesArray.length) this.defautImageID = 0;
            this.image = BitmapFactory.decodeResource(res, this.defaultImagesArray[this.defautImageID]);
        }
        button.setImageBitmap(this.image);
        button.setOnTouchListener(PublicVoids.imageViewTouchListener);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog is built again on every tap, so the resource list below is decoded
                // afresh each time it opens.
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                ImageView IV_load = (ImageView) dialogSelect.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.VISIBLE);
                IV_load.setOnTouchListener(PublicVoids.imageViewTouchListener);


                IV_load.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ClassSelectorLoadImageDialog loader = new ClassSelectorLoadImageDialog(context_, new ClassSelectorLoadImageDialog.LoadImageSelectorCallbackInterface() {
                            public void onSelect(final Bitmap bitmap) {
                                // A null result means nothing was loaded, so the current selection
                                // and the open picker are left untouched.
                                if (bitmap != null) {
                                    ClassSelectorImageWithLoadder.this.image = bitmap;
                                    button.setImageBitmap(ClassSelectorImageWithLoadder.this.image);
                                    // Marking the choice as custom keeps defautImageID from
                                    // pointing at a list entry that no longer matches the shown
                                    // bitmap.
                                    ClassSelectorImageWithLoadder.this.defautImageID = CUSTOM_IMAGE;
                                    if (ClassSelectorImageWithLoadder.this.callBack != null) ClassSelectorImageWithLoadder.this.callBack.onSelect(ClassSelectorImageWithLoadder.this.image);
                                    dialogSelect.dismiss();
                                }

                            }
                        });
                    }
                });



                // default images
                final ArrayList<Bitmap> imagesList = new ArrayList<Bitmap>();
                // imagesList keeps the order of defaultImagesArray, so a list position equals the
                // resource index that the item handler stores as defautImageID.
                for (int i = 0; i < ClassSelectorImageWithLoadder.this.defaultImagesArray.length; i++) {
                    imagesList.add(BitmapFactory.decodeResource(res, ClassSelectorImageWithLoadder.this.defaultImagesArray[i]));
                }

                ListView listView = (ListView) dialogSelect.findViewById(R.id.LV_list);
                ListAdapterImageSelector adapter = new ListAdapterImageSelector(context_, imagesList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        // The picker closes first, then the fields, the view and the callback are
                        // updated from the tapped row.
                        dialogSelect.dismiss();

                        ClassSelectorImageWithLoadder.this.defautImageID = position;
                        ClassSelectorImageWithLoadder.this.image = imagesList.get(position);
                        button.setImageBitmap(ClassSelectorImageWithLoadder.this.image);
                        if (ClassSelectorImageWithLoadder.this.callBack != null) ClassSelectorImageWithLoadder.this.callBack.onSelect(ClassSelectorImageWithLoadder.this.image);
                    }

                });

                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

                // Back closes the picker without touching the selection or calling the callback.
                IV_back.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialogSelect.dismiss();
                    }
                });

                dialogSelect.show();

            }
        });
    }
}
