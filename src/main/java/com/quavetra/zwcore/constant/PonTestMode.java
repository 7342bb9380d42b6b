/*
 * Two PON test modes: the power test, numbered 0, and calibration, numbered 1.
 */
package com.quavetra.zwcore.constant;

/**
 * PON口测试模式
 *
 * PonTest 光功率测试
 * Calibration 光功率校准
 */
public enum PonTestMode {
    PonTest(0),
    Calibration(1),
    ;

    PonTestMode(int mode) {
        this.mode = mode;
    }

    private int mode = 0;

    /**
     * Maps 0 and 1 to their modes; any other number returns null.
     */
    public static PonTestMode valueOf(int mode) {
        switch (mode) {
            case 0:
                return PonTest;
            case 1:
                return Calibration;
        }
        return null;
    }

    public int getMode() {
        return mode;
    }
}
