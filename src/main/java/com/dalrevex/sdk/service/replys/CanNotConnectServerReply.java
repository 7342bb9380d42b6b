package com.dalrevex.sdk.service.replys;

/**
 * 无法连接回复
 */
public class CanNotConnectServerReply extends CMDReplyBase {
}
