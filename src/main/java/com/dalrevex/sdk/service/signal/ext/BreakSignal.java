package com.dalrevex.sdk.service.signal.ext;

import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

/**
 * Goes through the EXT prefix with a hard-coded code instead of a CMD message.
 */
public class BreakSignal extends BaseSignal {
    @Override
    public String getSignal() {
        // Ctrl-C (ETX) followed by a line break
        return "EXT:1," + ((char) 3+"\r\n");
    }
}
