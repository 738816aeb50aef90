package com.ralrolor.hotline.service.message;

/**
 * Marks a channel's conversation read up to a time. It is posted as JSON and stored in the backlog
 * as JSON, so its field names are the wire names and it has no other fields.
 */
public class ConversationReadRequest implements ISvcRequest {
    private String channelId;
    /**
     * Zero or less means "up to the last message of the channel"; the handler fills it in.
     */
    private long readUpto;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getReadUpto() {
        return readUpto;
    }

    public void setReadUpto(long readUpto) {
        this.readUpto = readUpto;
    }
}
