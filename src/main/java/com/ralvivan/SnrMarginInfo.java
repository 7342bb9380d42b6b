/*
 * Row for SNR margin, read from the "SNR (dB)" down and up keys with "dB" appended.
 */
package com.ralvivan;

class SnrMarginInfo extends LineInfoBase {

    public SnrMarginInfo() {
        displayName = "NameVl_SnrMargin";
        upSourceKey = "SNR (dB) Up";
        downSourceKey = "SNR (dB) Down";
        unit = "dB";
    }
}
