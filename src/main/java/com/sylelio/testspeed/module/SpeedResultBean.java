package com.sylelio.testspeed.module;

/**
 * 测速结果实体
 */
public class SpeedResultBean {
    public String speedResult = "";//整体结果

    public int currentSpeedTestMethod = 0;//当前测速方法

    public double avgspeed = 0;//平均速度
    public double maxspeed = 0;//峰值速度
    public double minspeed = 0;//最低速度
    public double currentspeed = 0;//当前速度

    /**
     * This is a separate field from currentspeed, differing only in case. Writing one never
     * updates the other.
     */
    public double currentSpeed = 0;//当前速度


    public double downAvgSpeed=0;//下行平均
    public double downPeakSpeed=0;//下行峰值
    public double downMinSpeed=0;//下行最低
    public double upAvgSpeed=0;//上行平均
    public double upPeakSpeed=0;//上行峰值
    public double upMinSpeed=0;//上行最低

}
