package com.ralrolor.hotline.activity;

/**
 * Receives refresh and full-screen custom view events from the web view.
 */
public interface CustomViewListener {

    void onRefreshStarted();

    void onRefreshFinished();

    void onCustomViewShowing();

    void onCustomViewDismissed();
}
