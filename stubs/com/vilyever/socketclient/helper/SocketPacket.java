// Stand-in for AndroidSocketClient (com.vilyever.socketclient.helper.SocketPacket), which no registry serves: one block of bytes queued for sending.
package com.vilyever.socketclient.helper;

public class SocketPacket {
    private final byte[] data;

    public SocketPacket(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
