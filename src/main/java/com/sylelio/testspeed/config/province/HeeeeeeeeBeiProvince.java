/*
 * Fixed Hebei settings returned through AppConfigInterface: four upload bases, four download file
 * URLs, account and report endpoints, the key "hebei", the huiDan flag off and an empty query URL.
 */
package com.sylelio.testspeed.config.province;

import com.sylelio.testspeed.config.AppConfigInterface;

/**
 * @Description 河北
 */
public class HeeeeeeeeBeiProvince implements AppConfigInterface {

    @Override
    public String[] uploadUrls() {
        // The trailing comma after the last entry adds no element, so the array still holds four
        // URLs.
        return new String[]{
                "http://203.0.113.1:21356",
                "http://203.0.113.2:21356",
                "http://203.0.113.3:21356",
                "http://203.0.113.4:21356",};
    }

    @Override
    public String[] downloadUrls() {
        return new String[]{"http://203.0.113.5/netspeet/data/speet.dat",
                "http://203.0.113.6/netspeet/data/speet.dat",
                "http://203.0.113.7/netspeet/data/speet.dat",
                "http://203.0.113.8/netspeet/data/speet.dat"};
    }

    @Override
    public String accountInfoUrl() {
        return "http://site1.portal.example/nethelp691he/queryuserinfo";
    }

    @Override
    public String huiChuanUrl() {
        return "http://203.0.113.9/xbupload/dataupload.action";
    }

    @Override
    public boolean huiDan() {
        return false;
    }


    @Override
    public String huiDanQueryUrl() {
        // This returns an empty string, whereas the Heilongjiang class returns null for the same
        // method.
        return "";
    }

    @Override
    public String province() {
        return "hebei";
    }
}
