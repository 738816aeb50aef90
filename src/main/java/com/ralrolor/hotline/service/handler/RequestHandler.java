package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;

/**
 * Handlers that actually implements the request handling should extend this interface
 */
public interface RequestHandler<T extends ISvcRequest> {
    /**
     * A single method to process the request.
     * @param request The request that can be handled by this handler
     * @return The response object.
     */
    ISvcResponse handle(T request);

    /**
     * A context to be injected to the handler
     * @param context The context for the environment
     */
    void setContext(Context context);

    /**
     * Set an internal conf store implementation
     * @param prefs The configuration store for the environment
     */
    void setPrefs(HotlinePreferences prefs);
}
