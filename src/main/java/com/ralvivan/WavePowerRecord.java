/*
 * Gson-serializable pair of a wavelength in nanometers and a power in dBm, written under the JSON
 * keys waveLength and dbm.
 */
package com.ralvivan;

import com.google.gson.annotations.SerializedName;

/**
 * 波长功率记录包裹类
 * <p/>
 */
public class WavePowerRecord {
    /**
     * 波长
     */
    @SerializedName("waveLength")
    private int waveLength;
    /**
     * 功率dbm
     */
    @SerializedName("dbm")
    private Double dbm;

    /**
     * 获取波长
     *
     * @return
     */
    public int getWaveLength() {
        return waveLength;
    }

    /**
     * 设置波长
     *
     * @param waveLength 波长值，（nm）
     */
    public void setWaveLength(int waveLength) {
        this.waveLength = waveLength;
    }

    /**
     * Boxed, so it is null until setDbm is called; Gson leaves null fields out by default.
     */
    public Double getDbm() {
        return dbm;
    }

    /**
     * 设置功率值（dbm）
     *
     * @param dbm
     */
    public void setDbm(Double dbm) {
        this.dbm = dbm;
    }

}
