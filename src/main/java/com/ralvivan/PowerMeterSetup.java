/*
 * Holds one shared meter reading, starting at the WL1490nm wavelength and -70 dBm; setup must run
 * before setWavelengthAndPower.
 */
package com.ralvivan;

/**
 * 功 能:设置光功率计波长
 */
public class PowerMeterSetup {
    public static WavePowerRecord meter;

    public static void setup() {
        meter = new WavePowerRecord();
        meter.setWaveLength(PonWaveLength.WL1490nm.getNanometers());
        meter.setDbm(-70.0d);
    }

    public static void setWavelengthAndPower(int wavelength, float dbm) {
        if (wavelength != meter.getWaveLength()) {
            meter.setWaveLength(wavelength);
            meter.setDbm(-70.0d);
        }
        // Keeps the highest dBm seen since the wavelength last changed.
        if (meter.getDbm() < dbm) {
            meter.setDbm((double) dbm);
        }
    }
}
