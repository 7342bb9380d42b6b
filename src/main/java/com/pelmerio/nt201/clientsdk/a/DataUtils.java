package com.pelmerio.nt201.clientsdk.a;

import com.pelmerio.nt201.clientsdk.protocol.FrameParser;

/**
 * Reads fields out of a raw 20-byte frame.
 */
public class DataUtils {

    /**
     * The command code: the first data byte of a first (0xFA) frame.
     */
    public static byte toCode(byte[] raw) {
        // Needs at least five bytes. On a continuation frame this byte is payload, not a code.
        return raw[FrameParser.DATA_OFFSET];
    }
}
