/*
 * An optical power reading from the module: the wavelength as an int, plus the current power in
 * milliwatts and in dBm. It parcels as one int and two doubles, and CallBackResponse rebuilds it
 * through CREATOR when the callback type is PonTest.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;

/**
 * 接收模组当前返回光功率结果
 */
public class PonTestResult extends BaseResult {

    private int wave;//波长
    private double currentMw;// 当前的光功率（毫瓦）
    private double currentDbm;// 当前的光功率（dBm）
    public PonTestResult(int wave, double currentMw, double currentDbm) {
        this.wave = wave;
        this.currentMw = currentMw;
        this.currentDbm = currentDbm;
    }
    /**
     * Reads wave, then milliwatts, then dBm, the order writeToParcel writes them. The two doubles
     * look the same in the stream, so swapping their order would swap the values.
     */
    public PonTestResult(Parcel in) {
        wave = in.readInt();
        currentMw = in.readDouble();
        currentDbm = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(wave);
        dest.writeDouble(currentMw);
        dest.writeDouble(currentDbm);
    }
    public static final Creator<PonTestResult> CREATOR = new Creator<PonTestResult>() {
        @Override
        public PonTestResult createFromParcel(Parcel source) {
            return new PonTestResult(source);
        }

        @Override
        public PonTestResult[] newArray(int size) {
            return new PonTestResult[size];
        }
    };

    public int getWave() {
        return wave;
    }

    public double getCurrentMw() {
        return currentMw;
    }

    public double getCurrentDbm() {
        return currentDbm;
    }

    @Override
    public String toString() {
        return "PonTestResult{" + "wave=" + wave + ", currentMw=" + currentMw + ", currentDbm=" + currentDbm + '}';
    }
}
