/*
 * Holds one conversation's state as a mutable bean: ids, app and host-user details, status,
 * assignment, read and reply flags, tags, participants and messages. Instances come either from
 * the no-arg constructor, which starts messages, participants, tags and tagsToDisplay as empty
 * collections, or from the nested Builder, whose build() writes each collected value straight into
 * the fields. Collections pass by reference through getters, setters and the builder, so changes a
 * caller makes to a returned list or map show in the conversation. addMessage and addParticipant
 * create their list on first use when it is null, such as after a build with no messages set. The
 * static constants give status codes, sort choices and message templates for event text.
 */
package com.tordemex.konotor.model;

import com.tordemex.konotor.common.TimeAgo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Conversation {
    /**
     * Status codes for the plain int status field; setStatus and Builder.status accept any int, so
     * nothing limits status to these three values. A conversation whose status was never set has
     * 0, which equals STATUS_OPEN.
     */
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_RESOLVED = 2;
    public static final int STATUS_ASSIGNED = 1;
    /**
     * Sort choices numbered 1 to 5; none is 0, so an int left at its default of 0 matches none of
     * them.
     */
    public static final int SORY_BY_REPLIED_TO = 1;
    public static final int SORY_BY_PENDING_REPLY = 2;
    public static final int SORY_BY_READ = 3;
    public static final int SORY_BY_UNREAD = 4;
    public static final int SORY_BY_NEWEST = 5;
    /**
     * String.format templates. COPY_ASSIGNED takes two %s values, filled in order after "Assigned
     * to" and after "by", e.g. format(COPY_ASSIGNED, "x", "y") gives "Assigned to x by y". The
     * others with %s take one value, and COPY_REOPENED_NEWMESSAGE and COPY_UNDELETED take none.
     */
    public final static String COPY_ASSIGNED = "Assigned to %s by %s";
    public final static String COPY_RESOLVED = "Conversation was marked resolved by %s";
    public final static String COPY_REOPENED_MANUAL = "Conversation was reopened by %s";
    public final static String COPY_REOPENED_NEWMESSAGE = "Conversation reopened due to new incoming message";
    public final static String COPY_DELETED = "Conversation was archived by %s";
    public final static String COPY_UNDELETED = "Conversation restarted due to new incoming message";
    /**
     * Starts empty for instances made with new, but Builder.build overwrites it with the builder's
     * value, which is null unless messages(...) was called; addMessage handles that null.
     */
    List<Message> messages = new ArrayList<Message>();
    long appId;
    String appAlias;
    int status;
    long conversationId;
    String alias;
    List<User> participants = new ArrayList<User>();
    long conversationHostUserId;
    String conversationHostUserName;
    String conversationHostUserAlias;
    long createdMillis;
    long updatedMillis;
    String updateTime;
    long assignedTo;
    String assignedToName;
    boolean unreadByWebUser;
    /**
     * LinkedHashMap keeps entries in insertion order, so code iterating it sees tags in the order
     * they were put.
     */
    Map<String, String> tagsToDisplay = new LinkedHashMap<String, String>();
    boolean deleted;
    boolean repliedTo;
    /**
     * Only addTag and setTags change this list; Builder.build never sets it, so a built
     * conversation keeps this empty list. channelId is likewise left null by the builder.
     */
    private List<String> tags = new ArrayList<String>();
    private String channelId;
    /**
     * Defaults to 0 here and in the Builder.
     */
    int lastMessageApi = 0;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isRepliedTo() {
        return repliedTo;
    }

    public void setRepliedTo(boolean repliedTo) {
        this.repliedTo = repliedTo;
    }

    /**
     * Appends with no null check, unlike addMessage, so after setTags(null) this throws
     * NullPointerException; duplicate tags are kept.
     */
    public void addTag(String tag) {
        this.tags.add(tag);
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change this conversation's tags.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Map<String, String> getTagsToDisplay() {
        return tagsToDisplay;
    }

    public void setTagsToDisplay(Map<String, String> tagsToDisplay) {
        this.tagsToDisplay = tagsToDisplay;
    }

    public boolean isUnreadByWebUser() {
        return unreadByWebUser;
    }

    public void setUnreadByWebUser(boolean unreadByWebUser) {
        this.unreadByWebUser = unreadByWebUser;
    }

    public String getAssignedToName() {
        return assignedToName;
    }

    public void setAssignedToName(String assignedToName) {
        this.assignedToName = assignedToName;
    }

    public long getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(long assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getConversationHostUserName() {
        return conversationHostUserName;
    }

    public void setConversationHostUserName(String conversationHostUserName) {
        this.conversationHostUserName = conversationHostUserName;
    }

    public String getAppAlias() {
        return appAlias;
    }

    public void setAppAlias(String appAlias) {
        this.appAlias = appAlias;
    }

    public String getConversationHostUserAlias() {
        return conversationHostUserAlias;
    }

    public void setConversationHostUserAlias(String conversationHostUserAlias) {
        this.conversationHostUserAlias = conversationHostUserAlias;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getConversationHostUserId() {
        return conversationHostUserId;
    }

    public void setConversationHostUserId(long conversationHostUserId) {
        this.conversationHostUserId = conversationHostUserId;
    }

    public List<User> getParticipants() {
        return participants;
    }

    public void setParticipants(List<User> participants) {
        this.participants = participants;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Returns the live list, which may be null for a conversation built without messages.
     */
    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Stores the reference as given; null is accepted and addMessage later creates a fresh list.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public long getCreatedMillis() {
        return createdMillis;
    }

    public void setCreatedMillis(long createdMillis) {
        this.createdMillis = createdMillis;
    }

    public long getUpdatedMillis() {
        return updatedMillis;
    }

    public void setUpdatedMillis(long updatedMillis) {
        this.updatedMillis = updatedMillis;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Prints only five fields; participants are rendered through the list's toString, which calls
     * each User's toString.
     */
    @Override
    public String toString() {
        return "Conversation [appId=" + appId
                + ", conversationId=" + conversationId + ", alias=" + alias
                + ", participants=" + participants
                + ", conversationHostUserId=" + conversationHostUserId + "]";
    }

    /**
     * Creates the list on first use when it is null, using double-checked locking on this so that
     * two threads which both see null create only one list between them; the add itself runs after
     * the lock is released.
     */
    public void addMessage(Message message) {
        if (messages == null) {
            synchronized (this) {
                if (messages == null) {
                    this.messages = new ArrayList<Message>();
                }
            }
        }
        messages.add(message);
    }

    /**
     * Same lazy creation as addMessage; participants can be null after setParticipants(null) or a
     * build from a builder given null.
     */
    public void addParticipant(User participant) {
        if (participants == null) {
            synchronized (this) {
                if (participants == null) {
                    participants = new ArrayList<User>();
                }
            }
        }
        participants.add(participant);
    }

    /**
     * Computes the text from updatedMillis on each call through TimeAgo.formatTimeAgo, so the
     * stored updateTime field does not affect the result.
     */
    public String getUpdateTime() {
        return TimeAgo.formatTimeAgo(updatedMillis);
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = TimeAgo.formatTimeAgo(updatedMillis);
    }

    public int getLastMessageApi() {
        return lastMessageApi;
    }

    public void setLastMessageApi(int lastMessageApi) {
        this.lastMessageApi = lastMessageApi;
    }

    /**
     * Collects values through chained setters, each returning this, then build() creates the
     * Conversation. Unset fields keep Java defaults (0, false, null) except participants and
     * tagsToDisplay, which start as empty collections.
     */
    public static class Builder {
        private long appId;
        private String appAlias;
        private int status;
        private long conversationId;
        private String alias;
        /**
         * No initializer, so it stays null unless messages(...) is called, and build() passes that
         * null on.
         */
        private List<Message> messages;
        /**
         * Starts empty so a built conversation has a usable participants list even if
         * participants(...) is never called.
         */
        private List<User> participants = new ArrayList<User>();
        private long conversationHostUserId;
        private String conversationHostUserName;
        private String conversationHostUserAlias;
        private long createdMillis;
        private long updatedMillis;
        private String updateTime;
        private long assignedTo;
        private String assignedToName;
        private boolean unreadByWebUser;
        private Map<String, String> tagsToDisplay = new LinkedHashMap<String, String>();
        private boolean deleted;
        private boolean repliedTo;
        private int lastMessageApi = 0;

        public Builder repliedTo(boolean repliedTo) {
            this.repliedTo = repliedTo;
            return this;
        }

        public Builder tagsToDisplay(Map<String, String> tagsToDisplay) {
            this.tagsToDisplay = tagsToDisplay;
            return this;
        }

        public Builder messages(List<Message> messages) {
            this.messages = messages;
            return this;
        }

        public Builder unreadByWebUser(boolean unreadByWebUser) {
            this.unreadByWebUser = unreadByWebUser;
            return this;
        }

        public Builder appId(long appId) {
            this.appId = appId;
            return this;
        }

        public Builder appAlias(String appAlias) {
            this.appAlias = appAlias;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder conversationId(long conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder participants(List<User> participants) {
            this.participants = participants;
            return this;
        }

        public Builder conversationHostUserId(long conversationHostUserId) {
            this.conversationHostUserId = conversationHostUserId;
            return this;
        }

        public Builder conversationHostUserName(String conversationHostUserName) {
            this.conversationHostUserName = conversationHostUserName;
            return this;
        }

        public Builder conversationHostUserAlias(
                String conversationHostUserAlias) {
            this.conversationHostUserAlias = conversationHostUserAlias;
            return this;
        }

        public Builder createdMillis(long createdMillis) {
            this.createdMillis = createdMillis;
            return this;
        }

        public Builder updatedMillis(long updatedMillis) {
            this.updatedMillis = updatedMillis;
            return this;
        }

        public Builder updateTime(String updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder assignedTo(long assignedTo) {
            this.assignedTo = assignedTo;
            return this;
        }

        public Builder assignedToName(String assignedToName) {
            this.assignedToName = assignedToName;
            return this;
        }

        public Builder deleted(boolean deleted) {
            this.deleted = deleted;
            return this;
        }

        public Builder lastMessageApi(int lastMessageApi) {
            this.lastMessageApi = lastMessageApi;
            return this;
        }

        /**
         * Assigns each builder field directly to the new object, sharing list and map references
         * rather than copying them, so two builds from the same builder give both conversations
         * the same participants list and tagsToDisplay map. updateTime is stored as given, though
         * getUpdateTime does not read it.
         */
        public Conversation build() {
            Conversation conversation = new Conversation();
            conversation.messages = messages;
            conversation.appId = appId;
            conversation.appAlias = appAlias;
            conversation.status = status;
            conversation.conversationId = conversationId;
            conversation.alias = alias;
            conversation.participants = participants;
            conversation.conversationHostUserId = conversationHostUserId;
            conversation.conversationHostUserName = conversationHostUserName;
            conversation.conversationHostUserAlias = conversationHostUserAlias;
            conversation.createdMillis = createdMillis;
            conversation.updatedMillis = updatedMillis;
            conversation.updateTime = updateTime;
            conversation.assignedTo = assignedTo;
            conversation.assignedToName = assignedToName;
            conversation.unreadByWebUser = unreadByWebUser;
            conversation.tagsToDisplay = tagsToDisplay;
            conversation.deleted = deleted;
            conversation.repliedTo = repliedTo;
            conversation.lastMessageApi = lastMessageApi;
            return conversation;

        }

    }
}
