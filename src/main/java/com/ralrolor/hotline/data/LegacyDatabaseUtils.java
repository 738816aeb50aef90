/*
 * Detects and removes the legacy "konotor.db" database in the app's database directory; the helper
 * calls both methods while configuring a connection.
 */
package com.ralrolor.hotline.data;

import android.content.Context;

import java.io.File;

public class LegacyDatabaseUtils {

    @SuppressWarnings("unused")
    private final static String TAG = LegacyDatabaseUtils.class.getName();

    public static boolean legacyDatabaseExists(Context context) {
        final File databasePath = context.getDatabasePath("konotor.db");
        // Only checks that the file exists, not that it is a readable database.
        if (databasePath.exists()) {
            return true;
        }
        return false;
    }

    public static void deleteLegacyDatabase(Context context) {
        context.deleteDatabase("konotor.db");
    }

}
