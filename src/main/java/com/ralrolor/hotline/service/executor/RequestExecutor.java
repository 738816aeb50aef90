package com.ralrolor.hotline.service.executor;

import android.content.Context;
import android.util.Log;

import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.handler.RequestHandler;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;

/**
 * A basic implementation of executor - that fetches the relevant handler for the request and performs the operation on the calling thread.
 */
public class RequestExecutor {

    /**
     * Perform the request using one of the handlers (that implements {@link RequestHandler})
     * @param context The context for which this executor is invoked
     * @param request The request that needs to be performed
     * @param callback The callback that should be fired on completion of the request. A null callback can be provided, in which case it will be a normal execution.
     */
    public void execute(final Context context, final ISvcRequest request, final ServiceCallback callback) {
        boolean success = true;
        RequestHandler handler = prepareHandler(context, request);
        // The handler lookup runs before the null check. A request with no handler returns without
        // firing the callback, so a caller waiting on it gets no response.
        if(handler == null || request == null) return;

        ISvcResponse response = null;
        try {
            // Runs synchronously on the calling thread.
            response = handler.handle(request);
        } catch(Exception e) {
            Log.e("ERROR", "Exception occured", e);
            success = false;
        }

        if(callback != null) {
            // The flag is true only when handle neither threw nor returned null. A
            // GenericSvcResponse(false) still yields true here, and its own flag is left for the
            // callback to read.
            callback.onResponse(response, success && response != null);
        }
    }

    private RequestHandler prepareHandler(Context context, ISvcRequest request) {
        RequestHandler handler = HandlerFactory.createHandler(request);
        if(handler != null) {
            // Prefs and context are injected before handle runs, so handlers can rely on getPrefs
            // and getContext.
            handler.setPrefs(HotlinePreferences.getInstance(context));
            handler.setContext(context);
        } else {
            Log.d("HOTLINE", "Could not find Handler for " + request.getClass().getSimpleName());
        }

        return handler;
    }
}
