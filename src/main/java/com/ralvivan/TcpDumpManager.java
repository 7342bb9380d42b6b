/*
 * Wraps the module's TCP-dump control. initTcpDump fetches and initialises it, and must run before
 * a capture is started or stopped.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.GigaMTcpDumpApi;

public class TcpDumpManager extends ModuleBase {

    public static TcpDumpControl tcpDumper;

    public static void initTcpDump() {
        tcpDumper = moduleProxy.getTcpDumpControl();
        tcpDumper.init();
    }

    public static void startTcpDump(GigaMTcpDumpApi.DumpType type, GigaMTcpDumpApi.TcpDumpCallBack callback) {

        tcpDumper.startDump(type, callback);
    }

    public static void stopTcpDump() {
        tcpDumper.stopDump();
    }


}
