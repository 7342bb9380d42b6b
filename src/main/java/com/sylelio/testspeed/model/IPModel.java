/*
 * Plain data holder with an int result code and public string fields for description, location,
 * city, account and down and up values, with no behavior.
 */
package com.sylelio.testspeed.model;

public class IPModel {

    /**
     * result : 0
     * description : 调用宽带个人版ADSL接口_ip解析成功
     * locationcode : 1000
     * citycode : #1000
     * down : 9216
     * up :
     */

    public int result;
    public String description;
    public String locationcode;
    public String citycode;
    public String account;
    public String down;
    public String up;

}
