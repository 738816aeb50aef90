package com.ralrolor.hotline.service.message;

/**
 * Response of UnreadCountHandler: the number of unread messages stored on the device.
 */
public class UnreadCountResponse extends GenericSvcResponse {
    private final int unreadCount;

    public UnreadCountResponse(int unreadCount) {
        super(true);
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
