package com.dalrevex.sdk.service.replys;

/**
 * 关闭高速端测试回复
 */
public class StopHighSpeedTestReply extends CMDReplyBase {
}
