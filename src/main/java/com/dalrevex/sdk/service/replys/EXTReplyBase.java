/*
 * Reply base whose initData ignores the message completely and skips even the base call.
 */
package com.dalrevex.sdk.service.replys;

/**
 * EXT回复基类
 */
public class EXTReplyBase extends CMDReplyBase {
    @Override
    public void initData(String message) {
    }
}
