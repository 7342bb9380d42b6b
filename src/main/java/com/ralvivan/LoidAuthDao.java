package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.sql.SQLException;

/**
 * ORMLite DAO for LoidAuthInfo rows with Integer ids, built on BaseDao's dbHelper.
 */
public final class LoidAuthDao extends BaseDao<LoidAuthInfo, Integer> {
    public LoidAuthDao(Context context) {
        super(context);
    }

    @Override
    public Dao<LoidAuthInfo, Integer> createDao() throws SQLException {
        // LoidAuthInfo is in OnuDbHelper's table list, so its table is created along with the
        // database.
        return dbHelper.getDao(LoidAuthInfo.class);
    }
}
