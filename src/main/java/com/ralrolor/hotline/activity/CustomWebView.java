/*
 * Builds a WebView that sits inside its own inflated frame layout and reports when the user
 * scrolls near the bottom of the content. init inflates a root holding a main-content frame and a
 * fullscreen frame. It adds the WebView to the main frame, enables JavaScript, DOM storage and app
 * cache, and installs CustomViewChromeClient and a plain WebViewClient. Callers place getLayout(),
 * not the WebView, in their hierarchy. The chrome client shares customView and
 * fullscreenContainer, and a non-null customView means a custom view is showing.
 */
package com.ralrolor.hotline.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.util.SdkVersion;

public class CustomWebView extends WebView {

    Context mContext;
    FrameLayout fullscreenContainer;
    WebChromeClient.CustomViewCallback customViewCallback;

    private CustomViewChromeClient chromeClient;

    View customView;

    private FrameLayout layoutContainer;
    private FrameLayout mainContent;
    private FrameLayout customViewRoot;

    private VideoView videoView;

    /**
     * The listener gets onScrolledNearBottom and onScrolledAwayFromBottom. The threshold set here
     * is in density-independent units.
     */
    public CustomViewListener scrollListener = null;
    private int scrollThreshold = 0;

    private int contentHeight;
    private int measuredHeight;
    private int distanceToBottom;
    private int scrollThresholdPx;
    static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    private float density;
    private boolean reachedBottom = false;

    public void setScrollListener(CustomViewListener listener, int threshold) {
        scrollListener = listener;
        scrollThreshold = threshold;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) return;

        // getContentHeight is in CSS pixels, so it is scaled by density to compare with the view's
        // pixel height and scroll offset.
        contentHeight = (int) (this.getContentHeight() * this.density);
        measuredHeight = this.getMeasuredHeight();

        // distanceToBottom is the distance left to the bottom. With 2000 CSS px at density 2 (4000
        // px), a view height of 1000 and t = 2800, 200 px remain.
        distanceToBottom = contentHeight - t - measuredHeight;
        // Only 40% of the threshold is used, scaled to pixels. A threshold of 100 at density 2
        // gives 80 px.
        scrollThresholdPx = (int) (this.scrollThreshold * density * 0.4);

        // reachedBottom makes onScrolledNearBottom fire once per approach to the bottom.
        // onScrolledAwayFromBottom fires once when scrolling back past the threshold.
        if (distanceToBottom <= scrollThresholdPx && !reachedBottom) {
            scrollListener.onScrolledNearBottom();
            reachedBottom = true;
        }

        if (reachedBottom && distanceToBottom > scrollThresholdPx) {
            scrollListener.onScrolledAwayFromBottom();
            reachedBottom = false;
        }
    }

    private void init(Context context) {
        this.mContext = context;

        layoutContainer = new FrameLayout(context);

        LayoutInflater inflater = LayoutInflater.from(this.mContext);

        // Inflated without a parent and then added to layoutContainer, so getLayout returns the
        // whole tree.
        customViewRoot = (FrameLayout) inflater.inflate(R.layout.hotline_custom_html5_webview, null);
        mainContent = (FrameLayout) customViewRoot.findViewById(R.id.main_content);
        fullscreenContainer = (FrameLayout) customViewRoot.findViewById(R.id.fullscreen_custom_content);

        layoutContainer.addView(customViewRoot, FULLSCREEN_PARAMS);

        WebSettings settings = this.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSaveFormData(true);

        chromeClient = new CustomViewChromeClient(this);
        this.setWebChromeClient(chromeClient);
        this.setWebViewClient(new WebViewClient());

        // The WebView becomes a child of mainContent here, so it cannot also be added directly to
        // another parent.
        mainContent.addView(this, FULLSCREEN_PARAMS);

        // A density of 0 falls back to 1, so the scroll math never multiplies every height by
        // zero.
        if (this.getResources().getDisplayMetrics().density == 0) {
            density = 1;
        } else {
            density = this.getResources().getDisplayMetrics().density;
        }
    }

    public CustomWebView(Context context) {
        super(context);
        init(context);
    }

    public FrameLayout getLayout() {
        return layoutContainer;
    }

    public boolean isCustomViewShowing() {
        return (customView != null);
    }

    /**
     * Hiding is delegated to the chrome client, which owns the custom-view state.
     */
    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back navigates the page history only when no custom view is showing and history
            // exists. Otherwise the default key handling runs.
            if (customView == null && this.canGoBack()) {
                this.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    void findFocusedVideo(View v) {
        // The focused VideoView is captured only on API level 10, so pauseVideo has something to
        // pause only there.
        if (SdkVersion.isApiLevelExactly10() && v instanceof FrameLayout) {
            FrameLayout fLayout = (FrameLayout) v;
            View focusedChild = fLayout.getFocusedChild();
            if (focusedChild instanceof VideoView) {
                videoView = (VideoView) fLayout.getFocusedChild();
            }
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }
}
