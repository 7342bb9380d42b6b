/*
 * Supplies fixed AppConfigInterface values for the key "yunnan", with huiDan() returning false.
 * Its download entries fetch a .rar file under a path different from the speet.dat path used by
 * HuNanProvince and HuuuuuBeiProvince. All arrays are rebuilt on every call.
 */
package com.sylelio.testspeed.province;

import com.sylelio.testspeed.AppConfigInterface;

public class YunNanProvince   implements AppConfigInterface {

    @Override
    public String province() {
        return "yunnan";
    }
    @Override
    public boolean huiDan() {
        return false;
    }

    @Override
    public String[] uploadUrls() {
        return new String[]{"http://203.0.113.36:21356","http://203.0.113.37:21356","http://203.0.113.38:21356","http://203.0.113.39:21356"};

    }

    @Override
    public String[] downloadUrls() {
        return new String[]{"http://203.0.113.40/virnos_speed/file/netspeed_8m.rar","http://203.0.113.41/virnos_speed/file/netspeed_8m.rar","http://203.0.113.38/virnos_speed/file/netspeed_8m.rar","http://203.0.113.42/virnos_speed/file/netspeed_8m.rar"};
    }

    @Override
    public String accountInfoUrl() {
        return "http://203.0.113.43/nethelp691yn/queryuserinfo";
    }

    @Override
    public String huiChuanUrl() {
        return "http://portal6.example/xbupload/dataupload.action";
    }

    @Override
    public String huiDanQueryUrl() {
        return "http://portal6.example/CompletionReceipt/MaintQuery.action?channel=600-25601&pversion=3.1";
    }
}
