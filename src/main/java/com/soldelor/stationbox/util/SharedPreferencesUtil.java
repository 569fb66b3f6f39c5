// Keeps the paths of the photos picked for a maintenance form in a prefs file of its own.
package com.soldelor.stationbox.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String FILE_NAME = "picked_photos";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as "", since callers pass the result straight to new File().
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * Wipes every stored path.
     */
    public static void clear(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
