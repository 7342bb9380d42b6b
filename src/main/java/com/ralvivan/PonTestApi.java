/*
 * Optical power test control: start on a wavelength with a callback, stop, and set a calibration
 * mode.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.PonTestOpenApi;

/**
 * PONTEST
 */
public interface PonTestApi extends Lifecycle2 {
    boolean startTest(PonTestOpenApi.OpticalParamWaveLength waveLength, PonTestOpenApi.OpticalPowerResultCallback callback);

    boolean stopTest();

    void setCeilingMode(String ceilingMode);
}
