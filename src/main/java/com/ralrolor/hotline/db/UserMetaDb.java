package com.ralrolor.hotline.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrolor.hotline.data.DatabaseManager;
import com.ralrolor.hotline.db.table.UserMetaTable;

import java.util.Arrays;
import java.util.List;

/**
 * Stores the user's properties in the "usermeta" table, one value per key. meta_type is 1 for a
 * custom meta entry and 0 for one of the fixed user fields.
 */
public class UserMetaDb extends DatabaseManager {

    private static final String[] metaColumns = new UserMetaTable().getColumnNames();

    /**
     * The keys the fixed user fields are stored under.
     */
    private static final List<String> USER_FIELD_KEYS = Arrays.asList(
            "user_name", "user_email", "user_phone", "user_phoneCountry", "user_identifier");

    public UserMetaDb(Context context) {
        super(context);
    }

    /**
     * Every stored row; the caller closes the cursor.
     */
    public Cursor getAllMeta() {
        return getDatabase().query("usermeta", metaColumns, null, null, null, null, null);
    }

    public void saveMeta(String key, String value, boolean isCustomMeta) {
        SQLiteStatement statement = getDatabase().compileStatement(new UserMetaTable().getInsertSql());
        statement.bindString(1, key);
        if (value == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value);
        }
        statement.bindLong(3, isCustomMeta ? 1 : 0);
        statement.execute();
    }

    /**
     * Stores a fixed user field under its key as such, and any other key as custom meta.
     */
    public void saveMeta(String key, String value) {
        saveMeta(key, value, !USER_FIELD_KEYS.contains(key));
    }
}
