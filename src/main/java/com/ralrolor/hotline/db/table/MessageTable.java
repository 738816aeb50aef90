/*
 * Declares the message table for the TableSchema registry: a text primary key, references to a
 * channel, a conversation and a user, and many optional columns for pictures with their sizes,
 * links, articles, durations, upload state and text. The column list feeds createTableSql and
 * getInsertSql.
 */
package com.ralrolor.hotline.db.table;

import com.ralrolor.hotline.beans.ColDef;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple class that encapsulates the schema definition.
 */
public class MessageTable extends TableSchema{
    /**
     * TAG holds the fully qualified class name and is not read within this class.
     */
    public static final String TAG = MessageTable.class.getName();
    @Override
    public ColDef[] getColumns() {
        List<ColDef> colDef = new ArrayList<ColDef>();
        colDef.add(new ColDef("_id", "TEXT", false, 1, " PRIMARY KEY "));
        colDef.add(new ColDef("channel_id", "TEXT", true, 1));
        colDef.add(new ColDef("conv_id", "TEXT", true, 1));
        colDef.add(new ColDef("m_user_id", "TEXT", true, 1));
        // The DEFAULT 0 clause applies only when an insert leaves this column out; getInsertSql
        // lists every column, so inserts built from it must bind a value explicitly.
        colDef.add(new ColDef("m_user_type", "INTEGER", false, 1, " DEFAULT 0"));
        colDef.add(new ColDef("type", "INTEGER", true, 1));
        colDef.add(new ColDef("read", "INTEGER", true, 1));
        colDef.add(new ColDef("created_m", "INTEGER", true, 1));
        colDef.add(new ColDef("bin_url", "TEXT", true, 1));
        //Optional Paramater (null is accepted)
        colDef.add(new ColDef("pic_url", "TEXT", true, 1));
        colDef.add(new ColDef("pic_thumb_url", "TEXT", true, 1));
        colDef.add(new ColDef("pic_h", "INTEGER", true, 1));
        colDef.add(new ColDef("pic_w", "INTEGER", true, 1));
        colDef.add(new ColDef("pic_thumb_h", "INTEGER", true, 1));
        colDef.add(new ColDef("pic_thumb_w", "INTEGER", true, 1));
        colDef.add(new ColDef("message_a_url", "TEXT", true, 1));
        colDef.add(new ColDef("message_a_label", "TEXT", true, 1));
        colDef.add(new ColDef("article_id", "INTEGER", true, 1));
        colDef.add(new ColDef("message_duration", "INTEGER", true, 1));
        colDef.add(new ColDef("uploaded", "INTEGER", true, 1));
        colDef.add(new ColDef("marketing_id", "INTEGER", true, 1));
        colDef.add(new ColDef("message_text", "TEXT", true, 1));
        // display carries the same DEFAULT 0 clause as m_user_type.
        colDef.add(new ColDef("display", "INTEGER", true, 1,  " DEFAULT 0"));
        // The list order here becomes the column order of the CREATE statement and of the
        // placeholders in getInsertSql.
        return colDef.toArray(new ColDef[0]);
    }

    @Override
    public String getTableName() {
        return "message";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
