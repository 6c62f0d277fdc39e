/*
 * Screen that gathers a project file, an icon image and an app name, then passes them to an email
 * app as a request to turn the project into an installable app. The two selector dialogs write the
 * chosen absolute paths into projectFilename and iconFilename. The send handler on TV_email reads
 * those fields, so both pickers must have returned a file before a request can go out. The cost
 * shown comes from ActivityMain.getProjectCost, is read once when the screen is created and is not
 * refreshed afterwards. Two image buttons open a web page or close the screen.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ActivityExportToApk extends Activity {
    /**
     * Absolute path of the chosen project, or an empty string until the selector's callback sets
     * it; the send handler treats empty as nothing picked.
     */
    String projectFilename="";
    /**
     * Same rule as projectFilename, for the icon image chosen through ClassSelectorLoadImageFile.
     */
    String iconFilename="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the window
        // content has already been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the soft keyboard hidden on entry even though ET_enterName is on this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_export_to_apk);
        final Resources res=getResources();

        TextView TVinfo1=(TextView)findViewById(R.id.TV_info1);
        TextView TVinfo2=(TextView)findViewById(R.id.TV_info2);
        TVinfo1.setText(Html.fromHtml(getString(R.string.export_apk_info1)));
        TVinfo2.setText(Html.fromHtml(getString(R.string.export_apk_info2)));

        final TextView TV_selectProject=(TextView)findViewById(R.id.TV_selectProject);
        TextView TV_selectProjectIntro=(TextView)findViewById(R.id.TV_selectProjectIntro);
        TV_selectProjectIntro.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_selectProjectIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show file select dialog
                ArrayList<String> fileExtensions=new ArrayList<>();
                // Only files with one of these three project extensions are offered in the
                // selector.
                fileExtensions.add(ActivityMain.PROJECT_EXTENTION_MODBUS);
                fileExtensions.add(ActivityMain.PROJECT_EXTENTION_MQTT);
                fileExtensions.add(ActivityMain.PROJECT_EXTENTION_WEB);
                new ClassSelectorLoadFile(ActivityExportToApk.this, ActivityMain.projects_folder,false,false,fileExtensions,"", new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File selectedFile) {
                        // The full path is kept for attaching, while the label shows only the
                        // short file name.
                        projectFilename=selectedFile.getAbsolutePath();
                        TV_selectProject.setText(selectedFile.getName());
                    }
                });
            }
        });


        final TextView TV_selectIcon=(TextView)findViewById(R.id.TV_selectIcon);
        TextView TV_selectIconIntro=(TextView)findViewById(R.id.TV_selectIconIntro);
        TV_selectIconIntro.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_selectIconIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorLoadImageFile(ActivityExportToApk.this, new ClassSelectorLoadImageFile.CallbackInterface() {
                    @Override
                    public void onSelect(File imageFile) {
                        iconFilename=imageFile.getAbsolutePath();
                        TV_selectIcon.setText(imageFile.getName());
                    }
                });
            }
        });
        // Read once here, e.g. price 12 and widgetsCount 8 display as "12$" and "8 Widgets".
        final ClassWidgetsCostInfo costInfo=ActivityMain.getProjectCost();
        TextView TV_cost_intro=(TextView)findViewById(R.id.TV_cost_intro);
        TextView TV_cost_intro2=(TextView)findViewById(R.id.TV_cost_intro2);
        TV_cost_intro.setText(costInfo.price+"$");
        TV_cost_intro2.setText(costInfo.widgetsCount+" Widgets");

        final EditText ET_enterName=(EditText)findViewById(R.id.ET_enterName);
        TextView TV_email=(TextView)findViewById(R.id.TV_email);
        TV_email.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the order project, icon, name; the first one that fails shows
                // its toast and stops the send.
                if(projectFilename.length()==0){
                    PublicVoids.showToast(ActivityExportToApk.this,res.getString(R.string.select_project));
                    return;
                }
                if(iconFilename.length()==0){
                    PublicVoids.showToast(ActivityExportToApk.this,res.getString(R.string.select_icon));
                    return;
                }
                if(ET_enterName.getText().toString().trim().length()==0){
                    PublicVoids.showToast(ActivityExportToApk.this,res.getString(R.string.enter_app_name));
                    return;
                }
                // Trimmed, so " My Panel " becomes "My Panel", which is appended straight after
                // the colon in the body with no space.
                String appName=ET_enterName.getText().toString().trim();

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                // The message/rfc822 type steers the chooser toward email clients.
                emailIntent .setType("message/rfc822");
                emailIntent .putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"apk.requests@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Virtuino: export project to apk");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello, I want to convert my project to apk. The name of the app is:"+appName);

                ArrayList<String> attachments=new ArrayList<>();
                attachments.add(projectFilename);               //project full path
                attachments.add(iconFilename);                  //icon full path


                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (String file : attachments) {
                    File fileIn = new File(file);
                    // A path whose file no longer exists is skipped without a message, so the mail
                    // can leave with one attachment or none.
                    if(fileIn.exists()) {
                        Uri u = Uri.fromFile(fileIn);
                        uris.add(u);
                    }
                }
                // EXTRA_STREAM carries a list here because the intent is ACTION_SEND_MULTIPLE.
                emailIntent .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // createChooser asks the user to pick the sending app on every send instead of
                // using a default.
                startActivity(Intent.createChooser(emailIntent , "Sent mail"));

            }
        });

        final ImageView IV_donate=(ImageView)findViewById(R.id.IV_donate);
        IV_donate.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed donation web page in whatever app handles ACTION_VIEW for web
                // links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.me/example-account"));
                startActivity(browserIntent);
            }
        });

        ImageView IV_back=(ImageView)findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the activity below it; nothing picked here is
                // saved.
                finish();
            }
        });


    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls ClassLocale.initLanguage after each configuration change, such as a rotation, so
        // the language setup runs again.
        ClassLocale.initLanguage(this);
    }



    /**
     * Simple holder for the cost returned by ActivityMain.getProjectCost; both fields start at
     * zero, which would display as "0$" and "0 Widgets" if left unset.
     */
    public static class ClassWidgetsCostInfo{
        int price=0;
        int widgetsCount=0;
    }

}
