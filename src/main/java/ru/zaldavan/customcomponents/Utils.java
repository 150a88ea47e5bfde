/*
 * Keeps shared keys, server URLs and mutable screen size values. It also resolves the programme
 * URL, which a system property can override.
 */
package ru.zaldavan.customcomponents;

import android.net.Uri;

import ru.zaldavan.di.services.ApiService;

public class Utils {

    public static final String KEY_CHANNELS = "key_channels";
    public static final String KEY_SETTINGS = "key_settings";
    public static final String KEY_DATA_ID = "id";
    public static final String KEY_PREFERENCES_SCALE = "preferences_scale";
    public static final String KEY_PREFERENCES_HQ = "preferences_hq";

    public static final String APP_PREFERENCES_FIRS_START = "first_start";
    public static final String APP_PREFERENCES_LAST_TIME_START = "last_time_start";
    public static final String APP_PREFERENCES_AD_TODAY_ISSHOWING = "ad_today_is_showing";
    public static final String APP_PREFERENCES = "ad_settings";

    /**
     * Public mutable statics with no setter here; they read 0 until some code assigns them.
     */
    public static float density;
    public static int HEIGHT;
    public static int WIDTH;
    public static int HEIGHT_Video;
    public static int WIDTH_Video;

    public static final String URLChannel = "http://channels.example/andr/chas-online-json-1.5.php";
    public static final String URLProgramm = "http://channels.example/andr/current_programm.php";
    public static final String URLContacts = "http://www.tvsite.example/contacts/";

    /**
     * URLProgramm, or its path on the server that ApiService.API_URL_PROPERTY names.
     */
    public static String getUrlProgramm() {
        // When the property holds a base P, the result is P + "/andr/current_programm.php", the
        // path of URLProgramm, so a P ending in "/" yields two slashes in a row. When the property
        // is unset, URLProgramm is returned unchanged.
        String apiUrl = System.getProperty(ApiService.API_URL_PROPERTY);
        return apiUrl == null ? URLProgramm : apiUrl + Uri.parse(URLProgramm).getPath();
    }
}
