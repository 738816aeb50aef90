package com.tordemex.konotor.client.model;

import com.tordemex.konotor.model.Conversation;

import java.util.List;

/**
 * Body of the user's conversation list: {"conversations": [...]}. The list may be null.
 */
public class GetAllConversationResponse {
    private List<Conversation> conversations;

    public List<Conversation> getConversations() {
        return conversations;
    }
}
