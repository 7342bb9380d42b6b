/*
 * Sends the board-command code followed by a comma and a bare newline: an empty command line
 * without CRLF.
 */
package com.dalrevex.sdk.service.signal.ext;

import com.dalrevex.sdk.constant.ExtCmdMessage;
import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class IsHighSpeedCardOpenSignal extends BaseSignal {
    @Override
    public String getSignal() {
        return "EXT:" + ExtCmdMessage.EXT_TEST_BOARD_CMD.getValue() + ",\n";
    }
}
