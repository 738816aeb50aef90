/*
 * Implements ServiceCallback without a type argument, so it checks the response type at runtime.
 * Both outcomes go through the static Hotline.executeUnreadCountCallback.
 */
package com.ralrolor.hotline;

import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.service.message.UnreadCountResponse;

/**
 * Turns the unread count request's outcome into the app's callback: success with the count, or an
 * error with 0.
 */
class UnreadCountResponseHandler implements ServiceCallback {
    final Hotline hotline;
    final UnreadCountCallback callback;

    UnreadCountResponseHandler(Hotline hotline, UnreadCountCallback callback) {
        this.hotline = hotline;
        this.callback = callback;
    }

    @Override
    public void onResponse(ISvcResponse response, boolean success) {
        // A successful call whose response is not an UnreadCountResponse falls through to the
        // error branch, just like a failed call.
        if (success && response instanceof UnreadCountResponse) {
            Hotline.executeUnreadCountCallback(callback, HotlineCallbackStatus.STATUS_SUCCESS,
                    ((UnreadCountResponse) response).getUnreadCount());
        } else {
            // Errors carry a count of 0, so the app must check the status to tell an error from
            // "no unread messages".
            Hotline.executeUnreadCountCallback(callback, HotlineCallbackStatus.STATUS_ERROR, 0);
        }
    }
}
