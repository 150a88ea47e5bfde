/*
 * Checks what the application sets up at start, and how it picks and keeps a device id. The tests
 * change the Android ID in Robolectric's secure settings and call BaseApp's private createDeviceID
 * by reflection.
 */
package ru.zaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.UUID;

import ru.zaldavan.utils.PreferenceUtils;
import ru.zaldavan.utils.Utils;

public class BaseAppTest extends AppTest {

    @Test
    public void startBuildsTheAppAndStoresADeviceId() {
        assertNotNull(BaseApp.getAppComponent().getContext());
        assertTrue(MobileAds.isInitialized());
        assertTrue(FirebaseMessaging.getInstance().isSubscribed("all"));
        assertNotNull(Picasso.get());
        assertNotEquals("", Utils.getDeviceId());
    }

    @Test
    public void deviceIdIsAndroidIdUnlessEmptyOrShared() throws Exception {
        assertEquals("a1b2c3", deviceIdFor("a1b2c3"));
        // UUID.fromString throws unless the id has UUID form, so these calls are the checks:
        // neither an empty Android ID nor the second value given is used as the id.
        UUID.fromString(deviceIdFor(""));
        UUID.fromString(deviceIdFor("9774d56d682e549c"));
    }

    @Test
    public void storedDeviceIdStaysOnLaterLaunches() throws Exception {
        // The first id is stored, and a changed Android ID on the next run does not replace it.
        String first = deviceIdFor("first");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "second");
        createDeviceId();
        assertEquals(first, Utils.getDeviceId());
    }

    private static String deviceIdFor(String androidId) throws Exception {
        // Dropping the stored id makes createDeviceID choose a new one; commit writes before the
        // call runs.
        PreferenceUtils.edit().remove("key_device_id").commit();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        createDeviceId();
        return Utils.getDeviceId();
    }

    private static void createDeviceId() throws Exception {
        // setAccessible lets the method be invoked whatever its access, on the running
        // application.
        Method createDeviceID = BaseApp.class.getDeclaredMethod("createDeviceID");
        createDeviceID.setAccessible(true);
        createDeviceID.invoke(RuntimeEnvironment.getApplication());
    }
}
