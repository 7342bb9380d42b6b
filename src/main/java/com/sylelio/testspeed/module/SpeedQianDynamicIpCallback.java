/*
 * Reacts to network-card notifications from INetCardCallback and handles only type 1, where the
 * state picks a toast about getting a dynamic IP. Every type-1 state then closes the prompt,
 * progress and settings dialogs, and only state 0 also starts HuiChuan on the fragment.
 */
package com.sylelio.testspeed.module;

import com.ralvivan.support.openapi.INetCardCallback;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;

class SpeedQianDynamicIpCallback implements INetCardCallback {
    final SpeedQianFragment fragment;

    SpeedQianDynamicIpCallback(SpeedQianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNotify(int type, int state, String message, int arg, Object extra) {
        // A notification of any type other than 1 passes through with no effect.
        switch (type) {
            case 1:
                switch (state) {
                    case -1:
                        this.fragment.toast("动态IP获取失败");
                        AlertdialogUtil.destroyPrompDialog();
                        ProgressDialogUtil.stopProgressDialog();
                        PopSetDialog.closeSetDialog();
                        break;
                    case 0:
                        this.fragment.toast("动态IP获取成功,开始回传数据1...");
                        // HuiChuan is called directly on the notifying thread and before the
                        // dialogs close, unlike the DHCP handler in SpeedQianQianzhaoCallback,
                        // which queues it through runOnUiThread.
                        this.fragment.HuiChuan();
                        AlertdialogUtil.destroyPrompDialog();
                        ProgressDialogUtil.stopProgressDialog();
                        PopSetDialog.closeSetDialog();
                        break;
                        default:
                            this.fragment.toast("动态IP异常");
                            AlertdialogUtil.destroyPrompDialog();
                            ProgressDialogUtil.stopProgressDialog();
                            PopSetDialog.closeSetDialog();
                }
        }

    }
}
