/*
 * Builds the command that starts a socket speed test from the server, buffer size and mode strings
 * kept by the two constructors.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class StartSocketSpeedTestSignal extends BaseSignal{
    private String server;
    private String port;
    private String bufferSize;
    private String mode;
    public StartSocketSpeedTestSignal(String server, String port, String bufferSize) {
        this.server = server;
        this.port = port;
        this.bufferSize = bufferSize;
    }
    public StartSocketSpeedTestSignal(String server, String port, String bufferSize,String mode) {
        this.server = server;
        this.port = port;
        this.bufferSize = bufferSize;
        this.mode = mode;
    }

    @Override
    public String getSignal() {
        // TESTMODE is always written. With the three-argument constructor mode stays null, so the
        // output ends in TESTMODE:null.
        return "CMD:"+ CmdMessage.MSG_START_SOCKET_SPEEDTEST.getValue()+ ","
                + "SERVER:" + server + ","
                + "BUFFERSIZE:" +bufferSize+","
                +"TESTMODE:"+mode;
    }
}
