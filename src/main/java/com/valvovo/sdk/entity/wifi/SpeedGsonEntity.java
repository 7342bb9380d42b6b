/*
 * Container for one response. It holds string status fields plus a nested SpeedEntity, two
 * ReportEntity slots, an ApListEntity and a BleWifiNetEntity. The fields res and finish start as
 * "0", so a fresh instance reads as not finished. getSpeed never returns null, because on first
 * access it creates and stores an empty SpeedEntity.
 */
package com.valvovo.sdk.entity.wifi;

public class SpeedGsonEntity {
    private String cmd;
    private String req_cmd;
    private String res = "0";
    private String REASON;
    private SpeedEntity speed;
    private String finish = "0";
    private String ERRCODE;
    private ReportEntity report;
    private ReportEntity getdata;
    private ApListEntity wifi;
    private BleWifiNetEntity wifi_net;

    /**
     * Accepts both "1" and "2" as finished; "0", null or any other text gives false.
     */
    public boolean isFinish() {
        return "1".equals(getFinish()) ||
        "2".equals(getFinish());
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Reading the speed can change this object. After setSpeed(null), the next getSpeed stores and
     * returns a new empty SpeedEntity.
     */
    public SpeedEntity getSpeed() {
        if (speed == null) {
            speed = new SpeedEntity();
        }
        return speed;
    }

    public void setSpeed(SpeedEntity speed) {
        this.speed = speed;
    }

    public String getReq_cmd() {
        return req_cmd;
    }

    public void setReq_cmd(String req_cmd) {
        this.req_cmd = req_cmd;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * Backed by the field REASON; the accessor names use a different case from the field.
     */
    public String getReason() {
        return REASON;
    }

    public void setReason(String REASON) {
        this.REASON = REASON;
    }

    public String getFinish() {
        return this.finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getERRCODE() {
        return ERRCODE;
    }

    public void setERRCODE(String ERRCODE) {
        this.ERRCODE = ERRCODE;
    }

    public ReportEntity getReport() {
        return report;
    }

    public void setReport(ReportEntity report) {
        this.report = report;
    }

    public ReportEntity getGetdata() {
        return getdata;
    }

    public void setGetdata(ReportEntity getdata) {
        this.getdata = getdata;
    }

    public ApListEntity getWifi() {
        return wifi;
    }

    public void setWifi(ApListEntity wifi) {
        this.wifi = wifi;
    }

    public BleWifiNetEntity getWifi_net() {
        return wifi_net;
    }

    public void setWifi_net(BleWifiNetEntity wifi_net) {
        this.wifi_net = wifi_net;
    }
}
