package com.ralvivan;

/**
 * The optical power meter's calibration, kept as JSON in /data2/PonCalibFile by PonLogicalControl:
 * per wavelength the dark AD offset subtracted from each sample and the scale that turns the
 * offset-corrected AD value into power, plus the flag that says whether calibration is shown. A new
 * instance is the uncalibrated meter: no offsets, unit scales, flag off.
 */
class CalibrationData {
    long offset1270;
    long offset1310;
    long offset1490;
    long offset1550;
    long offset1577;

    /**
     * Scales start at 1.0, the unit scale of the uncalibrated meter. The offsets keep Java's
     * default of 0.
     */
    float scale1270 = 1.0f;
    float scale1310 = 1.0f;
    float scale1490 = 1.0f;
    float scale1550 = 1.0f;
    float scale1577 = 1.0f;

    boolean enabled;
}
