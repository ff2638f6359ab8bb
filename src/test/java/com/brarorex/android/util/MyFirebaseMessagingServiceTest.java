/*
 * Tests MyFirebaseMessagingService together with SettingActivity. A new token is kept in
 * preferences and, while SettingActivity is shown, leads Firebase to queue a global topic
 * subscription. Notification and data messages are both relayed as pushNotification broadcasts
 * with their text. SettingActivity clears posted notifications when it resumes.
 */
package com.brarorex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brarorex.android.activity.SettingActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	// Android starts the manifest's providers with the process; Robolectric leaves that to the test
	public static void startFirebase() {
		// The authority is the application id followed by ".firebaseinitprovider", the form under
		// which Firebase's init provider is registered.
		Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brarorex.android.firebaseinitprovider");
	}

	@Test
	public void newTokenIsKeptAndMakesShownSettingActivitySubscribeToGlobal() throws InterruptedException {
		// Firebase must be initialised before the activity and the token arrive.
		startFirebase();
		Robolectric.setupActivity(SettingActivity.class);
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
		assertEquals("token-1", context.getSharedPreferences("ah_firebase", 0).getString("regId", null));

		// Firebase queues the subscription in its own preferences before it tries its servers
		SharedPreferences topics = context.getSharedPreferences("com.google.android.gms.appid", 0);
		// Polls up to 500 times, 10 ms apart, which is about 5 s, idling the main looper each
		// time, since the queue may be written off the main thread.
		for (int i = 0; i < 500 && !topics.getString("topic_operation_queue", "").contains("S!global"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(topics.getString("topic_operation_queue", "").contains("S!global"));
	}

	@Test
	public void notificationAndDataMessagesAreAnnouncedAsPushNotificationWithTheirText() {
		List<String> messages = new ArrayList<>();
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				messages.add(intent.getStringExtra("message"));
			}
		}, new IntentFilter("pushNotification"));
		// The first message carries its text as a notification body and the second as data only,
		// so both branches of onMessageReceived run.
		Bundle notification = new Bundle();
		notification.putString("gcm.n.e", "1");
		notification.putString("gcm.n.body", "School closed tomorrow");
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		service.onMessageReceived(new RemoteMessage(notification));
		service.onMessageReceived(new RemoteMessage.Builder("portal@fcm").addData("message", "Fees due").build());
		// Local broadcasts are delivered through the main looper, so nothing arrives before this
		// idle, and they arrive in sending order.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("School closed tomorrow", "Fees due"), messages);
	}

	@Test
	public void settingActivityClearsNotificationsWhenItResumes() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted before the activity starts; setupActivity runs through resume.
		manager.notify(1, new Notification.Builder(context).setContentText("News").build());
		Robolectric.setupActivity(SettingActivity.class);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}
}
