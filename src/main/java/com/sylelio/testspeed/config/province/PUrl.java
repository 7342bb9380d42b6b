/*
 * Province URL constants in four groups (report, private-enterprise report, account query and
 * work-order query), with one entry per province. Because these are compile-time String constants,
 * they are copied into any class that reads them, so a change needs those readers rebuilt. The
 * province classes hold their own literals, so these values do not change what those classes
 * return.
 */
package com.sylelio.testspeed.config.province;

public class PUrl {

    /**
     * 汇传地址
     */
    public static final String Report_YunNanProvince = "";
    /**
     * The Jiangxi report entry is on the same host as JiangXiProvince.huiChuanUrl() but uses a
     * different port and path.
     */
    public static final String Report_JiangXiProvince = "http://203.0.113.39:8091/xbuploadmobile/dataupload.action";
    public static final String Report_HuNanProvince = "http://203.0.113.42:8091/xbuploadmobile/dataupload.action";
    public static final String Report_HeiLongJiangProvince = "";
    public static final String Report_HeBeiProvince = "";
    public static final String Report_HuBeiProvince = "";

    /**
     * 民企汇传
     */
    public static final String PRIVATE_Report_YunNanProvince = "";
    public static final String PRIVATE_Report_JiangXiProvince = "";
    public static final String PRIVATE_Report_HuNanProvince = "";
    public static final String PRIVATE_Report_HeiLongJiangProvince = "";
    public static final String PRIVATE_Report_HeBeiProvince = "";
    public static final String PRIVATE_Report_HuBeiProvince = "";
    /**
     * 账户查询地址
     */
    public static final String ACCOUNT_YunNanProvince = "http://203.0.113.41/nethelp691yn/queryuserinfo";
    /**
     * The Hunan and Yunnan entries equal their classes' accountInfoUrl() results, while the
     * Heilongjiang, Hebei and Hubei entries differ from theirs in port, host or path.
     */
    public static final String ACCOUNT_JiangXiProvince = "http://site6.portal.example/nethelp691/queryuserinfo";
    public static final String ACCOUNT_HuNanProvince = "http://site3.portal.example/nethelp691hn/queryuserinfo";
    public static final String ACCOUNT_HeiLongJiangProvince = "http://203.0.113.14:8091/nethelp691hlj/queryuserinfo";
    public static final String ACCOUNT_HeBeiProvince = "http://203.0.113.40:8091/nethelp691/queryuserinfo";
    public static final String ACCOUNT_HuBeiProvince = "http://site4.portal.example/nethelp691hn/queryuserinfo";

    /**
     * 工单查询地址
     */
    public static final String QUERY_YunNanProvince = "";
    public static final String QUERY_JiangXiProvince = "";
    public static final String QUERY_HuNanProvince = "";
    public static final String QUERY_HeiLongJiangProvince = "";
    public static final String QUERY_HeBeiProvince = "";
    public static final String QUERY_HuBeiProvince = "";
}
