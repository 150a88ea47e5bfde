/*
 * Application entry point that, on process start, sets up ads, dependency injection, messaging
 * topic subscription and a shared Picasso image loader, then makes sure a device ID is stored in
 * shared preferences. The ID is written once, and later launches find it and return early. The
 * injection graph is exposed through a static getter and is null until onCreate has run initDI.
 */
package ru.zaldavan;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.UUID;

import ru.zaldavan.di.components.AppComponent;
import ru.zaldavan.di.components.DaggerAppComponent;
import ru.zaldavan.di.modules.ContextModule;
import ru.zaldavan.utils.PreferenceKeys;
import ru.zaldavan.utils.PreferenceUtils;

public class BaseApp extends MultiDexApplication {

    private static AppComponent mAppComponent;

    public static AppComponent getAppComponent() {
        return mAppComponent;
    }

    private void initDI(Context context) {
        mAppComponent = DaggerAppComponent.builder()
                .contextModule(new ContextModule(context))
                .build();
    }

    private void createDeviceID() {
        SharedPreferences preferences = PreferenceUtils.getPref();
        // A stored ID means one was already created, so it is never overwritten.
        String deviceID = preferences.getString(PreferenceKeys.KEY_DEVICE_ID, null);

        if (deviceID != null) {
            return;
        }

        Context appContext = getApplicationContext();

        String android_id;
        // A random UUID is stored instead when ANDROID_ID is null, empty or the excluded value, or
        // when reading it throws.
        try {
            android_id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 9774d56d682e549c is a known ANDROID_ID shared by many devices, so it is not used
            if (android_id != null && !android_id.isEmpty()) {
                if (!"9774d56d682e549c".equals(android_id)) {
                    preferences.edit().putString(PreferenceKeys.KEY_DEVICE_ID, android_id).apply();
                } else {
                    preferences.edit().putString(PreferenceKeys.KEY_DEVICE_ID, UUID.randomUUID().toString()).apply();
                }
            } else {
                preferences.edit().putString(PreferenceKeys.KEY_DEVICE_ID, UUID.randomUUID().toString()).apply();
            }
        } catch (Exception e) {
            preferences.edit().putString(PreferenceKeys.KEY_DEVICE_ID, UUID.randomUUID().toString()).apply();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        MobileAds.initialize(this);

        // Runs before anything later in onCreate, so getAppComponent no longer returns null from
        // here on.
        initDI(getApplicationContext());

        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // Integer.MAX_VALUE is the OkHttp disk cache size in bytes, so the cache is effectively
        // unbounded.
        Picasso picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(this, Integer.MAX_VALUE)).build();
        picasso.setLoggingEnabled(true);
        // Picasso rejects a second singleton install, so this must happen only once per process.
        Picasso.setSingletonInstance(picasso);

        createDeviceID();
    }
}
