// Stand-in for AndroidSocketClient (com.vilyever.socketclient.helper.SocketResponsePacket), which no registry serves: bytes received from the remote end.
package com.vilyever.socketclient.helper;

public class SocketResponsePacket {
    private final byte[] data;

    public SocketResponsePacket(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
