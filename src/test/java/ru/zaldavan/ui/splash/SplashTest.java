/*
 * Runs SplashActivity against the server inherited from AppTest and checks where each launch
 * leads. The checks cover the request it sends for the app data, the MainActivity intent carrying
 * the parsed data, the web page or channel chosen by the launch intent's extras, the update
 * dialog, and the error dialogs for failed requests. started is the shared driver: it builds the
 * splash, waits for either a started activity or a new dialog, and returns the started intent or
 * null.
 */
package ru.zaldavan.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import ru.zaldavan.AppTest;
import ru.zaldavan.R;
import ru.zaldavan.data.responses.AppData;
import ru.zaldavan.di.services.ApiService;
import ru.zaldavan.ui.main.activities.MainActivity;
import ru.zaldavan.ui.splash.activities.SplashActivity;
import ru.zaldavan.utils.Utils;

public class SplashTest extends AppTest {

    private Intent started(Intent intent) throws InterruptedException {
        // Keeping the dialog from before the launch lets the wait tell a newly shown dialog from
        // one left by an earlier launch in the same test.
        Dialog shown = ShadowDialog.getLatestDialog();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != shown);
        // Null when the splash stopped at a dialog instead of opening a screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the platform message view of the latest dialog, where the error text is shown.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void splashAsksForTheAppDataAndOpensTheMainScreen() throws Exception {
        Intent next = started(SplashActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        AppData data = next.getParcelableExtra("key_channels");
        // The parsed app data travels under key_channels, and channel id 5 must be found in it.
        assertEquals(5, data.getChannelById(5).getId());
        HttpUrl request = server.takeRequest().getRequestUrl();
        assertEquals("/andr/chas-online-json-2.x.php", request.encodedPath());
        // l carries the launch counter, 1 on the first splash of a test.
        assertEquals("1", request.queryParameter("l"));
        assertEquals(Utils.getDeviceId(), request.queryParameter("c"));
        assertEquals("0", request.queryParameter("t"));
        assertEquals(String.valueOf(Utils.getFirstInstallTime(RuntimeEnvironment.getApplication())), request.queryParameter("i"));
    }

    @Test
    public void eachSplashCountsALaunch() throws Exception {
        started(SplashActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        started(SplashActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        // Each splash adds one to the launch counter, which the next request then sends.
        assertEquals(2, Utils.getLaunchCounter());
        // Discards the first launch's request, so the next one taken is the second launch's.
        server.takeRequest();
        assertEquals("2", server.takeRequest().getRequestUrl().queryParameter("l"));
    }

    @Test
    public void extrasChooseTheWebPageOrTheChannel() throws Exception {
        Intent web = started(SplashActivity.getOpenWebPageIntent(RuntimeEnvironment.getApplication(), "https://tv.example/news"));
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // A web page extra makes the splash open the URL with ACTION_VIEW instead of the main
        // screen.
        assertEquals("https://tv.example/news", web.getDataString());

        Intent channel = started(SplashActivity.getOpenChannelIntent(RuntimeEnvironment.getApplication(), "3"));
        assertEquals(MainActivity.class.getName(), channel.getComponent().getClassName());
        // A channel extra is passed on to MainActivity as key_channel_id, still a string.
        assertEquals("3", channel.getStringExtra("key_channel_id"));
    }

    @Test
    public void updateIsOfferedOnlyAboveVersion28() throws Exception {
        appData.getAsJsonObject("updateSettings").addProperty("needUpdate", true);
        // needUpdate alone is not enough: with the version the shared data already has, the splash
        // still opens the main screen.
        assertEquals(MainActivity.class.getName(), started(SplashActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).getComponent().getClassName());

        appData.addProperty("version", 2.9);
        // With version 2.9, the splash starts nothing and leaves the update dialog showing.
        assertNull(started(SplashActivity.getLaunchIntent(RuntimeEnvironment.getApplication())));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private String errorFor(MockResponse response) throws InterruptedException {
        appDataResponse = response;
        // Replaces the app data response; the splash must then open nothing and show an error
        // dialog, whose message is returned.
        assertNull(started(SplashActivity.getLaunchIntent(RuntimeEnvironment.getApplication())));
        return errorShown();
    }

    @Test
    public void failedRequestShowsTheMessageOfItsKind() throws Exception {
        assertEquals(Utils.getString(R.string.error_server_connection), errorFor(new MockResponse().setResponseCode(500)));
        // A body that is not valid JSON is expected to give the internet connection message. An
        // HTTP 500 gives the server message, and valid JSON of the wrong shape gives the default
        // one.
        assertEquals(Utils.getString(R.string.error_internet_connection), errorFor(new MockResponse().setBody("{\"version\": 2.9,, }")));
        assertEquals(Utils.getString(R.string.error_default), errorFor(new MockResponse().setBody("[]")));
    }

    @Test
    public void unknownHostShowsTheInternetError() throws Exception {
        // The .invalid domain is reserved and never resolves, so the request fails on the host
        // lookup and the response passed below is never served.
        System.setProperty(ApiService.API_URL_PROPERTY, "http://unknown-host.invalid");
        assertEquals(Utils.getString(R.string.error_internet_connection), errorFor(null));
    }
}
