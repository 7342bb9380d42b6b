/*
 * Fixed Hunan settings under the key "hunan": four upload bases, four download files, account and
 * report endpoints on one shared host, and the huiDan flag off.
 */
package com.sylelio.testspeed.config.province;

import com.sylelio.testspeed.config.AppConfigInterface;

/**
 * @Description 湖南
 */
public class HuNanProvince implements AppConfigInterface {

    @Override
    public String[] uploadUrls() {
        return new String[]{
                "http://203.0.113.15:21356",
                "http://203.0.113.16:21356",
                "http://203.0.113.17:21356",
                "http://203.0.113.18:21356"};
    }

    @Override
    public String[] downloadUrls() {
        // Only the fourth download URL names an explicit port; the other three use the HTTP
        // default.
        return new String[]{"http://203.0.113.19/netspeet/data/speet.dat",
                "http://203.0.113.20/netspeet/data/speet.dat",
                "http://203.0.113.21/netspeet/data/speet.dat",
                "http://203.0.113.22:8088/netspeet/data/speet.dat"};
    }

    @Override
    public String accountInfoUrl() {
        return "http://site3.portal.example/nethelp691hn/queryuserinfo";
    }

    @Override
    public String huiChuanUrl() {
        return "http://site3.portal.example/xbupload/dataupload.action";
    }

    @Override
    public boolean huiDan() {
        return false;
    }

    /**
     * A query URL is returned even though huiDan() is false, so the two settings are not tied to
     * each other.
     */
    @Override
    public String huiDanQueryUrl() {
        return "http://site3.portal.example/CompletionReceipt/MaintQuery.action?channel=600-19601&pversion=3.1";
    }

    @Override
    public String province() {
        return "hunan";
    }
}
