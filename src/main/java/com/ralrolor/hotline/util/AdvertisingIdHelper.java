/*
 * Reads the device advertising ID through reflection and stores it in the shared
 * HotlinePreferences, so the code compiles and runs whether or not the host app bundles the ads
 * identifier client class. ensureAdvertisingId is the guarded entry point: it calls
 * fetchAdvertisingId only while the stored ID is empty. Both public methods reassign the static
 * config field on each call.
 */
package com.ralrolor.hotline.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrolor.hotline.common.HotlinePreferences;

import java.lang.reflect.InvocationTargetException;

public class AdvertisingIdHelper {

    /**
     * Set at the start of both public methods, so it is never read before one of them has run.
     */
    private static HotlinePreferences config;

    public static void fetchAdvertisingId(Context context) {
        config = HotlinePreferences.getInstance(context);
        if (isAdsLibraryAvailable()) { // Fetch adId only if the ads identifier library is available.
            Object adInfo = null;
            try {
                // The Class object is passed as the receiver, which Java ignores when invoking a
                // static method. getId is then called reflectively on the returned info object.
                // Any of the three caught reflection exceptions leaves the stored ID unchanged.
                adInfo = getAdvertisingIdClientClass().getMethod("getAdvertisingIdInfo", Context.class).invoke(getAdvertisingIdClientClass(), context);
                String adId = adInfo.getClass().getMethod("getId").invoke(adInfo).toString();
                config.setAdvertisingId(adId);
            } catch (NoSuchMethodException e) {
                Log.e("HOTLINE_WARNING", "error occurred", e);
            } catch (InvocationTargetException e) {
                Log.e("HOTLINE_WARNING", "error occurred", e);
            } catch (IllegalAccessException e) {
                Log.e("HOTLINE_WARNING", "error occurred", e);
            }
            Log.i("test", "Ad Id value:" + config.getAdvertisingId());
        }
    }

    private static boolean isAdsLibraryAvailable() {
        return getAdvertisingIdClientClass() != null;
    }

    /**
     * Returns null when the class is not on the classpath, and isAdsLibraryAvailable relies on
     * that null.
     */
    private static Class getAdvertisingIdClientClass() {
        try {
            return Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException e) { // If the ads identifier library is not used by the host app.
            return null;
        }
    }

    public static void ensureAdvertisingId(Context context) {
        config = HotlinePreferences.getInstance(context);
        if (TextUtils.isEmpty(config.getAdvertisingId())) { // fetch adId if not already fetched
            fetchAdvertisingId(context);
        }
    }

}
