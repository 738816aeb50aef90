/*
 * Declares the categories table schema for the TableSchema registry: its columns, its table name
 * and the schema version that introduces it.
 */
package com.ralrolor.hotline.db.table;

import com.ralrolor.hotline.beans.ColDef;

import java.util.ArrayList;
import java.util.List;

public class CategoryTable extends TableSchema{
	
    @Override
    public ColDef[] getColumns() {
        List<ColDef> colDef = new ArrayList<ColDef>();
        colDef.add(new ColDef("_id", "INTEGER", false, 1, " PRIMARY KEY "));
        colDef.add(new ColDef("title", "TEXT", false, 1));
        colDef.add(new ColDef("description", "TEXT", false, 1));
        colDef.add(new ColDef("icon_url", "TEXT", true, 1));
        colDef.add(new ColDef("position", "INTEGER", false, 1));
        colDef.add(new ColDef("updated_at", "INTEGER", false, 1));
        return colDef.toArray(new ColDef[0]);
    }

    @Override
    public String getTableName() {
        return "categories";
    }

    @Override
    public int getVersion() {
        // Returning 1 means createStatements builds this table for any version of at least 1, and
        // upgradeStatements creates it only on an upgrade to version 1.
        return 1;
    }
}
