package com.sylelio.testspeed.config;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * The DBFlow database (AppDatabase.db): its name and version.
 */
@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {

    //数据库名称
    public static final String NAME = "AppDatabase";
    //数据库版本
    public static final int VERSION = 1;
}
