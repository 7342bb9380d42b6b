/*
 * Lists the test wavelengths from 850 nm to 1625 nm. Each constant holds its value in nanometres,
 * which getWave() returns.
 */
package com.quavetra.zwcore.constant;

/**
 * 光功率口测试波长
 *
 * Wave850nm    Wave1270nm
 * Wave1300nm
 * Wave1310nm         Wave1490nm        Wave1550nm         Wave1577nm
 * Wave1625nm
 */
public enum PonTestWave {
    Wave850nm(850),
    Wave1270nm(1270),
    Wave1300nm(1300),
    Wave1310nm(1310),
    Wave1490nm(1490),
    Wave1550nm(1550),
    Wave1577nm(1577),
    Wave1625nm(1625),
    ;

    PonTestWave(int wave) {
        this.wave = wave;
    }

    private int wave = 0;

    /**
     * Takes the constant's position, not its wavelength: 0 gives Wave850nm, and 3 gives Wave1310nm
     * (whose getWave() is 1310). valueOf(1310) returns null, like any number outside 0 to 7.
     */
    public static PonTestWave valueOf(int wave) {
        switch (wave) {
            case 0:
                return Wave850nm;
            case 1:
                return Wave1270nm;
            case 2:
                return Wave1300nm;
            case 3:
                return Wave1310nm;
            case 4:
                return Wave1490nm;
            case 5:
                return Wave1550nm;
            case 6:
                return Wave1577nm;
            case 7:
                return Wave1625nm;
        }
        return null;
    }

    public int getWave() {
        return wave;
    }
}
