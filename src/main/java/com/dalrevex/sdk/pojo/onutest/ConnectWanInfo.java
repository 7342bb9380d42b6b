/*
 * Mutable bean describing one WAN connection, with a getter and setter per private field; WanInfo
 * holds a list of these. Only voipStatus and pppoeStatus have defaults, and every other field
 * stays null until set.
 */
package com.dalrevex.sdk.pojo.onutest;

/**
 * 连接信息
 *
 */
public class ConnectWanInfo {

    private String wanName; //连接名称
    private String desc; //关联服务
    private String vlanId; //VLAN ID
    private String routeModel; //接入种类
    /**
     * Kept apart from routeModel, so the two can hold different values; nothing in this class
     * links or copies one to the other.
     */
    private String realRouteModel; //接入种类
    private String ipMode; //IP版本
    private String connStatus; //连接状态
    private String ipaddress; //IP地址
    private String dns; //DNS
    /**
     * Holds "/" until setVoipStatus is called, so a reader sees a placeholder rather than null.
     */
    private String voipStatus = "/";
    /**
     * Like voipStatus, starts as "/" and keeps it unless setPppoeStatus replaces it.
     */
    private String pppoeStatus = "/";

    public String getWanName() {
        return wanName;
    }

    public void setWanName(String wanName) {
        this.wanName = wanName;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getVoipStatus() {
        return voipStatus;
    }

    public void setVoipStatus(String voipStatus) {
        this.voipStatus = voipStatus;
    }

    public String getPppoeStatus() {
        return pppoeStatus;
    }

    public void setPppoeStatus(String pppoeStatus) {
        this.pppoeStatus = pppoeStatus;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRouteModel() {
        return routeModel;
    }

    public void setRouteModel(String routeModel) {
        this.routeModel = routeModel;
    }

    public String getVlanId() {
        return vlanId;
    }

    public void setVlanId(String vlanId) {
        this.vlanId = vlanId;
    }

    public String getConnStatus() {
        return connStatus;
    }

    public void setConnStatus(String connStatus) {
        this.connStatus = connStatus;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    /**
     * This accessor pair is named getIpModel/setIpModel but reads and writes the field ipMode, so
     * anything that maps bean properties by accessor name sees a property called ipModel.
     */
    public String getIpModel() {
        return ipMode;
    }

    public void setIpModel(String ipModel) {
        this.ipMode = ipModel;
    }

    public String getRealRouteModel() {
        return realRouteModel;
    }

    public void setRealRouteModel(String realRouteModel) {
        this.realRouteModel = realRouteModel;
    }
}
