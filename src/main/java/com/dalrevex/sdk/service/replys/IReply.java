/*
 * Contract for replies: initData fills the object from the raw reply text, and errMsg reports any
 * error it holds.
 */
package com.dalrevex.sdk.service.replys;

public interface IReply {
    void initData(String message);
    /**
     * 这条消息中包含错误信息
     */
    String errMsg();
}
