/*
 * Returns the fixed command that stops the FTP speed test; it carries no parameters.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class StopFtpSpeedTestSignal extends BaseSignal {
    @Override
    public String getSignal() {
        return "CMD:"+ CmdMessage.MSG_STOP_FTP_SPEEDTEST.getValue();
    }
}
