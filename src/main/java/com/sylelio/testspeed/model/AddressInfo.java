/*
 * Bean holding three address strings, one each for IPv4, IPv6 and an automatic choice; accessors
 * store and return them unchanged, and each is null until set.
 */
package com.sylelio.testspeed.model;

public class AddressInfo {
    private String ipAliveIpv4;
    private String ipAliveIpv6;
    private String ipAliveAuto;

    public String getIpAliveIpv4() {
        return ipAliveIpv4;
    }

    public void setIpAliveIpv4(String ipAliveIpv4) {
        this.ipAliveIpv4 = ipAliveIpv4;
    }

    public String getIpAliveIpv6() {
        return ipAliveIpv6;
    }

    public void setIpAliveIpv6(String ipAliveIpv6) {
        this.ipAliveIpv6 = ipAliveIpv6;
    }

    public String getIpAliveAuto() {
        return ipAliveAuto;
    }

    public void setIpAliveAuto(String ipAliveAuto) {
        this.ipAliveAuto = ipAliveAuto;
    }
}
