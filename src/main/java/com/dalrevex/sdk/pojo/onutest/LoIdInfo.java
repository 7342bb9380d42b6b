/*
 * Mutable bean grouping a LOID, its password, the SN password, the ONU serial number and a MAC
 * address as strings. All start null, and the setters store values exactly as given, with no
 * checks.
 */
package com.dalrevex.sdk.pojo.onutest;

public class LoIdInfo {

    private String loId;
    private String password;
    private String snPwd;
    private String onuSn;
    private String mac;

    public String getOnuSn() {
        return onuSn;
    }

    public void setOnuSn(String onuSn) {
        this.onuSn = onuSn;
    }

    public String getLoId() {
        return loId;
    }

    public void setLoId(String loId) {
        this.loId = loId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSnPwd() {
        return snPwd;
    }

    public void setSnPwd(String snPwd) {
        this.snPwd = snPwd;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
