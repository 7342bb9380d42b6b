// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow.config.DatabaseDefinition): one SQLite database on Android's SQLiteOpenHelper,
// named by the @Database of its class; each table's CREATE statement runs before the table's first use.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashSet;
import java.util.Set;

public class DatabaseDefinition {
    private final SQLiteOpenHelper helper;
    private final Set<ModelAdapter<?>> tables = new LinkedHashSet<>();
    private final Set<ModelAdapter<?>> created = new LinkedHashSet<>();
    private DatabaseWrapper wrapper;

    DatabaseDefinition(Context context, Class<?> databaseClass) {
        Database db = databaseClass.getAnnotation(Database.class);
        if (db == null) {
            throw new IllegalArgumentException(databaseClass.getName() + " has no @Database annotation");
        }
        String name = db.name().isEmpty() ? databaseClass.getSimpleName() : db.name();
        helper = new SQLiteOpenHelper(context, name + ".db", null, db.version()) {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
            }

            // Empty in this stub, so a version rise runs no migrations; DBFlow runs the database's
            // migrations here.
            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void addModelAdapter(ModelAdapter<?> adapter) {
        tables.add(adapter);
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        for (ModelAdapter<?> table : tables) {
            if (created.add(table)) {
                wrapper.execSQL(table.getCreationQuery());
            }
        }
        return wrapper;
    }

    synchronized void close() {
        helper.close();
        wrapper = null;
        created.clear();
    }
}
