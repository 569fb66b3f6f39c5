// The app's settings store: a singleton over the default SharedPreferences.
package com.soldelor.stationbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    /**
     * Single shared helper; getInstance replaces it whenever a different application context asks
     * for it.
     */
    private static PreferenceHelper preferenceHelper;
    private Context context;
    private SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Bound to the application context; a new application (as in each Robolectric test) gets a
     * new helper.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        // Falls back to the given context when it has no application context, so the helper still
        // binds to something.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compares by identity: the same application keeps its helper, while any other context
        // builds a new one over that context's default preferences.
        if (preferenceHelper == null || preferenceHelper.context != appContext) {
            preferenceHelper = new PreferenceHelper(appContext);
        }
        return preferenceHelper;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory preferences at once, so getString sees the value right
        // away, and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Removes the key whatever type its value has, not only strings.
     */
    public void clearKeyString(String key) {
        preferences.edit().remove(key).apply();
    }
}
