/*
 * Loads channels in ChannelDao's sorted order and, in the same background pass, the unread counts
 * map from MessageDao. The counts are kept in a field, not in the result, so getUnreadCounts
 * returns null until the first query finishes and then returns the map from the latest query.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;

import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.db.ChannelDao;
import com.ralrolor.hotline.db.MessageDao;

import java.util.List;
import java.util.Map;

public class ChannelListLoader extends AbstractListLoader<Channel> {

    private final ChannelDao channelDao;
    private final MessageDao messageDao;
    private Map<String, Integer> unreadCounts;

    public ChannelListLoader(Context context){
        super(context);
        channelDao = new ChannelDao(context);
        messageDao = new MessageDao(context);
    }

    @Override
    protected List<Channel> queryData() {
        List<Channel> channels = channelDao.getSortedChannels();
        // Counts are read after the channels, each time queryData runs.
        unreadCounts = messageDao.getUnreadCountsByChannel();
        return channels;
    }
    
    public Map<String, Integer> getUnreadCounts(){
    	return unreadCounts;
    }


}
