/*
 * Returns the fixed command for interface configuration; it takes no parameters.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class StartIfConfigSignal extends BaseSignal {
    @Override
    public String getSignal() {
        return "CMD:"+ CmdMessage.MSG_IFCONFIG.getValue();
    }
}
