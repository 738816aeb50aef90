/*
 * Pairs a service request with the callback to run when it finishes; the constructor sets both,
 * nothing changes them later, and either one may be null.
 */
package com.ralrolor.hotline.service.executor;

import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ISvcRequest;

/**
 * Small utility class that packs the request and the callback implementation
 */
public class RequestEnvelope {
    private ISvcRequest request;
    private ServiceCallback callback;

    public RequestEnvelope(ISvcRequest request, ServiceCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public ServiceCallback getCallback() {
        return callback;
    }

    public ISvcRequest getRequest() {
        return request;
    }
}
