/*
 * Holds one speed-test record as strings: account, target host, city and marker location, upload
 * and download speeds, IP, wifi state, port bandwidth and a label. The static get() rebuilds a
 * saved record from its JSON text.
 */
package com.sylelio.testspeed.module;

import android.text.TextUtils;

import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.model.ResultModel;

import java.io.Serializable;

/**
 * Every field is public and String-typed, so numeric values such as up and down are kept as text
 * and must be parsed by callers.
 */
public class AccountModel extends ResultModel implements Serializable {
    /**
     * 账号(用户名)
     * string(64)
     */
    public String account;
    /**
     * 测试目的地址(域名)
     * String(128)
     */
    public String test_dst;
    /**
     * 定位城市代码
     * string(32)
     */
    public String citycode;
    /**
     * 定位城市名称
     * string(32)
     */
    public String cityname;
    /**
     * 标记地名称
     * string(32)
     */
    public String locationname;
    /**
     * 标记地代码
     * String(32)
     */
    public String locationcode;


    /**
     * 测试上传速度
     * int 64, 单位bit
     */
    public String up;
    /**
     * 测试下载速度
     * int 64, 单位bit
     */
    public String down;
    /**
     * 本机Ip地址
     * String(64)
     */
    public String ip;
    /**
     * 本机连接到无线路由器的探测
     * String(32)
     * 0：
     * 1: wifi连接状态
     * 2：
     * 3: wifi未连接
     */
    public String test_wifistat;
    /**
     * 本机网口带宽
     * String(64)
     */
    public String netcard_width;
    /**
     * 打标签
     * string (512)
     */
    public String description;


    /**
     * Reads the string stored under "AccountModel" through SPUtil and parses it with JsonUtil into
     * a new instance; returns null when that string is null or empty.
     */
    public static AccountModel get() {
        AccountModel result = null;
        String str = SPUtil.getString("AccountModel");
        if (!TextUtils.isEmpty(str)) {
            result = JsonUtil.stringToObj(str, AccountModel.class);
        }
        return result;
    }

}
