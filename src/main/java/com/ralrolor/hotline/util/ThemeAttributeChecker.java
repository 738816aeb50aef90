/*
 * Finds by reflection the R.attr field whose value equals the given attribute id and logs the
 * missing-theme-attribute error with that field's name. ThemeUtils starts it on a new thread when
 * the resource table cannot name the attribute.
 */
package com.ralrolor.hotline.util;

import android.util.Log;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.common.ErrorCode;

import java.lang.reflect.Field;

final class ThemeAttributeChecker implements Runnable {
    final int themeAttr;

    ThemeAttributeChecker(int themeAttr) {
        this.themeAttr = themeAttr;
    }

    @Override
    public void run() {
        Field[] fields = R.attr.class.getFields();
        for (Field field : fields) {
            try {
                // A non-matching id logs nothing, and unreadable fields are skipped.
                if (field.getInt(null) == themeAttr) {
                    Log.e("HOTLINE",
                            ErrorCode.THEME_ATTRIBUTE_MISSING.toString()
                                    .replace("{{resource_name}}", field.getName()));
                }
            } catch (IllegalAccessException e) {}
        }
    }
}
