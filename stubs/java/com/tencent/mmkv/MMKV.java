/*
 * Stand-in for the MMKV key-value store library (com.tencent.mmkv), whose Android native library
 * cannot load on the JVM. Only the members the app calls; the values are kept in the app's own
 * SharedPreferences file, so they survive a restart of the app.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One store per process, reached through {@link #defaultMMKV()} after {@link #initialize(Context)}.
 */
public class MMKV {
    /** Name of the SharedPreferences file that holds every value. */
    private static final String FILE_NAME = "mmkv_default";

    private static MMKV defaultInstance;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Opens the store in the app's data folder and returns that folder's path.
     */
    public static String initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultInstance = new MMKV(appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
        // This stub returns the files folder itself, whereas the library returns its own root
        // folder, a "mmkv" folder inside it.
        return appContext.getFilesDir().getAbsolutePath();
    }

    /**
     * The store opened by {@link #initialize(Context)}.
     *
     * @throws IllegalStateException when initialize has not run yet, as the library does
     */
    public static MMKV defaultMMKV() {
        if (defaultInstance == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return defaultInstance;
    }

    public boolean encode(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return preferences.edit().putFloat(key, value).commit();
    }

    /**
     * The string under key, or null when there is none.
     */
    public String decodeString(String key) {
        return preferences.getString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public float decodeFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * Deletes the value under key; a missing key is left as it is.
     */
    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
