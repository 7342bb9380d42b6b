/*
 * Mutable holder for one wireless entry. It mixes private fields behind accessors with four public
 * fields (index, encryption, protocol, authentication) that callers may also write directly. The
 * five-argument constructor fills only ssid, bssid, secu, ch and pwd; every other field stays null
 * and index stays 0. getAuthMode and getEncrypType split the secu text on "/". They do not read
 * the separate encryption and authentication fields.
 */
package com.valvovo.sdk.entity.wifi;

import android.text.TextUtils;

public class ApItemEntity {
    /**
     * Public, so a direct write skips setIndex; it stays 0 if never set.
     */
    public int index;
    private String bssid;
    private String signal;
    private String idlen;
    private String secu;
    private String ssid;
    private String ch;
    private String pwd;
    private String bitrate;
    private String bandwidth;
    /**
     * Public and separate from getEncrypType, which reads secu instead, so the two values can
     * disagree.
     */
    public String encryption;
    public String protocol;
    /**
     * Text form kept alongside encryption; nothing here keeps the two in step.
     */
    private String encryptionStr;
    public String authentication;
    private String wirelessBand;
    private String PMF;
    private String frequency;//当前频率

    /**
     * Arguments come in the order ssid, bssid, secu, ch, pwd, which differs from the field order.
     * All five are strings, so swapping two of them still compiles.
     */
    public ApItemEntity(String ssid, String bssid, String secu, String ch, String pwd) {
        this.ch = ch;
        this.ssid = ssid;
        this.bssid = bssid;
        this.secu = secu;
        this.pwd = pwd;
    }

    public ApItemEntity() {

    }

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
     * Same rule as WifiItemEntity.getAuthMode, applied to secu. "A/B" gives "A", a null or empty
     * secu gives "" without splitting, and "/" alone splits into nothing, so "" is returned.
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
     * Returns the second "/"-separated part of secu: "A/B" gives "B". A value of "A" or "A/" gives
     * "" because trailing empty parts are dropped.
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public String getEncryptionStr() {
        return encryptionStr;
    }

    public void setEncryptionStr(String encryptionStr) {
        this.encryptionStr = encryptionStr;
    }

    public String getWirelessBand() {
        return wirelessBand;
    }

    public void setWirelessBand(String wirelessBand) {
        this.wirelessBand = wirelessBand;
    }

    public String getPMF() {
        return PMF;
    }

    public void setPMF(String PMF) {
        this.PMF = PMF;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}
