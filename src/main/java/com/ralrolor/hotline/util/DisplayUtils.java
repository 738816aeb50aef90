/*
 * Measures the default display in pixels and classifies the device as a tablet. Width and height
 * each use the most complete API available: real metrics from API 17, the getRawWidth and
 * getRawHeight methods looked up by reflection from API 14, and otherwise the plain display size.
 * isTablet only measures the diagonal when the configuration already reports a large or xlarge
 * layout, and it combines those pixel sizes with the display's physical dpi.
 */
package com.ralrolor.hotline.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class DisplayUtils {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public static int getScreenWidth(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Every branch overwrites the -1, so callers always get a measured width.
            int screenWidth = -1;

            if (SdkVersion.isApiLevelAtLeast17()) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                // Real metrics give the full display size rather than only the area offered to the
                // app.
                display.getRealMetrics(realMetrics);
                screenWidth = realMetrics.widthPixels;
            } else if (SdkVersion.isApiLevelAtLeast14()) {
                try {
                    Method getRawWidth = Display.class.getMethod("getRawWidth");
                    screenWidth = (Integer) getRawWidth.invoke(display);
                } catch (Exception e) {
                    screenWidth = display.getWidth();
                }
            } else {
                screenWidth = display.getWidth();
            }
            return screenWidth;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public static int getScreenHeight(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            int screenHeight = -1;
            // Uses the same branch order as getScreenWidth, so keep the two in step when changing
            // either.
            if (SdkVersion.isApiLevelAtLeast17()) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                display.getRealMetrics(realMetrics);
                screenHeight = realMetrics.heightPixels;
            } else if (SdkVersion.isApiLevelAtLeast14()) {
                try {
                    Method getRawHeight = Display.class.getMethod("getRawHeight");
                    screenHeight = (Integer) getRawHeight.invoke(display);
                } catch (Exception e) {
                    screenHeight = display.getHeight();
                }
            } else {
                screenHeight = display.getHeight();
            }
            return screenHeight;
        }

        public static boolean isTablet(Context context, WindowManager windowManager) {
            double diagonalInches = 0;
            boolean isTab = false;
            if (isLargeScreen(context) || isXLargeScreen(context)) {
                //Compute diagonal size
                DisplayMetrics dm = new DisplayMetrics();
                Display display = windowManager.getDefaultDisplay();
                display.getMetrics(dm);
                // Pixels divided by dots per inch gives inches per side. Example: 1200 px at 200
                // xdpi is 6.0 in and 1920 px at 200 ydpi is 9.6 in, so the diagonal is sqrt(36 +
                // 92.16) = 11.32, which rounds to 11.3 and makes the device a tablet.
                double x = getScreenWidth(context) / dm.xdpi;
                double y = getScreenHeight(context) / dm.ydpi;
                diagonalInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

                //Round value off to a decimal place
                diagonalInches = BigDecimal.valueOf(diagonalInches).setScale(1, RoundingMode.HALF_UP).doubleValue();

                // The diagonal is rounded to one decimal before this test, so 6.05 becomes 6.1 and
                // counts as a tablet. A normal or small layout returns false without any
                // measuring.
                isTab = diagonalInches >= 6.1;
            }
            return isTab;
        }

        /**
         * Masks out the size bits of screenLayout. A null context counts as not large.
         */
        private static boolean isLargeScreen(Context context) {
            if (context != null && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                return true;
            }
            return false;
        }

        private static boolean isXLargeScreen(Context context) {
            if (context != null && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                return true;
            }
            return false;
        }
}
