/*
 * Declares packet capture that starts by dump type with a result callback, then stops.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.GigaMTcpDumpApi;

public interface TcpDumpControl extends Lifecycle2 {

    void startDump(GigaMTcpDumpApi.DumpType type, GigaMTcpDumpApi.TcpDumpCallBack callback);

    void stopDump();
}
