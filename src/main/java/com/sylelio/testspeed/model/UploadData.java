/*
 * Flat record of one test's upload and download statistics (lowest, average, maximum, status)
 * together with device, account, network and location fields. Bandwidth, network card speed and
 * signal strength are kept as strings.
 */
package com.sylelio.testspeed.model;

public class UploadData {
    public String up_width;
    public int up_lowval;
    public int up_average;
    public int up_maxval;
    public String table;
    public int up_status;
    public String mobile_imei;
    public String band_width;
    public int equipment_sharenum;
    public String sys_ver;
    public String account;
    public String test_point;
    public String city_code;
    public int down_lowval;
    public int down_maxval;
    public String netcard_speed;
    public String signal_strength;
    public int down_average;
    public int down_status;
}
