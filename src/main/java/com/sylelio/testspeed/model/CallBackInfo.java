package com.sylelio.testspeed.model;

/**
 * Flat record of one test result to report back; every field is a String, so numbers and flags
 * travel as text.
 */
public class CallBackInfo {

    public String loginPhone;// 不用传
    public String loginName;// 不用传
    public String cityCode;// 地区码
    public String group;// 分组
    public String company;// 公司
    public String order_code_crm;// 订单编号

    // 测速日期-时间   例如20161208111638
    public String timeStamp;
    // 测速软件AppVersion 例如"1.0"
    public String version;
    // testSpeedReq.setupTest.sid 例如--> "yQybwk"
    public String mainSn;
    // "0"//下载速率非0表示测速成功，为0表示测速失败
    public String isValidSpeed;
    //代表运营商
    public String heatSeal;

    // 终端类型
    public String terminalNo;

    // 测速终端编码
    public String termId;

    public String hwId;

    // "Ont" "Lan Card" "imap+lan"
    public String channel;

    // 维护类型  0 即不上传，其他都需要上传
    public String maintType;

    public String lastNum;  //账号最后的三位整数

    public String password;

    public String speed;  //登录时的索引criDown的值
    public String bandWidth;   //criUp和criDown的速率值之间传入的速率值，如100M/10M

    public String recordType;  //例如 "IPTV"
    public String remarks;  //静默登录时，例如"remarks"："||0||0||0||123456||0||1057"
    public String accMaint;  //主从账号

    public String resultCode;  //procRoute的值，拨号的结果状态
    public String speedResult;   //存放测速中下载和上传的结果信息， 其他额外的错误信息
    public String dataResult;
    /**
     * A separate field from bandWidth above; setting one does not set the other.
     */
    public String bangWidth;  //下载 Band width
    public String fault_reason;  //错误原因
}
