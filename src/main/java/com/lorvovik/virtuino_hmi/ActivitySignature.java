/*
 * Edits the app's branding: splash image, welcome message, shortcut name and icon, and whether a
 * shortcut is created. onCreate reads the saved values from ClassDatabase and hands the two
 * bitmaps to ClassSelectorLoadImage helpers, whose image fields then hold the current choice. The
 * reset buttons put the built-in bitmaps into those helpers, and the test button shows the splash
 * image and message in a dialog for three seconds. Save works only with version_licence 1; it
 * writes the splash image and a new ClassAppSettings, then closes the screen.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivitySignature extends Activity{
    /**
     * Created as a field initializer, so it exists before onCreate runs.
     */
    ClassDatabase db = new ClassDatabase(this);
    Resources res;
    ClassLockOptions projectSettingsBefore=null;
    EditText ET_wellcome;
    ClassSelectorLoadImage selectorLoadImageSplash;
    ClassSelectorLoadImage selectorLoadImageShortCut;
    String  selectedImagePath="";
    Bitmap selectedImage=null;
    Bitmap splashImage;
    Bitmap shortcutIcon=null;
    Dialog dialogLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_signature);
        res=getResources();
        projectSettingsBefore = db.getLockOptions();
        // Keeps the soft keyboard hidden on entry even though the screen has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ImageView IV_save=(ImageView) findViewById(R.id.IV_saveIcon);
        final ImageView IV_image=(ImageView) findViewById(R.id.IV_splash_image);

        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        Button  BT_change=(Button) findViewById(R.id.BT_splashTest);
        Button  BT_resetImage=(Button) findViewById(R.id.BT_resetSplash);
        Button  BT_resetIcon=(Button) findViewById(R.id.BT_resetAppIcon);
        ET_wellcome=(EditText) findViewById(R.id.ET_wellcome);
        final EditText ET_shortcut_name=(EditText) findViewById(R.id.ET_shortcut_name);
        final ImageView IV_shortcut_image=(ImageView) findViewById(R.id.IV_shortcut_image);
        final CheckBox CB_shortcutCreate=(CheckBox) findViewById(R.id.CB_shortcutCreate);

// read settings
        ClassAppSettings  ps=db.getAppSettings();
        ET_shortcut_name.setText(ps.appName);
        // The saved icon becomes the starting bitmap for the shortcut selector built further down.
        shortcutIcon=ps.appImage;
        IV_shortcut_image.setImageBitmap(shortcutIcon);
        // A stored 0 leaves the box unchecked; any other value checks it.
        if(ps.createSortcut==0) CB_shortcutCreate.setChecked(false);
        else CB_shortcutCreate.setChecked(true);
        // With no saved message, the field keeps whatever text the layout gives it.
        if(ps.welcomeMessage != null) ET_wellcome.setText(ps.welcomeMessage);

        splashImage=db.getSplashImage();


        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any licence value other than 1 shows the pro-version dialog and returns before
                // anything is written.
                if(ActivityMain.version_licence !=1) {
                    PublicVoids.showNoProDialog(ActivitySignature.this,res.getString(R.string.public_pro_version_info1));
                    return;
                }
                // The selectors' image fields are what gets saved, not splashImage or
                // shortcutIcon; the reset buttons reach them through setBitMap.
                db.updateSplashImage(selectorLoadImageSplash.image);
                // Starts from the app_name string as the shortcut name; createSortcut is set to 1
                // only when the box is checked, otherwise it keeps the constructor's value.
                ClassAppSettings  ps=new ClassAppSettings(0,res.getString(R.string.app_name),"",selectorLoadImageShortCut.image,ET_wellcome.getText().toString());
                if(CB_shortcutCreate.isChecked()) ps.createSortcut=1;

                String manualInput=ET_shortcut_name.getText().toString().trim();
                // A blank field keeps the default name, so "   " trims to empty and app_name is
                // saved.
                if(manualInput.length()>0) ps.appName=manualInput;
                db.updateAppSettings(ps);
                finish();

            }
        });



        // The selectors are built only after splashImage and shortcutIcon are loaded, since they
        // receive them as the starting images; Save and the test button read their image fields.
        selectorLoadImageSplash=new ClassSelectorLoadImage(this,splashImage,IV_image,null);
        selectorLoadImageShortCut=new ClassSelectorLoadImage(this,shortcutIcon,IV_shortcut_image,null);

        BT_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showSplashScreen();
            }
        });

        BT_resetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // APP_TYPE_MODBUS gets the modbus logo; MQTT and any other app type get the MQTT
                // logo.
                if(ActivityMain.appType==ActivityMain.APP_TYPE_MODBUS) splashImage =BitmapFactory.decodeResource(res, R.drawable.virtuino_logo_1280_modbus);
                else if(ActivityMain.appType==ActivityMain.APP_TYPE_MQTT) splashImage =BitmapFactory.decodeResource(res, R.drawable.virtuino_logo_1280_mqtt);
                else splashImage =BitmapFactory.decodeResource(res, R.drawable.virtuino_logo_1280_mqtt);
                selectorLoadImageSplash.setBitMap(splashImage);
            }
        });

        BT_resetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is shown in the preview and passed to selectorLoadImageShortCut,
                // so Save stores it.
                shortcutIcon=BitmapFactory.decodeResource(res, R.drawable.app_icon);
                // decodeResource may return null; in that case the preview and the selector both
                // keep the previous icon.
                if(shortcutIcon!=null) IV_shortcut_image.setImageBitmap(shortcutIcon);
                if(shortcutIcon!=null) selectorLoadImageShortCut.setBitMap(shortcutIcon);
            }
        });



        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });








    }

    /**
     * Previews the splash with the image the selector holds now and the welcome field's current
     * text, so unsaved edits are shown too.
     */
    public void showSplashScreen(){
        dialogLoading = new Dialog(this);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.setContentView(R.layout.dialog_loading);
        // The dialog can't be cancelled, so it stays until loadingRunnable dismisses it.
        dialogLoading.setCancelable(false);
        TextView TV_loadingText= (TextView) dialogLoading.findViewById(R.id.TV_loadingText);
        ImageView imageView1=(ImageView) dialogLoading.findViewById(R.id.imageView1);


        imageView1.setImageBitmap(selectorLoadImageSplash.image);
        // welcome message
        TV_loadingText.setText(ET_wellcome.getText().toString());
        dialogLoading.show();
        // The no-argument Handler posts to this thread's looper, so the dismiss runs on the UI
        // thread 3000 ms later.
        new Handler().postDelayed(loadingRunnable, 3000);


    }


    public Runnable loadingRunnable=new Runnable() {
        @Override
        public void run() {
            // Dismisses whatever dialog dialogLoading refers to when the delay ends.
            dialogLoading.dismiss();
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app's chosen language after a configuration change.
        ClassLocale.initLanguage(this);
    }
}
