/*
 * Bridges the network-parameter dialog to the speed test: when the dialog reports its settings, a
 * progress dialog with a back-button listener opens on the fragment that owns deviceListener.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;

class ParamSetCallback extends PopSetDialog.ParamSetListener{

    final SpeedDeviceListener deviceListener;
    ParamSetCallback(SpeedDeviceListener listener){
        deviceListener = listener;
    }
    @Override
    public void onClickParamSetCallback(String ip, int port, int submask, String gateway, int callback) {
        ProgressDialogUtil.createProgressDialog(deviceListener.speedFragment.mContext,"正在网络设置",deviceListener.speedFragment.myProgressDialogBackBtLisenter);
    }
}
