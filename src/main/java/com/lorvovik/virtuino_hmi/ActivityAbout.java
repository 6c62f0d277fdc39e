package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The about screen: the app's name and version with a back button. The views are built here,
 * because the app has no layout for this screen.
 */
public class ActivityAbout extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ClassLocale.initLanguage(this);

        LinearLayout LL_main = new LinearLayout(this);
        LL_main.setOrientation(LinearLayout.VERTICAL);
        int padding = PublicVoids.dpToPx(4);
        LL_main.setPadding(padding, padding, padding, padding);

        ImageView IV_back = new ImageView(this);
        IV_back.setImageResource(R.drawable.arrow_left);
        IV_back.setScaleType(ImageView.ScaleType.FIT_CENTER);
        IV_back.setPadding(padding, padding, padding, padding);
        LL_main.addView(IV_back, new LinearLayout.LayoutParams(PublicVoids.dpToPx(40), PublicVoids.dpToPx(40)));

        TextView TV_appName = new TextView(this);
        TV_appName.setText(getResources().getString(R.string.app_name));
        TV_appName.setTextSize(24);
        TV_appName.setGravity(Gravity.CENTER_HORIZONTAL);
        LL_main.addView(TV_appName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The version name of the manifest, e.g. "1.0"
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView TV_version = new TextView(this);
        TV_version.setText(version);
        TV_version.setGravity(Gravity.CENTER_HORIZONTAL);
        LL_main.addView(TV_version, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(LL_main);

        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }
}
