package com.ralvivan.support.client.hangzhou;

/**
 * What BandwidthMeterAPI.START needs for one bandwidth measurement: the test URL, the test time in
 * seconds (6 to 20), and whether the line is bridged, in which case the handheld dials PPPoE with
 * the given account first; otherwise it takes an address by DHCP.
 */
public class BMOptions {
    /**
     * All fields are final and set once. The constructor does not check them.
     */
    private final String url;
    /**
     * In seconds, meant to be 6 to 20, but the range is not enforced here.
     */
    private final int timeout;
    private final boolean bridge;
    /**
     * User and pwd are only needed when bridge is true.
     */
    private final String user;
    private final String pwd;

    public BMOptions(String url, int timeout, boolean bridge, String user, String pwd) {
        this.url = url;
        this.timeout = timeout;
        this.bridge = bridge;
        this.user = user;
        this.pwd = pwd;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isBridge() {
        return bridge;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }
}
