/*
 * Tests the push receiver as an intent service, driven one intent at a time. A REGISTRATION intent
 * sends an id value and the token to the server. Each RECEIVE intent appends its message to the
 * notifications file and updates a single notification that counts the messages. An intent with no
 * message posts nothing.
 */
package com.peldelin.u33707p58546.PushNotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.peldelin.u33707p58546.AppBuilder;
import com.peldelin.u33707p58546.Host;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPushNotificationReceiverTest {
	@Rule
	public final Host.Server stand = new Host.Server();


	/**
	 * Creates the service and handles the one intent synchronously.
	 */
	private static void handle(Intent intent) {
		Robolectric.buildIntentService(AppPushNotificationReceiver.class, intent).create().handleIntent();
	}

	private static NotificationManager notifications() {
		return (NotificationManager)RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void registrationSendsDeviceMd5OrNoneAndToken() throws Exception {
		// ANDROID_ID is set so that the registration sends a value derived from it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"));
		assertEquals(1, stand.server.registrations.size());
		// The server records each registration as a pair of the id value and the token.
		assertArrayEquals(new String[] { "d111f50a599b0a9fe3ef9e1c6b68ec88", "token-1" }, stand.server.registrations.get(0));

		// With no ANDROID_ID the id field is sent empty.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-2"));
		assertArrayEquals(new String[] { "", "token-2" }, stand.server.registrations.get(1));
	}

	@Test
	public void messagesAreStoredAndCountedInOneNotification() throws Exception {
		handle(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "first"));
		handle(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "second"));

		File file = new File(Environment.getExternalStorageDirectory() + "/AppBuilder/com.peldelin.u33707p58546/.notifications");
		// Both messages are stored in the order they arrived.
		assertEquals(Arrays.asList("first", "second"), AppPushNotificationReceiver.readNotifications(file));

		// The second message updates the same notification instead of adding one, and the text
		// counts both.
		assertEquals(1, shadowOf(notifications()).size());
		Notification notification = shadowOf(notifications()).getNotification(0);
		assertEquals("AppBuilder notification", shadowOf(notification).getContentTitle().toString());
		assertEquals("2 messages received", shadowOf(notification).getContentText().toString());
		// A tap opens AppBuilder with the extra that makes it show the stored messages.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AppBuilder.class.getName(), opens.getComponent().getClassName());
		assertEquals("hasMessage", opens.getStringExtra("pushNotificationMessage"));
	}

	@Test
	public void intentWithoutMessagePostsNothing() {
		handle(new Intent("com.google.android.c2dm.intent.RECEIVE"));
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}
}
