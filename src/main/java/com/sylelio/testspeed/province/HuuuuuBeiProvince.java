/*
 * Supplies fixed AppConfigInterface values for the key "hubei", with huiDan() returning true,
 * unlike HuNanProvince and YunNanProvince, and with a query URL. The account and data-upload URLs
 * share one host on port 7191, while the query URL on that host uses the default port.
 */
package com.sylelio.testspeed.province;

import com.sylelio.testspeed.AppConfigInterface;

public class HuuuuuBeiProvince   implements AppConfigInterface {

    @Override
    public String province() {
        return "hubei";
    }

    @Override
    public boolean huiDan() {
        return true;
    }

    @Override
    public String[] uploadUrls() {

        return new String[]{"http://203.0.113.23:21356", "http://203.0.113.24:21356", "http://203.0.113.25:21356", "http://203.0.113.26:21356"};

    }

    @Override
    public String[] downloadUrls() {

        // The first download host is also the first upload host, so index 0 of both lists points
        // at the same machine.
        return new String[]{"http://203.0.113.23/netspeet/data/speet.dat", "http://203.0.113.27/netspeet/data/speet.dat", "http://203.0.113.28/netspeet/data/speet.dat", "http://203.0.113.29/netspeet/data/speet.dat"};
    }

    @Override
    public String accountInfoUrl() {
        return "http://portal4.example:7191/nethelp691hbph/queryuserinfo";
    }

    @Override
    public String huiChuanUrl() {
        return "http://portal4.example:7191/xbupload/dataupload.action";
    }

    @Override
    public String huiDanQueryUrl() {
        return "http://portal4.example/CompletionReceipt/MaintQuery.action?channel=600-18601&pversion=3.1";
    }


}
