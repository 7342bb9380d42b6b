// Stand-in for OkSocket (com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter), which no registry serves: connection events,
// called on the Android main thread; override the ones wanted.
package com.xuhao.didi.socket.client.sdk.client.action;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

/**
 * The OkSocket adapter also has onSocketReadResponse and onSocketDisconnection; this stub has
 * neither.
 */
public abstract class SocketActionAdapter {
    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_WRITE_RESPONSE = "action_write_response";

    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
    }

    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
    }

    /** After data was written in full. */
    public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
    }

    /** After a heartbeat was written; no heartbeat is sent unless one is given. */
    public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
    }
}
