package com.tordemex.konotor.db;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a BacklogRecord. Callers use several names for each field: the key (setChannelId, setKey,
 * withRegToken), the BacklogFactory type code (setStatus, setCommand, withAttempts), the priority
 * (setType, setPriority, withCategory) and the meta map (setMetaData, setValues).
 */
public class BacklogRecordBuilder {
    private String recordId;
    private int type;
    private int priority;
    private Map<String, Object> meta = new HashMap<String, Object>();

    public BacklogRecordBuilder() {
    }

    public BacklogRecordBuilder setKey(String key) {
        this.recordId = key;
        return this;
    }

    public BacklogRecordBuilder setChannelId(String channelId) {
        return setKey(channelId);
    }

    public BacklogRecordBuilder withRegToken(String regToken) {
        return setKey(regToken);
    }

    public BacklogRecordBuilder setCommand(int type) {
        this.type = type;
        return this;
    }

    public BacklogRecordBuilder setStatus(int type) {
        return setCommand(type);
    }

    public BacklogRecordBuilder withAttempts(int type) {
        return setCommand(type);
    }

    public BacklogRecordBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public BacklogRecordBuilder setType(int priority) {
        return setPriority(priority);
    }

    public BacklogRecordBuilder withCategory(int priority) {
        return setPriority(priority);
    }

    public BacklogRecordBuilder setValues(Map<String, String> values) {
        this.meta = new HashMap<String, Object>(values);
        return this;
    }

    public BacklogRecordBuilder setMetaData(Map<String, String> metaData) {
        return setValues(metaData);
    }

    public BacklogRecord build() {
        BacklogRecord record = new BacklogRecord();
        record.recordId = recordId;
        record.type = type;
        record.priority = priority;
        record.meta = meta;
        return record;
    }
}
