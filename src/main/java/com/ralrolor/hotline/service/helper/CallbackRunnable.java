package com.ralrolor.hotline.service.helper;

import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ISvcResponse;

/**
 * Calls a callback with a response that was already received.
 */
final class CallbackRunnable implements Runnable {
    final ServiceCallback callback;
    final ISvcResponse response;
    final boolean success;

    CallbackRunnable(ServiceCallback callback, ISvcResponse response, boolean success) {
        this.callback = callback;
        this.response = response;
        this.success = success;
    }

    @Override
    public void run() {
        callback.onResponse(response, success);
    }
}
