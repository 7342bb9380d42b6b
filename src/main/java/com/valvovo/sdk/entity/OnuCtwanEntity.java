/*
 * A mutable holder of string settings for one entry, with null-safe reads on selected fields. Most
 * getters return the stored value unchanged, which may be null. Status and waniptype turn null,
 * empty and the literal text "null" into "". The five address getters turn only null into "".
 * Callers can therefore compare those seven fields with "" without a null check.
 */
package com.valvovo.sdk.entity;

import android.text.TextUtils;

public class OnuCtwanEntity {
    /**
     * Index is kept as text, and nothing here parses or validates it.
     */
    private String index;
    private String name;
    private String username;
    private String password;
    private String mode;
    private String servicemode;
    private String waniptype;
    private String vid;

    public String getCtmulticastvlan() {
        return ctmulticastvlan;
    }

    public void setCtmulticastvlan(String ctmulticastvlan) {
        this.ctmulticastvlan = ctmulticastvlan;
    }

    /**
     * Declared below its own getter and setter; field position has no effect. Its accessors return
     * the value unchanged, possibly null.
     */
    private String ctmulticastvlan;
    private String status;
    private String ipaddr;
    private String netmask;
    private String gateway;
    private String primarydns;
    private String secondarydns;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getServicemode() {
        return servicemode;
    }

    public void setServicemode(String servicemode) {
        this.servicemode = servicemode;
    }

    public String getWaniptype() {
        // TextUtils.isEmpty catches both null and "", and the equals check catches the four-letter
        // text "null". For example, setWaniptype("null") makes this return "".
        if (TextUtils.isEmpty(waniptype) || "null".equals(waniptype)) {
            return "";
        } else {
            return waniptype;
        }
    }

    public void setWaniptype(String waniptype) {
        this.waniptype = waniptype;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getStatus() {
        // Same normalization as getWaniptype. Any other text, including a single space, is
        // returned unchanged because isEmpty only tests for null or length zero.
        if (TextUtils.isEmpty(status) || "null".equals(status)) {
            return "";
        } else {
            return status;
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIpaddr() {
        // Only null is replaced here; unlike getStatus, an empty string or the text "null" is
        // returned as stored.
        if (ipaddr == null) {
            return "";
        } else {
            return ipaddr;
        }
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getNetmask() {
        // Same null-only rule as getIpaddr, also used by getGateway, getPrimarydns and
        // getSecondarydns.
        if (netmask == null) {
            return "";
        } else {
            return netmask;
        }
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        if (gateway == null) {
            return "";
        } else {
            return gateway;
        }
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getPrimarydns() {
        if (primarydns == null) {
            return "";
        } else {
            return primarydns;
        }
    }

    public void setPrimarydns(String primarydns) {
        this.primarydns = primarydns;
    }

    public String getSecondarydns() {
        if (secondarydns == null) {
            return "";
        } else {
            return secondarydns;
        }
    }

    public void setSecondarydns(String secondarydns) {
        this.secondarydns = secondarydns;
    }

}
