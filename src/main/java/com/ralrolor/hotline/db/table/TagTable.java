package com.ralrolor.hotline.db.table;

import com.ralrolor.hotline.beans.ColDef;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags table: one row per tag name and tagged item (an article id for type ARTICLE). An
 * item's tags are replaced as a whole when it is saved again.
 */
public class TagTable extends TableSchema {
    @Override
    public ColDef[] getColumns() {
        List<ColDef> colDef = new ArrayList<ColDef>();
        colDef.add(new ColDef("tag_name", "TEXT", false, 1));
        colDef.add(new ColDef("tagged_id", "TEXT", false, 1));
        colDef.add(new ColDef("tagged_type", "TEXT", false, 1));
        return colDef.toArray(new ColDef[0]);
    }

    @Override
    public String getTableName() {
        return "tags";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
