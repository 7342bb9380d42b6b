/*
 * Row for line attenuation, read from the "Attn(dB)" down and up keys with "dB" appended.
 */
package com.ralvivan;

class LineAttnInfo extends LineInfoBase {


    public LineAttnInfo() {
        displayName = "NameVl_LineAttn";
        upSourceKey = "Attn(dB) Up";
        downSourceKey = "Attn(dB) Down";
        unit = "dB";
    }
}
