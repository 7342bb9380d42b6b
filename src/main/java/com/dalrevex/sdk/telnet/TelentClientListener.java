/*
 * Callback for received telnet text and for a connection timeout.
 */
package com.dalrevex.sdk.telnet;

public interface TelentClientListener {
    void conncet(String string);
    void connectTimeOut();
}
