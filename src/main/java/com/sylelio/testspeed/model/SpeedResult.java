package com.sylelio.testspeed.model;

import java.io.Serializable;

/**
 * Each rate is held twice, as display text and as a KB number, and nothing here keeps the two in
 * step. downResult and upResult are the strings "true" or "false".
 */
public class SpeedResult implements Serializable {
    public String maxSpeedStr;  //最大下载速率
    public double maxSpeedKB;  //最大下载速率

    public String minSpeedStr; //最小下载速率
    public double minSpeedKB; //最小下载速率

    public String averSpeedStr; //平均下载速率
    public double averSpeedKB; //平均下载速率
    public double averSpeedMB; //平均下载速率

    public String downResultStr; //下载结果 true成功 false失败
    public String downResult;//下载结果 true成功 false失败

    public String maxUploadSpeedStr; //最大上传速率
    public double maxUploadSpeedKB; //最大上传速率
    public String minUploadSpeedStr; //最小上传速率
    public double minUploadSpeedKB; //最小上传速率
    public String averUploadSpeedStr; //平均上传速率
    public double averUploadSpeedKB; //平均上传速率
    public String upResult;//上传结果 true成功_false失败

    public String daikuan;
}
