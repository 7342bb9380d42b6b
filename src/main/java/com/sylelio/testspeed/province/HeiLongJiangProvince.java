/*
 * Supplies fixed AppConfigInterface values for the key "heilongjiang", with huiDan() returning
 * false. The four upload endpoints on port 21356 and the four download files use the same four
 * hosts in the same order, so index i of each list points at one host.
 */
package com.sylelio.testspeed.province;

import com.sylelio.testspeed.AppConfigInterface;

public class HeiLongJiangProvince  implements AppConfigInterface {

    @Override
    public String province() {
        return "heilongjiang";
    }

    @Override

    public boolean huiDan() {
        return false;
    }

    @Override
    public String[] uploadUrls() {
        return new String[]{"http://203.0.113.10:21356","http://203.0.113.11:21356","http://203.0.113.12:21356","http://203.0.113.13:21356"};
    }

    @Override
    public String[] downloadUrls() {
        return new String[]{"http://203.0.113.10/netspeet/data/speet.dat","http://203.0.113.11/netspeet/data/speet.dat","http://203.0.113.12/netspeet/data/speet.dat","http://203.0.113.13/netspeet/data/speet.dat"};
    }

    @Override
    public String accountInfoUrl() {
        return "http://203.0.113.14/nethelp691hlj/queryuserinfo";
    }

    @Override
    public String huiChuanUrl() {
        return "http://portal2.example/xbupload/dataupload.action";
    }

    @Override
    public String huiDanQueryUrl() {
        // Returns null, so callers must null-check before using this URL.
        return null;
    }
}
