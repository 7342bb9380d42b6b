/*
 * Data access object for Wan.PPPoE rows keyed by Integer. createDao gets that class's ORMLite Dao
 * from the inherited dbHelper.
 */
package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.sql.SQLException;

public final class PPPoEDao extends  BaseDao<Wan.PPPoE, Integer>{
    public PPPoEDao(Context context) {
        super(context);
    }

    @Override
    public Dao<Wan.PPPoE, Integer> createDao() throws SQLException {
        return dbHelper.getDao(Wan.PPPoE.class);
    }
}
