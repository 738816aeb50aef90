/*
 * Base for data-access classes: it lazily builds a per-instance HotlineDatabaseHelper and opens
 * one writable SQLiteDatabase held in a static field. Every subclass instance therefore shares the
 * connection opened by whichever instance first calls getDatabase. Opening that connection runs
 * the helper's configure, create or upgrade, and open callbacks.
 */
package com.ralrolor.hotline.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseManager {

    final Context context;
    private static SQLiteDatabase sharedDatabase;
    private HotlineDatabaseHelper helper;

    /**
     * Set by the helper's onConfigure when the database is first opened, and false until then.
     */
    boolean hasLegacyDatabase = false;

    public DatabaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public HotlineDatabaseHelper getHelper() {
        if (helper == null) {
            synchronized (DatabaseManager.class) {
                if (helper == null) {
                    helper = new HotlineDatabaseHelper(this, context);
                }
            }
        }
        return helper;
    }

    final Context getContext(){
        return context;
    }

    protected SQLiteDatabase getDatabase() {
        if (sharedDatabase == null) {
            synchronized (DatabaseManager.class) {
                if (sharedDatabase == null) {
                    sharedDatabase = getHelper().getWritableDatabase();
                }
            }
        }
        return sharedDatabase;
    }

    public void clearAllData() {
        if (getHelper() != null)
            getHelper().clearTables(getDatabase());
    }
}
