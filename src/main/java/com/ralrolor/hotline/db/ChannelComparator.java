package com.ralrolor.hotline.db;

import com.ralrolor.hotline.beans.Channel;

import java.util.Comparator;

/**
 * Channels without a latest or welcome message come first, then the rest by newest message
 * creation time.
 */
class ChannelComparator implements Comparator<Channel> {

    final ChannelDao channelDao;

    ChannelComparator(ChannelDao channelDao) {
        this.channelDao = channelDao;
    }

    @Override
    public int compare(Channel lhs, Channel rhs) {
        // A null channel compares as equal to anything.
        if (lhs == null || rhs == null) {
            return 0;
        }

        if(lhs.getLatestOrWelcomeMessage() == null) {
            return -1;
        }

        if(rhs.getLatestOrWelcomeMessage() == null) {
            return 1;
        }

        // most recent message first
        return lhs.getLatestOrWelcomeMessage().getCreatedMillis() > rhs.getLatestOrWelcomeMessage().getCreatedMillis() ? -1 : 1;
    }
}
