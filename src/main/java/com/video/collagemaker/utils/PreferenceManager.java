/*
 * Application subclass that opens the app's private shared preferences in onCreate and exposes
 * them through static accessors for a rate flag and a version string. Both static fields stay null
 * until onCreate has run, so the accessors must only be called after the application starts.
 */
package com.video.collagemaker.utils;

import android.app.Application;
import android.content.SharedPreferences;

import com.video.collagemaker.R;

public class PreferenceManager extends Application {
    static SharedPreferences.Editor prefEditor;
    static SharedPreferences preferences;



    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences(getResources().getString(R.string.app_folder_name), MODE_PRIVATE);
        prefEditor = preferences.edit();
        prefEditor.commit();



    }

    public void onTerminate() {
        super.onTerminate();
    }


    public static void setRateYes(boolean rateYes) {
        prefEditor.putBoolean("israteyes", rateYes);
        prefEditor.commit();

    }

    public static Boolean getRateYes() {
        return preferences.getBoolean("israteyes", false);

    }

    public static void setVersion(String version) {
        prefEditor.putString("version", version);
        prefEditor.commit();

    }

    public static String getVersion() {
        // Returns "0" until setVersion has stored a value.
        return preferences.getString("version", "0");

    }

}
