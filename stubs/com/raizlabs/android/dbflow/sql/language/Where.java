// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow.sql.language.Where): a select with its conditions, run with the values bound
// as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final List<SQLOperator> conditions = new ArrayList<>();

    Where(From<T> from, SQLOperator... conditions) {
        this.from = from;
        if (conditions != null) {
            for (SQLOperator c : conditions) this.conditions.add(c);
        }
    }

    private FlowCursor query(DatabaseWrapper wrapper, String limit) {
        StringBuilder sql = new StringBuilder(from.select.getQuery())
                .append(" FROM ").append(from.adapter().getTableName());
        List<String> args = new ArrayList<>();
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        if (limit != null) sql.append(" LIMIT ").append(limit);
        return wrapper.rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    private DatabaseWrapper db() {
        return from.adapter().getDatabaseDefinition().getWritableDatabase();
    }

    public List<T> queryList() {
        return from.load(query(db(), null));
    }

    public T querySingle() {
        List<T> list = from.load(query(db(), "1"));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Whether any row matches (for a COUNT select: whether the count is above 0). */
    public boolean hasData(DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper, null);
        try {
            if (!cursor.moveToFirst()) return false;
            return !from.select.getQuery().startsWith("SELECT COUNT(") || cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
