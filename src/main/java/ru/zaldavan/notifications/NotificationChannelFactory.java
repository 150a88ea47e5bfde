/*
 * Wraps the NotificationChannel constructor, which is only available on API 26 and later.
 */
package ru.zaldavan.notifications;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {
	public static NotificationChannel create(String id, CharSequence name, int importance) {
		return new NotificationChannel(id, name, importance);
	}
}
