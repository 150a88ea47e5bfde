/*
 * Static helpers shared across the app: MIME lookup from a URL extension, install time, resource
 * access through the application context, dp conversion, and reads and writes of launch count,
 * watch time and device id in PreferenceUtils preferences.
 */
package ru.zaldavan.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.zaldavan.BaseApp;

/*
    Класс содержит различные статические методы для реиспользования
 */

public class Utils {
    /**
     * Returns null when the URL has no extension or the extension maps to no known MIME type.
     */
    @Nullable
    public static String getMimeType(@NonNull String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns 0 instead of throwing when the package lookup fails.
     */
    public static long getFirstInstallTime(Context context){
        long firstInstalTime = 0;
        try {
            firstInstalTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstalTime;
    }

    public static String getString(int res, Object... formatArgs) {
        return BaseApp.getAppComponent().getContext().getString(res, formatArgs);
    }

    public static Resources getResources() {
        return BaseApp.getAppComponent().getContext().getResources();
    }

    /**
     * Scales by screen density, e.g. 16dp at density 2.0 gives 32.0f.
     */
    public static float convertDpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getLaunchCounter(){
        return PreferenceUtils.getPref().
                getInt(PreferenceKeys.KEY_LAUNCH_COUNTER, 0);
    }

    public static long getWatchTime() {
        return PreferenceUtils.getPref().
                getLong(PreferenceKeys.KEY_WATCH_TIME, 0);
    }

    /**
     * Adds allInterval to the stored total, e.g. stored 1000 plus 500 writes 1500; apply writes to
     * disk asynchronously.
     */
    public static void writeWatchTime(long allInterval) {
        long currentTime = getWatchTime();
        PreferenceUtils.getPref().edit().putLong(PreferenceKeys.KEY_WATCH_TIME, currentTime + allInterval).apply();
    }

    /**
     * Returns an empty string when no id has been stored.
     */
    public static String getDeviceId() {
        return PreferenceUtils.getPref().
                getString(PreferenceKeys.KEY_DEVICE_ID, "");
    }
}
