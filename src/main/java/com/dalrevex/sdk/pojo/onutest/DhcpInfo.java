/*
 * Mutable bean of LAN-side DHCP settings: the client address and mask, and the server's enable
 * flag, address range and mask. Each value is reached through a plain getter and setter.
 */
package com.dalrevex.sdk.pojo.onutest;

/**
 * DhcpInfo
 */
public class DhcpInfo {

    /**
     * This field is public and also wrapped by getIpAddress/setIpAddress, so it can be changed
     * directly without the setter.
     */
    public String ipAddress; //客户端地址
    
    private String mask; //客户端子网掩码
    /**
     * Defaults to false until setDhcpEnable is called.
     */
    private boolean dhcpEnable; //DHCP 服务状态

    private String dhcpStartIp; //DHCP 客户端地址范围
    private String dhcpEndIp;
    private String dhcpMask;// DHCP客户端子网掩码

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public boolean isDhcpEnable() {
        return dhcpEnable;
    }

    public void setDhcpEnable(boolean dhcpEnable) {
        this.dhcpEnable = dhcpEnable;
    }

    public String getDhcpStartIp() {
        return dhcpStartIp;
    }

    public void setDhcpStartIp(String dhcpStartIp) {
        this.dhcpStartIp = dhcpStartIp;
    }

    public String getDhcpEndIp() {
        return dhcpEndIp;
    }

    public void setDhcpEndIp(String dhcpEndIp) {
        this.dhcpEndIp = dhcpEndIp;
    }

    public String getDhcpMask() {
        return dhcpMask;
    }

    public void setDhcpMask(String dhcpMask) {
        this.dhcpMask = dhcpMask;
    }
}
