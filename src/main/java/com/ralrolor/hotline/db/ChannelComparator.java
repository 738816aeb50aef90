package com.ralrolor.hotline.db;

import com.ralrolor.hotline.beans.Channel;

import java.util.Comparator;

/**
 * Channels without a latest or welcome message come first, then the rest by newest message
 * creation time. Channels that compare equal keep their position order, as the sort is stable.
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
            return rhs.getLatestOrWelcomeMessage() == null ? 0 : -1;
        }

        if(rhs.getLatestOrWelcomeMessage() == null) {
            return 1;
        }

        // most recent message first; equal times keep their order
        long lhsMillis = lhs.getLatestOrWelcomeMessage().getCreatedMillis();
        long rhsMillis = rhs.getLatestOrWelcomeMessage().getCreatedMillis();
        return lhsMillis > rhsMillis ? -1 : (lhsMillis == rhsMillis ? 0 : 1);
    }
}
