// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow.sql.language.From): a select over one table, read into models.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class From<T> {
    final Select select;
    final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<T>(this, conditions);
    }

    public List<T> queryList() {
        return where().queryList();
    }

    ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    List<T> load(FlowCursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            ModelAdapter<T> adapter = adapter();
            while (cursor.moveToNext()) {
                list.add(adapter.loadFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
