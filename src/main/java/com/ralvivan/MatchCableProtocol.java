/*
 * Keeps the listener passed to the constructor, but no method uses it: decodeBytes always returns
 * null, and onEvent and setListener do nothing.
 */
package com.ralvivan;

public class MatchCableProtocol implements DataChannel2 {

    EventListener2 callback;

    public static String logTag = "ProtocolMatchCable";


    public MatchCableProtocol(EventListener2 callback){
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

    }

}
