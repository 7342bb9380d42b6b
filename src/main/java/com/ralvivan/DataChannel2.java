/*
 * Contract for decoding raw bytes and dispatching request events to a listener.
 */
package com.ralvivan;

public interface DataChannel2 {
    Object decodeBytes(byte[] bytes);
    void setListener(EventListener2 listener);
    void onEvent(int requestId, int requestType, int resultCode, Object object);
}
