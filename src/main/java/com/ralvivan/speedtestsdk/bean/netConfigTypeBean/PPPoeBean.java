/*
 * Holds PPPoE credentials plus the same test URL, thread count and test time fields and defaults
 * as DHCPBean.
 */
package com.ralvivan.speedtestsdk.bean.netConfigTypeBean;

import com.ralvivan.DeviceToolkit;
import com.ralvivan.support.openapi.SpeedTestOpenApi;

public class PPPoeBean extends SpeedTestOpenApi.Netconfigurate {

    public String url = "";
    public int openThreadNumber = 5;
    public long testTime = 20;

    public String userName;
    public String passWord;

    /**
     * Throws IllegalStateException if either credential is blank by DeviceToolkit.isBlank; the
     * test fields keep their defaults of empty URL, 5 and 20.
     */
    public PPPoeBean(String userName, String passWord) {
        if (DeviceToolkit.isBlank(userName) || DeviceToolkit.isBlank(passWord))
            throw new IllegalStateException();
        this.userName = userName;
        this.passWord = passWord;
    }

    /**
     * Unlike the two-argument form, checks nothing, so blank or null credentials are accepted.
     */
    public PPPoeBean(String userName, String passWord, String url, int openThreadNumber, long testTime) {
        this.userName = userName;
        this.passWord = passWord;
        this.url = url;
        this.openThreadNumber = openThreadNumber;
        this.testTime = testTime;
    }
}
