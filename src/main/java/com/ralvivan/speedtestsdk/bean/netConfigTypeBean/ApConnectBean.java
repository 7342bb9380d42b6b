/*
 * Holds six connection strings for an access point as a SpeedTestOpenApi.Netconfigurate, with Gson
 * keys, getters, setters and a readable toString.
 */
package com.ralvivan.speedtestsdk.bean.netConfigTypeBean;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.support.openapi.SpeedTestOpenApi;

public class ApConnectBean extends SpeedTestOpenApi.Netconfigurate {

    @SerializedName("apEssid")
    private String apEssid;
    @SerializedName("apPassword")
    private String apPassword;
    @SerializedName("apSecurityPolicy")
    private String apSecurityPolicy;
    @SerializedName("apFrequency")
    private String apFrequency;
    @SerializedName("apMac")
    private String apMac;
    @SerializedName("apChannel")
    private String apChannel;

    /**
     * Stores each argument as given with no checks, so any field may be null or empty, unlike the
     * validating short constructors of PPPoeBean and StaticIpBean.
     */
    public ApConnectBean(String apEssid, String apPassword, String apSecurityPolicy, String apFrequency, String apMac, String apChannel) {
        this.apEssid = apEssid;
        this.apPassword = apPassword;
        this.apSecurityPolicy = apSecurityPolicy;
        this.apFrequency = apFrequency;
        this.apMac = apMac;
        this.apChannel = apChannel;
    }

    public String getApEssid() {
        return apEssid;
    }

    public void setApEssid(String apEssid) {
        this.apEssid = apEssid;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public String getApSecurityPolicy() {
        return apSecurityPolicy;
    }

    public void setApSecurityPolicy(String apSecurityPolicy) {
        this.apSecurityPolicy = apSecurityPolicy;
    }

    public String getApFrequency() {
        return apFrequency;
    }

    public void setApFrequency(String apFrequency) {
        this.apFrequency = apFrequency;
    }

    public String getApMac() {
        return apMac;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    public String getApChannel() {
        return apChannel;
    }

    public void setApChannel(String apChannel) {
        this.apChannel = apChannel;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, e.g. apMac='null', so null and
        // the string "null" look alike here.
        return "ApConnectBean{" +
                "apEssid='" + apEssid + '\'' +
                ", apPassword='" + apPassword + '\'' +
                ", apSecurityPolicy='" + apSecurityPolicy + '\'' +
                ", apFrequency='" + apFrequency + '\'' +
                ", apMac='" + apMac + '\'' +
                ", apChannel='" + apChannel + '\'' +
                '}';
    }
}
