/*
 * Mutable record of one wireless list entry, with every field stored as a string. Plain accessors
 * pass values through unchanged, possibly null. getAuthMode and getEncrypType derive two parts of
 * the Security text by splitting it on "/". Each returns "" when Security is null or empty, or
 * when the requested part is missing.
 */
package com.valvovo.sdk.entity;

import android.text.TextUtils;

public class WifiItemEntity {
    private String No;              // 序号
    private String Ch;              // channel
    private String SSID;            // 名称
    private String BSSID;
    private String Security;        // 安全模式
    private String SiganlMode;
    private String ExtCH;
    private String SSID_Len;
    private String WPS;
    private String DPID;
    private String BcnRept;
    private String OWETranIe;
    private String NT;

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getCh() {
        return Ch;
    }

    public void setCh(String ch) {
        Ch = ch;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public String getSecurity() {
        return Security;
    }

    public void setSecurity(String security) {
        Security = security;
    }

    public String getSiganlMode() {
        return SiganlMode;
    }

    public void setSiganlMode(String siganlMode) {
        SiganlMode = siganlMode;
    }

    public String getExtCH() {
        return ExtCH;
    }

    public void setExtCH(String extCH) {
        ExtCH = extCH;
    }

    public String getSSID_Len() {
        return SSID_Len;
    }

    public void setSSID_Len(String SSID_Len) {
        this.SSID_Len = SSID_Len;
    }

    public String getWPS() {
        return WPS;
    }

    public void setWPS(String WPS) {
        this.WPS = WPS;
    }

    public String getDPID() {
        return DPID;
    }

    public void setDPID(String DPID) {
        this.DPID = DPID;
    }

    public String getBcnRept() {
        return BcnRept;
    }

    public void setBcnRept(String bcnRept) {
        BcnRept = bcnRept;
    }

    public String getOWETranIe() {
        return OWETranIe;
    }

    public void setOWETranIe(String OWETranIe) {
        this.OWETranIe = OWETranIe;
    }

    public String getNT() {
        return NT;
    }

    public void setNT(String NT) {
        this.NT = NT;
    }

    /**
     * Returns the text before the first "/", so "A/B" gives "A", "/B" gives "", and a value with
     * no "/" is returned whole. Security of "/" alone splits into an empty array, because Java
     * drops trailing empty parts, and the length check then makes this return "".
     */
    public String getAuthMode() {
        if (!TextUtils.isEmpty(getSecurity())) {
            String[] sss = getSecurity().split("/");
            if (sss.length >= 1) {
                return sss[0];
            }
        }
        return "";
    }

    /**
     * Returns the part between the first and second "/", so "A/B/C" gives "B". A value of "A" or
     * "A/" splits into a single element because trailing empty parts are dropped, and the result
     * is then "".
     */
    public String getEncrypType() {
        if (!TextUtils.isEmpty(getSecurity())) {
            String[] sss = getSecurity().split("/");
            if (sss.length > 1) {
                return sss[1];
            }
        }
        return "";
    }
}
