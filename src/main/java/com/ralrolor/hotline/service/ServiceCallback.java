package com.ralrolor.hotline.service;

import com.ralrolor.hotline.service.message.ISvcResponse;

/**
 * Receives the outcome of a request. The response may be null; success is true only when the
 * handler neither threw nor returned null.
 */
public interface ServiceCallback<T extends ISvcResponse> {
    void onResponse(T response, boolean success);
}
