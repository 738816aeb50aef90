package com.ralrolor.hotline.db.table;

import com.ralrolor.hotline.beans.ColDef;

import java.util.ArrayList;
import java.util.List;

public class ConversationTable extends TableSchema {
    /**
     * _id is the conversation id, bound as text; channel_id is the channel it belongs to. Every
     * column is version 1.
     */
    @Override
    public ColDef[] getColumns() {
        List<ColDef> colDef = new ArrayList<ColDef>();
        colDef.add(new ColDef("_id", "TEXT", false, 1, " PRIMARY KEY "));
        colDef.add(new ColDef("channel_id", "TEXT", false, 1));
        return colDef.toArray(new ColDef[0]);
    }

    @Override
    public String getTableName() {
        return "conversations";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
