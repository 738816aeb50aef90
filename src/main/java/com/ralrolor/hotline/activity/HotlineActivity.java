/*
 * Base activity for the screens in this package, adding shared behaviour on top of
 * ActionBarActivity. The home button goes to a declared parent activity, or acts as back when
 * there is none. When the Calligraphy context wrapper is on the classpath, it wraps the base
 * context; the class is found by reflection, so the library is not a compile-time need. The
 * activity also sets up the action bar with up navigation and an optional title, and can add a
 * small banner at the bottom of the content. That banner is left out only when the theme's
 * hotlineDisableFrame attribute matches a hash built from the app id and app key.
 */
package com.ralrolor.hotline.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.common.UiUtils;
import com.ralrolor.hotline.util.HashUtil;
import com.ralrolor.hotline.util.ImageUtils;

import java.lang.reflect.InvocationTargetException;

public class HotlineActivity extends ActionBarActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When no parent activity is declared, up behaves like back.
            if (NavUtils.getParentActivityName(this) == null) {
                onBackPressed();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Any reflection failure is logged and falls through to the plain base context, so the
        // activity still starts without the wrapper.
        if (isCalligraphyPresent()) {
            try {
                if (getCalligraphyWrapperClass() != null) {
                    // The static wrap(Context) method is invoked, and the receiver argument is
                    // ignored for a static call.
                    super.attachBaseContext(
                            (Context) getCalligraphyWrapperClass().
                                    getMethod("wrap", Context.class).
                                    invoke(getCalligraphyWrapperClass(), newBase));

                    return;
                }
            } catch (SecurityException e) {
                Log.d("HOTLINE_ERROR", e.getMessage(), e);
            } catch (NoSuchMethodException e) {
                Log.d("HOTLINE_ERROR", e.getMessage(), e);
            } catch (IllegalAccessException e) {
                Log.d("HOTLINE_ERROR", e.getMessage(), e);
            } catch (IllegalArgumentException e) {
                Log.d("HOTLINE_ERROR", e.getMessage(), e);
            } catch (InvocationTargetException e) {
                Log.d("HOTLINE_ERROR", e.getMessage(), e);
            }
        }
        super.attachBaseContext(newBase);
    }

    private boolean isCalligraphyPresent() {
        try {
            Class calligraphyWrapperClass =
                    Class.forName("uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper");
            // forName either returns a class or throws, so this check is always true when reached.
            return calligraphyWrapperClass != null;
        } catch (ClassNotFoundException e) {
            return false;
        }

    }

    private Class getCalligraphyWrapperClass() {
        try {
            return Class.forName("uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the activity itself, giving the helper listeners one way to get a context from any
     * subclass.
     */
    protected Context getContext() {
        return this;
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        // If the theme supplied no action bar, UiUtils.setupActionBar is tried before giving up
        // with a log line.
        if(actionBar == null) {
            actionBar = UiUtils.setupActionBar(this);
        }
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A null or empty title keeps whatever title the bar already shows.
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
        } else {
            Log.e("HOTLINE_WARNING",
                    "Failed to set ActionBar for " + getClass().getSimpleName());
        }
    }

    public void setActionBarTitleRes(@StringRes int title) {
        setActionBarTitle(getString(title));
    }

    public void addPoweredByBanner() {
        if (!shouldShowPoweredBy())
            return;
        TextView tv = new TextView(this);
        tv.setBackgroundColor(Color.BLACK);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(10);
        tv.setText("Powered by hotline.io");
        tv.setGravity(Gravity.CENTER);
        // 2dp of top and bottom padding, converted to pixels for this screen's density.
        int paddingVertical = ImageUtils.dpToPx(this,2);
        tv.setPadding(0,paddingVertical,0,paddingVertical);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.setMargins(0,0,0,0);
        tv.setLayoutParams(lp);
        // The banner is added only when the content container is a FrameLayout, where the bottom
        // gravity in lp takes effect.
        View rootContentView = findViewById(android.R.id.content);
        if(rootContentView instanceof FrameLayout){
            FrameLayout frameLayout = (FrameLayout)rootContentView;
            frameLayout.addView(tv);

            // keep the content above the banner
            int botPadding = ImageUtils.dpToPx(this,16);
            // Child 0 is taken to be the activity's own layout, added before the banner. Its
            // bottom padding grows by 16dp and its other sides are kept.
            if (frameLayout.getChildAt(0) != null) {
                int leftPadding = frameLayout.getChildAt(0).getPaddingLeft();
                int rightPadding = frameLayout.getChildAt(0).getPaddingRight();
                int topPadding = frameLayout.getChildAt(0).getPaddingTop();
                int bottomPadding = frameLayout.getChildAt(0).getPaddingBottom() + botPadding;
                frameLayout.getChildAt(0).setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            }
        }
    }

    private boolean shouldShowPoweredBy() {
        try {
            int disabledConstant = getResources().getIdentifier(
                    "hotlineDisableFrame", "attr", getPackageName()
            );
            // getIdentifier returns 0 when the app declares no such attribute, and the banner is
            // then shown.
            if (disabledConstant == 0) {
                return true;
            }
            TypedArray ta = getTheme().obtainStyledAttributes(new int[]{disabledConstant});
            // A theme that does not set the attribute yields no index, so the banner is shown.
            if (ta == null || ta.getIndexCount() == 0)
                return true;

            String attrValStr = ta.getString(0);
            // The comparison ignores case, and any mismatch shows the banner.
            if (!attrValStr.equalsIgnoreCase(computeFrameAttrValue())) {
                return true;
            }
            ta.recycle();
            return false;
        } catch (Exception e) {
            Log.e("HOTLINE_WARNING", "Exception", e);
            return true;
        }

    }

    private String computeFrameAttrValue() {
        // The app id, a fixed string and the app key are joined, the whole string is reversed
        // character by character, and the reversed string is passed to HashUtil.hash.
        HotlinePreferences hotlineConfig = HotlinePreferences.getInstance(this);
        String randString = "FRAME_SALT_PLACEHOLDER";
        String genStr = hotlineConfig.getAppId() + randString + hotlineConfig.getAppKey();
        StringBuilder sb = new StringBuilder();
        sb.append(genStr).reverse();
        return HashUtil.hash(sb.toString());
    }
}
