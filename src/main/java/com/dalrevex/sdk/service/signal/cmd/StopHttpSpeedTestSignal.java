/*
 * Returns the fixed command that stops the HTTP speed test; it carries no parameters.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class StopHttpSpeedTestSignal extends BaseSignal {
    @Override
    public String getSignal() {
        return "CMD:"+ CmdMessage.MSG_STOP_HTTP_SPEEDTEST.getValue();
    }
}
