package com.ralrolor.hotline.activity;

/**
 * Receives near-bottom scroll and full-screen custom view events from the web view.
 */
public interface CustomViewListener {

    void onScrolledNearBottom();

    void onScrolledAwayFromBottom();

    void onCustomViewShowing();

    void onCustomViewDismissed();
}
