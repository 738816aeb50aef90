/*
 * Declares the channels table schema for the TableSchema registry: a text primary key, display
 * fields and a type, all introduced at version 1.
 */
package com.ralrolor.hotline.db.table;

import com.ralrolor.hotline.beans.ColDef;

import java.util.ArrayList;
import java.util.List;

public class ChannelTable extends TableSchema{
    @Override
    public ColDef[] getColumns() {
        List<ColDef> colDef = new ArrayList<ColDef>();
        // The key is TEXT here, unlike the INTEGER key of the categories table.
        colDef.add(new ColDef("_id", "TEXT", false, 1, " PRIMARY KEY "));
        colDef.add(new ColDef("name", "TEXT", false, 1));
        // position is declared TEXT here, not INTEGER as in the categories table.
        colDef.add(new ColDef("position", "TEXT", false, 1));
        colDef.add(new ColDef("icon", "TEXT", false, 1));
        colDef.add(new ColDef("hidden", "INTEGER", true, 1));
        colDef.add(new ColDef("type", "TEXT", false, 1));
        return colDef.toArray(new ColDef[0]);
    }

    @Override
    public String getTableName() {
        return "channels";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
