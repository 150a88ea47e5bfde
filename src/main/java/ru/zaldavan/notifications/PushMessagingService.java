/*
 * Turns each incoming Firebase message into a system notification. onMessageReceived picks title
 * and text, preferring the data payload, and chooses a SplashActivity intent. showNotification
 * wraps that intent in a PendingIntent, ensures the channel exists on Android 8.0 and later, and
 * posts the notification under the current counter value.
 */
package ru.zaldavan.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ru.zaldavan.R;
import ru.zaldavan.ui.splash.activities.SplashActivity;

public class PushMessagingService extends FirebaseMessagingService {

	private static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "chas_notification_channel_id";
	private static final String DEFAULT_NOTIFICATION_CHANNEL_NAME = "Chas notification channel";
	/**
	 * Source of notification ids, so a new notification does not replace an earlier one; it
	 * restarts at zero with each new service instance.
	 */
	private int counter = 0;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);

		String title = remoteMessage.getData().get("title");
		// A data value wins even when a notification payload exists; title and text may both stay
		// null.
		if(title == null && remoteMessage.getNotification() != null) {
			title = remoteMessage.getNotification().getTitle();
		}
		String text = remoteMessage.getData().get("text");
		if(text == null && remoteMessage.getNotification() != null) {
			text = remoteMessage.getNotification().getBody();
		}

		String id = remoteMessage.getData().get("id");
		String webPage = remoteMessage.getData().get("key_url");
		Intent intent;
		// A non-empty key_url wins over id: data with both opens the web page, data with neither
		// opens the plain launch intent.
		if (webPage != null && !webPage.isEmpty()) {
			intent = SplashActivity.getOpenWebPageIntent(this, webPage);
		} else if (id != null && !id.isEmpty()) {
			intent = SplashActivity.getOpenChannelIntent(this, id);
		} else {
			intent = SplashActivity.getLaunchIntent(this);
		}

		showNotification(title, text, intent);
	}

	private void showNotification(String title, String text, Intent intent) {

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Keeps the intent resolving only to components in this app's package.
		intent.setPackage("ru.zaldavan");

		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			flags |= PendingIntent.FLAG_IMMUTABLE;

		// Every notification uses request code 0; with FLAG_UPDATE_CURRENT, a matching earlier
		// PendingIntent takes this intent's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// The vibration pattern waits 0 ms, vibrates 500 ms, then pauses 0 ms.
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(this, DEFAULT_NOTIFICATION_CHANNEL_ID)
						.setSmallIcon(R.drawable.ic_notification)
						.setColor(getResources().getColor(R.color.colorPrimary))
						.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
						.setContentTitle(title)
						.setSound(defaultSoundUri)
						.setVibrate(new long[] {0, 500, 0})
						.setContentText(text)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent)
						.setPriority(5);

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Without a NotificationManager nothing is posted and counter stays unchanged.
		if (notificationManager == null) {
			return;
		}

		// From Android 8.0 a notification needs an existing channel; re-creating one with the same
		// id leaves its importance unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
			NotificationChannel notificationChannel = NotificationChannelFactory.create(DEFAULT_NOTIFICATION_CHANNEL_ID, DEFAULT_NOTIFICATION_CHANNEL_NAME, importance);
			notificationChannel.enableLights(true);
			notificationChannel.enableVibration(true);
			notificationChannel.setVibrationPattern(new long[] {0, 500, 0});
			notificationManager.createNotificationChannel(notificationChannel);
		}

		notificationManager.notify(counter, notificationBuilder.build());
		counter++;

	}

}
