package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.sql.SQLException;

/**
 * ORMLite DAO for ItmsAuthInfo rows with Integer ids, built on BaseDao's dbHelper.
 */
public final class ItmsAuthDao extends BaseDao<ItmsAuthInfo, Integer> {
    public ItmsAuthDao(Context context) {
        super(context);
    }

    @Override
    public Dao<ItmsAuthInfo, Integer> createDao() throws SQLException {
        // ItmsAuthInfo is in OnuDbHelper's table list, so its table is created along with the
        // database.
        return dbHelper.getDao(ItmsAuthInfo.class);
    }
}
