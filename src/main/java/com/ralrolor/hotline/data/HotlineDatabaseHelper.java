/*
 * Opens the app's SQLite database. Before each open it looks for a legacy database file, records
 * on the manager whether one existed, and deletes it. On a fresh file it runs TableSchema's create
 * statements, on a version change it applies upgrade statements one version at a time, and on a
 * writable open it turns on foreign keys. clearTables empties every schema table in one
 * transaction.
 */
package com.ralrolor.hotline.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralrolor.hotline.db.table.TableDefinition;
import com.ralrolor.hotline.db.table.TableSchema;

import java.util.List;

public class HotlineDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "hotline.db";
    private static final int CURRENT_VERSION = 1;

    final DatabaseManager manager;

    HotlineDatabaseHelper(DatabaseManager manager, Context context) {
        super(context, DATABASE_NAME, null, CURRENT_VERSION);

        this.manager = manager;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onConfigure before onCreate and onUpgrade, so the flag is already
        // set when they execute.
        manager.hasLegacyDatabase = LegacyDatabaseUtils.legacyDatabaseExists(manager.getContext());
        if (manager.hasLegacyDatabase) {
            LegacyDatabaseUtils.deleteLegacyDatabase(manager.context);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final List<String> statements = TableSchema.createStatements(CURRENT_VERSION);
        for (int i = 0; i < statements.size(); i++) {
            String statement = statements.get(i);
            Log.d("CREATE", statement);
            db.execSQL(statement);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // SQLite leaves foreign-key enforcement off for each new connection, so it has to be
        // switched on at every open; read-only connections are skipped.
        if (!db.isReadOnly()) db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        migrate(db, oldVersion, newVersion);
    }

    private void migrate(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Example: going from 1 to 3 runs upgradeStatements(2) and then upgradeStatements(3); when
        // the versions are equal the loop does nothing.
        while (oldVersion < newVersion) {
            Log.d("HOTLINE", "Migrating DB from version " + oldVersion + " to version " + newVersion);
            final int targetVersion = oldVersion + 1;
            final List<String> statements = TableSchema.upgradeStatements(targetVersion);
            for (String statement : statements) {
                Log.d("HOTLINE", "MIGRATE : " + statement);
                database.execSQL(statement);
            }
            oldVersion++;
        }
    }

    final void clearTables(SQLiteDatabase database) {
        database.beginTransaction();
        TableDefinition[] definitions = TableSchema.getTables();

        try {
            // iterate in reverse order to avoid reference constraints
            for (int i = definitions.length; i > 0; i -= 1) {
                String tableName = definitions[i - 1].getTableName();
                database.delete(tableName, null, null);
            }
            // Without this call endTransaction rolls back, so an exception from any delete leaves
            // every table unchanged.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
