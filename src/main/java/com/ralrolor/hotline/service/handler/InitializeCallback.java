/*
 * Restarts initialization once an earlier service call answers: onResponse ignores both the
 * response and its success flag. It hands the stored request and context back to the initializer's
 * startInitialization.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.service.message.InitializeRequest;

class InitializeCallback implements ServiceCallback {
    final InitializeHandler initializer;
    final InitializeRequest request;
    final Context context;

    InitializeCallback(InitializeHandler initializer, InitializeRequest request, Context context) {
        this.initializer = initializer;
        this.request = request;
        this.context = context;
    }

    @Override
    public void onResponse(ISvcResponse response, boolean success) {
        initializer.startInitialization(request, context);
    }
}
