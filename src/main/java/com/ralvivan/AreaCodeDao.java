package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.sql.SQLException;

/**
 * ORMLite DAO for AreaCodeInfo rows with Integer ids, built on BaseDao's dbHelper.
 */
public final class AreaCodeDao extends BaseDao<AreaCodeInfo, Integer> {
    public AreaCodeDao(Context context) {
        super(context);
    }

    /**
     * Called through BaseDao. Throws SQLException when ORMLite cannot build the DAO for
     * AreaCodeInfo.
     */
    @Override
    public Dao<AreaCodeInfo, Integer> createDao() throws SQLException {
        return dbHelper.getDao(AreaCodeInfo.class);
    }
}
