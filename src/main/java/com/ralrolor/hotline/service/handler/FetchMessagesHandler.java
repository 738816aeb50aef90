/*
 * Pulls conversations and their messages from the server and stores them locally, throttled by a
 * last-fetch time kept in preferences. fetchMessages asks shouldFetchMessages whether a fetch is
 * due, requests conversations changed since that time, saves the conversations and then each one's
 * messages, advances the time and broadcasts the messages-updated action. A blank stored time
 * marks a first load, whose messages are saved as uploaded and read. Any exception is logged and
 * reported as an unsuccessful response.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.tordemex.konotor.client.ServiceClient;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.model.Conversation;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.common.BroadcastSender;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.db.ConversationDao;
import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.service.message.FetchMessagesRequest;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.util.StringUtils;

import java.util.List;

/**
 * Fetches updated messages from the Konotor server
 *
 */
public class FetchMessagesHandler extends BaseHandler {

    public ISvcResponse fetchMessages(FetchMessagesRequest request) {
        GenericSvcResponse response = new GenericSvcResponse(true);
        try {
            // A skipped fetch still answers with a successful response.
            if (!shouldFetchMessages()) {
                return response;
            }

            Context context = getContext();
            MessageDao messageDao = new MessageDao(context);
            ConversationDao convDao = new ConversationDao(context);

            HotlinePreferences hlConfig = getPrefs();
            String appId = hlConfig.getAppId();
            String userId = hlConfig.getUserAlias();
            String lastFetchTime = hlConfig.getLastMessagesFetchTime();

            boolean forceLoad = StringUtils.isBlank(lastFetchTime);
            ServiceClient client = new ServiceClient(context);
            List<Conversation> conversations = client.getConversations(appId,
                    userId, lastFetchTime).getConversations();

            // An empty result is reported as unsuccessful, but the time still advances, so the
            // next poll waits its full interval.
            if (conversations == null || conversations.size() == 0) {
                response.setSuccess(false);
                hlConfig.updateLastMessagesFetchTime();
                return response;
            }

            // Save the fetched conversations
            convDao.saveConversations(conversations);

            // A conversation without messages is still saved above but adds nothing to the message
            // table.
            for (Conversation conversation : conversations) {
                List<Message> msgs = conversation.getMessages();
                if (msgs == null || msgs.size() == 0) {
                    continue;
                }
                // When msgs are force loaded, they are read by default
                msgs = forceLoad ? markMessagesSent(msgs) : msgs;
                String convId = conversation.getChannelId();
                messageDao.saveMessages(msgs, convId);
            }
            // Advanced only after every conversation's messages are saved, so an exception part
            // way keeps the old time and the next fetch asks for the same window.
            hlConfig.updateLastMessagesFetchTime();

            BroadcastSender.sendBroadcast(getContext(),
                    "com.ralrolor.hotline.actions.MessagesUpdatedAction");
        } catch (Exception e) {
            CommonUtils.logException(e);
            response.setSuccess(false);
        }
        return response;
    }

    /**
     * Mutates each message in place and returns the same list.
     */
    private List<Message> markMessagesSent(List<Message> messages) {
        for (Message msg : messages) {
            msg.setUploadState(Message.UPLOAD_STATE_UPLOADED);
            msg.setRead(true);
        }
        return messages;
    }

    /**
     * A fetch is due only for a created user, and then when no time is stored or more than 10,000
     * ms (10 s) have passed. A stored 50,000 and a clock of 58,000 give 8,000, so no fetch. A
     * non-numeric stored time makes parseLong throw, which fetchMessages catches as a failure.
     */
    private boolean shouldFetchMessages() {
        boolean userCreated = getPrefs().isUserCreated();
        if (!userCreated) {
            return false;
        }

        String lastFetchTime = getPrefs().getLastMessagesFetchTime();
        if (StringUtils.isBlank(lastFetchTime)) {
            return true;
        }

        long now = System.currentTimeMillis();
        long lastUpdatedTime = Long.parseLong(lastFetchTime);

        if (now - lastUpdatedTime > 1000 * 10) {
            return true;
        }

        return false;
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return fetchMessages((FetchMessagesRequest) request);
    }

}
