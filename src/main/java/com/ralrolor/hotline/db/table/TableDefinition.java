package com.ralrolor.hotline.db.table;

import com.ralrolor.hotline.beans.ColDef;

/**
 * One table of hotline.db: its name, its columns and the version that introduced it.
 */
public interface TableDefinition {

    String createTableSql(int version);

    String getTableName();

    ColDef[] getColumns();

    int getVersion();
}
