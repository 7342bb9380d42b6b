/*
 * Persists ITMS settings as one row of tb_itmsConfig: the server URL, the ACS user name and
 * password, and the connection-request user name and password. Callers either pass all five values
 * to the full constructor or start from the empty one and call each setter.
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.OnuDbBean;

/**
 * ITMS配置信息 本地存储
 */

@DatabaseTable(tableName = "tb_itmsConfig")
public final class Tr069Config extends OnuDbBean {

    /**
     * All five columns are NOT NULL, so after the no-argument constructor every setter must run
     * before the row is inserted, or the insert fails.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String url;//ITMS服务器URL
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String acsUser;//acs用户名
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String acsPassword;//acs密码
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String requestUser;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String requestPassword;

    /**
     * Needed by ORMLite, which instantiates this class when loading a row and then fills the
     * fields by reflection.
     */
    public Tr069Config() {
    }

    /**
     * All parameters are strings in the order url, acsUser, acsPassword, requestUser,
     * requestPassword, so swapping two still compiles; no value is checked here.
     */
    public Tr069Config(String url, String acsUser, String acsPassword, String requestUser, String requestPassword) {
        this.url = url;
        this.acsUser = acsUser;
        this.acsPassword = acsPassword;
        this.requestUser = requestUser;
        this.requestPassword = requestPassword;
    }

    /**
     * 设置ITMS服务器的 URL
     *
     * @param url
     */
    public void setUrl(String url) {
        // Setters store the value as given, null or empty included, and the NOT NULL check happens
        // only when the row is written.
        this.url = url;
    }

    /**
     * 设置ITMS服务器用户名
     *
     * @param acsUser
     */
    public void setAcsUser(String acsUser) {
        this.acsUser = acsUser;
    }

    /**
     * 设置ITMS服务器密码
     *
     * @param acsPassword
     */
    public void setAcsPassword(String acsPassword) {
        this.acsPassword = acsPassword;
    }

    /**
     * 设置ITMS连接请求用户名
     *
     * @param requestUser
     */
    public void setRequestUser(String requestUser) {
        this.requestUser = requestUser;
    }

    /**
     * 设置ITMS连接请求密码
     *
     * @param requestPassword
     */
    public void setRequestPassword(String requestPassword) {
        this.requestPassword = requestPassword;
    }

    /**
     * 获取ITMS服务器 URL
     *
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取ITMS服务器用户名
     *
     * @return
     */
    public String getAcsUser() {
        return acsUser;
    }

    /**
     * 获取ITMS服务器密码
     *
     * @return
     */
    public String getAcsPassword() {
        return acsPassword;
    }

    /**
     * 获取ITMS连接请求用户名
     *
     * @return
     */
    public String getRequestUser() {
        return requestUser;
    }

    /**
     * 获取ITMS连接请求密码
     *
     * @return
     */
    public String getRequestPassword() {
        return requestPassword;
    }
}
