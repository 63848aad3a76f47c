/*
 * Wraps one SharedPreferences file, "infodata", in a singleton built from the core manager's
 * context on first use. Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.drarara.kit.util;

import android.content.SharedPreferences;

import com.drarara.kit.manager.YCoreManager;

public class PreferenceCache {
    private SharedPreferences prefs;
    private static PreferenceCache instance;

    private PreferenceCache(){
        prefs = YCoreManager.getInstance().getContext().getSharedPreferences("infodata",0);
    }
    /**
     * Synchronized so that concurrent first calls build one instance. The core manager must
     * already hold a context, because the constructor reads it.
     */
    public static synchronized PreferenceCache getInstance(){
        if(instance == null){
            instance = new PreferenceCache();
        }
        return instance ;
    }


    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as "", so it looks the same as a stored empty string.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getStringOr(String key, String defaultV) {
        return prefs.getString(key, defaultV);
    }


    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
