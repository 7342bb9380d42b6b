/*
 * Holds one averaged reading that parseFrame reports, decoding the frame's numeric range and
 * wavelength codes into enums.
 */
package com.ralvivan;

import com.ralvivan.PonLogicalControl.AttenuationRange;
import com.ralvivan.support.openapi.NewPonOpenApi.PonWavelength;

public class PonSample {
    public AttenuationRange    range;
    public PonWavelength       wavelength;
    public long                adValue;

    /**
     * Range codes 1 to 4 become Range0 to Range3, and any other code falls back to Range0;
     * wavelength codes 0 to 4 map to 1310, 1490, 1550, 1270 and 1577, and any other code leaves
     * wavelength null.
     */
    public PonSample(final int range, final int wavelength, final long adValue) {
        switch (range) {
            case 1: {
                this.range = AttenuationRange.Range0;
                break;
            }
            case 2: {
                this.range = AttenuationRange.Range1;
                break;
            }
            case 3: {
                this.range = AttenuationRange.Range2;
                break;
            }
            case 4: {
                this.range = AttenuationRange.Range3;
                break;
            }
            default: {
                this.range = AttenuationRange.Range0;
                break;
            }
        }
        switch (wavelength) {
            case 0: {
                this.wavelength = PonWavelength.Wave1310;
                break;
            }
            case 1: {
                this.wavelength = PonWavelength.Wave1490;
                break;
            }
            case 2: {
                this.wavelength = PonWavelength.Wave1550;
                break;
            }
            case 3: {
                this.wavelength = PonWavelength.Wave1270;
                break;
            }
            case 4: {
                this.wavelength = PonWavelength.Wave1577;
                break;
            }
        }
        this.adValue = adValue;
    }
}
