/*
 * Binds an ImageView to an image choice: the view shows the stored database bitmap or a
 * placeholder, and a tap opens a dialog listing image files from a folder on external storage.
 * Picking a file loads it, puts it in the view, sets isImageChanged and passes the bitmap to the
 * callback. The current bitmap is held in image, so the owner can read image and isImageChanged
 * after the user has chosen.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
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

public class ClassSelectorImageLoader {

    CallbackInterface callBack;
    Bitmap image = null;


    /**
     * True when the shown bitmap is the placeholder or a file picked from the list; it stays false
     * when the database bitmap loaded.
     */
    boolean isImageChanged = false;

    public ClassSelectorImageLoader(final Context context, ClassDatabase db, int imageID, final ImageView imageView, CallbackInterface callback) {

        this.callBack = callback;

        // On Android M and later, missing storage permission shows a toast, asks for the
        // permission and returns before any image or listener is set. The view then stays inert
        // until a new loader is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
                return;
            }

        final Resources res = context.getResources();

        // Only positive IDs are looked up; an ID of 0 or less, or a lookup that gives null, falls
        // through to the placeholder.
        if (imageID > 0) {
            image = db.getBitmap(imageID);

        }
        if (image == null) {
            image = BitmapFactory.decodeResource(res, R.drawable.icon_select_image);
            isImageChanged = true;
        }
        // Any error while setting the bitmap is ignored, and the listeners are still attached.
        try {
            imageView.setImageBitmap(image);
        } catch (Exception e) {

        }

        // ---------------------------------- set listeners -------------------------------------------------------------------
        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                final Dialog dialogSelectImage = new Dialog(context);
                dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelectImage.setContentView(R.layout.dialog_image_load);

                TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
                TextView TV_folder_info = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
                TV_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));
                final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);


                String folderInput;
                // The folder is the external storage root plus ActivityMain.images_folder; the
                // same path is built again below for the listing.
                folderInput = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
                TV_folder.setText(" " + folderInput);


                try {
                    File root = Environment.getExternalStorageDirectory();
                    File file = new File(root.getAbsolutePath() + ActivityMain.images_folder);
                    // A missing folder is created so the user can copy images into it; the list is
                    // then empty.
                    if (!file.exists()) {
                        file.mkdirs();
                        PublicVoids.showToast(context, "Images folder created");
                    }


                    // If the path exists but is not a folder, no list is set up, yet the dialog
                    // still opens with its back button.
                    if (file.isDirectory()) {

                        ArrayList<File> foldersList = new ArrayList<File>();
                        File[] files = file.listFiles();

                        // Only names ending in .png, .jpg or .gif are listed; the match is
                        // case-sensitive, so "A.PNG" is left out.
                        for (int i = 0; i < files.length; i++) {
                            File bb = files[i];
                            if (bb.getName().endsWith(".png") || bb.getName().endsWith(".jpg") || bb.getName().endsWith(".gif"))
                                foldersList.add(bb);
                        }

                        // Sorted with the same comparator as the load/save file lists, so entries
                        // appear in that order.
                        Collections.sort(foldersList, ActivityLoadSave.Filelist_Comparator);

                        ListAdapterImagesFileList adapter = new ListAdapterImagesFileList(context, foldersList);
                        filesList.setAdapter(adapter);
                        filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                File file = (File) filesList.getItemAtPosition(position);
                                String filePath = file.getAbsolutePath().toString();
                                dialogSelectImage.dismiss();

                                // When loading fails, the old image and flag stay as they are and
                                // no callback is made.
                                Bitmap loaded = PublicVoids.loadBitmapFromFile(filePath);
                                if (loaded == null) return;
                                image = loaded;
                                imageView.setImageBitmap(image);

                                isImageChanged = true;
                                if (callBack != null) callBack.onSelect(image);

                            }
                        });

                    }


                    // --------------------   back button ---------------------
                    ImageView IV_back = (ImageView) dialogSelectImage.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogSelectImage.dismiss();
                        }
                    });

                    dialogSelectImage.show();

                } catch (Exception e) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
                }

            }
        });


    }

    //==============================================================================================
    public interface CallbackInterface {
        void onSelect(Bitmap bitmap);
    }

}
