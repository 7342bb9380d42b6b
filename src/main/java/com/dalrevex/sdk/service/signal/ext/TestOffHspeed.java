/*
 * Builds an extension command by prefixing "EXT:" to the value held by
 * ExtCmdMessage.EXT_TEST_OFF_HSPEED.
 */
package com.dalrevex.sdk.service.signal.ext;

import com.dalrevex.sdk.constant.ExtCmdMessage;
import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class TestOffHspeed extends BaseSignal {

	@Override
	public String getSignal() {
		return "EXT:"+ExtCmdMessage.EXT_TEST_OFF_HSPEED.getValue();
	}
}
