/*
 * Holds five address settings as strings. Each field starts as an empty string, so getters return
 * "" rather than null until a setter stores something else.
 */
package com.valvovo.sdk.entity;

public class IBoxNetworkInfo {

    private String IP = "";
    private String Gateway = "";
    private String DNS1 = "";
    private String DNS2 = "";
    private String Mask = "";

    public IBoxNetworkInfo() {

    }

    /**
     * Parameters come in the order ip, gateway, mask, dns1, dns2, which differs from the field
     * order, so callers must pass mask third.
     */
    public IBoxNetworkInfo(String ip, String gateway, String mask, String dns1, String dns2) {
        setIP(ip);
        setGateway(gateway);
        setMask(mask);
        setDNS1(dns1);
        setDNS2(dns2);
    }

    /**
     * Resets every field to "" through the setters, the same state the no-argument constructor
     * leaves.
     */
    public void clear() {
        setIP("");
        setGateway("");
        setMask("");
        setDNS1("");
        setDNS2("");
    }

    public String getIP() {
        return this.IP;
    }

    public void setIP(String iP) {
        this.IP = iP;
    }

    public String getGateway() {
        return this.Gateway;
    }

    public void setGateway(String gateway) {
        this.Gateway = gateway;
    }

    public String getDNS1() {
        return this.DNS1;
    }

    public void setDNS1(String dNS1) {
        this.DNS1 = dNS1;
    }

    public String getDNS2() {
        return this.DNS2;
    }

    public void setDNS2(String dNS2) {
        this.DNS2 = dNS2;
    }

    public String getMask() {
        return this.Mask;
    }

    public void setMask(String mask) {
        this.Mask = mask;
    }
}
