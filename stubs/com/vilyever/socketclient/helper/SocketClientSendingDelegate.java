// Stand-in for AndroidSocketClient (com.vilyever.socketclient.helper.SocketClientSendingDelegate), which no registry serves: sending events, on the main thread;
// sendedLength counts the bytes of the current packet written so far.
package com.vilyever.socketclient.helper;

import com.vilyever.socketclient.SocketClient;

public interface SocketClientSendingDelegate {
    void onSendPacketBegin(SocketClient client, SocketPacket packet);

    void onSendPacketCancel(SocketClient client, SocketPacket packet);

    void onSendingPacketInProgress(SocketClient client, SocketPacket packet, float progress, int sendedLength);

    void onSendPacketEnd(SocketClient client, SocketPacket packet);
}
