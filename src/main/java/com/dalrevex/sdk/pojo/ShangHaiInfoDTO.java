package com.dalrevex.sdk.pojo;

/**
 * Account and work order that the Shanghai test program (hxbox) is started with.
 */
public class ShangHaiInfoDTO {
    /**
     * Plain public fields with no checks; any of them may be null.
     */
    public String name;
    public String password;
    public String userid;
    public String type;
    public String worksheetnum;
}
