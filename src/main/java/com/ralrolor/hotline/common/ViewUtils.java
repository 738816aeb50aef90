package com.ralrolor.hotline.common;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.hotline.util.ThemeUtils;

/**
 * View helpers for the SDK's screens. All of them are called on the UI thread.
 */
public class ViewUtils {

    /**
     * Shows the error code's text as a long toast.
     */
    public static void showToast(Context context, ErrorCode errorCode) {
        Toast.makeText(context, errorCode.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Sets the left and right padding and keeps the top and bottom padding.
     */
    public static void setHorizontalPadding(View view, int left, int right) {
        view.setPadding(left, view.getPaddingTop(), right, view.getPaddingBottom());
    }

    /**
     * Applies the TextAppearance style that the theme attribute points to. A theme without the
     * attribute leaves the text view as it is.
     */
    @SuppressWarnings("deprecation")
    public static void setTextAppearanceFromAttr(Context context, TextView textView, @AttrRes int themeAttr) {
        int styleRes = ThemeUtils.getThemeResourceId(context, themeAttr);
        if (styleRes > 0) {
            textView.setTextAppearance(context, styleRes);
        }
    }
}
