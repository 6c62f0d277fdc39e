/*
 * Shows the same title-less image-folder picker as the bitmap variant, but returns the chosen File
 * instead of decoding it. It builds the external-storage images folder path, creates the folder if
 * it is missing, lists the .png, .jpg and .gif files sorted with
 * ActivityLoadSave.Filelist_Comparator, and calls onSelect with the tapped file after dismissing
 * the dialog. It keeps no shared open-state flag, and closing through the back icon or
 * cancellation produces no callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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
public class ClassSelectorLoadImageFile {

    public interface CallbackInterface {
        public void onSelect(File selectedFile);

    }
    /**
     * May be null; each use checks it before calling onSelect.
     */
    CallbackInterface callBack;

    public ClassSelectorLoadImageFile(Context context,CallbackInterface callBack) {
        this.callBack=callBack;
        final Resources resources = context.getResources();

        final Dialog dialogSelectImage = new Dialog(context);
        dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImage.setContentView(R.layout.dialog_image_load);

        TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
        String folderInfo = resources.getString(R.string.image_folder_info);
        ((TextView) dialogSelectImage.findViewById(R.id.TV_folder_info)).setText(Html.fromHtml(folderInfo));


        final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);

        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String imageFolder=externalStorageDirectory.getAbsolutePath() + ActivityMain.images_folder;
        // Unlike the bitmap picker, this label shows the full absolute folder path, with a leading
        // space.
        TV_folder.setText(" "+imageFolder);

        try {
            // The storage root is looked up again inside the try, so a failure here reaches the
            // error dialog; the lookup above, which only feeds the label, is outside the try.
            File d = Environment.getExternalStorageDirectory();
            File SD = new File(d.getAbsolutePath() + ActivityMain.images_folder);//folder
            if (!SD.exists()) {
                // The toast shows whenever the folder was missing, even if mkdirs fails; the list
                // is then left empty because isDirectory is false.
                SD.mkdirs();
                PublicVoids.showToast(context,resources.getString(R.string.info__images_folder_created));

            }


            if (SD.isDirectory()) {

                ArrayList<File> data = new ArrayList<>();
                // A null result from listFiles on an unreadable folder makes the length access
                // throw, which leads to the error dialog.
                File[] files1 = SD.listFiles();
                for(int i=0;i<files1.length;i++) {
                    File file=files1[i];
                    // The extension check is case-sensitive, so .PNG or .jpeg files are skipped.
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
                        // The file is handed over undecoded, so reading and validating it is up to
                        // the callback.
                        dialogSelectImage.dismiss();
                        if(ClassSelectorLoadImageFile.this.callBack!=null) ClassSelectorLoadImageFile.this.callBack.onSelect(file);
                    }
                });
                //---------------------------------------------
            }


            ImageView IM_back = (ImageView) dialogSelectImage.findViewById(R.id.IV_back);
            IM_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IM_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSelectImage.dismiss();
                }
            });
            dialogSelectImage.show();

        } catch (Exception e) {

            // Shown instead of the picker when any step in the try throws.
            PublicVoids.showInfoDialog(context,resources.getString(R.string.image_load_images_error));
        }



    }

}
