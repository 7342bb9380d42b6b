/*
 * Holds one status report from the device as strings: connection state, result code, LAN and WAN
 * addresses, gateway and two DNS servers. DeviceMsgDecoder fills each field from the key of the
 * same name inside the "PoeStatus" JSON object.
 */
package unnamed;

/**
 * PPPoEManager acts on status "on" or "none" and parses rcode with Integer.valueOf. Fields are
 * null until set. The decoder stores "" for missing keys.
 */
public class PoeStatus {
    private String status;
    private String rcode;
    private String lanIp;
    private String wanIp;

    private String gateway;

    private String dns1;

    private String dns2;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLanIp() {
        return lanIp;
    }

    public void setLanIp(String lanIp) {
        this.lanIp = lanIp;
    }

    public String getWanIp() {
        return wanIp;
    }

    public void setWanIp(String wanIp) {
        this.wanIp = wanIp;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    /**
     * rcode is left out of this text, so logged output of a status does not show the result code.
     */
    @Override
    public String toString() {
        return "PoeStatus{" +
                "status='" + status + '\'' +
                ", lanIp='" + lanIp + '\'' +
                ", wanIp='" + wanIp + '\'' +
                ", gateway='" + gateway + '\'' +
                ", dns1='" + dns1 + '\'' +
                ", dns2='" + dns2 + '\'' +
                '}';
    }

    public String getRcode() {
        return rcode;
    }

    /**
     * Stored as received, with no numeric check here, so a non-numeric or empty code passes
     * through unchanged.
     */
    public void setRcode(String rcode) {
        this.rcode = rcode;
    }
}
