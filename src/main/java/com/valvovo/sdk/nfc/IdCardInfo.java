package com.valvovo.sdk.nfc;

import android.graphics.Bitmap;

/**
 * 身份证信息
 * termValidity is "start-end"; time is the read time in milliseconds.
 */
public class IdCardInfo {
    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String id;
    private String address;
    /**
     * One string holding start and end, unlike the two fields of the other IdCardInfo.
     */
    private String termValidity;
    private String issue;
    /**
     * Kept as text, not as a number.
     */
    private String time;
    /**
     * The card photo, held in memory with the text fields.
     */
    private Bitmap headImg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTermValidity(String termValidity) {
        this.termValidity = termValidity;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setHeadImg(Bitmap headImg) {
        this.headImg = headImg;
    }
}
