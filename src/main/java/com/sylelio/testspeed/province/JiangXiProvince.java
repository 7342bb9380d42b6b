/*
 * Supplies fixed AppConfigInterface values for the key "jiangxi", taking the account URL from
 * Constants.ACCOUNT_JIANGXI instead of a literal. Only two upload endpoints are listed against
 * four download files, so callers must not assume the two lists have equal length.
 */
package com.sylelio.testspeed.province;

import com.sylelio.testspeed.AppConfigInterface;
import com.sylelio.testspeed.common.Constants;

public class JiangXiProvince  implements AppConfigInterface {

    @Override
    public String province() {
        return "jiangxi";
    }

    @Override
    public boolean huiDan() {
        return false;
    }

    @Override
    public String[] uploadUrls() {
        return new String[]{"http://203.0.113.30:21356","http://203.0.113.31:21356"};
    }

    @Override
    public String[] downloadUrls() {
        // The download entries mix two paths and the ports 8088 and 8089, and the last entry
        // reuses the first upload host.
        return new String[]{"http://203.0.113.32/netspeet/data/speet.dat","http://203.0.113.33:8088/speed1000.dat","http://203.0.113.34:8089/speed1000.dat","http://203.0.113.30/netspeet/data/speet.dat"};
    }

    @Override
    public String accountInfoUrl() {
        return Constants.ACCOUNT_JIANGXI;
    }

    @Override
    public String huiChuanUrl() {
        return "http://203.0.113.35/xbupload/dataupload.action";
    }

    @Override
    public String huiDanQueryUrl() {
        return "http://portal5.example/CompletionReceipt/MaintQuery.action?channel=600-15601&pversion=3.1";
    }
}
