/*
 * Mutable bean with three string settings for remote configuration: the service provisioning type,
 * ONU status reporting and the ITMS connection type. Setters store each string as given, and
 * getters return it unchanged, or null if it was never set.
 */
package com.dalrevex.sdk.pojo.onutest;

/**
 * 远程配置修改情况
 *
 */
public class RemoteConfigInfo {

    private String serviceConfigType; // 业务配置开通类型
    private String infoReport; //ONU状态信息上报
    private String itmsConnectType; //ITMS连接类型

    public String getServiceConfigType() {
        return serviceConfigType;
    }

    public void setServiceConfigType(String serviceConfigType) {
        this.serviceConfigType = serviceConfigType;
    }

    public String getInfoReport() {
        return infoReport;
    }

    public void setInfoReport(String infoReport) {
        this.infoReport = infoReport;
    }

    public String getItmsConnectType() {
        return itmsConnectType;
    }

    public void setItmsConnectType(String itmsConnectType) {
        this.itmsConnectType = itmsConnectType;
    }
}
