package com.ralrolor.hotline.service.helper;

import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.util.CallbackExecutor;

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
        new CallbackExecutor().execute(new CallbackRunnable(callback, response, success));
    }
}
