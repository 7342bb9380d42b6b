/*
 * Supplies fixed AppConfigInterface values for the key "hunan": four upload endpoints on port
 * 21356 and four download files. The account, data-upload and query URLs all sit on one portal
 * host. Arrays are rebuilt on each call.
 */
package com.sylelio.testspeed.province;

import com.sylelio.testspeed.AppConfigInterface;

public class HuNanProvince implements AppConfigInterface {

    @Override
    public String province() {
        return "hunan";
    }

    @Override
    public boolean huiDan() {
        return false;
    }

    @Override
    public String[] uploadUrls() {
        return new String[]{"http://203.0.113.15:21356","http://203.0.113.16:21356","http://203.0.113.17:21356","http://203.0.113.18:21356"};

    }

    @Override
    public String[] downloadUrls() {
        // Unlike the first three, the fourth download URL names port 8088, so it is not fetched on
        // the default HTTP port.
        return new String[]{"http://203.0.113.19/netspeet/data/speet.dat","http://203.0.113.20/netspeet/data/speet.dat","http://203.0.113.21/netspeet/data/speet.dat","http://203.0.113.22:8088/netspeet/data/speet.dat"};
    }

    @Override
    public String accountInfoUrl() {
        return "http://portal3.example/nethelp691hn/queryuserinfo";
    }

    @Override
    public String huiChuanUrl() {
        return "http://portal3.example/xbupload/dataupload.action";
    }

    @Override
    public String huiDanQueryUrl() {
        return "http://portal3.example/CompletionReceipt/MaintQuery.action?channel=600-19601&pversion=3.1";
    }
}
