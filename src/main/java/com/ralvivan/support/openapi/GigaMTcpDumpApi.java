/*
 * Static front end for packet capture through TcpDumpManager: init once, then startTcpDump with a
 * mode and a callback, then stopTcpDump. Results come back through TcpDumpCallBack, and the
 * constants are state and close-reason codes.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.TcpDumpManager;

public class GigaMTcpDumpApi {

    /**
     * State codes 17 (start) and 34 (close); the close reasons 0 and 1 below add detail to a
     * close.
     */
    public static final int STATE_TCPDUMP_START = 17;
    public static final int STATE_TCPDUMP_CLOSE = 34;
    public static final int STATE_TCPDUMP_CLOSE_NOMAL = 0;
    public static final int STATE_TCPDUMP_CLOSE_ABNOMAL = 1;

    public static void init() {
        TcpDumpManager.initTcpDump();
    }

    public static void startTcpDump(DumpType type, TcpDumpCallBack callBack) {
        TcpDumpManager.startTcpDump(type, callBack);
    }

    public static void stopTcpDump() {
        TcpDumpManager.stopTcpDump();
    }

    public static abstract class TcpDumpCallBack {
        /**
         * Receives the capture type, a feedback code and a text result.
         */
        public abstract void resultRve(int dumpType, int feedBack, String result);
    }


    /**
     * The capture mode passed to startTcpDump.
     */
    public enum DumpType {
        monitor, disMonitor
    }

}
