/*
 * Shows a title-less dialog listing the .png, .jpg and .gif files in the images folder under
 * external storage, and creates that folder first if it is missing. Tapping an entry dismisses the
 * dialog, decodes the file into a Bitmap through PublicVoids.loadBitmapFromFile, and passes the
 * result to the caller's onSelect, or null when decoding throws. The constructor raises the static
 * isShown flag, and the item tap, the back icon and cancellation each lower it, so other code can
 * tell whether a picker is open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

// select image from default directory
public class ClassSelectorLoadImageDialog {

    int index = 0;
    public interface LoadImageSelectorCallbackInterface {
        public void onSelect(Bitmap image);

    }
    LoadImageSelectorCallbackInterface callBack;
    /**
     * Holds the bitmap from the most recent tap; it is set back to null when decoding fails.
     */
    Bitmap image = null;

    /**
     * Static, so it tracks the last picker opened from any instance rather than this object alone.
     */
    public static boolean isShown;

    public ClassSelectorLoadImageDialog(Context context,LoadImageSelectorCallbackInterface callBack) {
        isShown=true;
        this.callBack=callBack;
        final Resources resources = context.getResources();

        final Dialog dialogSelectImage = new Dialog(context);
        dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImage.setContentView(R.layout.dialog_image_load);

        TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
        String folderInfo = resources.getString(R.string.image_folder_info);
        ((TextView) dialogSelectImage.findViewById(R.id.TV_folder_info)).setText(Html.fromHtml(folderInfo));


        final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);

        // The label shows only the folder suffix from ActivityMain.images_folder, not the full
        // external-storage path.
        TV_folder.setText(ActivityMain.images_folder);

        try {
            File d = Environment.getExternalStorageDirectory();
            // images_folder is concatenated straight onto the storage root's absolute path, so it
            // needs a leading separator to name a subfolder.
            File SD = new File(d.getAbsolutePath() + ActivityMain.images_folder);//folder
            if (!SD.exists()) {
                // The toast appears whenever the folder was missing, whether or not mkdirs
                // succeeds; if creation fails, isDirectory below is false and the dialog opens
                // with an empty list.
                SD.mkdirs();
                PublicVoids.showToast(context,resources.getString(R.string.info__images_folder_created));

            }


            if (SD.isDirectory()) {

                ArrayList<File> data = new ArrayList<>();
                // listFiles returns null when the folder can't be read; the length access then
                // throws, and the outer catch shows the error dialog instead of the picker.
                File[] files1 = SD.listFiles();
                for(int i=0;i<files1.length;i++) {
                    File file=files1[i];
                    // The match is case-sensitive, so photo.PNG or photo.jpeg is not listed.
                    if ( file.getName().endsWith(".png")||file.getName().endsWith(".jpg")||file.getName().endsWith(".gif") ) {
                        data.add(file);
                    }
                }

                Collections.sort(data, ActivityLoadSave.Filelist_Comparator);


                ListAdapterImagesFileList ListFileAdapter;
                ListFileAdapter = new ListAdapterImagesFileList(context, data);
                filesList.setAdapter(ListFileAdapter);

                //---------on click item files list------------------
                filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        File file = (File) filesList.getItemAtPosition(position);
                        String path = file.getAbsolutePath().toString();
                        // The dialog is dismissed and isShown cleared before decoding, so the
                        // picker closes even if loading the bitmap throws.
                        dialogSelectImage.dismiss();
                        ClassSelectorLoadImageDialog.isShown=false;

                        try {
                            image= PublicVoids.loadBitmapFromFile(path);
                            if(ClassSelectorLoadImageDialog.this.callBack!=null) ClassSelectorLoadImageDialog.this.callBack.onSelect(image);

                        } catch (Exception e) {
                            // Any exception from decoding becomes a null image, so onSelect
                            // implementations must accept null.
                            image = null;
                            if(ClassSelectorLoadImageDialog.this.callBack!=null) ClassSelectorLoadImageDialog.this.callBack.onSelect(null);
                        }
                    }
                });
                //---------------------------------------------
            }


            // Cancellation, for example with the system back key, closes the dialog with no
            // callback and only clears the flag.
            dialogSelectImage.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ClassSelectorLoadImageDialog.isShown=false;
                }
            });

            ImageView IM_back = (ImageView) dialogSelectImage.findViewById(R.id.IV_back);
            IM_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IM_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The on-screen back icon likewise closes the dialog without calling onSelect.
                    dialogSelectImage.dismiss();
                    ClassSelectorLoadImageDialog.isShown=false;
                }
            });
            dialogSelectImage.show();

        } catch (Exception e) {

            // Reached when any step above throws, including the folder lookup and listFiles; in
            // that case the picker is never shown.
            PublicVoids.showInfoDialog(context,resources.getString(R.string.image_load_images_error));
        }



    }

}
