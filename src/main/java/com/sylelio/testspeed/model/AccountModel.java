/*
 * Account details for the speed test, cached as JSON in shared preferences and rebuilt on demand.
 * Two static factories read different keys: one restores a saved AccountModel directly, the other
 * copies a stored SpeedUserInfo onto a new instance. Both return null when their key holds
 * nothing.
 */
package com.sylelio.testspeed.model;

import android.text.TextUtils;

import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.SPUtil;

import java.io.Serializable;

public class AccountModel extends ResultModel implements Serializable {

    public String account;
    public String ip;

    public String citycode;
    public String cityname;

    public String locationcode;
    public String locationname;

    public String up;
    public String down;
    public String test_wifistat;
    public String test_dst;
    public String netcard_width;

    public String description;

    /**
     * TextUtils.isEmpty treats a missing key and an empty string alike, so both reach the null
     * return; otherwise the result is whatever JsonUtil parses from the stored JSON.
     */
    public static AccountModel get() {

        String json = SPUtil.getString("AccountModel");

        if (!TextUtils.isEmpty(json)) {

            return JsonUtil.stringToObj(json, AccountModel.class);

        }

        return null;

    }



    /**
     * Only the listed fields are copied; fields with no SpeedUserInfo counterpart, such as
     * test_dst and description, stay null on the returned model.
     */
    public static AccountModel getBySpeedUserInfo() {

        String json = SPUtil.getString("speedUserInfo");

        if (!TextUtils.isEmpty(json)) {
            SpeedUserInfo userInfo = JsonUtil.stringToObj(json, SpeedUserInfo.class);
            // A parse that yields nothing usable falls through to the final null return instead of
            // producing an empty model.
            if (EmptyUtils.isNotEmpty(userInfo)) {
                AccountModel accountModel = new AccountModel();
                accountModel.account = userInfo.getUserAcc();
                accountModel.citycode = userInfo.getCityid();
                accountModel.cityname = userInfo.getCityName();
                accountModel.down = userInfo.getCrmDown();
                accountModel.ip = userInfo.getClientip();
                accountModel.up = userInfo.getCrmUp();
                accountModel.locationname = userInfo.getLocationname();
                accountModel.locationcode = userInfo.getLocationcode();
                accountModel.netcard_width = userInfo.getNetcard_width();
                accountModel.test_wifistat = userInfo.getTest_wifistat();
                return accountModel;
            }
        }

        return null;

    }

}
