/*
 * Holds voltage, laser bias current and temperature readings as plain strings, with no units,
 * parsing or range checks and no ORMLite mapping.
 */
package com.ralvivan.support.openapi.onu.bean;

/**
 * 其他统计信息
 */
public final class OtherStatistics {
    /**
     * The fields start with a capital letter while the setter parameters are lowercase, so the
     * setters can assign them without this.
     */
    private String Voltage;//电压
    private String Bias;//镭射偏置流
    private String Temperature;//温度

    /**
     * 获取电压
     *
     * @return
     */
    public String getVoltage() {
        return Voltage;
    }

    /**
     * 设置电压
     */
    public void setVoltage(String voltage) {
        Voltage = voltage;
    }

    /**
     * 获取镭射偏置流
     *
     * @return
     */
    public String getBias() {
        return Bias;
    }

    /**
     * 设置镭射偏置流
     */
    public void setBias(String bias) {
        Bias = bias;
    }

    /**
     * 获取温度
     *
     * @return
     */
    public String getTemperature() {
        return Temperature;
    }

    /**
     * 设置温度
     */
    public void setTemperature(String temperature) {
        Temperature = temperature;
    }
}
