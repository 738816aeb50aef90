/*
 * Persists BacklogRecord objects so that they can be read back in priority order and deleted by id
 * once handled. saveRecord writes a record's id, type, priority and its meta map as a JSON string;
 * getAllRecords rebuilds records through BacklogRecordBuilder and parses that string again in
 * readMeta. insert, save, insertRecord and putRecord all end in saveRecord with the record's own
 * type, and deleteRecord ends in deleteById.
 */
package com.ralrolor.hotline.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.db.BacklogRecordBuilder;
import com.ralrolor.hotline.data.DatabaseManager;
import com.ralrolor.hotline.db.table.BacklogTable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stores the pending retries in the "backlog" table, one per record id: saving a record under an
 * id already stored replaces it. The meta values are kept as one JSON object.
 */
public class BacklogDb extends DatabaseManager {

    /**
     * Read once per class load; rows are read back by column name.
     */
    private static final String[] backlogColumns = new BacklogTable().getColumnNames();

    public BacklogDb(Context context) {
        super(context);
    }

    /**
     * Stores the record under the given BacklogFactory type code.
     */
    public boolean saveRecord(BacklogRecord record, int type) {
        SQLiteStatement statement = getDatabase().compileStatement(new BacklogTable().getInsertSql());
        statement.bindString(1, record.getRecordId());
        statement.bindLong(2, type);
        statement.bindLong(3, record.getPriority());
        // The meta map becomes one JSON object string, and readMeta turns it back into a map.
        statement.bindString(4, new JSONObject(record.getMeta()).toString());
        // executeInsert returns -1 on failure, so true means a row was written.
        return statement.executeInsert() != -1;
    }

    public boolean insert(BacklogRecord record) {
        return saveRecord(record, record.getType());
    }

    public boolean save(BacklogRecord record) {
        return insert(record);
    }

    public boolean insertRecord(BacklogRecord record) {
        return insert(record);
    }

    public boolean putRecord(BacklogRecord record) {
        return insert(record);
    }

    public boolean hasBacklog(int type) {
        Cursor cursor = getDatabase().query("backlog", new String[]{"_id"}, "type=?",
                new String[]{String.valueOf(type)}, null, null, null);
        try {
            // Only the row count is used; no column values are read.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Every pending record, lowest priority number first.
     */
    public List<BacklogRecord> getAllRecords() {
        List<BacklogRecord> records = new ArrayList<BacklogRecord>();
        // Ascending order, so the smallest priority numbers come first; for example, 1 comes
        // before 5.
        Cursor cursor = getDatabase().query("backlog", backlogColumns, null, null, null, null,
                "priority ASC");
        try {
            while (cursor.moveToNext()) {
                records.add(new BacklogRecordBuilder()
                        .setKey(cursor.getString(cursor.getColumnIndex("_id")))
                        .setCommand(cursor.getInt(cursor.getColumnIndex("type")))
                        .setPriority(cursor.getInt(cursor.getColumnIndex("priority")))
                        .setValues(readMeta(cursor.getString(cursor.getColumnIndex("meta"))))
                        .build());
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    public void deleteById(String recordId) {
        getDatabase().delete("backlog", "_id=?", new String[]{recordId});
    }

    public void deleteRecord(String recordId) {
        deleteById(recordId);
    }

    /**
     * A stored NULL or malformed JSON gives an empty map instead of an exception, because the
     * JSONObject constructor throws before any key is read.
     */
    private static Map<String, String> readMeta(String json) {
        Map<String, String> meta = new HashMap<String, String>();
        if (json == null) {
            return meta;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null becomes a Java null, not the text "null"; other values come back in
                // string form, so 3 becomes "3".
                meta.put(key, object.isNull(key) ? null : object.getString(key));
            }
        } catch (JSONException e) {
            CommonUtils.logException(e);
        }
        return meta;
    }
}
