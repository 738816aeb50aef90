/*
 * Delivers, through AbstractListLoader's caching and clearing, the list MessageDao returns for a
 * channel id that is fixed at construction.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;

import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.db.MessageDao;

import java.util.List;

/**
 * Loads messages for a given channel.
 * Queries data from the database.
 *
 */
public class MessageListLoader extends AbstractListLoader<Message>{
    private final String channelId;
    private final MessageDao messageDao;

    public MessageListLoader(Context context, String channelId){
        super(context);
        this.channelId = channelId;
        this.messageDao = new MessageDao(context);
    }

    @Override
    protected List<Message> queryData() {
         return messageDao.getMessagesForChannel(channelId);
    }
}
