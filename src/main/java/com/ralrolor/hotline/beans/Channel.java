/*
 * Mutable holder for one conversation channel. The setters for id, name, position, type and icon
 * return this to allow chaining. setHidden and setLatestOrWelcomeMessage return void, so they must
 * come last in a chain or be separate statements.
 */
package com.ralrolor.hotline.beans;

import com.tordemex.konotor.model.Message;

/**
 * One conversation channel. The latest or welcome message is attached for the channel list and
 * may be null.
 */
public class Channel {
    private String id;
    private String name;
    private int position;
    private String channelType;
    private String iconUrl;
    /**
     * False until setHidden(true) is called, since the no-argument constructor sets nothing.
     */
    private boolean hidden;
    /**
     * Held by reference: the getter returns the same Message instance that was set, so changes
     * made to that object show through the channel.
     */
    private Message latestOrWelcomeMessage;

    public Channel() {
    }

    public String getId() {
        return id;
    }

    public Channel setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Channel setName(String name) {
        this.name = name;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public Channel setPosition(int position) {
        this.position = position;
        return this;
    }

    public String getChannelType() {
        return channelType;
    }

    public Channel setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Channel setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Message getLatestOrWelcomeMessage() {
        return latestOrWelcomeMessage;
    }

    public void setLatestOrWelcomeMessage(Message latestOrWelcomeMessage) {
        this.latestOrWelcomeMessage = latestOrWelcomeMessage;
    }
}
