/*
 * Lets the user pick a set of LED images and shows the chosen bitmaps in the image views passed to
 * the constructor. A set can be a built-in row of defaultButtonsArray or a custom file found in
 * the custom components folder on external storage. show() opens a dialog that lists the default
 * sets, and tapping a row calls select(int) with that row's id. Its load-custom button opens a
 * second dialog, and loadImagesAsyncTask fills that dialog's list from getFilesList(). Both select
 * overloads overwrite the shared image fields and defautButtonSetID, then refresh the views.
 * callBack.onSelectLed runs only after a pick made in a dialog, not on a direct select call.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ClassSelectorLed {
    ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7;
    /**
     * Marker value for defautButtonSetID when the current images came from a custom file rather
     * than from a defaultButtonsArray row.
     */
    public static int CUSTOM_LED=10000;
    Context context;
    ClassDatabase controller;
    Resources res;
    /**
     * In each row, element 0 is the set's id and the other elements are drawable resource ids.
     * show() previews elements 1 and 2, and select(int) reads elements 1, 2 and 4 to 7, so every
     * row needs at least eight elements.
     */
    Integer[][] defaultButtonsArray;
    LedCallbackInterface callBack;
    /**
     * These hold the current bitmaps and are replaced by each select call. In select(int), an
     * image is null when its resource could not be read as a BitmapDrawable.
     */
    Bitmap image1=null,image2=null,image3=null,image4=null,image5=null,image6=null,image7=null;
    /**
     * Holds either a defaultButtonsArray id or CUSTOM_LED.
     */
    int defautButtonSetID=0;

    /**
     * Only stores references and reads the Resources once; the views stay unchanged until a select
     * method is called.
     */
    public ClassSelectorLed(Context context, ClassDatabase controller, Integer[][] defaultButtonsArray, ImageView imageView1, ImageView imageView2, ImageView imageView4, ImageView imageView5, ImageView imageView6, ImageView imageView7, LedCallbackInterface callBack) {
        this.context = context;
        this.controller=controller;
        res=this.context.getResources();
        this.callBack=callBack;
        this.defaultButtonsArray=defaultButtonsArray;
        this.imageView1=imageView1;
        this.imageView2=imageView2;
        this.imageView4=imageView4;
        this.imageView5=imageView5;
        this.imageView6=imageView6;
        this.imageView7=imageView7;
    }

    public interface LedCallbackInterface{
        public void onSelectLed();
    }


    /**
     * Returns the files in the custom components folder whose names end with the custom LED
     * extension. A missing or unreadable folder gives an empty list, and the order is whatever
     * listFiles returns.
     */
    private ArrayList<File> getFilesList() {
        File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ActivityMain.custom_components_folder); //file path
        ArrayList<File> list=new ArrayList<>();
        if(filePath.isDirectory()) {
            // listFiles can return null when the directory cannot be read; that case gives an
            // empty list.
            File[] files= filePath.listFiles();

            for(int f=0;files!=null && f<files.length;f++){
                File file=files[f];
                if (file.getName().endsWith(ActivityMain.custom_leds_extention)) {
                    list.add(file);
                }
            }

        }
        return list;
    }



    void show(){
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_settings_button_images);
        final ListView listView = (ListView)dialogSelect.findViewById(R.id.LV_list);
        ImageView loadCustomView = (ImageView)dialogSelect.findViewById(R.id.IV_loadCustom);
        ArrayList<ClassDefaultLedsImages> myList=new ArrayList<>();
        // Each default set is previewed by its first two images, decoded at a 64 by 64 target
        // size; the remaining slots of ClassDefaultLedsImages stay null. Because rows are added in
        // array order, list position equals the row index in defaultButtonsArray.
        for(int i=0;i<defaultButtonsArray.length;i++){
            Bitmap bitmap1 = PublicVoids.decodeSampledBitmapFromResource(res, defaultButtonsArray[i][1], 64, 64);
            Bitmap bitmap2 = PublicVoids.decodeSampledBitmapFromResource(res, defaultButtonsArray[i][2], 64, 64);
            myList.add( new ClassDefaultLedsImages(0,bitmap1,bitmap2,null,null,null,null,null));
        }
        ListAdapterLedIconsDefaultNew myAdapter = new ListAdapterLedIconsDefaultNew(context,myList);
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos,long id) {
                dialogSelect.dismiss();
                // pos is also the row index, since the list was built from defaultButtonsArray in
                // order.
                defautButtonSetID=defaultButtonsArray[pos][0];
                select(defautButtonSetID);
                dialogSelect.dismiss();
                if(callBack!=null)callBack.onSelectLed();
            }
        });
        loadCustomView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        loadCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default dialog closes before the custom dialog is built, so only one
                // selector dialog is visible at a time.
                dialogSelect.dismiss();
                final Dialog dialogCustomSelect = new Dialog(context);
                dialogCustomSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCustomSelect.setContentView(R.layout.dialog_leds_custom_list);
                final TextView titleView = (TextView)dialogCustomSelect.findViewById(R.id.TV_windowTitle);
                final ListView LV_listCustom = (ListView)dialogCustomSelect.findViewById(R.id.LV_list);
                final ImageView addView = (ImageView)dialogCustomSelect.findViewById(R.id.IV_add);
                titleView.setText(res.getString(R.string.led_window_title));
                // The file scan and image loading start 100 ms later through a Handler on this
                // thread, which runs after dialogCustomSelect.show() at the end of this click
                // handler.
                Runnable r=new Runnable() {
                    @Override
                    public void run() {
                        new loadImagesAsyncTask(getFilesList(),LV_listCustom).execute();
                    }
                };
                Handler h=new Handler();
                h.postDelayed(r,100);
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The creator's callback clears the list and reloads all custom files from
                        // disk, so a newly created LED appears in the list.
                        ClassSelectorLedCreator creator = new ClassSelectorLedCreator(context, new ClassSelectorLedCreator.LedCustomCallbackInterface() {
                            @Override
                            public void onCreateNewLed() {
                                LV_listCustom.setAdapter(null);
                                new loadImagesAsyncTask(getFilesList(),LV_listCustom).execute();
                            }
                        });
                    }
                });
                LV_listCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int pos,long id) {
                        dialogSelect.dismiss();
                        // The cast holds because the adapter set by loadImagesAsyncTask is built
                        // from a list of ClassSevenImages.
                        ClassSevenImages item = (ClassSevenImages) LV_listCustom.getItemAtPosition(pos);
                        try {
                            // The bitmaps are read again from the item's file rather than taken
                            // from the list item. Only a file that yields exactly seven bitmaps is
                            // applied; otherwise, or on any exception, the dialog stays open and
                            // nothing changes.
                            ClassDatabaseCustomButton dbcb=new ClassDatabaseCustomButton(context,item.imagesFile.getAbsolutePath());
                            ArrayList<Bitmap> arrayList=dbcb.loadCustomButtonImages();
                            if(arrayList.size()==7){
                                dialogCustomSelect.dismiss();
                                defautButtonSetID=CUSTOM_LED;
                                select(arrayList.get(0),arrayList.get(1),arrayList.get(2),arrayList.get(3),arrayList.get(4),arrayList.get(5),arrayList.get(6));
                                if(callBack!=null)callBack.onSelectLed();
                            }
                        }catch (Exception ex){}
                    }
                });
                final ImageView backView = (ImageView) dialogCustomSelect.findViewById(R.id.IV_back);
                backView.setOnTouchListener(PublicVoids.imageViewTouchListener);
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCustomSelect.dismiss();
                    }
                });
                dialogCustomSelect.show();
            }
        });
        // Back closes the default dialog without changing the current selection or calling the
        // callback.
        final ImageView backView = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        backView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }

    /**
     * Stores the given bitmaps and shows them. Each view is set in its own try block, so a failure
     * on one slot is logged with its slot number while the other slots still update. Does not call
     * callBack.
     */
    public void select(Bitmap bitmap1,Bitmap bitmap2,Bitmap bitmap3,Bitmap bitmap4,Bitmap bitmap5,Bitmap bitmap6,Bitmap bitmap7){
        defautButtonSetID=CUSTOM_LED;
        try {

            image1 = bitmap1;
            image2 = bitmap2;
            image4 = bitmap4;
            image5 = bitmap5;
            image6 = bitmap6;
            image7 = bitmap7;

            try {
                this.imageView1.setImageBitmap(image1);
            } catch (Exception ex) {
                Log.e("ClassSelectorLed", "=========1 " + ex.getMessage());
            }

            try {
                this.imageView2.setImageBitmap(image2);
            } catch (Exception ex) {
                Log.e("ClassSelectorLed", "=========2 " + ex.getMessage());
            }
            try {
                this.imageView4.setImageBitmap(image4);
            } catch (Exception ex) {
                Log.e("ClassSelectorLed", "=========4 " + ex.getMessage());
            }
            try {
                this.imageView5.setImageBitmap(image5);
            } catch (Exception ex) {
                Log.e("ClassSelectorLed", "=========5 " + ex.getMessage());
            }
            try {
                this.imageView6.setImageBitmap(image6);
            } catch (Exception ex) {
                Log.e("ClassSelectorLed", "=========6 " + ex.getMessage());
            }
            try {
                this.imageView7.setImageBitmap(image7);
            } catch (Exception ex) {
                Log.e("ClassSelectorLed", "=========7 " + ex.getMessage());
            }
        }catch (Exception ex){}
    }

    /**
     * Finds the row whose element 0 equals the id. An unknown id selects row 0, and
     * defautButtonSetID becomes that row's id rather than the argument. For example, with row ids
     * 5 and 9, select(7) uses index 0 and stores 5. An empty defaultButtonsArray throws at index
     * 0.
     */
    public void select(int defaultButtonSetID){
        // falls back to the first default set when the id is not found
        int index=0;
        for(int i=0;i<defaultButtonsArray.length;i++){
            if(defaultButtonSetID==defaultButtonsArray[i][0]){
                index=i;
                break;
            }
        }
        defautButtonSetID=defaultButtonsArray[index][0];
        // Each image is set to null before its lookup. A resource that fails to load, or is not a
        // BitmapDrawable, then leaves null instead of the previous set's bitmap, and the view is
        // cleared.
        image1 = null;
        try {
            image1 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[index][1])).getBitmap();
        } catch (Exception ex){}

        image2 = null;
        try {
            image2 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[index][2])).getBitmap();
        } catch (Exception ex){}

        image4 = null;
        try {
            image4 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[index][4])).getBitmap();
        } catch (Exception ex){}
        image5 = null;
        try {
            image5 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[index][5])).getBitmap();
        } catch (Exception ex){}
        image6 = null;
        try {
            image6 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[index][6])).getBitmap();
        } catch (Exception ex){}
        image7 = null;
        try {
            image7 = ((BitmapDrawable)res.getDrawable(defaultButtonsArray[index][7])).getBitmap();
        } catch (Exception ex){}

        // Views are updated only after all bitmaps are resolved; each update is guarded separately
        // and logs its slot number on failure.
        try
        {
            this.imageView1.setImageBitmap(image1);
        }catch (Exception ex){Log.e("ClassSelectorLed","=========1 "+ex.getMessage());}

        try {
            this.imageView2.setImageBitmap(image2);
        }catch (Exception ex){Log.e("ClassSelectorLed","=========2 "+ex.getMessage());}
        try {

            this.imageView4.setImageBitmap(image4);
        }catch (Exception ex){Log.e("ClassSelectorLed","=========4 "+ex.getMessage());}
        try {
            this.imageView5.setImageBitmap(image5);
        }catch (Exception ex){Log.e("ClassSelectorLed","=========5 "+ex.getMessage());}
        try {
            this.imageView6.setImageBitmap(image6);
        }catch (Exception ex){Log.e("ClassSelectorLed","=========6 "+ex.getMessage());}
        try {
            this.imageView7.setImageBitmap(image7);
        }catch (Exception ex){Log.e("ClassSelectorLed","=========7 "+ex.getMessage());}
    }

    /**
     * Attach this listener to a view so that tapping the view opens the selector dialog.
     */
    public View.OnClickListener imageClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            show();
        }
    };

    /**
     * Loads custom LED files in the background and then fills the given ListView with them. The
     * constructor runs on the calling thread and shows the progress dialog at once, and
     * onPreExecute shows it again before the background work starts.
     */
    class loadImagesAsyncTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<File> myFilesList;
        private ListView myListView;
        ProgressDialog progressDialog ;
        /**
         * This list is filled only in doInBackground and read only in onPostExecute, which runs
         * after doInBackground returns.
         */
        private ArrayList<ClassSevenImages> myList=null;

        public loadImagesAsyncTask(ArrayList<File> list,ListView listView){
            myList=new ArrayList<>();
            progressDialog = new ProgressDialog(context);
            myFilesList=list;
            myListView=listView;
            progressDialog.setMessage("loading....");
            progressDialog.setTitle("Custom Leds");
            progressDialog.show();
        }


        /**
         * Each file is opened on the background thread. Files that do not yield exactly seven
         * bitmaps, or that throw, are skipped silently, but the progress message still advances
         * for them.
         */
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < myFilesList.size(); i++) {
                try {
                    File file = myFilesList.get(i);
                    ClassDatabaseCustomButton dbcb=new ClassDatabaseCustomButton(context,file.getAbsolutePath());
                    ArrayList<Bitmap> arrayList=dbcb.loadCustomButtonImages();
                    if(arrayList.size()==7){
                        myList.add(new ClassSevenImages(file,arrayList.get(0),arrayList.get(1),arrayList.get(2),arrayList.get(3),arrayList.get(4),arrayList.get(5),arrayList.get(6)));
                    }
                    // Posted to the UI thread; the counter is zero-based, so the first
                    // file shows as 0.
                    final int n=i;
                    // Dialog text is changed by posting to the list view, because the progress
                    // dialog must not be touched from the background thread.
                    myListView.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage("Loading... "+n);
                        }
                    });
                } catch (Exception e) {
                }
            }
            return null;
        }



        protected void onPostExecute(Void x) {
            // Runs on the UI thread and replaces any earlier adapter with one holding every file
            // that loaded successfully; it uses ActivityMain.appContext rather than the dialog's
            // context.
            ListAdapterLedIconsCustom7 adapter = new ListAdapterLedIconsCustom7(ActivityMain.appContext,myList);
            myListView.setAdapter(adapter);
            myListView.invalidate();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
