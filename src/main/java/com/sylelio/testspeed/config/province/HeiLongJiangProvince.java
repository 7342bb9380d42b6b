/*
 * Fixed Heilongjiang settings under the key "heilongjiang", with the huiDan flag off.
 */
package com.sylelio.testspeed.config.province;

import com.sylelio.testspeed.config.AppConfigInterface;

/**
 * @Description 黑龙江
 */
public class HeiLongJiangProvince implements AppConfigInterface {

    @Override
    public String[] uploadUrls() {
        return new String[]{
                "http://203.0.113.10:21356",
                "http://203.0.113.11:21356",
                "http://203.0.113.12:21356",
                "http://203.0.113.13:21356"};
    }

    @Override
    public String[] downloadUrls() {
        // The download files sit on the same four hosts, in the same order, as the upload bases
        // above, so moving a host means editing both arrays.
        return new String[]{
                "http://203.0.113.10/netspeet/data/speet.dat",
                "http://203.0.113.11/netspeet/data/speet.dat",
                "http://203.0.113.12/netspeet/data/speet.dat",
                "http://203.0.113.13/netspeet/data/speet.dat"};
    }

    @Override
    public String accountInfoUrl() {
        return "http://203.0.113.14/nethelp691hlj/queryuserinfo";
    }

    @Override
    public String huiChuanUrl() {
        return "http://site2.portal.example/xbupload/dataupload.action";
    }

    @Override
    public boolean huiDan() {
        return false;
    }

    @Override
    public String huiDanQueryUrl() {
        // Unlike every other province class, this returns null here, so callers that use the query
        // URL must handle null as well as an empty string.
        return null;
    }

    @Override
    public String province() {
        return "heilongjiang";
    }
}
