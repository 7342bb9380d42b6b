/*
 * Mutable bean of ACS account details: the ACS credentials, the connection-request credentials and
 * the ACS URL. All are strings with plain getters and setters.
 */
package com.dalrevex.sdk.pojo.onutest;

/**
 * Itms信息
 *
 */
public class ItmsInfo {

    private String acsUser; //ITMS ACS用户名
    private String acsPwd; //ITMS ACS密码
    private String connReqUser; //ITMS ACS认证用户名
    private String connReqPwd; //ITMS ACS认证密码
    /**
     * This field is public as well as wrapped by getAcsURL/setAcsURL, so writes can skip the
     * setter; it stays null until assigned.
     */
    public String acsURL; //ITMS ACS URL

    

    public String getAcsURL() {
        return acsURL;
    }

    public void setAcsURL(String acsURL) {
        this.acsURL = acsURL;
    }

    public String getAcsUser() {
        return acsUser;
    }

    public void setAcsUser(String acsUser) {
        this.acsUser = acsUser;
    }

    public String getAcsPwd() {
        return acsPwd;
    }

    public void setAcsPwd(String acsPwd) {
        this.acsPwd = acsPwd;
    }

    public String getConnReqUser() {
        return connReqUser;
    }

    public void setConnReqUser(String connReqUser) {
        this.connReqUser = connReqUser;
    }

    public String getConnReqPwd() {
        return connReqPwd;
    }

    public void setConnReqPwd(String connReqPwd) {
        this.connReqPwd = connReqPwd;
    }


}
