/*
 * Extends the raw AbstractDataLoader type, so getData's result, and the delivered value, are typed
 * Object.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;

import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.db.ChannelDao;
import com.ralrolor.hotline.util.StringUtils;

import java.util.List;

/**
 * Loads a single channel; without a channel id, the first of the sorted channels.
 */
public class ChannelLoader extends AbstractDataLoader{
    private String channelId = null;
    private final ChannelDao channelDao;

    public ChannelLoader(Context context){
        super(context);
        channelDao = new ChannelDao(context);
    }

    public ChannelLoader(Context context, String channelId) {
        super(context);
        this.channelId = channelId;
        channelDao = new ChannelDao(context);
    }

    protected Channel loadChannel(){
        // A blank id selects the first sorted channel; with no channels the result is null.
        if(StringUtils.isBlank(channelId)){
             List<Channel> channels = channelDao.getSortedChannels();
             return (channels.isEmpty()) ? null : channels.get(0);
        }else{
            // With an id, the result is whatever ChannelDao.getChannel returns for it.
            return channelDao.getChannel(channelId);
        }
    }

    @Override
    protected Object getData() {
        return loadChannel();
    }
}
