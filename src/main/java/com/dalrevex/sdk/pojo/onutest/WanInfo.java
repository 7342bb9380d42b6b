/*
 * Mutable bean of WAN-side addressing: the mask, gateway and two DNS entries, plus a list of
 * ConnectWanInfo entries, one per connection.
 */
package com.dalrevex.sdk.pojo.onutest;

import java.util.List;

/**
 * WAN口信息
 */

public class WanInfo {

    private String mask; //子网掩码
    private String netgate;//网关

    private String dns; //首选地址
    private String backDns; //备用地址

    /**
     * Null until setConnectWanInfos is called. The setter stores the caller's list reference, so
     * later changes to that list show through getConnectWanInfos.
     */
    private List<com.dalrevex.sdk.pojo.onutest.ConnectWanInfo> connectWanInfos;


    public List<com.dalrevex.sdk.pojo.onutest.ConnectWanInfo> getConnectWanInfos() {
        return connectWanInfos;
    }

    public void setConnectWanInfos(List<ConnectWanInfo> connectWanInfos) {
        this.connectWanInfos = connectWanInfos;
    }

    public String getNetgate() {
        return netgate;
    }

    public void setNetgate(String netgate) {
        this.netgate = netgate;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getBackDns() {
        return backDns;
    }

    public void setBackDns(String backDns) {
        this.backDns = backDns;
    }

}
