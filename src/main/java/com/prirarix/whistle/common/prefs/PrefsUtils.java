/*
 * Thin wrapper over one private SharedPreferences file, whistle_prefs, looked up on each call
 * through the application instance; every value is stored as a String.
 */
package com.prirarix.whistle.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

/** The app's SharedPreferences; put stores a String as is and anything else (e.g. a List) as JSON. */
public final class PrefsUtils {

    private static SharedPreferences prefs() {
        return WhistleApplication.getInstance().getSharedPreferences("whistle_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void put(String key, Object value) {
        // A List such as ["a","b"] is stored as its JSON text; a null value becomes the string
        // "null" from Gson.
        String text = value instanceof String ? (String) value : WhistleUtils.gson.toJson(value);
        // apply writes to disk in the background, while an immediate read already sees the new
        // value in memory.
        prefs().edit().putString(key, text).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
