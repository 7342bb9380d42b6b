package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.sql.SQLException;

/**
 * ORMLite DAO for DeviceInfo rows with Integer ids, built on BaseDao's dbHelper.
 */
public final class DeviceInfoDao extends BaseDao<DeviceInfo, Integer> {
    public DeviceInfoDao(Context context) {
        super(context);
    }

    @Override
    public Dao<DeviceInfo, Integer> createDao() throws SQLException {
        // DeviceInfo is in OnuDbHelper's table list, so its table is created along with the
        // database.
        return dbHelper.getDao(DeviceInfo.class);
    }
}
