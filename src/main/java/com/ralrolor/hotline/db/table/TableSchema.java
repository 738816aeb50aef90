/*
 * Turns each table's column list into SQLite statements: CREATE TABLE for new databases, CREATE or
 * ALTER TABLE ADD COLUMN for upgrades, and an INSERT OR REPLACE template. Subclasses supply the
 * columns, the name and the version. The static tables array is the registry that createStatements
 * and upgradeStatements walk, in array order.
 */
package com.ralrolor.hotline.db.table;

import com.ralrolor.hotline.beans.ColDef;
import com.ralrolor.hotline.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class TableSchema implements TableDefinition {
    /**
     * A table must be listed here to be created or upgraded, and the array order is the order of
     * the generated statements.
     */
    static TableDefinition[] tables = {
            new CategoryTable(),
            new ArticleTable(),
            new TagTable(),
            new BacklogTable(),
            new ChannelTable(),
            new ConversationTable(),
            new MessageTable(),
            new UserMetaTable()
    };

    @Override
    public final String createTableSql(int version){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(getTableName())
                .append("(");

        // delim starts empty so the first included column gets no leading comma.
        String delim = "";
        for(ColDef coldef: getColumns()){
            if(coldef.getVersionNumber() <= version){
                sb.append(delim)
                        .append(coldef.getColumnName()).append(" ").append(coldef.getColumnType()).append(" ")
                        .append(coldef.isNullable() ? " " : " not null ")
                        .append(coldef.getConditions());
                delim = ",";
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Returns the shared array itself, so writes into it change the registry.
     */
    public static TableDefinition[] getTables() {
        return tables;
    }

    public static List<String> createStatements(int version) {
        List<String> statements = new ArrayList<String>();
        for(TableDefinition table : tables) {
            // A table newer than the target version is skipped together with all its columns.
            if(table.getVersion() <= version) {
                statements.add(table.createTableSql(version));
            }
        }
        return statements;
    }

    public static List<String> upgradeStatements(int version) {
        List<String> statements = new ArrayList<String>();

        // Tables
        for(TableDefinition table : tables) {
            // Only tables introduced exactly at this version are created, so an upgrade across
            // several versions must call this once per version, in ascending order.
            if(table.getVersion() == version) {
                statements.add(table.createTableSql(version));
            }
        }

        // Columns added to existing tables
        for(TableDefinition table : tables) {
            for(ColDef coldef :  table.getColumns()) {
                // A column gets an ALTER only when it arrives at this version and later than its
                // table; columns born with the table are already in the CREATE statement above.
                if(coldef.getVersionNumber() == version && coldef.getVersionNumber() > table.getVersion()) {
                    StringBuilder sb = new StringBuilder();
                    // This statement carries the type and the conditions but no "not null" clause,
                    // whatever isNullable returns.
                    sb.append("ALTER TABLE ").append(table.getTableName()).append(" ADD COLUMN ")
                            .append(coldef.getColumnName()).append(" ").append(coldef.getColumnType())
                            .append(" ").append(coldef.getConditions());
                    statements.add(sb.toString());
                }
            }
        }

        return statements;
    }

    public final String[] getColumnNames(){
        ColDef[] cols = getColumns();
        String[] names = new String[cols.length];
        int i=0;
        for(ColDef col:cols){
            names[i++] = col.getColumnName();
        }
        return names;
    }

    /**
     * Builds one ? placeholder per column, in getColumns order; for categories that is six names
     * and six placeholders. A row whose key already exists is replaced.
     */
    public final String getInsertSql(){
        StringBuilder builder = new StringBuilder();
        String[] colNames = getColumnNames();
        builder.append("INSERT OR REPLACE INTO ").append(getTableName()).append("(")
                .append(StringUtils.join(colNames,",")).append(")")
                .append(" VALUES ")
                .append("(").append(StringUtils.repeat("?", ",",colNames.length)).append(");");
        return builder.toString();
    }
}
