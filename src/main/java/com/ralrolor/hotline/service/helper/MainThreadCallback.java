package com.ralrolor.hotline.service.helper;

import android.os.Handler;
import android.os.Looper;

import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ISvcResponse;

/**
 * Hands the response on to a callback that touches views, on the main thread.
 */
final class MainThreadCallback implements ServiceCallback {
    final ServiceCallback callback;

    MainThreadCallback(ServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(ISvcResponse response, boolean success) {
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(callback, response, success));
    }
}
