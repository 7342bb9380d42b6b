package com.ralvivan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.sql.SQLException;
import java.util.List;

/**
 * ORMLite DAO base for the ONU configuration rows: each subclass names its Dao through
 * createDao(), built on the shared dbHelper.
 */
public abstract class BaseDao<T, ID> {

    /**
     * The helper is shared across all DAOs in the process, so every subclass reads and writes the
     * same database file.
     */
    protected final OnuDbHelper dbHelper;

    private Dao<T, ID> dao;

    public BaseDao(Context context) {
        dbHelper = OnuDbHelper.get(context);
    }

    public abstract Dao<T, ID> createDao() throws SQLException;

    /**
     * createDao runs on the first call and its Dao is reused afterwards. If createDao throws, dao
     * stays null and the next call tries again.
     */
    protected Dao<T, ID> getDao() throws SQLException {
        if (dao == null) {
            dao = createDao();
        }
        return dao;
    }

    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }

    public List<T> queryByField(String fieldName, Object value) throws SQLException {
        return getDao().queryForEq(fieldName, value);
    }

    /**
     * First row whose columns equal all the given values, or null.
     */
    public T queryByFields(String[] fieldNames, Object[] values) throws SQLException {
        // The i-th value is matched to the i-th name, so values must be at least as long as
        // fieldNames. For example, {"a","b"} with {1,2} means a = 1 AND b = 2.
        Where<T, ID> where = getDao().queryBuilder().where();
        for (int i = 0; i < fieldNames.length; i++) {
            // and() goes between two clauses and never before the first one.
            if (i > 0) {
                where.and();
            }
            where.eq(fieldNames[i], values[i]);
        }
        return where.queryForFirst();
    }

    public int save(T t) throws SQLException {
        return getDao().create(t);
    }

    public int delete(T t) throws SQLException {
        return getDao().delete(t);
    }

    public int deleteList(List<T> list) throws SQLException {
        // A null or empty list returns 0 and never reaches the database.
        return list == null || list.isEmpty() ? 0 : getDao().delete(list);
    }

    /**
     * The ONU configuration database; one per process.
     */
    public static final class OnuDbHelper extends OrmLiteSqliteOpenHelper {

        /**
         * Only the classes listed here get a table when the database file is created.
         */
        private static final Class<?>[] TABLES = {Wan.class, Wan.PPPoE.class, Wan.NetInfo.class,
                AreaCodeInfo.class, DeviceInfo.class, GponAuthInfo.class, ItmsAuthInfo.class,
                LoidAuthInfo.class, Tr069Config.class};

        private static OnuDbHelper instance;

        /**
         * The static field holds the application context, so no Activity is kept alive by it.
         */
        static synchronized OnuDbHelper get(Context context) {
            if (instance == null) {
                instance = new OnuDbHelper(context.getApplicationContext());
            }
            return instance;
        }

        private OnuDbHelper(Context context) {
            // Version 1 with an empty onUpgrade, so tables are only created when the file is first
            // made.
            super(context, "onu_config.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                for (Class<?> table : TABLES) {
                    TableUtils.createTableIfNotExists(connectionSource, table);
                }
            } catch (SQLException e) {
                // onCreate cannot throw SQLException, so a failed table creation is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
