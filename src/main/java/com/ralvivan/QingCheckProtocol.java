/*
 * Maps device messages and replies to listener events and boolean results, reading byte 9 of each
 * frame as the status. onEvent handles 0xB2, 0xB8, 0xB4 and 0xE1 and ignores other codes.
 * decodeBytes recognises only 0xB4 and otherwise logs an error and returns false.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

public class QingCheckProtocol implements DataChannel2 {

    EventListener2 callback;

    public static String logTag = "ProtocolQingCheck";

    final int replyOk=0x10,replyFail=0x11,replyOkAlt = 0x20, replyFailAlt = 0x21;

    public QingCheckProtocol(EventListener2 callback) {
        this.callback=callback;
    }

    @Override
    public void setListener(EventListener2 eventListener2) {

    }

    @Override
    public void onEvent(int code, int msgLength, int seq, Object msg) {
        final int replyOkExtra=0x10,replyFailExtra=0x11;
        byte[] m=new byte[msgLength];
        // msg must be a byte array of at least ten bytes for the 0xB2, 0xB8 and 0xB4 cases.
        m=(byte[]) msg;

        switch ((byte) code) {
            case (byte) 0xB2:
                // Only 0x10 means success here; 0x20 and anything else report false.
                if(m[9]==replyOkExtra){
                    callback.onEvent(code, msgLength, seq, true);
                    return;
                }else{
                    callback.onEvent(code, msgLength, seq, false);
                    return;
                }
            case (byte) 0xB8:
                // 0xB8 passes byte 9 as a signed Integer, while 0xB4 below passes it as a Byte.
                callback.onEvent(code, msgLength, seq, (int)m[9]);
                return;
            case (byte) 0xB4:
                callback.onEvent(code, msgLength, seq, m[9]);
                return;
            case (byte) 0xE1:
                callback.onEvent(code, msgLength, seq, msg);
                break;

        }
    }

    @Override
    public Object decodeBytes(byte[] rawData) {
        switch (rawData[7]) {
            case (byte) 0xB4:
                if(rawData[9]==replyOk||rawData[9]==replyOkAlt){
                    return true;
                }else if(rawData[9]==replyFail||rawData[9]==replyFailAlt){
                    return false;
                }
                break;
            default:
                break;
        }
        LogUtil2.error(logTag,"protocol err");
        return false;
    }
}
