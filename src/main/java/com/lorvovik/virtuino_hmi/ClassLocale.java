/*
 * Maps a stored language code to a Locale and applies it through setLocale, which sets both the
 * JVM default locale and the locale of the context's resources. saveLanguageCode only stores the
 * code under "languageCode" in "CommonPrefs"; the new language takes effect when initLanguage next
 * runs for a context.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language of the app. The choice is kept in the shared preferences as a code: 0 system
 * language, 1 English, 2 Russian, 3 Ukrainian. Every activity calls initLanguage before
 * setContentView.
 */
public class ClassLocale {

    //--- applies the saved language to the context
    public static void initLanguage(Context context){
        SharedPreferences preferences =context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        // A missing key gives 0, and any code outside 1 to 3 also falls to the system language.
        int languageCode=preferences.getInt("languageCode", 0); // 0 is default value
        switch (languageCode){
            case 1:
                setLocaleEn(context);
                break;
            case 2:
                setLocaleRU(context);
                break;
            case 3:
                setLocaleUK(context);
                break;
            default:
                setLocaleDefault(context);
                break;
        }
    }

    public static void saveLanguageCode(Context context, int languageCode){
        // Save settings
        SharedPreferences preferences =context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt("languageCode",languageCode);
        // commit writes synchronously, so a following initLanguage reads the new code; its boolean
        // result is ignored.
        ed.commit();
    }

    public static void setLocaleDefault(Context context){
        // Resources.getSystem holds the device configuration, which an earlier override of this
        // app's resources does not change.
        setLocale(context, Resources.getSystem().getConfiguration().locale);
    }

    public static void setLocaleEn(Context context){
        setLocale(context, new Locale("en"));
    }

    public static void setLocaleRU(Context context){
        setLocale(context, new Locale("ru"));
    }

    public static void setLocaleUK(Context context){
        setLocale(context, new Locale("uk"));
    }

    private static void setLocale(Context context, Locale locale){
        // This also changes default-locale formatting elsewhere in the process.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        // Text already loaded from resources keeps its old language.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
