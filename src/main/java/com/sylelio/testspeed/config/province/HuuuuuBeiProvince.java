/*
 * Fixed Hubei settings under the key "hubei"; this is the only province class whose huiDan()
 * returns true.
 */
package com.sylelio.testspeed.config.province;

import com.sylelio.testspeed.config.AppConfigInterface;

/**
 * @Description 湖北
 */
public class HuuuuuBeiProvince implements AppConfigInterface {

    @Override
    public String[] uploadUrls() {
        return new String[]{
                "http://203.0.113.23:21356",
                "http://203.0.113.24:21356",
                "http://203.0.113.25:21356",
                "http://203.0.113.26:21356"};
    }

    @Override
    public String[] downloadUrls() {
        // The first download URL is on the same host as the first upload base, so both lists
        // change if that host moves.
        return new String[]{"http://203.0.113.23/netspeet/data/speet.dat",
                "http://203.0.113.27/netspeet/data/speet.dat",
                "http://203.0.113.28/netspeet/data/speet.dat",
                "http://203.0.113.29/netspeet/data/speet.dat"};
    }

    @Override
    public String accountInfoUrl() {
        // The account and report endpoints share a host and a non-default port, while the query
        // URL below uses that host on the default port.
        return "http://site4.portal.example:7191/nethelp691hbph/queryuserinfo";
    }

    @Override
    public String huiChuanUrl() {
        return "http://site4.portal.example:7191/xbupload/dataupload.action";
    }

    @Override
    public boolean huiDan() {
        return true;
    }

    @Override
    public String huiDanQueryUrl() {
        return "http://site4.portal.example/CompletionReceipt/MaintQuery.action?channel=600-18601&pversion=3.1";
    }

    @Override
    public String province() {
        return "hubei";
    }
}
