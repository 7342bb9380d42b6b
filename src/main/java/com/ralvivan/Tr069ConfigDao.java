package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.sql.SQLException;

/**
 * ORMLite DAO for Tr069Config rows with Integer ids, built on BaseDao's dbHelper.
 */
public final class Tr069ConfigDao extends BaseDao<Tr069Config, Integer> {
    public Tr069ConfigDao(Context context) {
        super(context);
    }

    @Override
    public Dao<Tr069Config, Integer> createDao() throws SQLException {
        // Tr069Config must be mapped for ORMLite, or getDao throws SQLException.
        return dbHelper.getDao(Tr069Config.class);
    }
}
