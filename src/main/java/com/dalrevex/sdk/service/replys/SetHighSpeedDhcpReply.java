package com.dalrevex.sdk.service.replys;

/**
 * 设置高速Dhcp回复
 */
public class SetHighSpeedDhcpReply extends CMDReplyBase {
}
