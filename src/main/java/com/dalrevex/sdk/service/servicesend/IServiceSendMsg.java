package com.dalrevex.sdk.service.servicesend;

/**
 * 发送的消息
 */
public interface IServiceSendMsg {
}
