/*
 * Mutable holder of eight string fields for one wireless entry, the same eight that ApItemEntity
 * keeps, without its extra fields. There is only the default constructor, so every field starts
 * null. getAuthMode and getEncrypType split secu on "/" and return "" when secu is null or empty,
 * or when the requested part is missing.
 */
package com.valvovo.sdk.entity.wifi;

import android.text.TextUtils;

public class BleApItem {
    private String ch;
    private String ssid;
    private String bssid;
    private String secu;
    private String signal;
    private String idlen;
    private String pwd;
    private String bitrate;

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSecu() {
        return secu;
    }

    public void setSecu(String secu) {
        this.secu = secu;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getIdlen() {
        return idlen;
    }

    public void setIdlen(String idlen) {
        this.idlen = idlen;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * First "/"-separated part of secu: "A/B/C" gives "A", "/B" gives "". Secu of "/" alone splits
     * into an empty array, and the length check returns "".
     */
    public String getAuthMode() {
        if (!TextUtils.isEmpty(getSecu())) {
            String[] sss = getSecu().split("/");
            if (sss.length >= 1) {
                return sss[0];
            }
        }
        return "";
    }

    /**
     * Second part of secu: "A/B/C" gives "B". When only one element remains after split drops
     * trailing empty parts, as for "A/", "" is returned.
     */
    public String getEncrypType() {
        if (!TextUtils.isEmpty(getSecu())) {
            String[] sss = getSecu().split("/");
            if (sss.length > 1) {
                return sss[1];
            }
        }
        return "";
    }


}
