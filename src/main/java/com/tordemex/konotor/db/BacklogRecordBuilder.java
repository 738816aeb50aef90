/*
 * Gathers a retry record's fields and copies them into a new BacklogRecord on build. A field that
 * is never set stays null or 0, while meta starts as an empty map, so a record built without
 * setValues has no meta entries.
 */
package com.tordemex.konotor.db;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a BacklogRecord: the key (setKey), the BacklogFactory type code (setCommand), the priority
 * (setPriority) and the meta map (setValues).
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

    public BacklogRecordBuilder setCommand(int type) {
        this.type = type;
        return this;
    }

    public BacklogRecordBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public BacklogRecordBuilder setValues(Map<String, String> values) {
        // Copies the given map into a new HashMap, so later changes to the caller's map do not
        // reach the record. A null map makes the copy throw.
        this.meta = new HashMap<String, Object>(values);
        return this;
    }

    public BacklogRecord build() {
        BacklogRecord record = new BacklogRecord();
        record.recordId = recordId;
        record.type = type;
        record.priority = priority;
        // The builder's own meta map is handed over, so two builds from one builder share a single
        // map.
        record.meta = meta;
        return record;
    }
}
