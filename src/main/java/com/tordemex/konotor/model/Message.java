/*
 * Holds one conversation message as a mutable bean: an integer type code from either the
 * user-message range or the status-change range, sender identity, text, read flag, creation time,
 * upload state, binary attachment URL and duration, picture and thumbnail details, and an optional
 * action link and article id. Instances come either from the no-argument constructor plus setters
 * or from the nested Builder, which stages values and copies them into a fresh Message on build().
 * The two sender predicates read only messageUserType, and toString prints a subset of the fields.
 */
package com.tordemex.konotor.model;

public class Message {

    /**
     * Type codes form open intervals: a user message has a type strictly between 0 and 1000, so
     * the five user types 1 to 5 fall inside it, and so would any value up to 999.
     */
    public static final int MESSAGE_TYPE_USER_MESSAGES_LOWER_BOUNDARY_EXCLUSIVE = 0;
    public static final int MESSAGE_TYPE_TEXT = 1;
    public static final int MESSAGE_TYPE_VOICE = 2;
    public static final int MESSAGE_TYPE_PICTURE = 3;
    public static final int MESSAGE_TYPE_HTML = 4;
    public static final int MESSAGE_TYPE_PICTURE_V2 = 5;
    /**
     * The value 1000 closes the user range here and opens the status-change range below. Both
     * bounds are exclusive, so 1000 itself falls in neither range.
     */
    public static final int MESSAGE_TYPE_USER_MESSAGES_UPPER_BOUNDARY_EXCLUSIVE = 1000;

    public static final int MESSAGE_TYPE_STATUSCHANGE_LOWER_BOUNDARY_EXCLUSIVE = 1000;
    /**
     * Status-change codes lie strictly between 1000 and 2000. For example, 1002 passes both 1002 >
     * 1000 and 1002 < 2000. The deleted pair 1010 and 1011 leaves a gap after 1003.
     */
    public static final int MESSAGE_TYPE_STATUSCHANGE_ASSIGNED = 1001;
    public static final int MESSAGE_TYPE_STATUSCHANGE_RESOLVED= 1002;
    public static final int MESSAGE_TYPE_STATUSCHANGE_REOPENED = 1003;
    public static final int MESSAGE_TYPE_STATUSCHANGE_DELETED = 1010;
    public static final int MESSAGE_TYPE_STATUSCHANGE_UNDELETED = 1011;
    public static final int MESSAGE_TYPE_STATUSCHANGE_UPPER_BOUNDARY_EXCLUSIVE = 2000;

    /**
     * Values for the uploadState field. Because 0 is also an int field's default, a message whose
     * upload state is never set reads as uploading.
     */
    public static final int UPLOAD_STATE_UPLOADING = 0;
    public static final int UPLOAD_STATE_UPLOADED = 1;

    public static final int DO_NOT_DISPLAY = -1;

    /**
     * These pair 1 with read and 0 with unread as ints, while the read field itself is a boolean.
     */
    public static final int MESSAGE_READ = 1;
    public static final int MESSAGE_UNREAD = 0;

    /**
     * Equal to the default of the int source field, so a Message built without a source() call
     * carries this value.
     */
    public static final int SOURCE_DEVICE = 0;

    long messageId;
    String alias;
    long marketingId;
    String channelId;
    long  hostConversationId;
    /**
     * Sender category read by isUserMessage and isAgentMessage: 0 for a user, 1 or 2 for an agent.
     */
    int messageUserType;
    long messageUserId;
    String messageUserAlias;
    /**
     * Compared against the range constants above. The default 0 sits on the exclusive lower bound
     * of the user range, so it matches neither range.
     */
    int messageType;
    int source;
    String text;
    boolean read;
    long createdMillis;

    /**
     * Marked transient, so serializers that honour the modifier leave it out, and a rebuilt
     * Message gets the default 0, equal to UPLOAD_STATE_UPLOADING.
     */
    transient int uploadState;
    String binaryUrl;
    int durationInSecs;
    /**
     * Unlike the package-private fields around them, these two are private. The Builder has no
     * staging for them, so they are reached only through their getters and setters.
     */
    private String picMimeFormat;
    private String picThumbMimeFormat;
    String picUrl;
    String picThumbUrl;
    int picHeight;
    int picWidth;
    int picThumbHeight;
    int picThumbWidth;

    String messageActionUrl;
    String messageActionLabel;
    long articleId;

    public long getMarketingId() {
        return marketingId;
    }

    public void setMarketingId(long marketingId) {
        this.marketingId = marketingId;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public String getMessageActionUrl() {
        return messageActionUrl;
    }

    public void setMessageActionUrl(String messageActionUrl) {
        this.messageActionUrl = messageActionUrl;
    }

    public String getMessageActionLabel() {
        return messageActionLabel;
    }

    public void setMessageActionLabel(String messageActionLabel) {
        this.messageActionLabel = messageActionLabel;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getHostConversationId() {
        return hostConversationId;
    }

    public void setHostConversationId(long hostConversationId) {
        this.hostConversationId = hostConversationId;
    }

    public int getMessageUserType() {
        return messageUserType;
    }

    public void setMessageUserType(int messageUserType) {
        this.messageUserType = messageUserType;
    }

    public long getMessageUserId() {
        return messageUserId;
    }

    public void setMessageUserId(long messageUserId) {
        this.messageUserId = messageUserId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getCreatedMillis() {
        return createdMillis;
    }

    public void setCreatedMillis(long createdMillis) {
        this.createdMillis = createdMillis;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public String getBinaryUrl() {
        return binaryUrl;
    }

    public void setBinaryUrl(String binaryUrl) {
        this.binaryUrl = binaryUrl;
    }

    public int getDurationInSecs() {
        return durationInSecs;
    }

    public void setDurationInSecs(int durationInSecs) {
        this.durationInSecs = durationInSecs;
    }

    public String getMessageUserAlias() {
        return messageUserAlias;
    }

    public void setMessageUserAlias(String messageUserAlias) {
        this.messageUserAlias = messageUserAlias;
    }

    public String getPicMimeFormat() {
        return picMimeFormat;
    }

    public void setPicMimeFormat(String picMimeFormat) {
        this.picMimeFormat = picMimeFormat;
    }

    public String getPicThumbMimeFormat() {
        return picThumbMimeFormat;
    }

    public void setPicThumbMimeFormat(String picThumbMimeFormat) {
        this.picThumbMimeFormat = picThumbMimeFormat;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicThumbUrl() {
        return picThumbUrl;
    }

    public void setPicThumbUrl(String picThumbUrl) {
        this.picThumbUrl = picThumbUrl;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicThumbHeight() {
        return picThumbHeight;
    }

    public void setPicThumbHeight(int picThumbHeight) {
        this.picThumbHeight = picThumbHeight;
    }

    public int getPicThumbWidth() {
        return picThumbWidth;
    }

    public void setPicThumbWidth(int picThumbWidth) {
        this.picThumbWidth = picThumbWidth;
    }

    /**
     * Only messageUserType 0 counts as a user message. Because an int field defaults to 0, a
     * Message whose user type was never set also returns true here.
     */
    public boolean isUserMessage() {
        return (messageUserType == 0);
    }

    /**
     * Types 1 and 2 count as agent messages. Any other value, for example 3 or -1, makes both this
     * method and isUserMessage return false.
     */
    public boolean isAgentMessage() {
        return ((messageUserType == 2) || (messageUserType == 1));
    }

    @Override
    public String toString() {
        // Prints messageId, alias, marketingId, channelId, messageUserType, messageUserId,
        // messageType, text, uploadState, the action URL and label, and createdMillis; the other
        // fields are left out. String values are wrapped in single quotes, and a null string
        // appears as 'null' because StringBuilder.append writes that word for a null reference.
        final StringBuilder sb = new StringBuilder("Message{");
        sb.append("messageId=").append(messageId);
        sb.append(", alias='").append(alias).append('\'');
        sb.append(", marketingId=").append(marketingId);
        sb.append(", channelId='").append(channelId).append('\'');
        sb.append(", messageUserType=").append(messageUserType);
        sb.append(", messageUserId=").append(messageUserId);
        sb.append(", messageType=").append(messageType);
        sb.append(", text='").append(text).append('\'');
        sb.append(", uploadState=").append(uploadState);
        sb.append(", messageActionUrl='").append(messageActionUrl).append('\'');
        sb.append(", messageActionLabel='").append(messageActionLabel).append('\'');
        sb.append(", createdMillis=").append(createdMillis);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Builder to create instances of class {@link com.tordemex.konotor.model.Message}
     */
    public static class Builder
    {
        /**
         * Staged values mirror Message's fields. Any field that no setter call touches keeps
         * Java's default of 0, false or null, and build() passes that default on unchanged.
         */
        private long messageId;
        private String alias;
        private long marketingId;
        private String channelId;
        private long hostConversationId;
        private int messageUserType;
        private long messageUserId;
        private String messageUserAlias;
        private int messageType;
        private int source;
        private String text;
        private boolean read;
        private long createdMillis;
        private int uploadState;
        private String binaryUrl;
        private int durationInSecs;
        private String picUrl;
        private String picThumbUrl;
        private int picHeight;
        private int picWidth;
        private int picThumbHeight;
        private int picThumbWidth;
        private String messageActionUrl;
        private String messageActionLabel;
        private long articleId;

        /**
         * Each setter stores its argument and returns this builder so calls can chain. A later
         * call for the same field overwrites the earlier value.
         */
        public Builder messageId(long messageId)
        {
            this.messageId = messageId;
            return this;
        }

        public Builder alias(String alias)
        {
            this.alias = alias;
            return this;
        }

        public Builder marketingId(long marketingId)
        {
            this.marketingId = marketingId;
            return this;
        }

        public Builder channelId(String channelId)
        {
            this.channelId = channelId;
            return this;
        }

        public Builder hostConversationId(long hostConversationId)
        {
            this.hostConversationId = hostConversationId;
            return this;
        }

        public Builder messageUserType(int messageUserType)
        {
            this.messageUserType = messageUserType;
            return this;
        }

        public Builder messageUserId(long messageUserId)
        {
            this.messageUserId = messageUserId;
            return this;
        }

        public Builder messageUserAlias(String messageUserAlias)
        {
            this.messageUserAlias = messageUserAlias;
            return this;
        }

        public Builder messageType(int messageType)
        {
            this.messageType = messageType;
            return this;
        }

        public Builder source(int source)
        {
            this.source = source;
            return this;
        }

        public Builder text(String text)
        {
            this.text = text;
            return this;
        }

        public Builder read(boolean read)
        {
            this.read = read;
            return this;
        }

        public Builder createdMillis(long createdMillis)
        {
            this.createdMillis = createdMillis;
            return this;
        }

        public Builder uploadState(int uploadState)
        {
            this.uploadState = uploadState;
            return this;
        }

        public Builder binaryUrl(String binaryUrl)
        {
            this.binaryUrl = binaryUrl;
            return this;
        }

        public Builder durationInSecs(int durationInSecs)
        {
            this.durationInSecs = durationInSecs;
            return this;
        }


        public Builder picUrl(String picUrl)
        {
            this.picUrl = picUrl;
            return this;
        }

        public Builder picThumbUrl(String picThumbUrl)
        {
            this.picThumbUrl = picThumbUrl;
            return this;
        }

        public Builder picHeight(int picHeight)
        {
            this.picHeight = picHeight;
            return this;
        }

        public Builder picWidth(int picWidth)
        {
            this.picWidth = picWidth;
            return this;
        }

        public Builder picThumbHeight(int picThumbHeight)
        {
            this.picThumbHeight = picThumbHeight;
            return this;
        }

        public Builder picThumbWidth(int picThumbWidth)
        {
            this.picThumbWidth = picThumbWidth;
            return this;
        }

        public Builder messageActionUrl(String messageActionUrl)
        {
            this.messageActionUrl = messageActionUrl;
            return this;
        }

        public Builder messageActionLabel(String messageActionLabel)
        {
            this.messageActionLabel = messageActionLabel;
            return this;
        }

        public Builder articleId(long articleId)
        {
            this.articleId = articleId;
            return this;
        }

        public Message build()
        {
            // A new Message is created on every call, so one builder can produce several
            // instances, and values set between calls apply only to later builds. Direct field
            // assignment works because Message's fields are package-private and the builder is
            // nested in the same class.
            Message message = new Message();
            message.messageId = messageId;
            message.alias = alias;
            message.channelId = channelId;
            message.marketingId = marketingId;
            message.hostConversationId = hostConversationId;
            message.messageUserType = messageUserType;
            message.messageUserId = messageUserId;
            message.messageUserAlias = messageUserAlias;
            message.messageType = messageType;
            message.source = source;
            message.text = text;
            message.read = read;
            message.createdMillis = createdMillis;
            message.uploadState = uploadState;
            message.binaryUrl = binaryUrl;
            message.durationInSecs = durationInSecs;
            message.picUrl = picUrl;
            message.picThumbUrl = picThumbUrl;
            message.picHeight = picHeight;
            message.picWidth = picWidth;
            message.picThumbHeight = picThumbHeight;
            message.picThumbWidth = picThumbWidth;
            message.messageActionUrl = messageActionUrl;
            message.messageActionLabel = messageActionLabel;
            message.articleId = articleId;
            return message;
        }
    }
}
