/*
 * Holds the test URL, thread count and test time for a DHCP setup; the no-argument constructor
 * keeps an empty URL, 5 threads and a testTime of 20.
 */
package com.ralvivan.speedtestsdk.bean.netConfigTypeBean;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

public class DHCPBean extends SpeedTestOpenApi.Netconfigurate {
    public String url = "";
    public int openThreadNumber = 5;
    public long testTime = 20;

    public DHCPBean() {
    }

    /**
     * Takes the three values as given, with no checks.
     */
    public DHCPBean(String url, int openThreadNumber, long testTime) {
        this.url = url;
        this.openThreadNumber = openThreadNumber;
        this.testTime = testTime;
    }
}
