package com.ralrolor.hotline;

/**
 * Receives the number of unread messages from Hotline.getUnreadCountAsync, on the main thread.
 */
public interface UnreadCountCallback {
    void onResult(HotlineCallbackStatus status, int unreadCount);
}
