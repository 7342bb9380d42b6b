/*
 * Supplies a fixed AppConfigInterface configuration for the province key "hebei". It lists four
 * upload endpoints on port 21356 and four download files on one shared path at different hosts,
 * plus the account and data-upload URLs. Each array getter builds a new array on every call, so
 * callers may modify the result.
 */
package com.sylelio.testspeed.province;

import com.sylelio.testspeed.AppConfigInterface;

public class HeeeeeeeeBeiProvince implements AppConfigInterface {

    @Override
    public String province() {
        return "hebei";
    }

    @Override
    public boolean huiDan() {
        return false;
    }

    @Override
    public String[] uploadUrls() {
        return new String[]{"http://203.0.113.1:21356","http://203.0.113.2:21356","http://203.0.113.3:21356","http://203.0.113.4:21356"};
    }

    @Override
    public String[] downloadUrls() {
        return new String[]{"http://203.0.113.5/netspeet/data/speet.dat","http://203.0.113.6/netspeet/data/speet.dat","http://203.0.113.7/netspeet/data/speet.dat","http://203.0.113.8/netspeet/data/speet.dat"};
    }

    @Override
    public String accountInfoUrl() {
        return "http://portal1.example/nethelp691he/queryuserinfo";
    }

    @Override
    public String huiChuanUrl() {
        return "http://203.0.113.9/xbupload/dataupload.action";
    }

    @Override
    public String huiDanQueryUrl() {
        // An empty string, not null, is returned here.
        return "";
    }

}
