/*
 * Persists a GPON SN and optional password as one row of tb_gponAuthInfo, filled either by the
 * two-argument constructor or by the setters.
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.OnuDbBean;

/**
 * 鉴权信息
 */
@DatabaseTable(tableName = "tb_gponAuthInfo")
public final class GponAuthInfo extends OnuDbBean {

    /**
     * Declared NOT NULL, so a row whose sn is still null cannot be inserted; password carries no
     * such constraint.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String sn;// SN

    @DatabaseField(dataType = DataType.STRING)
    private String password;


    /**
     * ORMLite creates instances through this no-argument constructor when reading rows and then
     * sets the fields by reflection.
     */
    public GponAuthInfo() {
    }

    public GponAuthInfo(String sn, String password) {
        this.sn = sn;
        this.password = password;
    }

    /**
     * 设置SN
     *
     * @param sn
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * 设置password
     *
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 获取SN
     *
     * @return
     */
    public String getSn() {
        return sn;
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
        return "GponAuthInfo{" +
                "sn='" + sn + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
