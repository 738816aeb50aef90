package com.ralrolor.hotline.db.table;

import com.ralrolor.hotline.beans.ColDef;

import java.util.ArrayList;
import java.util.List;

/**
 * The user meta table: one value per key. meta_type 1 marks a custom meta entry, 0 one of the
 * fixed user fields.
 */
public class UserMetaTable extends TableSchema {
    @Override
    public ColDef[] getColumns() {
        List<ColDef> colDef = new ArrayList<ColDef>();
        colDef.add(new ColDef("meta_key", "TEXT", false, 1, " PRIMARY KEY "));
        colDef.add(new ColDef("meta_value", "TEXT", true, 1));
        colDef.add(new ColDef("meta_type", "INTEGER", false, 1));
        return colDef.toArray(new ColDef[0]);
    }

    @Override
    public String getTableName() {
        return "usermeta";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
