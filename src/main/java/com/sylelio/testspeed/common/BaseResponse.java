/*
 * Plain holder of response fields; errmsg starts with a preset message that stays unless something
 * assigns it.
 */
package com.sylelio.testspeed.common;

public class BaseResponse {
    public String data;
    public int errcode;
    public String errmsg = "非常抱歉，网络不稳定！";
    public String ticket;
    public String token;
    public String status;
    public String sum_amount;
    public String num_bonus;
    public String refund_time;
    public String code_id;
    public int is_bunding;

}
