/*
 * Builds province request URLs by appending paths to DOMAIN, which CommonUtil supplies when the
 * class loads. The URL constants are computed from DOMAIN at that moment, so reassigning DOMAIN
 * later leaves them unchanged. Several provinces share the same path.
 */
package com.sylelio.testspeed.common;

import com.sylelio.testspeed.utils.CommonUtil;

public class Constants {
    public static final boolean is_debug = false;
    public static String DOMAIN = CommonUtil.getDOMAIN();
    // 4G接口方法
    public static final String ACCOUNT_JIANGXI = DOMAIN + "/nethelp691/queryuserinfo";
    public static final String ACCOUNT_HUNAN = DOMAIN + "/nethelp691hn/queryuserinfo";
    public static final String ACCOUNT_HEBEI = DOMAIN + "/nethelp691/queryuserinfo";
    public static final String ACCOUNT_YUN_NAN = DOMAIN + "/nethelp691yn/queryuserinfo";

    public static final String ACCOUNT_HEILONGJIANG = DOMAIN + "/nethelp691hlj/queryuserinfo";

    //4G上传地址
    public static final String UPLOAD_DATA_JIANGXI = DOMAIN + "/xbuploadmobile/dataupload.action";

    public static final String UPLOAD_DATA_HUNAN = DOMAIN + "/xbuploadmobile/dataupload.action";

    public static final String UPLOAD_DATA_HEBEI = DOMAIN + "/xbuploadmobile/dataupload.action";
}
