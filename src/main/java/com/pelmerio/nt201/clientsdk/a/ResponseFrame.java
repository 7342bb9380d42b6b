package com.pelmerio.nt201.clientsdk.a;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One message from the device, put together from its frames: the command from the first frame,
 * and the payload of every frame appended in order. The value is the payload as UTF-8 text.
 */
public class ResponseFrame {
    /**
     * Stays UNKNOWN until a first frame sets it.
     */
    private CommandCodes command = CommandCodes.UNKNOWN;
    private final ByteArrayOutputStream payload = new ByteArrayOutputStream();

    public void setCode(byte code) {
        command = CommandCodes.fromCode(code);
    }

    /**
     * Appends: a continuation frame adds its bytes after those already held.
     */
    public void setPayload(byte[] data) {
        // A null data throws NullPointerException.
        payload.write(data, 0, data.length);
    }

    public CommandCodes getCommand() {
        return command;
    }

    /**
     * null when no frame carried payload.
     */
    public String getValue() {
        if (payload.size() == 0) return null;
        // Decoded only after all frames are joined, so a character split across two frames comes
        // out whole.
        return new String(payload.toByteArray(), StandardCharsets.UTF_8);
    }
}
