/*
 * Chrome client for a custom web view that moves full-screen HTML content, such as video, into the
 * web view's fullscreen container. It also supplies a video loading view and forwards the page
 * title and loading progress to the hosting activity. Showing and hiding share the web view's
 * customView and customViewCallback fields, where a non-null customView marks a full-screen view
 * already in place. The scroll listener is told when such a view appears and when it goes.
 * Geolocation requests are put to the user in a dialog when the context is an activity, and denied
 * otherwise.
 */
package com.ralrolor.hotline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralrolor.hotline.R;

class CustomViewChromeClient extends WebChromeClient {

    /**
     * Inflated on the first request and reused for later ones.
     */
    private View loadingView;
    final CustomWebView webView;

    CustomViewChromeClient(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        webView.scrollListener.onCustomViewShowing();
        webView.setVisibility(View.GONE);
        if (webView.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // A black background fills any area the full-screen content does not cover.
        view.setBackgroundColor(Color.BLACK);
        webView.fullscreenContainer.addView(view, CustomWebView.FULLSCREEN_PARAMS);
        // Keeping the view and its callback lets onHideCustomView remove the view and tell the
        // page it is gone.
        webView.customView = view;
        webView.customViewCallback = callback;
        webView.fullscreenContainer.setVisibility(View.VISIBLE);
        webView.findFocusedVideo(view);
    }

    @Override
    public void onHideCustomView() {
        if (webView.customView == null) {
            // We did not show custom view
            return;
        }
        webView.customView.setVisibility(View.GONE);
        webView.fullscreenContainer.removeView(webView.customView);
        // Clearing customView lets the next onShowCustomView accept a new view.
        webView.customView = null;
        webView.fullscreenContainer.setVisibility(View.GONE);
        webView.customViewCallback.onCustomViewHidden();
        // Show the content view, still on its page.
        webView.setVisibility(View.VISIBLE);
        webView.scrollListener.onCustomViewDismissed();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView == null) {
            // Create a new progress view if there is none
            LayoutInflater inflater = LayoutInflater.from(webView.mContext);
            loadingView = inflater.inflate(R.layout.hotline_partial_html5_video_progress, null);
        }
        return loadingView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title is only set when the context is an activity.
        if (webView.mContext instanceof Activity) {
            ((Activity) webView.mContext).setTitle(title);
        }
    }

    /**
     * Web progress runs from 0 to 100, while the window progress feature uses a scale of 0 to
     * 10000, so the value is multiplied by 100. For example, 50 becomes 5000.
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        ((Activity) webView.mContext).getWindow().
                setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Without an activity no dialog can be shown, so the request is denied and the choice is
        // not retained.
        if (!(webView.mContext instanceof Activity)) {
            callback.invoke(origin, false, false);
            return;
        }
        // Every way out of the dialog answers the callback once: OK grants, while Cancel and back
        // deny. None of them asks the web view to retain the choice.
        new AlertDialog.Builder(webView.mContext)
                .setTitle(origin)
                .setMessage("Allow this site to access your location?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
