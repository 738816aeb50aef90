/*
 * Answers whether the device has a connected active network. It gives false when the connectivity
 * service or the active network is missing, and isNetworkAvailable runs exactly the same check.
 */
package com.tordemex.konotor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {

	/**
	 * True when the active network is connected. Needs the ACCESS_NETWORK_STATE permission.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}
}
