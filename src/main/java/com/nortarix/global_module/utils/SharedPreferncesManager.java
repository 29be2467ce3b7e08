package com.nortarix.global_module.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's shared preferences. init must run before any getter.
 */
public class SharedPreferncesManager {
    private static SharedPreferences sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBool(String key, boolean defaultValue) {
        return sSharedPreferences.getBoolean(key, defaultValue);
    }
}
