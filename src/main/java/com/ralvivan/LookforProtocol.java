/*
 * Recognises only the 0xEF command. decodeBytes returns true or false from the status at byte 9,
 * while onEvent and setListener do nothing and no listener is kept.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

public class LookforProtocol implements DataChannel2 {

    public static String logTag = "ProtocolLookfor";

    final int replyOk=0x10,replyFail=0x11,replyOkAlt = 0x20, replyFailAlt = 0x21;

    public LookforProtocol(){
    }

    @Override
    public void setListener(EventListener2 callback) {
    }

    @Override
    public Object decodeBytes(byte[] rawData) {
        switch (rawData[7]) {
            case (byte) 0xEF:
                if (rawData[9] == replyOk || rawData[9] == replyOkAlt) {
                    return true;
                } else if (rawData[9] == replyFail || rawData[9] == replyFailAlt) {
                    return false;
                }
                break;
            default:
                break;
        }
        LogUtil2.error(logTag, "protocol err");
        // Unmatched frames return an empty String, not Boolean false, so callers must check the
        // result's type.
        return "";
    }

    @Override
    public void onEvent(int code, int msgLength, int seq, Object msg) {

    }
}
