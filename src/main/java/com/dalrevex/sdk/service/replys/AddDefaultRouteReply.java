/*
 * Reply for adding a default route. initData only calls the empty base method, so no field is set.
 */
package com.dalrevex.sdk.service.replys;

/**
 * 添加默认路由回复消息
 */
public class AddDefaultRouteReply extends CMDReplyBase {
    @Override
    public void initData(String message) {
        super.initData(message);
    }
}
