package com.dalrevex.sdk.service.serviceread;

/**
 * 读的消息
 */
public interface IServiceReadMsg {
}
