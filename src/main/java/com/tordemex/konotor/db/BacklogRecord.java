package com.tordemex.konotor.db;

import java.util.Map;

/**
 * One stored retry. The type is the code BacklogFactory picks the task by; the record id is the
 * key the record is stored and deleted under. Meta values are Strings.
 */
public class BacklogRecord {
    String recordId;
    int type;
    int priority;
    Map<String, Object> meta;

    public String getRecordId() {
        return recordId;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    @Override
    public String toString() {
        return "BacklogRecord{" + "recordId='" + recordId + '\'' + ", type=" + type
                + ", priority=" + priority + ", meta=" + meta + '}';
    }
}
