/*
 * Reads ConnectivityManager's active network and reduces it to a small status code.
 */
package com.brarorex.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	// 1: connected by wifi, 2: connected by another network, 0: not connected
	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// No active network and a network that is still connecting both count as not connected.
		if (activeNetwork == null || !activeNetwork.isConnected()) {
			return 0;
		}
		// Every type other than wifi, such as mobile, gives 2.
		return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
