/*
 * Fixed Jiangsu settings under the key "jiangsu", with four upload bases and a report endpoint
 * that carries a type query parameter.
 */
package com.sylelio.testspeed.config.province;

import com.sylelio.testspeed.config.AppConfigInterface;

public class JiangSuProvince implements AppConfigInterface {

    @Override
    public String[] uploadUrls() {
        return new String[]{
                "http://203.0.113.30:21356",
                "http://203.0.113.31:21356",
                "http://203.0.113.32:21356",
                "http://203.0.113.33:21356"
        };
    }

    @Override
    public String[] downloadUrls() {
        // This class has no download URLs, and its account and query URLs below are empty; its
        // upload bases are the same four as in the Yunnan class.
        return new String[0];
    }

    @Override
    public String accountInfoUrl() {
        return "";
    }

    @Override
    public String huiChuanUrl() {
        return "http://speed.report.example/speedinfo/xbupload?type=3";
    }

    @Override
    public boolean huiDan() {
        return false;
    }

    @Override
    public String huiDanQueryUrl() {
        return "";
    }

    @Override
    public String province() {
        return "jiangsu";
    }
}
