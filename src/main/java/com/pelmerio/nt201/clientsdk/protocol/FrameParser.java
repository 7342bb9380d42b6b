package com.pelmerio.nt201.clientsdk.protocol;

import com.pelmerio.nt201.clientsdk.a.FrameBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Frames of the NT201 link, both ways. A message (command code + payload) is cut into packets:
 *   [0] head   0xFA on the first packet, 0xFB on each continuation
 *   [1] type   PacketType code
 *   [2] flag   packet index from 0, or 0xFF (-1) on the last packet
 *   [3] status number of data bytes used in this packet
 *   [4..]      data
 * Received packets are always 20 bytes. A built frame leaves its last packet short; the sender
 * pads it to the packet size.
 */
public class FrameParser {
    public static final int PACKET_SIZE = 20;
    public static final int HEAD_OFFSET = 0;
    public static final int TYPE_OFFSET = 1;
    public static final int FLAG_OFFSET = 2;
    public static final int STATUS_OFFSET = 3;
    public static final int DATA_OFFSET = 4;
    public static final byte HEAD_FIRST = (byte) 0xFA;
    public static final byte HEAD_CONTINUE = (byte) 0xFB;
    public static final byte FLAG_LAST = (byte) 0xFF;

    public enum PacketType {
        COMMAND(0x01),
        RESPONSE(0x02);

        private final byte code;

        PacketType(int code) {
            this.code = (byte) code;
        }

        public byte getCode() {
            return code;
        }
    }

    /**
     * Cuts data into packets of packetSize bytes (packetSize - 4 data bytes each) and joins them.
     * For example 33 data bytes with packetSize 20 give 20 + 20 + 5 bytes.
     */
    public static byte[] buildFrame(PacketType type, byte[] data, int packetSize) {
        int room = packetSize - DATA_OFFSET;
        // At least one packet, so empty data still gives a 4-byte header with status 0.
        int packets = Math.max(1, (data.length + room - 1) / room);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int p = 0; p < packets; p++) {
            int from = p * room;
            int len = Math.min(room, data.length - from);
            out.write(p == 0 ? HEAD_FIRST : HEAD_CONTINUE);
            out.write(type.getCode());
            // A single packet carries 0xFF, not 0. write(int) keeps only the low byte, so an index
            // of 255 would read as last.
            out.write(p == packets - 1 ? FLAG_LAST : p);
            // Counts every data byte in the packet, including a leading command code.
            out.write(len);
            out.write(data, from, len);
        }
        return out.toByteArray();
    }

    /**
     * The packet at the head of the buffer, or null while fewer than 20 bytes are queued. The
     * buffer is left as it is; the caller removes the 20 bytes.
     */
    public static FrameBean parse(ArrayList<Byte> buffer) {
        // Needs a full packet. The head is not checked, so the caller must keep the buffer aligned
        // on packet starts.
        if (buffer.size() < PACKET_SIZE) return null;
        byte[] raw = new byte[PACKET_SIZE];
        for (int i = 0; i < PACKET_SIZE; i++) {
            raw[i] = buffer.get(i);
        }
        return new FrameBean(raw);
    }
}
