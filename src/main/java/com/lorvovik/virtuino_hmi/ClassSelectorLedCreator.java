/*
 * Builds and shows a dialog where the user picks an off image, an on image and up to four optional
 * animation frames, then saves them as a new custom LED file on external storage. All the work
 * happens in the constructor: it checks storage permission, attaches one shared image-picking
 * listener to all six image slots, attaches clear buttons to the four animation slots, and sets up
 * a save handler. Tapping a slot opens a second dialog listing png, jpg and gif files from the
 * images folder, and the chosen file is loaded into the slot that was tapped. Saving reads the
 * bitmaps back out of the ImageViews, pads them to seven entries and writes each one through
 * ClassDatabaseCustomButton. It then dismisses the dialog and calls onCreateNewLed on the
 * callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClassSelectorLedCreator {

    /**
     * Notified only after a successful save, and only if it is not null.
     */
    LedCustomCallbackInterface callBack = null;
    Context context;

    public ClassSelectorLedCreator(final Context context, LedCustomCallbackInterface callBack) {
        this.context = context;
        this.callBack = callBack;
        final Resources res = this.context.getResources();

        // On API 23 and above a missing storage permission only triggers a toast and a request;
        // construction goes on and the dialog still appears, so the save handler has to repeat
        // this check.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PublicVoids.doesUserHaveStoragePermission(this.context)){
                PublicVoids.showToast(this.context,"No permission");
                PublicVoids.makePermitionRequest(this.context);
            }
        }

        final Dialog dialog_images = new Dialog(this.context);
        dialog_images.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_images.setContentView(R.layout.dialog_settings_led_images);

        ImageView backView = (ImageView) dialog_images.findViewById(R.id.IV_back);
        final EditText ET_filename = (EditText) dialog_images.findViewById(R.id.ET_filename);
        final ImageView IV_off = (ImageView) dialog_images.findViewById(R.id.IV_off);
        final ImageView IV_on = (ImageView) dialog_images.findViewById(R.id.IV_on);
        final ImageView IV_animation1 = (ImageView) dialog_images.findViewById(R.id.IV_animation1);
        final ImageView IV_animation2 = (ImageView) dialog_images.findViewById(R.id.IV_animation2);
        final ImageView IV_animation3 = (ImageView) dialog_images.findViewById(R.id.IV_animation3);
        final ImageView IV_animation4 = (ImageView) dialog_images.findViewById(R.id.IV_animation4);

        // Each _x view clears the matching animation slot, and the save handler then skips that
        // slot.
        ImageView IV_animation1_x = (ImageView) dialog_images.findViewById(R.id.IV_animation1_x);
        ImageView IV_animation2_x = (ImageView) dialog_images.findViewById(R.id.IV_animation2_x);
        ImageView IV_animation3_x = (ImageView) dialog_images.findViewById(R.id.IV_animation3_x);
        ImageView IV_animation4_x = (ImageView) dialog_images.findViewById(R.id.IV_animation4_x);

        ImageView IV_save = (ImageView) dialog_images.findViewById(R.id.IV_saveImage);

        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The permission is checked again at save time because the user may have
                    // answered the request since the dialog opened; without it nothing is written
                    // and the dialog stays open.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!PublicVoids.doesUserHaveStoragePermission(context)){
                            PublicVoids.showToast(context ,"No permission");
                            PublicVoids.makePermitionRequest(context);
                            return;
                        }
                    }

                    // An empty name after trimming is rejected. The LED extension is appended
                    // before isValidFilename runs, so validation sees the full name, e.g. "lamp"
                    // becomes "lamp" plus custom_leds_extention.
                    String filename = ET_filename.getText().toString().trim();
                    if(filename.length() ==0) {
                        PublicVoids.showToast(context ,res.getString(R.string.load_save_no_valid_filename));
                        return;
                    }
                    if(!filename.endsWith(ActivityMain.custom_leds_extention)) {
                        filename+=ActivityMain.custom_leds_extention;
                    }
                    if(!PublicVoids.isValidFilename(filename)){
                        PublicVoids.showToast(context ,res.getString(R.string.load_save_no_valid_filename));
                        return;
                    }
                    File externalStorage = Environment.getExternalStorageDirectory();
                    // The path is plain string concatenation of the storage root,
                    // custom_components_folder and the file name, so the folder constant has to
                    // carry its own separators.
                    String file_to_save = externalStorage.getPath()+ActivityMain.custom_components_folder+filename;

                    // An existing file is never overwritten; the user must choose another name.
                    if(new File(file_to_save).exists()) {
                        PublicVoids.showToast(context , res.getString(R.string.io_type_display_dlg_export_file_is_exist));
                        return;
                    }

                    ArrayList<Bitmap> bitmaps =new ArrayList<Bitmap>();
                    // Off and on images are required, while the animation frames are optional.
                    if(IV_off.getDrawable()==null || IV_on.getDrawable()==null) {
                        PublicVoids.showInfoDialog(context ,  res.getString(R.string.buttons_images_no_selected_images));
                        return ;
                    }
                    bitmaps.clear();
                    // Slot order is off, on, off again, then the animation frames, so the off
                    // bitmap sits at both index 0 and index 2.
                    BitmapDrawable bitmapDrawable  =(BitmapDrawable) IV_off.getDrawable();
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    bitmaps.add(bitmap);
                    bitmaps.add(((BitmapDrawable) IV_on.getDrawable()).getBitmap());
                    bitmaps.add(bitmap);

                    // Each frame is read in its own try block, so a failed cast or an
                    // out-of-memory on one frame drops only that frame. Empty slots are skipped
                    // and later frames move down: with frames 1 and 3 set, the list has 5 entries
                    // and frame 3 lands at index 4, and padding then adds 2 nulls.
                    try {
                        bitmapDrawable = (BitmapDrawable) IV_animation1.getDrawable();
                        if (bitmapDrawable != null) bitmaps.add(bitmapDrawable.getBitmap());
                    }
                    catch(Exception | OutOfMemoryError ex) {}

                    try {
                        bitmapDrawable = (BitmapDrawable) IV_animation2.getDrawable();
                        if (bitmapDrawable != null) bitmaps.add(bitmapDrawable.getBitmap());
                    }
                    catch(Exception | OutOfMemoryError ex) {}

                    try {
                        bitmapDrawable = (BitmapDrawable) IV_animation3.getDrawable();
                        if (bitmapDrawable != null) bitmaps.add(bitmapDrawable.getBitmap());
                    }
                    catch(Exception | OutOfMemoryError ex) {}

                    try {
                        bitmapDrawable = (BitmapDrawable) IV_animation4.getDrawable();
                        if (bitmapDrawable != null) bitmaps.add(bitmapDrawable.getBitmap());
                    }
                    catch(Exception | OutOfMemoryError ex) {}

                    // the led file always holds 7 image slots
                    while(bitmaps.size()< 7) bitmaps.add(null);

                    // Nothing is written unless external storage is writable; otherwise an info
                    // dialog explains the failure and the dialog stays open.
                    if (externalStorage.canWrite()) {
                        String createFolder = externalStorage.getAbsolutePath() + ActivityMain.custom_components_folder;
                        File folder = new File(createFolder);
                        if (!folder.exists()) {
                            folder.mkdirs();
                            PublicVoids.showToast(context ,"Folder created");
                        }

                        // One insertImage call per slot in list order, nulls included, so position
                        // in the file matches list index; with no frames that is 3 bitmaps
                        // followed by 4 nulls.
                        ClassDatabaseCustomButton db =new ClassDatabaseCustomButton(context,file_to_save);
                        // The fixed bound of 7 relies on the padding above, so get(i) stays in
                        // range even when only the off and on images were chosen.
                        for (int i=0;i< 7;i++) db.insertImage(bitmaps.get(i));

                        PublicVoids.showToast(context , "New Led created");
                        // The dialog is dismissed before the callback runs, so the callback sees
                        // the creator dialog already closed.
                        dialog_images.dismiss();
                        if (ClassSelectorLedCreator.this.callBack != null) {
                            ClassSelectorLedCreator.this.callBack.onCreateNewLed();
                         }

                    }
                    else PublicVoids.showInfoDialog(context , res.getString(R.string.buttons_images_save_error));
            }
        });

        // One listener serves all six slots; the tapped view is kept in v so the chosen image goes
        // back to whichever slot opened the picker.
        View.OnClickListener imageListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final View v = view;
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
                    // On first use the images folder is created, so the list starts empty until
                    // images are copied into it.
                    if (!sdDirectory.exists()) {
                        sdDirectory.mkdirs();
                        PublicVoids.showToast(context , "Images folder created");
                    }

                    if (sdDirectory.isDirectory()) {
                        ArrayList<File> inFiles = new ArrayList<File>();
                        File[] files = sdDirectory.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            // The match is a case-sensitive suffix check, so "lamp.PNG" is not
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

                                // The picker closes before decoding; if loadBitmapFromFile returns
                                // null the slot keeps its previous image and an error dialog is
                                // shown.
                                dialog_select_image.dismiss();
                                Bitmap bm = PublicVoids.loadBitmapFromFile(filename);
                                if (bm != null) ((ImageView) v).setImageBitmap(bm);
                                else
                                    PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));

                            }
                        });
                    }
                    // Back only closes the picker and leaves the slot unchanged.
                    ImageView IV_back =(ImageView) dialog_select_image.findViewById(R.id.IV_back);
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
        };

        // Setting the drawable to null makes the save handler's null check skip this frame.
        IV_animation1_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IV_animation1.setImageDrawable(null);
            }
        });

        IV_animation2_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IV_animation2.setImageDrawable(null);
            }
        });

        IV_animation3_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IV_animation3.setImageDrawable(null);
            }
        });

        IV_animation4_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IV_animation4.setImageDrawable(null);
            }
        });


        // Off and on share the picker listener with the frames, but have no clear buttons, so they
        // can be replaced but not emptied.
        IV_off.setOnClickListener(imageListener);
        IV_on.setOnClickListener(imageListener);
        IV_animation1.setOnClickListener(imageListener);
        IV_animation2.setOnClickListener(imageListener);
        IV_animation3.setOnClickListener(imageListener);
        IV_animation4.setOnClickListener(imageListener);


        IV_off.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_on.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_animation1_x.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_animation2_x.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_animation3_x.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_animation4_x.setOnTouchListener(PublicVoids.imageViewTouchListener);

        dialog_images.show();

        backView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog_images.dismiss();}
        });


    }

    //---- interfaces -------------

    public interface LedCustomCallbackInterface { void onCreateNewLed(); }
}
