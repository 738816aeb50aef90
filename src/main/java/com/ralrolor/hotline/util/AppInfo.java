package com.ralrolor.hotline.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * Every method rejects a null context with IllegalArgumentException instead of failing later
 * inside the framework.
 */
public class AppInfo {

    /**
     * Returns the android resource ID of the package's icon
     *
     * @param context an Android Context
     * @return int
     */
    public static int getApplicationIconResId(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getApplicationIconResId() requires a valid context");
        }

        return context.getApplicationInfo().icon;
    }

    /**
     * Returns the package name for the application
     *
     * @param context an Android Context
     * @return String
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getPackageName() requires a valid context");
        }

        return context.getApplicationInfo().packageName;
    }

    /**
     * Returns the version code for the application
     *
     * @param context an Android Context
     * @return int versionCode
     */
    public static int getAppVersion(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getAppVersion() requires a valid context");
        }
        PackageInfo packageInfo;
        try {
            // Flags 0 request only the basic PackageInfo fields, and versionCode is one of them.
            packageInfo = context.getPackageManager().getPackageInfo(getPackageName(context),
                    0);
        } catch (NameNotFoundException e) {
            // 0 stands for an unknown version here.
            return 0;
        }
        return packageInfo.versionCode;
    }
}
