/*
 * Turns a given ImageView into an image picker. The view shows the current bitmap or a sample
 * icon, and a tap opens a dialog listing png, jpg and gif files from the images folder. Choosing a
 * file loads it into the view, stores it in image and reports it through the callback. setBitMap
 * lets callers replace the shown image without the dialog and without firing the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClassSelectorLoadImage {

    /**
     * May be null; it is checked before every onSelect call.
     */
    LoadImageSelectorCallbackInterface  callBack;
    int index=0;
    /**
     * The bitmap currently shown, or null while the sample icon is displayed or after a failed
     * load.
     */
    Bitmap image =null;
    ImageView imageView=null;

    public ClassSelectorLoadImage(final Context context, Bitmap currentImage, final ImageView imageView, LoadImageSelectorCallbackInterface callBack) {
        this.callBack =callBack;
        this.imageView=imageView;
        // A null current image shows the sample icon so the view is never blank at start.
        if(currentImage==null) {
            this.imageView.setImageResource(R.drawable.icon_image_sample);
            this.image =null;
        }
        else {
            // If setting the bitmap throws, image becomes null while the view keeps whatever it
            // showed before.
            try {
                this.imageView.setImageBitmap(currentImage);
                this.image =currentImage;
            }
            catch (Exception ex){
                this.image=null;
            }
        }
        final Resources res = context.getResources();

        this.imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Dialog dialog_select_image = new Dialog(context);
                dialog_select_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select_image.setContentView(R.layout.dialog_image_load);
                TextView TV_folder = (TextView) dialog_select_image.findViewById(R.id.TV_folder);
                TextView TV_folder_info = (TextView) dialog_select_image.findViewById(R.id.TV_folder_info);

                TV_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));

                final ListView list = (ListView) dialog_select_image.findViewById(R.id.list);
                String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
                TV_folder.setText(" " + folder);
                try {
                    File sd_externalStorageDir = Environment.getExternalStorageDirectory();
                    File sdDirectory = new File(sd_externalStorageDir.getAbsolutePath() + ActivityMain.images_folder);
                    // On first use the images folder is created, so the list is empty until images
                    // are copied into it.
                    if (!sdDirectory.exists()) {
                        sdDirectory.mkdirs();
                        PublicVoids.showToast(context, res.getString(R.string.info__images_folder_created));
                    }

                    if (sdDirectory.isDirectory()) {
                        ArrayList<File> inFiles = new ArrayList<File>();
                        File[] files = sdDirectory.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            // The match is a case-sensitive suffix check, so "photo.JPG" is not
                            // listed.
                            if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg") || file.getName().endsWith(".gif"))
                                inFiles.add(file);
                        }
                        Collections.sort(inFiles, ActivityLoadSave.Filelist_Comparator);
                        ListAdapterImagesFileList adapter = new ListAdapterImagesFileList(context, inFiles);

                        list.setAdapter(adapter);

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                File file = (File) list.getItemAtPosition(position);
                                String filename = file.getAbsolutePath().toString();
                                // The picker closes before decoding. A null result from
                                // loadBitmapFromFile is stored and passed to the callback as is;
                                // only a thrown exception brings back the sample icon, and the
                                // callback then gets null.
                                dialog_select_image.dismiss();
                                try {
                                    image = PublicVoids.loadBitmapFromFile(filename);
                                    ClassSelectorLoadImage.this.imageView.setImageBitmap(image);

                                    if(ClassSelectorLoadImage.this.callBack!=null) ClassSelectorLoadImage.this.callBack.onSelect(image);
                                } catch (Exception ex) {
                                    image=null;ClassSelectorLoadImage.this.imageView.setImageResource(R.drawable.icon_image_sample);
                                    if(ClassSelectorLoadImage.this.callBack!=null) ClassSelectorLoadImage.this.callBack.onSelect(null);
                                }

                            }
                        });
                    }
                    // Back only closes the picker, leaving image and the view unchanged.
                    ImageView IV_back = (ImageView) dialog_select_image.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_select_image.dismiss();
                        }
                    });
                    dialog_select_image.show();
                } catch (Exception ex) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
                }

            }
        });

    }

    /**
     * Unlike the constructor, a null bitmap here does not bring back the sample icon, and the
     * callback is not notified.
     */
    public void setBitMap(Bitmap bitMap) {
        this.image =bitMap;
        imageView.setImageBitmap(image);
    }


    //---- interfaces---------------------------------------

    public interface LoadImageSelectorCallbackInterface { void onSelect(Bitmap bm);  }
}
