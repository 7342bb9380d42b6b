// Stand-in for OkSocket (com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager), which no registry serves: one TCP connection.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {
    void connect();

    void disconnect();

    IConnectionManager send(ISendable sendable);

    OkSocketOptions getOption();

    IConnectionManager option(OkSocketOptions okOptions);

    IConnectionManager registerReceiver(SocketActionAdapter socketActionAdapter);

    IConnectionManager unRegisterReceiver(SocketActionAdapter socketActionAdapter);
}
