/*
 * Data access object for Wan.NetInfo rows keyed by Integer. createDao asks the inherited ORMLite
 * dbHelper for the Dao of that class.
 */
package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.sql.SQLException;

public final class NetInfoDao extends BaseDao<Wan.NetInfo, Integer> {
    public NetInfoDao(Context context) {
        super(context);
    }

    @Override
    public Dao<Wan.NetInfo, Integer> createDao() throws SQLException {
        return dbHelper.getDao(Wan.NetInfo.class);
    }
}
