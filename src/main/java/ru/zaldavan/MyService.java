package ru.zaldavan;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import ru.zaldavan.customcomponents.Utils;

/**
 * Paces the older player screen's full-screen ads: one at most per interval, none in the first
 * interval after the first start. Kept in the ad_settings preferences.
 */
public class MyService extends Service {

    static final long AD_INTERVAL = 10 * 60 * 1000;

    private final MyBinder binder = new MyBinder();
    private SharedPreferences preferences;

    public class MyBinder extends Binder {
        public MyService getService() {
            return MyService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences(Utils.APP_PREFERENCES, MODE_PRIVATE);
        if (!preferences.contains(Utils.APP_PREFERENCES_FIRS_START)) {
            preferences.edit().putLong(Utils.APP_PREFERENCES_FIRS_START, System.currentTimeMillis()).apply();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Whether an ad may be shown now.
     */
    public boolean showAd() {
        long last = Math.max(preferences.getLong(Utils.APP_PREFERENCES_FIRS_START, 0),
                preferences.getLong(Utils.APP_PREFERENCES_LAST_TIME_START, 0));
        return System.currentTimeMillis() - last >= AD_INTERVAL;
    }

    /**
     * Starts the next interval from now.
     */
    public void schedule() {
        preferences.edit().putLong(Utils.APP_PREFERENCES_LAST_TIME_START, System.currentTimeMillis()).apply();
    }

    public boolean getShowFlag() {
        return preferences.getBoolean(Utils.APP_PREFERENCES_AD_TODAY_ISSHOWING, false);
    }

    public void setFlagShowAd() {
        preferences.edit().putBoolean(Utils.APP_PREFERENCES_AD_TODAY_ISSHOWING, true).apply();
    }

    public void setFlagNoShowAd() {
        preferences.edit().putBoolean(Utils.APP_PREFERENCES_AD_TODAY_ISSHOWING, false).apply();
    }
}
