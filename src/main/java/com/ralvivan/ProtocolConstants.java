/*
 * Holds protocol constants, namely fixed codes, tags, levels, frequencies and lengths, together
 * with public mutable byte fields for modes, states and the last seen protocol pair. Any code can
 * change these fields at run time.
 */
package com.ralvivan;

/**
 * 协议相关常量类
 */
public class ProtocolConstants {

    public static final int CODE_A = 168;
    public static final int CODE_B = 169;
    public static final int CODE_C = 0;

    public static final boolean FLAG_ENABLED = true;

    public static final byte TAG_B = -35;
    public static final byte TAG_C = -18;
    public static final byte TAG_D = -1;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_5 = 5;

    public static byte modeA = 3;
    public static byte modeB = 4;
    public static byte modeC = 6;
    public static byte modeD = 3;

    /**
     * The protocol pair of the last frame ResponseParserFactory looked at (frame bytes 1 and 3).
     */
    public static byte protocolMajor;
    public static byte protocolMinor;

    public static final int FREQ_510K = 510000;
    public static final int FREQ_320K = 320000;
    public static final int FREQ_310K = 310000;

    public static final int LEN_12 = 12;
    public static final int LEN_11 = 11;

    /**
     * Copied from modeA once, when the class is initialized, so later assignments to modeA do not
     * change defaultMode.
     */
    public static byte defaultMode = modeA;

    public static byte stateA = 0;
    public static byte stateB = 0;
    public static byte stateC = 0;
    public static byte stateD = 0;
    public static byte stateE = 0;
    /**
     * Starts at 1, unlike stateA to stateE, which start at 0.
     */
    public static byte stateF = 1;
}
