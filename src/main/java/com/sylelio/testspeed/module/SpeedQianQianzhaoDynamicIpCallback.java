/*
 * Handles DHCP notifications on the fragment of SpeedQianQianzhaoCallback: only msgId 1 counts,
 * eventId 0 toasts success and runs finalCheck, and -1 or any other event only toasts.
 */
package com.sylelio.testspeed.module;

import com.ralvivan.support.openapi.INetCardCallback;

class SpeedQianQianzhaoDynamicIpCallback implements INetCardCallback {
    final SpeedQianQianzhaoCallback parent;

    SpeedQianQianzhaoDynamicIpCallback(final SpeedQianQianzhaoCallback parent) {
        this.parent = parent;
    }

    public void onNotify(int msgId, int eventId, String msgTag, int extraData, Object returnedData) {
        // Any other msgId is ignored, so neither a toast nor finalCheck happens.
        if (msgId == 1) {
            switch (eventId) {
                case -1:
                    this.parent.fragment.toast("动态IP获取失败");
                    break;
                case 0:
                    this.parent.fragment.toast("动态IP获取成功,开始回传数据1...");
                    this.parent.fragment.finalCheck();
                    break;
                default:
                    this.parent.fragment.toast("动态IP异常");
            }
        }

    }
}
