/*
 * Persists a LOID and password as one row of tb_loidInfo; instances come from the two-argument
 * constructor, the setters, or ORMLite loading a row.
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.OnuDbBean;

/**
 * 本地鉴权信息
 */
@DatabaseTable(tableName = "tb_loidInfo")
public final class LoidAuthInfo extends OnuDbBean {

    /**
     * ORMLite needs this no-argument constructor to create objects when reading rows.
     */
    public LoidAuthInfo() {
    }

    public LoidAuthInfo(String loid, String password) {
        this.loid = loid;
        this.password = password;
    }

    /**
     * Both columns allow null, unlike sn in GponAuthInfo, so a row can be stored with either value
     * unset.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String loid;
    @DatabaseField(dataType = DataType.STRING)
    private String password;

    /**
     * 设置LOID
     *
     * @param loid
     */
    public void setLoid(String loid) {
        this.loid = loid;
    }

    /**
     * 设置密码
     *
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 获取LOID
     *
     * @return
     */
    public String getLoid() {
        return loid;
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "LoidAuthInfo{" +
                "loid='" + loid + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
