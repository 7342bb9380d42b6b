/*
 * Forwards device events to the listener given at construction; decodeBytes returns null and
 * setListener does nothing.
 */
package com.ralvivan;

public class TcpDumpVer1Protocol implements DataChannel2 {

    EventListener2 callback;

    public static String logTag = "ProtocolTcpDumpVer1";


    public TcpDumpVer1Protocol(EventListener2 callback){
        this.callback=callback;
    }

    @Override
    public void setListener(EventListener2 callback) {

    }

    @Override
    public Object decodeBytes(byte[] rawData) {
        return null;
    }

    @Override
    public void onEvent(int code, int msgLength, int seq, Object msg) {
        byte[] m=new byte[msgLength];
        m=(byte[]) msg;
        // code is not narrowed to byte, so the 0xF4 and 0xE1 labels match only the sign-extended
        // values -12 and -31. An unsigned 244 falls to default, which sends the code with zeros.
        switch (code) {
            case (byte) 0xF4:
                // Byte 8 is passed in the length position.
                callback.onEvent(code, m[8], 0, null);
                break;
            case (byte) 0xF1:
                callback.onEvent(code, 0, 0, null);
                break;
            case (byte) 0xE1:
                callback.onEvent((byte) 0xE1, 0, 0, null);
                break;
            default:
                callback.onEvent(code, 0, 0, null);
                break;
        }



    }

}
