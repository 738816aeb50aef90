/*
 * Fetches in the background the conversation ConversationDao finds for a channel id that is fixed
 * at construction. Raw AbstractDataLoader typing makes the loaded value an Object.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;

import com.tordemex.konotor.model.Conversation;
import com.ralrolor.hotline.db.ConversationDao;

/**
 * Loads the conversation of a given channel.
 */
public class ConversationLoader extends AbstractDataLoader{
    private final String channelId;
    private final ConversationDao conversationDao;

    public ConversationLoader(Context context, String channelId){
        super(context);
        this.channelId = channelId;
        this.conversationDao = new ConversationDao(context);
    }

    protected Conversation loadConversation(){
        return conversationDao.getConversationByChannelId(channelId);
    }

    @Override
    protected Object getData() {
        return loadConversation();
    }
}
