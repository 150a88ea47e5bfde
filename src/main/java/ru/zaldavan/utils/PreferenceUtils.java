/*
 * Gives access to the app's private preferences file named by KEY_SETTINGS, reached through the
 * context held by the BaseApp component.
 */
package ru.zaldavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ru.zaldavan.BaseApp;

public class PreferenceUtils {
    public static SharedPreferences getPref() {
        return BaseApp.getAppComponent().getContext().
                getSharedPreferences(PreferenceKeys.KEY_SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a fresh editor; changes take effect only after the caller calls apply or
     * commit.
     */
    public static SharedPreferences.Editor edit() {
        return getPref().edit();
    }
}
