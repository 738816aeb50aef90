package com.ralrolor.hotline.service.helper;

import android.content.Context;

import com.ralrolor.hotline.service.executor.RequestEnvelope;
import com.ralrolor.hotline.service.executor.RequestExecutor;
import com.tordemex.konotor.common.CommonUtils;

/**
 * One queued request on the service worker. Anything the request or its callback throws is logged
 * here, so the worker goes on with the next request.
 */
final class RequestRunner implements Runnable {
    final Context context;
    final RequestEnvelope envelope;

    RequestRunner(Context context, RequestEnvelope envelope) {
        this.context = context;
        this.envelope = envelope;
    }

    @Override
    public void run() {
        try {
            new RequestExecutor().execute(context, envelope.getRequest(), envelope.getCallback());
        } catch (Throwable t) {
            CommonUtils.logException(t);
        }
    }
}
