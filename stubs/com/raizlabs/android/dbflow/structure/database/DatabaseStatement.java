// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow.structure.database.DatabaseStatement): a compiled Android SQLiteStatement.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

public class DatabaseStatement {
    private final SQLiteStatement statement;

    public DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindStringOrNull(int index, String s) {
        if (s == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, s);
        }
    }

    public void bindLong(int index, long aLong) {
        statement.bindLong(index, aLong);
    }

    /** Returns the new row id, or -1 when nothing was inserted. */
    public long executeInsert() {
        return statement.executeInsert();
    }

    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
