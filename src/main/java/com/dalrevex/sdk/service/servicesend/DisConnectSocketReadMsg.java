package com.dalrevex.sdk.service.servicesend;

import com.dalrevex.sdk.service.serviceread.IServiceReadMsg;

/**
 * 断开服务端Socket
 */
public class DisConnectSocketReadMsg implements IServiceReadMsg {
}
