/*
 * Sends udhcpc on eth0 as a board command ending in CRLF, the same text that
 * HighSpeedTestSignal.setHighSpeedDhcpSignal produces.
 */
package com.dalrevex.sdk.service.signal.ext;

import com.dalrevex.sdk.constant.ExtCmdMessage;
import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class SetHighSpeedDhcpSignal extends BaseSignal {
    @Override
    public String getSignal() {
        return "EXT:" + ExtCmdMessage.EXT_TEST_BOARD_CMD.getValue() + ",udhcpc -i eth0\r\n";
    }
}
