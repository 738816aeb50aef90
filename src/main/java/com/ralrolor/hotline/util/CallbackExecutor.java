package com.ralrolor.hotline.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the app's callbacks on the main thread, whatever thread delivered the result.
 */
public class CallbackExecutor implements Executor {

    @Override
    public void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
