package com.pelmerio.nt201.clientsdk.a;

import com.pelmerio.nt201.clientsdk.protocol.FrameParser;

import java.util.Arrays;

/**
 * One 20-byte frame as received: head (0xFA first, 0xFB continuation), packet type, flag (frame
 * index, or -1 on the last frame of a message), status (count of data bytes used) and the data.
 * In a first frame the data begins with the command code, so its payload is data minus one byte.
 */
public class FrameBean {
    private final byte[] raw;

    public FrameBean(byte[] raw) {
        // Kept as given, not copied.
        this.raw = raw;
    }

    public byte[] getRaw() {
        return raw;
    }

    public boolean isFirst() {
        return raw[FrameParser.HEAD_OFFSET] == FrameParser.HEAD_FIRST;
    }

    public byte getFlag() {
        return raw[FrameParser.FLAG_OFFSET];
    }

    public int getStatus() {
        return raw[FrameParser.STATUS_OFFSET] & 0xFF;
    }

    /**
     * The payload bytes of this frame, or null when it has none. A status larger than the frame's
     * data area throws IllegalStateException.
     */
    public byte[] getPayload() {
        int used = getStatus();
        // Keeps a bad status from reading past the frame. A 20-byte frame holds at most 16 data
        // bytes.
        if (used > raw.length - FrameParser.DATA_OFFSET) {
            throw new IllegalStateException("status " + used + " exceeds frame data");
        }
        // In a first frame, status counts the code byte. Status 5 there gives 4 payload bytes,
        // data[1..4].
        int from = FrameParser.DATA_OFFSET + (isFirst() ? 1 : 0);
        int to = FrameParser.DATA_OFFSET + used;
        // Status 0, or status 1 on a first frame, leaves no payload.
        if (to <= from) return null;
        return Arrays.copyOfRange(raw, from, to);
    }
}
