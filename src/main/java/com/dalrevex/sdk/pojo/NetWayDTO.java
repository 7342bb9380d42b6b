package com.dalrevex.sdk.pojo;

/**
 * How the high-speed board goes online: PPPoE account, or a static address.
 */
public class NetWayDTO {
    public String userName;
    public String password;
    public String ipaddress;
    public String mask;
    public String route;
    public String dns1;
    public String dns2;

    /**
     * PPPoE form: the static-address fields stay null.
     */
    public NetWayDTO(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Static form: userName and password stay null.
     */
    public NetWayDTO(String ipaddress, String mask, String route, String dns1, String dns2) {
        this.ipaddress = ipaddress;
        this.mask = mask;
        this.route = route;
        this.dns1 = dns1;
        this.dns2 = dns2;
    }
}
