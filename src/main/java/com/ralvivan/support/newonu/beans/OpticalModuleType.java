/*
 * Optical module kinds, each with a fixed code that does not follow declaration order: BOSA is 10
 * and Other is -1.
 */
package com.ralvivan.support.newonu.beans;

public enum OpticalModuleType {
    SFF(0),
    SFP(1),
    BOSA(10),
    Other(-1);

    public final int code;

    OpticalModuleType(int code) {
        this.code = code;
    }
}
