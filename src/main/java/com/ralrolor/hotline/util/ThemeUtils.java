/*
 * Reads resource ids and booleans from the context's current theme. It falls back to -1 or the
 * caller's default when an attribute is absent or reading it throws. When getThemeResourceId finds
 * nothing, warnIfAttributeMissing logs the attribute's name, handing off to ThemeAttributeChecker
 * on a new thread if getResourceEntryName cannot name it. Each obtained TypedArray is recycled in
 * finally.
 */
package com.ralrolor.hotline.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralrolor.hotline.common.ErrorCode;

public class ThemeUtils {

    public static int getThemeResourceId(@NonNull Context context, @AttrRes int themeAttr) {
        TypedArray a = null;
        // Stays -1 when the attribute is missing or the lookup throws.
        int resourceId = -1;

        try {
            a = context.getTheme().obtainStyledAttributes(new int[]{themeAttr});
            if (a == null || a.getIndexCount() == 0) {
                warnIfAttributeMissing(context, themeAttr);
            } else {
                // An attribute holding a plain value instead of a resource reference also gives
                // -1.
                resourceId = a.getResourceId(0, -1);
            }

        } catch (Exception e) { }
        finally {
            if (a!= null) {
                a.recycle();
            }
        }
        return resourceId;
    }

    private static final void warnIfAttributeMissing(@NonNull Context context, @AttrRes int themeAttr) {
        String resourceName = getResourceName(context, themeAttr);

        if (!StringUtils.isBlank(resourceName)) {
            Log.e("HOTLINE", ErrorCode.THEME_ATTRIBUTE_MISSING.toString().replace("{{resource_name}}", resourceName));
            return;
        }

        new Thread(new ThemeAttributeChecker(themeAttr)).start();
    }

    private static String getResourceName(Context context, int themeAttr) {
        // Ids of zero or below cannot name a resource, so the lookup is skipped and "" returned.
        if (context == null || themeAttr <= 0 || context.getResources() == null) {
            return "";
        }
        try {
            return context.getResources().getResourceEntryName(themeAttr);
        } catch (Resources.NotFoundException e) {}
        return "";
    }

    public static boolean getThemeBoolean(@NonNull Context context, @AttrRes int themeAttr, boolean defaultValue) {
        if (context == null || themeAttr <= 0) {
            return defaultValue;
        }
        TypedArray a = null;
        boolean value = defaultValue;
        try {

            a = context.getTheme().obtainStyledAttributes(new int[]{themeAttr});
            if (a == null || a.getIndexCount() == 0) {
                value = defaultValue;
            } else {
                // Index 0 is the single requested attribute. Here false, not defaultValue, is the
                // fallback for a present entry.
                value = a.getBoolean(0, false);
            }

        } catch (Exception e) {}
        finally {
            if (a!= null) {
                a.recycle();
            }
        }
        return value;
    }
}
