/*
 * Reply for a NIC-status query that adds nothing to the base class.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

public class GetNICStatusReply extends CMDReplyBase {
}
