/*
 * Holds a static address, gateway, subnet mask and DNS, plus the test URL, thread count and test
 * time with the same defaults as DHCPBean.
 */
package com.ralvivan.speedtestsdk.bean.netConfigTypeBean;

import com.ralvivan.support.util.IpUtils;
import com.ralvivan.DeviceToolkit;
import com.ralvivan.support.openapi.SpeedTestOpenApi;

public class StaticIpBean extends SpeedTestOpenApi.Netconfigurate {

    public String url = "";
    public int openThreadNumber = 5;
    public long testTime = 20;

    public String IP;

    public String Gateway;

    public String SubnetMask;

    public String DNS;

    /**
     * Throws IllegalStateException before any field is set if any of the four values fails
     * IpUtils.isValidIp or is blank by DeviceToolkit.isBlank; the test fields keep their defaults.
     */
    public StaticIpBean(String IP, String gateway, String subnetMask, String DNS) {
        if (!IpUtils.isValidIp(IP) ||
                !IpUtils.isValidIp(gateway) ||
                !IpUtils.isValidIp(subnetMask) ||
                !IpUtils.isValidIp(DNS) ||
                DeviceToolkit.isBlank(IP) ||
                DeviceToolkit.isBlank(gateway) ||
                DeviceToolkit.isBlank(subnetMask) ||
                DeviceToolkit.isBlank(DNS)
                ) {
            throw new IllegalStateException();
        }
        this.IP = IP;
        // Gateway and SubnetMask need no this. because the capitalized fields differ from the
        // lower-case parameters.
        Gateway = gateway;
        SubnetMask = subnetMask;
        this.DNS = DNS;
    }

    /**
     * Sets all seven values with no address or blank checks.
     */
    public StaticIpBean(String IP, String gateway, String subnetMask, String DNS, String url, int openThreadNumber, long testTime) {
        this.IP = IP;
        Gateway = gateway;
        SubnetMask = subnetMask;
        this.DNS = DNS;

        this.url = url;
        this.openThreadNumber = openThreadNumber;
        this.testTime = testTime;
    }
}
