/*
 * Lets the user pick an off/on image pair for a button and shows the chosen pair in two image
 * views. show() lists the built-in pairs from defaultButtonsArray, and a tap on one goes through
 * select(int). From that dialog, a second dialog lists the custom pair files found in the
 * external-storage components folder; loadImagesAsyncTask reads these off the UI thread.
 * showCustomButtonsDialog lets the user build a new pair from image files and save it to that
 * folder. Every selection path sets defautButtonSetID and image1/image2, and CUSTOM_BUTTON marks a
 * pair that came from a file.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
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

public class ClassSelectorButtons {
    Context context = null;
    Resources res = null;
    /**
     * Marker stored in defautButtonSetID when the pair came from a custom file. Passing it to
     * select(int) matches no row unless a row uses this id, so it falls back to row 0.
     */
    public static int CUSTOM_BUTTON=-10000;
    ImageView imageView1=null;
    ImageView imageView2=null;
    ButtonCallbackInterface callBack=null;
    public interface ButtonCallbackInterface {

    }


    /**
     * The currently selected off (image1) and on (image2) bitmaps. Both select overloads write
     * them, and so does the save handler in showCustomButtonsDialog.
     */
    Bitmap image1=null;
    Bitmap image2=null;



    /**
     * Holds either a column-0 id from defaultButtonsArray or CUSTOM_BUTTON.
     */
    int defautButtonSetID=0;
    ClassDatabase controller=null;




    /**
     * Each row is {id, off drawable resource, on drawable resource}. show() and select(int) read
     * columns 0 to 2, so every row needs three entries, and select(int) needs at least one row.
     */
    Integer[][] defaultButtonsArray;
    /**
     * Only stores references; the image views change only when select is called.
     */
    public ClassSelectorButtons(Context context, ClassDatabase controller, Integer[][]buttonSet, ImageView imageView1, ImageView imageView2, ButtonCallbackInterface CallBack) {
        this.context = context;
        this.controller=controller;
        this.res=this.context.getResources();
        callBack=CallBack;
        defaultButtonsArray=buttonSet; // id, offImageID, onImageID


        this.imageView1=imageView1;
        this.imageView2=imageView2;

    }



    /**
     * When false, show() hides both the icon and the label that lead to custom files, so only
     * built-in pairs can be picked. It is read while show() builds the dialog, so set it before
     * the dialog opens.
     */
    public boolean showCustomButton=true;

    /**
     * Attach this to an image view so that a tap opens the selector dialog.
     */
    public View.OnClickListener imageClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            show();
        }
    };

    void show(){
        final Dialog dialogSelect=new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_settings_button_images);

        ListView listViewH=(ListView)dialogSelect.findViewById(R.id.LV_list);
        ImageView loadCustomButton=(ImageView)dialogSelect.findViewById(R.id.IV_loadCustom);

        if(showCustomButton==false){
            loadCustomButton.setVisibility(View.GONE);
            TextView tv=(TextView)dialogSelect.findViewById(R.id.TV_loadCustom);
            tv.setVisibility(View.GONE);
        }

        // Each default pair is decoded downsampled to about 64x64 for the list thumbnails.
        // select(int) loads the full drawables again from resources.
        ArrayList<ClassDefaultButtonImages> list=new ArrayList<ClassDefaultButtonImages>();
        for(int i=0;i<defaultButtonsArray.length;i++){
            Bitmap off= PublicVoids.decodeSampledBitmapFromResource(res,defaultButtonsArray[i][1], 64, 64);
            Bitmap on= PublicVoids.decodeSampledBitmapFromResource(res, defaultButtonsArray[i][2],64, 64);
            list.add(new ClassDefaultButtonImages(0,off,on));
        }

        ListAdapterButtonIconsDefaultNew adapter=new ListAdapterButtonIconsDefaultNew(context,list);
        listViewH.setAdapter(adapter);
        listViewH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                dialogSelect.dismiss();
                // The clicked position indexes defaultButtonsArray directly, which relies on the
                // adapter keeping the array's row order.
                defautButtonSetID=defaultButtonsArray[arg2][0];
                ClassSelectorButtons.this.select(defautButtonSetID);
                dialogSelect.dismiss();
            }
        });
        loadCustomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first dialog closes before the custom list opens. The custom list's back
                // button therefore does not return to it.
                dialogSelect.dismiss();
                final Dialog dialogCustomSelect=new Dialog(context);
                dialogCustomSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCustomSelect.setContentView(R.layout.dialog_leds_custom_list);
                final TextView title=(TextView) dialogCustomSelect.findViewById(R.id.TV_windowTitle);
                final ListView LV_listCustom=(ListView) dialogCustomSelect.findViewById(R.id.LV_list);
                final ImageView addButton=(ImageView) dialogCustomSelect.findViewById(R.id.IV_add);

                title.setText(res.getString(R.string.buttons_window_title));

                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCustomButtonsDialog(context,LV_listCustom);
                    }
                });


                /////////////////////////////////////////find buttons files


                File rootFolder = Environment.getExternalStorageDirectory();
                // The path is built by string concatenation, so the folder constant has to supply
                // its own separators.
                File path = new File(rootFolder.getAbsolutePath() + ActivityMain.custom_components_folder);
                final ArrayList<File> filesList=new ArrayList<>();

                if (path.isDirectory()) {
                    File[]files = path.listFiles();
                    // listFiles() returns null when the folder cannot be read, which ends the loop
                    // with an empty list.
                    for(int i=0;files!=null && i<files.length;i++){
                        File f =files[i];
                        // Only names ending in the custom button extension are kept; every other
                        // file is ignored.
                        if(f.getName().endsWith(ActivityMain.custom_buttons_extention)) filesList.add(f);
                    }
                }


                // The background task fills this list, and the row click handler below indexes it
                // by list position.
                final ArrayList<ClassTwoImages> customLedsList=new ArrayList<>();

//////////////////////////////////  load files
                Runnable r = new Runnable() {
                    public void run() {
                        new loadImagesAsyncTask(customLedsList,filesList,LV_listCustom).execute();
                    }
                };

                // The runnable is posted to this thread's handler and runs after this click
                // handler returns. By then dialogCustomSelect.show() has run, so the task's
                // progress dialog opens on top of the custom list.
                new Handler().postDelayed(r, 100);

                LV_listCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        dialogSelect.dismiss();
                        // The adapter is built from this same list in onPostExecute, so row
                        // position N is customLedsList.get(N).
                        ClassTwoImages item=customLedsList.get(arg2);
                        try{
                            // The pair is read again from its file. If the file holds fewer than
                            // two images, or reading throws, the custom list stays open and the
                            // selection is unchanged.
                            ClassDatabaseCustomButton controller=new ClassDatabaseCustomButton(context,item.imagesFile.getAbsolutePath());
                            ArrayList<Bitmap> b=controller.loadCustomButtonImages();
                            if(b.size()>=2){
                                dialogCustomSelect.dismiss();
                                ClassSelectorButtons.this.defautButtonSetID=ClassSelectorButtons.CUSTOM_BUTTON;
                                ClassSelectorButtons.this.select(b.get(0),b.get(1));
                            }
                        }
                        catch (Exception e){
                        }
                    }
                });
                // Closes only the custom list; the selection stays as it was.
                final ImageView back=(ImageView)dialogCustomSelect.findViewById(R.id.IV_back);
                back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCustomSelect.dismiss();
                    }
                });
                dialogCustomSelect.show();
            }
        });


        // Closes the selector without changing defautButtonSetID or the images.
        final ImageView back=(ImageView)dialogSelect.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();

    }
    /**
     * Reads each candidate file in doInBackground and keeps pairs that hold at least two images.
     * It binds them to the list view in onPostExecute on the UI thread. The constructor runs on
     * the UI thread, through the posted runnable, so it can create and show the progress dialog.
     */
    class loadImagesAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(context);
        private ArrayList<ClassTwoImages> myList;
        private ArrayList<File> myFilesList;
        private ListView myListView;
        public loadImagesAsyncTask(ArrayList<ClassTwoImages> l, ArrayList<File> fileList, ListView listView)  {
            this.myList = l;
            this.myFilesList=fileList;
            this.myListView=listView;
            progressDialog.setMessage("loading....");
            progressDialog.setTitle("Custom Buttons");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The exception is caught per file, so a file that fails to open only skips that file
            // and the loop continues.
            for(int i=0;i<myFilesList.size();i++){
                try{
                    File f=myFilesList.get(i);
                    ClassDatabaseCustomButton controller=new ClassDatabaseCustomButton(context,f.getAbsolutePath());
                    ArrayList<Bitmap> b=controller.loadCustomButtonImages();
                    // myList is filled from the background thread. The list view gets it only in
                    // onPostExecute, after the loop has finished.
                    if(b.size()>=2) myList.add(new ClassTwoImages(f, b.get(0), b.get(1)));
                    // Posts the progress text to the UI thread.
                    final int n=i;
                    myListView.post(new Runnable() {
                        public void run() {
                            progressDialog.setMessage("Loading... "+n);
                        }
                    });
                }
                catch (Exception e){
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter is built with the application-level context from ActivityMain rather
            // than the dialog context.
            ListAdapterButtonsIconsCustom adapter=new ListAdapterButtonsIconsCustom(ActivityMain.appContext,myList);
            myListView.setAdapter(adapter);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Marks the selection as custom and shows the pair. A null bitmap still clears its field but
     * leaves that image view showing the old image.
     */
    public void select(Bitmap b1, Bitmap b2){
        defautButtonSetID=CUSTOM_BUTTON;
        try{
            this.image1=b1;
            this.image2=b2;
            if(this.image1!=null) imageView1.setImageBitmap(this.image1);
            if(this.image2!=null) imageView2.setImageBitmap(this.image2);
        }
        catch (Exception e){
        }
    }


    /**
     * Looks up the row whose column 0 equals id. For example, with row ids {3, 7}, select(7) picks
     * index 1. select(5) picks index 0 and stores 3, not 5, in defautButtonSetID. The drawables
     * are cast to BitmapDrawable, so each resource must be a bitmap image.
     */
    public void select(int  id){

        // falls back to the first button set when the id is not found
        int index=0;
        for(int i=0;i<defaultButtonsArray.length;i++){
            if(id==defaultButtonsArray[i][0]){
                index=i;
                break;
            }
        }

        defautButtonSetID=defaultButtonsArray[index][0];
        this.image1 =   ((BitmapDrawable) res.getDrawable(defaultButtonsArray[index][1])).getBitmap();
        this.image2 =  ((BitmapDrawable) res.getDrawable(defaultButtonsArray[index][2])).getBitmap();
        if(this.image1 !=null) imageView1.setImageBitmap(this.image1);
        if(this.image2 !=null) imageView2.setImageBitmap(this.image2);
    }


////////////////////////////////////////// Create Custom button dialog


    void showCustomButtonsDialog(final Context context, final ListView LV_list) {

       // Opens the creator dialog, where the user picks an off and an on image from the images
       // folder and saves them as a new custom file. This local res comes from the passed context
       // and shadows the field.
       final Resources res=context.getResources();

        // Here a missing permission only triggers a toast and a request, and the dialog still
        // opens. The save handler checks again and stops if the permission is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if( !PublicVoids.doesUserHaveStoragePermission(context)){
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }

        final Dialog dialog_images = new Dialog(context);
        dialog_images.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_images.setContentView(R.layout.dialog_settings_button_creator);
        final EditText ET_filename = (EditText) dialog_images.findViewById(R.id.ET_filename);
        final ImageView IV_off = (ImageView) dialog_images.findViewById(R.id.IV_off);
        final ImageView IV_on = (ImageView) dialog_images.findViewById(R.id.IV_on);
        final ImageView saveImageButton = (ImageView) dialog_images.findViewById(R.id.IV_saveImage);
        saveImageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final View.OnClickListener saveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if( !PublicVoids.doesUserHaveStoragePermission(context)){
                        PublicVoids.showToast(context,"No permission");
                        PublicVoids.makePermitionRequest(context);
                        return;
                    }
                }

                ///////////////////////////////////////////  check for valid file name

                String filename = ET_filename.getText().toString().trim();
                // Names that are empty after trimming are rejected before anything touches
                // storage.
                if (filename.length() == 0) {
                    String str = res.getString(R.string.load_save_no_valid_filename);
                    PublicVoids.showToast(context, str);
                    return;
                }
                // The extension is appended when missing, e.g. "lamp" becomes "lamp" plus the
                // extension. Validation then checks the full name.
                if (!filename.endsWith(ActivityMain.custom_buttons_extention))
                    filename += ActivityMain.custom_buttons_extention;

                if (!PublicVoids.isValidFilename(filename)) {
                    String str = res.getString(R.string.load_save_no_valid_filename);
                    PublicVoids.showToast(context, str);
                    return;
                }
                File rootFolder = Environment.getExternalStorageDirectory();
                File file = new File(rootFolder.getPath() + ActivityMain.custom_components_folder + filename);
                // An existing file is never overwritten; the user has to choose another name.
                if (file.exists()) {
                    String str = res.getString(R.string.io_type_display_dlg_export_file_is_exist);
                    PublicVoids.showToast(context, str);
                    return;
                }

                ////////////////////////////////     check if there are 2 images selected
                if (IV_off.getDrawable() == null || IV_on.getDrawable() == null) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.buttons_images_no_selected_images));
                    return;
                }
                // Both pickers must hold an image, which the check above ensures. setImageBitmap
                // wraps a bitmap in a BitmapDrawable, so the cast holds for images set by the
                // picker.
                image1 = ((BitmapDrawable) IV_off.getDrawable()).getBitmap();
                image2 = ((BitmapDrawable) IV_on.getDrawable()).getBitmap();

                //////////////////////////////////////////////////////////////////////////////////  save images to file
                if (rootFolder.canWrite()) {
                    // The file is written only when the storage root is writable. The components
                    // folder is created first if it is missing.
                    String filepath = rootFolder.getAbsolutePath() + ActivityMain.custom_components_folder;
                    File fl = new File(filepath);
                    if (!fl.exists()) {
                        fl.mkdirs();
                        PublicVoids.showToast(context, "Folder created");
                    }


                    // The off image is inserted before the on image, which matches the read order
                    // used elsewhere: get(0) is off and get(1) is on.
                    ClassDatabaseCustomButton controller = new ClassDatabaseCustomButton(context, file.getPath());
                    controller.insertImage(image1);
                    controller.insertImage(image2);
                    // The cast expects the ListAdapterButtonsIconsCustom that onPostExecute set on
                    // this list view. The new pair is appended to it without rescanning the
                    // folder.
                    ListAdapterButtonsIconsCustom adapter=(ListAdapterButtonsIconsCustom) LV_list.getAdapter();
                    adapter.listData.add(new ClassTwoImages(file,image1,image2));
                    PublicVoids.showToast(context, "New Button created");
                    adapter.notifyDataSetChanged();
                    dialog_images.dismiss();
                    // The new pair becomes the selection, and the custom list dialog stays open
                    // behind.
                    select(image1, image2);
                }
                else {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.buttons_images_save_error));
                }

            }
        };
        saveImageButton.setOnClickListener(saveClickListener);
        final View.OnClickListener selectImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                // A file picker for one image, opened from either IV_off or IV_on.
                final Dialog dialogSelectImage = new Dialog(context);
                dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelectImage.setContentView(R.layout.dialog_image_load);
                final TextView folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
                final TextView info = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
                info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));
                final ListView filesList=(ListView)dialogSelectImage.findViewById(R.id.list) ;
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
                folder.setText(" " + path);
                try {
                    File rootFolder = Environment.getExternalStorageDirectory();
                    File fl = new File(rootFolder.getAbsolutePath() + ActivityMain.images_folder);
                    if (!fl.exists()) {
                        fl.mkdirs();
                        PublicVoids.showToast(context, "Images folder created");
                    }

                    if (fl.isDirectory()) {
                        ArrayList<File> list = new ArrayList<File>();
                        File[] files = fl.listFiles();
                        // endsWith is case-sensitive, so only lowercase .png, .jpg and .gif names
                        // are listed; "PHOTO.JPG" would be skipped.
                        for (int i = 0; i < files.length; i++) {
                            File f = files[i];
                            if (f.getName().endsWith(".png") || f.getName().endsWith(".jpg") || f.getName().endsWith(".gif"))
                                list.add(f);

                        }
                        Collections.sort(list, ActivityLoadSave.Filelist_Comparator);
                        ListAdapterImagesFileList adapter=new ListAdapterImagesFileList(context,list);
                        filesList.setAdapter(adapter);
                        filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                                // v is the picker view that was tapped, so the chosen image fills
                                // whichever of IV_off or IV_on opened this dialog.
                                File f=(File) filesList.getItemAtPosition(arg2);
                                String source=f.getAbsolutePath().toString();
                                dialogSelectImage.dismiss();

                                Bitmap b = PublicVoids.loadBitmapFromFile(source);
                                if (b != null) ((ImageView) v).setImageBitmap(b);
                                else
                                    PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
                            }
                        });
                    }
                    dialogSelectImage.show();
                }
                catch (Exception e){
                    // Any failure while listing shows this error instead, and the picker dialog is
                    // not shown because show() sits inside the try.
                    PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
                }
                final ImageView back=(ImageView)dialogSelectImage.findViewById(R.id.IV_back);
                back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelectImage.dismiss();
                    }
                });
            }
        };
        final ImageView back=(ImageView)dialog_images.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_images.dismiss();
            }
        });
        // Both pickers share one listener; the tapped view arrives as v and receives the image.
        IV_off.setOnClickListener(selectImageClickListener);
        IV_on.setOnClickListener(selectImageClickListener);
        IV_off.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_on.setOnTouchListener(PublicVoids.imageViewTouchListener);



        dialog_images.show();

    }





}
