/*
 * Fixed Yunnan settings under the key "yunnan", with the huiDan flag off and a work-order query
 * URL supplied.
 */
package com.sylelio.testspeed.config.province;

import com.sylelio.testspeed.config.AppConfigInterface;

/**
 * @Description 云南
 */
public class YunNanProvince implements AppConfigInterface {

    @Override
    public String[] uploadUrls() {
        // These four upload bases are identical to the Jiangsu class's list, so a change to one
        // does not carry over to the other.
        return new String[]{"http://203.0.113.30:21356",
                "http://203.0.113.31:21356",
                "http://203.0.113.32:21356",
                "http://203.0.113.33:21356"
        };
    }

    @Override
    public String[] downloadUrls() {
        // The downloads fetch a different file path from the other provinces, and the third host
        // is also the third upload base.
        return new String[]{"http://203.0.113.43/virnos_speed/file/netspeed_8m.rar",
                "http://203.0.113.44/virnos_speed/file/netspeed_8m.rar",
                "http://203.0.113.32/virnos_speed/file/netspeed_8m.rar",
                "http://203.0.113.45/virnos_speed/file/netspeed_8m.rar"};
    }

    @Override
    public String accountInfoUrl() {
        return "http://203.0.113.41/nethelp691yn/queryuserinfo";
    }

    @Override
    public String huiChuanUrl() {
        return "http://site7.portal.example/xbupload/dataupload.action";
    }

    @Override
    public boolean huiDan() {
        return false;
    }

    @Override
    public String huiDanQueryUrl() {
        return "http://site7.portal.example/CompletionReceipt/MaintQuery.action?channel=600-25601&pversion=3.1";
    }

    @Override
    public String province() {
        return "yunnan";
    }
}
