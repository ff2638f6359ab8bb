/*
 * Relays Firebase callbacks inside the process. A new token is saved and announced with a
 * "registrationComplete" local broadcast. Each incoming message becomes a "pushNotification" local
 * broadcast carrying its text.
 */
package com.brarorex.android.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	// keeps the token where SettingActivity reads it, and tells a shown SettingActivity
	@Override
	public void onNewToken(String token) {
		// apply updates the in-memory preferences at once, so a receiver woken by the next line's
		// broadcast already reads the new token.
		getApplicationContext().getSharedPreferences("ah_firebase", 0).edit().putString("regId", token).apply();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		RemoteMessage.Notification notification = remoteMessage.getNotification();
		Intent pushNotification = new Intent("pushNotification");
		// A notification message gives its body; a data-only message gives its "message" entry, or
		// null when it has none.
		pushNotification.putExtra("message", notification != null ? notification.getBody() : remoteMessage.getData().get("message"));
		LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
	}
}
