// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow.config.FlowManager): holds the context, one DatabaseDefinition per database class
// and one ModelAdapter per model. With no annotation processor, a model's adapter is the class named
// <model>_Table beside it, and its database is the class its @Table names.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static FlowConfig config;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    /** Starts from flowConfig; databases opened under an earlier config are closed. */
    public static synchronized void init(FlowConfig flowConfig) {
        destroy();
        config = flowConfig;
    }

    public static synchronized Context getContext() {
        if (config == null) {
            throw new IllegalStateException("You must provide a valid FlowConfig instance. Call FlowManager.init() first.");
        }
        return config.getContext();
    }

    /** Closes every open database and forgets the adapters (a later call opens them again). */
    public static synchronized void destroy() {
        for (DatabaseDefinition d : databases.values()) {
            d.close();
        }
        databases.clear();
        adapters.clear();
        config = null;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition d = databases.get(databaseClass);
        if (d == null) {
            d = new DatabaseDefinition(getContext(), databaseClass);
            databases.put(databaseClass, d);
        }
        return d;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        Table t = table.getAnnotation(Table.class);
        if (t == null) {
            // This stub throws IllegalArgumentException; DBFlow throws its InvalidDBConfiguration
            // with this message.
            throw new IllegalArgumentException("Model object: " + table.getName() + " is not registered with a Database. Did you forget an annotation?");
        }
        return getDatabase(t.database());
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(modelClass);
        if (adapter == null) {
            DatabaseDefinition d = getDatabaseForTable(modelClass);
            try {
                Class<?> c = Class.forName(modelClass.getName() + "_Table", true, modelClass.getClassLoader());
                adapter = (ModelAdapter<T>) c.getConstructor(DatabaseDefinition.class).newInstance(d);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot find ModelAdapter for " + modelClass.getName(), e);
            }
            adapters.put(modelClass, adapter);
        }
        return adapter;
    }
}
