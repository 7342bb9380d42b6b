package com.sylelio.testspeed.model;

/**
 * Plain holder of account settings; all fields are public strings and none are validated.
 */
public class AccountInfo {
    public String cityCode;// 地区码

    public String maintType;// 维护类型(4位)
    /*
    * 维护类型:
        1-生产环境-提交数据的维护类型
        2-生产环境-提交数据的维护类型（无线）
        3-生产环境-查询和上传报告的维护类型
        4-测试环境-提交数据的维护类型
        5-测试环境-提交数据的维护类型（无线）
        6-测试环境-查询和上传报告的维护类型
    * */

    public String accMaint;// 维护类型（4位）
    public String getAccStat;// 查询维护类型

    public String saveUrl;// 提交数据的地址（局域网）
    public String reportUrl;// 查询和上传报告地址

    //-------------------------------------------------------
    public String accName;// 客户账号
}
