/*
 * Checks the permissions the library needs and decides when to show a rating prompt.
 * checkRequiredPermissions throws PermissionDeniedException for the first missing required
 * permission and, below API 23 only, for missing optional ones. Every check goes through
 * hasPermission, which uses checkSelfPermission on API 23 and above and
 * checkCallingOrSelfPermission below. The array helpers let callers test or collect missing
 * permissions before a runtime request, and allGranted reads the results of that request.
 */
package com.ralrolor.hotline.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.exception.PermissionDeniedException;

import java.util.ArrayList;

public class PermissionUtils {

    /**
     * Holds the same two entries as optionalPermissions, for callers that request them at runtime.
     */
    public static String[] mediaPermissions = new String[]{ Manifest.permission.RECORD_AUDIO,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_NETWORK_STATE,
            "com.google.android.c2dm.permission.RECEIVE"};

    private static final String[] optionalPermissions = new String[]{Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * A null context skips every check without throwing.
     */
    public static void checkRequiredPermissions(Context context) {
        if (context == null) {
            return;
        }
        for (String requiredPermission : requiredPermissions) {
            if (!PermissionUtils.hasPermission(context, requiredPermission)) {
                throw new PermissionDeniedException(requiredPermission);
            }
        }
        // On API 23 and above, optional permissions are not enforced here and are left to runtime
        // requests.
        if (!SdkVersion.isApiLevelAtLeast23()) {
            for (String optionalPermission : optionalPermissions) {
                if (!PermissionUtils.hasPermission(context, optionalPermission)) {
                    // Audio recording is only needed when voice messaging is enabled
                    if (Manifest.permission.RECORD_AUDIO.equals(optionalPermission) && !HotlinePreferences.getInstance(context).isVoiceMessagingEnabled()) {
                        continue;
                    }
                    throw new PermissionDeniedException(optionalPermission);
                }
            }
        }
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasReadStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps input order. An empty result means every permission is granted.
     */
    public static String[] getMissingPermissions(Context context, String[] permissions) {
        ArrayList<String> temp = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                temp.add(permission);
            }
        }
        return temp.toArray(new String[temp.size()]);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        } else if (SdkVersion.isApiLevelAtLeast23()) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * An empty array counts as all granted.
     */
    public static boolean allGranted(int[] grantResults){
        for(int result : grantResults){
            if(result != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * Allows at most three prompts, spaced more than three days apart. With a count of 1 and a
     * last prompt four days ago, it returns true. With a count of 3, it returns false whatever the
     * time.
     */
    public static boolean shouldPromptForRating(HotlinePreferences config) {

        if (config.getRatingPromptCount() >= 3) {
            return false;
        }
        if (StringUtils.isBlank(config.getLastRatingPromptTime())) {
            return true;
        }
        // The stored time is epoch milliseconds kept as text. A non-numeric value throws
        // NumberFormatException.
        long lastRatingPromptedTime = Long.parseLong(config.getLastRatingPromptTime());
        // 1000*60*60*24*3 is 259,200,000 ms, which still fits in an int.
        if (System.currentTimeMillis() - lastRatingPromptedTime > 1000 * 60 * 60 * 24 * 3) {
            return true;
        }
        return false;

    }
}
