// Stand-in for AndroidSocketClient (com.vilyever.socketclient.helper.SocketClientDelegate), which no registry serves: connection events, on the main thread.
package com.vilyever.socketclient.helper;

import com.vilyever.socketclient.SocketClient;

public interface SocketClientDelegate {
    void onConnected(SocketClient client);

    void onDisconnected(SocketClient client);

    void onResponse(SocketClient client, SocketResponsePacket responsePacket);
}
