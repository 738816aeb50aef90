package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.service.message.FetchUnreadCountRequest;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.service.message.UnreadCountResponse;

import java.util.Map;

/**
 * Counts the unread messages stored on the device, over all channels.
 */
public class UnreadCountHandler extends BaseHandler {

    public ISvcResponse countUnread(FetchUnreadCountRequest request) {
        int unreadCount = 0;
        Map<String, Integer> countsByChannel = new MessageDao(getContext()).getUnreadCountsByChannel();
        for (Integer count : countsByChannel.values()) {
            unreadCount += count;
        }
        return new UnreadCountResponse(unreadCount);
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return countUnread((FetchUnreadCountRequest) request);
    }
}
