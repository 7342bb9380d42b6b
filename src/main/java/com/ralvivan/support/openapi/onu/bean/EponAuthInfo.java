package com.ralvivan.support.openapi.onu.bean;

/**
 * EPON 鉴权信息：EPON 以 ONU 的 MAC 地址认证
 */
public final class EponAuthInfo {

    /**
     * Mutable. Neither the constructor nor the setter checks the MAC format or null.
     */
    private String mac;

    public EponAuthInfo(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
