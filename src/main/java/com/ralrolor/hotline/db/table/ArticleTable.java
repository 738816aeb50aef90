package com.ralrolor.hotline.db.table;

import com.ralrolor.hotline.beans.ColDef;

import java.util.ArrayList;
import java.util.List;

public class ArticleTable extends TableSchema {
    /**
     * The article id is the INTEGER key, like the category id. content holds the article body and
     * is never null. Every column is version 1.
     */
    @Override
    public ColDef[] getColumns() {
        List<ColDef> colDef = new ArrayList<ColDef>();
        colDef.add(new ColDef("_id", "INTEGER", false, 1, " PRIMARY KEY "));
        colDef.add(new ColDef("category_id", "TEXT", false, 1));
        colDef.add(new ColDef("title", "TEXT", false, 1));
        colDef.add(new ColDef("content", "TEXT", false, 1));
        colDef.add(new ColDef("position", "INTEGER", false, 1));
        colDef.add(new ColDef("updated_at", "TEXT", true, 1));
        return colDef.toArray(new ColDef[0]);
    }

    @Override
    public String getTableName() {
        return "articles";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
