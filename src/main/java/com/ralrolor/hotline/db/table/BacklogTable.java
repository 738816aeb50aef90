package com.ralrolor.hotline.db.table;

import com.ralrolor.hotline.beans.ColDef;

import java.util.ArrayList;
import java.util.List;

/**
 * The backlog table: one pending retry per record id, with its BacklogFactory type code, its
 * priority and its meta values as a JSON object.
 */
public class BacklogTable extends TableSchema {
    @Override
    public ColDef[] getColumns() {
        List<ColDef> colDef = new ArrayList<ColDef>();
        colDef.add(new ColDef("_id", "TEXT", false, 1, " PRIMARY KEY "));
        colDef.add(new ColDef("type", "INTEGER", false, 1));
        colDef.add(new ColDef("priority", "INTEGER", false, 1));
        colDef.add(new ColDef("meta", "TEXT", true, 1));
        return colDef.toArray(new ColDef[0]);
    }

    @Override
    public String getTableName() {
        return "backlog";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
