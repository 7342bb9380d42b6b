/*
 * Plain data holder with the same fields as IPModel: an int result code and public string
 * description, location, city, account and down and up values.
 */
package com.sylelio.testspeed.model;

public class QueryUserInfo {

    /**
     * result : 0
     * description : 调用宽带个人版ADSL接口_成功
     * locationcode : 0824
     * citycode : #0824
     * down : 9216
     * up : 9216
     */

    public int result;
    public String description;
    public String locationcode;
    public String citycode;
    public String account;
    public String down;
    public String up;

}
