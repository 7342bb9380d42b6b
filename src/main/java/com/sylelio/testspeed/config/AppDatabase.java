package com.sylelio.testspeed.config;

/**
 * Constant holder for the database name and version, nothing else.
 */
public class AppDatabase {

    //数据库名称
    public static final String NAME = "AppDatabase";
    //数据库版本
    public static final int VERSION = 1;
}
