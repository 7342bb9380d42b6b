/*
 * Holds one immutable power reading in dBm plus the same power scaled to nW, uW or mW for display.
 */
package com.ralvivan;

/**
 * 功率读数
 *
 */
public class PowerReading {
    private final PonWaveLength wave;
    private final double dbm;
    private final double value;
    private final String unit;

    public PowerReading(PowerRange range, PonWaveLength wave, double dbm) {
        this.wave = wave;
        this.dbm = dbm;
        // mW is 10^(dBm/10), times 1e6 for nW; example: -30 dBm gives 1000 nW, shown below as 1
        // uW.
        double tempVal = Math.pow(10d, 0.1 * dbm) * 1000000;//将mw转化为nw
        // Values under the range floor are raised to it: 10 nW (-50 dBm) for Min50, 0.1 nW (-70
        // dBm) for Min70; a null range applies no floor, and getDbm keeps the raw reading.
        if (range == PowerRange.Min50 && tempVal < 10) {
            tempVal = 10;
        } else if (range == PowerRange.Min70 && tempVal < 0.1) {
            tempVal = 0.1;
        }
        if (tempVal < 1000) {
            value = tempVal;
            unit = "nW";
        } else if (tempVal >= 1000 && tempVal < 1000000) {
            value = tempVal / 1000;
            unit = "uW";
        } else {
            value = tempVal / 1000000;
            unit = "mW";
        }
    }

    /**
     * 获取该值对应的波长
     *
     * @return
     */
    public PonWaveLength getWave() {
        return wave;
    }

    /**
     * 获取dbm值
     *
     * @return
     */
    public double getDbm() {
        return dbm;
    }

    /**
     * 获取对应单位的值
     *
     * @return
     */
    public double getValue() {
        return value;
    }

    /**
     * 获取对应值的单位
     *
     * @return
     */
    public String getUnit() {
        return unit;
    }

}
