package com.ralrolor.hotline.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tordemex.konotor.common.AppHelper;

/**
 * Registers the user's activity with the server whenever an activity of the app comes to the
 * foreground. RegisterUserActivityHandler limits the pings to one an hour.
 */
public class HotlineLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppHelper.registerUserActivity(activity.getApplicationContext());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
