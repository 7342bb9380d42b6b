/*
 * Fixed Jiangxi settings under the key "jiangxi", with the huiDan flag off and a query URL
 * supplied.
 */
package com.sylelio.testspeed.config.province;

import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.config.AppConfigInterface;

/**
 * @Description 江西
 */
public class JiangXiProvince implements AppConfigInterface {

    @Override
    public String[] uploadUrls() {
        // This class has only two upload bases, half as many as each of the other province
        // classes.
        return new String[]{
                "http://203.0.113.34:21356",
                "http://203.0.113.35:21356"};
    }

    @Override
    public String[] downloadUrls() {
        // The download entries mix two path layouts and ports, and the last one shares its host
        // with the first upload base.
        return new String[]{"http://203.0.113.36/netspeet/data/speet.dat",
                "http://203.0.113.37:8088/speed1000.dat",
                "http://203.0.113.38:8089/speed1000.dat",
                "http://203.0.113.34/netspeet/data/speet.dat"};
    }

    @Override
    public String accountInfoUrl() {
        // The account URL comes from the shared Constants class rather than a literal, so it is
        // edited there.
        return Constants.ACCOUNT_JIANGXI;
    }

    @Override
    public String huiChuanUrl() {
        return "http://203.0.113.39/xbupload/dataupload.action";
    }

    @Override
    public boolean huiDan() {
        return false;
    }

    @Override
    public String huiDanQueryUrl() {
        return "http://site5.portal.example/CompletionReceipt/MaintQuery.action?channel=600-15601&pversion=3.1";
    }

    @Override
    public String province() {
        return "jiangxi";
    }
}
