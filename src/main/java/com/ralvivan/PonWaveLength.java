/*
 * Lists the optical wavelengths used in PON tests, each with its length in nanometres and a
 * numeric code. It converts between that code, the nanometre value and StPonTest.WaveLength. The
 * combined 1490/1577 entry stores 14901577 as its nanometre value (the underscore is only a digit
 * separator), so a nanometre lookup for it must pass that number.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StPonTest;

public enum PonWaveLength {
    WL850nm(850, 0x0),
    WL1300nm(1300, 0x1),
    WL1310nm(1310, 0x2),
    WL1490nm(1490, 0x3),
    WL1550nm(1550, 0x4),
    WL1577nm(1577, 0x5),
    WL1625nm(1625, 0x6),
    WL1270nm(1270, 0x7),
    /**
     * Its code 0xa is 10; codes 8 and 9 have no entry.
     */
    WL14901577nm(1490_1577, 0xa);

    private int nanometers;
    private int code;

    PonWaveLength(int nanometers, int code) {
        this.nanometers = nanometers;
        this.code = code;
    }

    public int getNanometers() {
        return nanometers;
    }

    public int getCode() {
        return code;
    }

    /**
     * A linear scan that returns null, not an exception, for an unlisted value such as 1600. The
     * array order differs from the declaration order, but every value is distinct, so the match is
     * the same either way.
     */
    public static PonWaveLength fromNanometers(int nanometers) {
        for (PonWaveLength p : new PonWaveLength[]{
                PonWaveLength.WL850nm,
                PonWaveLength.WL1300nm,
                PonWaveLength.WL1310nm,
                PonWaveLength.WL1490nm,
                PonWaveLength.WL1550nm,
                PonWaveLength.WL1625nm,
                PonWaveLength.WL1577nm,
                PonWaveLength.WL1270nm,
                PonWaveLength.WL14901577nm
        })
            if (p.getNanometers() == nanometers) return p;
        return null;
    }

    /**
     * Maps a code back to its constant. For example, 3 gives WL1490nm and 10 gives WL14901577nm,
     * while 8, 9, negatives and values above 10 throw IllegalArgumentException.
     */
    public static PonWaveLength fromCode(byte code) {
        switch (code){
            case 0:
                return WL850nm;
            case 1:
                return WL1300nm;
            case 2:
                return WL1310nm;
            case 3:
                return WL1490nm;
            case 4:
                return WL1550nm;
            case 5:
                return WL1577nm;
            case 6:
                return WL1625nm;
            case 7:
                return WL1270nm;
            case 10:
                return WL14901577nm;
            default:
                throw new IllegalArgumentException();


        }
    }

    public static PonWaveLength fromWaveLength(StPonTest.WaveLength waveLength) {
        // A null argument throws NullPointerException at the switch itself, before any case is
        // tried.
        switch (waveLength){
            case WL850nm:
                return WL850nm;
            case WL1300nm:
                return WL1300nm;
            case WL1310nm:
                return WL1310nm;
            case WL1490nm:
                return WL1490nm;
            case WL1550nm:
                return WL1550nm;
            case WL1577nm:
                return WL1577nm;
            case WL1625nm:
                return WL1625nm;
            case WL1270nm:
                return WL1270nm;
            case WL14901577nm:
                return WL14901577nm;

            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The inverse of fromWaveLength; the default branch throws for any constant lacking a case. A
     * new constant therefore needs a matching case in both methods.
     */
    public StPonTest.WaveLength toWaveLength() {
        switch(this){
            case WL850nm:
                return StPonTest.WaveLength.WL850nm;

            case WL1300nm:
                return StPonTest.WaveLength.WL1300nm;

            case WL1310nm:
                return StPonTest.WaveLength.WL1310nm;

            case WL1490nm:
                return StPonTest.WaveLength.WL1490nm;

            case WL1550nm:
                return StPonTest.WaveLength.WL1550nm;

            case WL1625nm:
                return StPonTest.WaveLength.WL1625nm;

            case WL1577nm:
                return StPonTest.WaveLength.WL1577nm;

            case  WL1270nm:
                return StPonTest.WaveLength.WL1270nm;

            case  WL14901577nm:
                return StPonTest.WaveLength.WL14901577nm;


            default:
                throw new IllegalArgumentException();
        }

    }
}
