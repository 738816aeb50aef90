/*
 * Answers platform-version checks by comparing the running device's Build.VERSION.SDK_INT with
 * named Build.VERSION_CODES constants; every method is static and stateless.
 */
package com.ralrolor.hotline.util;

import android.os.Build;

public class SdkVersion {
	/**
	 * This check is an exact match, unlike the other methods, so it is false on every later API
	 * level.
	 */
	public static boolean isApiLevelExactly10() {
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1;
	}

	public static boolean isApiLevelAtLeast11() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isApiLevelAtLeast14() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isApiLevelAtLeast17() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean isApiLevelAtLeast23() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean isApiLevelAtLeast10() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	}
}
