/*
 * Plain holder of public string fields for an order result, covering codes, a message, user and
 * contact details and a hash code, with no behavior.
 */
package com.sylelio.testspeed.model;

public class OrderInfo {

    /**
     * resultCode : 0
     * message : 创建工单返回成功
     * processFlag : 5
     */

    public String time;
    public String zongdiandanhao;
    public String waixitongdanhao;
    public String resultCode;
    public String message;
    public String userId;
    public String loginName;
    public String userName;
    public String contactor;
    public String contactPhone;
    public String usermobile;
    public String mainSn;
    public String processFlag;
    public String hashCode;

}
