/*
 * Plain bean describing an app release: download URL, description, version name and code, and two
 * int flags read through isMust and isShow. Each accessor only stores or returns its field with no
 * checks, so unset strings stay null and unset flags stay 0. The version code is held as a String,
 * so a numeric comparison needs the caller to parse it.
 */
package com.sylelio.testspeed.model;

public class APPInfo {
    private String downUrl;
    private int isMust;
    private String downDesc;
    private String versionName;
    private String versionCode;
    private int isShow;

    public String getDownUrl() {
        return downUrl;
    }
    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
    public int getIsMust() {
        return isMust;
    }
    public void setIsMust(int isMust) {
        this.isMust = isMust;
    }
    public String getDownDesc() {
        return downDesc;
    }
    public void setDownDesc(String downDesc) {
        this.downDesc = downDesc;
    }
    public String getVersionName() {
        return versionName;
    }
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
