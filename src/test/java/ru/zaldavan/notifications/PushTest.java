/*
 * Feeds data messages to PushMessagingService as messaging-event intents, then inspects the last
 * notification posted and the intent its tap would start. The tests cover which keys give the
 * title and text, the high-importance notification channel, and how a url, an id or neither picks
 * the tap target. One test follows the tap through SplashActivity to MainActivity to see the
 * channel id arrive.
 */
package ru.zaldavan.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.zaldavan.AppTest;
import ru.zaldavan.ui.main.activities.MainActivity;
import ru.zaldavan.ui.splash.activities.SplashActivity;

public class PushTest extends AppTest {

    /**
     * Arguments come in key, value pairs, each stored as a string extra; an odd count throws at i
     * + 1.
     */
    private static Notification deliver(String... keysAndValues) {
        Bundle message = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(message);
        // startCommand hands the event intent to the created service, which posts the
        // notification.
        Robolectric.buildService(PushMessagingService.class, event).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(manager()).getAllNotifications();
        // Notifications accumulate over a test, so the last one posted belongs to this message.
        return posted.get(posted.size() - 1);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent tapped(Notification notification) {
        // The content intent is a PendingIntent; its saved intent is what a tap would launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageBecomesANotificationThatOpensTheSplashOnItsChannel() throws Exception {
        Notification notification = deliver("title", "Футбол", "text", "Финал в 20:00", "id", "5");

        assertEquals("Футбол", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Финал в 20:00", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification channel must be created with high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager().getNotificationChannel("chas_notification_channel_id").getImportance());

        Intent intent = tapped(notification);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The splash starts MainActivity later, so waitFor runs the looper until a started
        // activity appears.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The message id "5" reaches MainActivity as the key_channel_id extra.
        assertEquals("5", main.getStringExtra("key_channel_id"));
    }

    @Test
    public void dataTitleAndTextWinOverTheNotificationPayload() {
        // The data title wins over gcm.notification.title; with no data text, the payload body is
        // used.
        Notification both = deliver("title", "data title", "gcm.notification.title", "payload title", "gcm.notification.body", "payload body");
        assertEquals("data title", both.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("payload body", both.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tapOpensTheWebPageFirstThenTheChannelElseTheSplashAlone() {
        Intent plain = tapped(deliver("text", "c"));
        assertEquals(SplashActivity.class.getName(), plain.getComponent().getClassName());
        // With neither a url nor an id, the tap opens the splash with no extras.
        assertNull(plain.getExtras());

        Intent web = tapped(deliver("text", "a", "key_url", "https://tv.example/a", "id", "2"));
        assertEquals("https://tv.example/a", web.getStringExtra("key_url"));
        // With both key_url and an id, the url is kept and the channel id is left out.
        assertFalse(web.hasExtra("key_channel_id"));

        Intent channel = tapped(deliver("text", "b", "id", "2"));
        assertEquals("2", channel.getStringExtra("key_channel_id"));
    }
}
