package ru.zaldavan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import ru.zaldavan.di.services.ApiService;

/**
 * Runs each test against a local API server that answers with the stand-in server's app data
 * (changeable per test) and with the programme held in {@link #programme}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MockWebServer server = new MockWebServer();
    protected JsonObject appData;
    protected String programme = "{\"id\":\"1\",\"current_programm\":\"Новости\",\"next_programm\":\"Кино\",\"time_start_next_programm\":5400}";
    protected MockResponse appDataResponse;
    /**
     * HTTP codes of stream paths; other streams never answer, so the player keeps loading them.
     */
    protected Map<String, Integer> streamCodes = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        String url = "http://127.0.0.1:" + server.getPort();
        appData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), "app_data.json")),
                StandardCharsets.UTF_8).replace("{server}", url)).getAsJsonObject();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/andr/chas-online-json-2.x.php")) {
                    return appDataResponse != null ? appDataResponse : new MockResponse().setBody(appData.toString());
                } else if (request.getPath().startsWith("/andr/current_programm.php")) {
                    return new MockResponse().setBody(programme);
                } else if (request.getPath().startsWith("/streams/")) {
                    Integer code = streamCodes.get(request.getPath());
                    return code == null ? new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE) : new MockResponse().setResponseCode(code);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        System.setProperty(ApiService.API_URL_PROPERTY, url);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        System.clearProperty(ApiService.API_URL_PROPERTY);
        MobileAds.setFillForTests(false);
        // BaseApp sets Picasso's singleton again for the next test's application.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Runs the main looper, and the host's clock with it, until the condition holds, for 10 s at
     * most.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
