/*
 * Carries the callback, status and count so that the call to onResult can be posted as a Runnable
 * and run later. Run simply forwards the three stored values.
 */
package com.ralrolor.hotline;

/**
 * Hands the unread count to the app's callback.
 */
class UnreadCountCallbackTask implements Runnable {
    final UnreadCountCallback callback;
    final HotlineCallbackStatus status;
    final int unreadCount;

    UnreadCountCallbackTask(UnreadCountCallback callback, HotlineCallbackStatus status, int unreadCount) {
        this.callback = callback;
        this.status = status;
        this.unreadCount = unreadCount;
    }

    @Override
    public void run() {
        callback.onResult(status, unreadCount);
    }
}
