/*
 * Serializable record of one speed-test result: account and region codes, contracted and tested up
 * and down bandwidth with average, maximum and minimum, and device and test details. Every field
 * is a public String, so numbers stay as text and nothing here checks or converts them.
 */
package com.sylelio.testspeed.common;

import java.io.Serializable;

public class CallResult implements Serializable {
 public String account;
    public String city_code;
    public String up_width;
    public String band_width;
    public String netcard_type;
    public String netcard_width;
    public String channel;
    public String up_average;
    public String up_maxval;
    public String up_minval;
    public String down_average;
    public String down_maxval;
    public String down_minval;
    public String location_code;
    public String test_dst;
    public String crmband_width;
    public String crmup_width;
    public String phone_type;
    public String agent_status;
    public String test_wifistat;
    public String prov_code;
    public String test_mod;
    public String downt_flstatus;
    public String test_sharenum;
    public String upt_status;
    public String guid;
    public String company_code;
    public String test_softver;
    public String band_type;
    public String events_id;
}
