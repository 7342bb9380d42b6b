/*
 * Drives an ONU on the PDA platform over a LAN channel. The constructor refuses to run when
 * ApiInfo reports an incompatible platform. It then builds the LAN channel, a Pda power controller
 * with no transport and an OnuManager over both. setWorkMode attaches telnetListener and powers
 * on, and isBtReady detaches it and powers off.
 */
package com.ralvivan;

import android.content.Context;
import android.util.Log;

import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.util.SenterLog;

final class PdaOnuHelper extends BaseOnu {
    private static final String TAG = "OnuHelperPda";

    private Context context;
    private OnuChannel pdaLink;
    private PowerFactory.PowerControl onuDevice;

    PdaOnuHelper(Context context) {
        this.context = context;

        // The exception is thrown before any channel or controller is built.
        if (!ApiInfo.isPlatformCompatible()) {
            throw new RuntimeException("检查到非信通PDA平台运行");
        }

        pdaLink = new LanTransmissionChannel(context);
        onuDevice = PowerFactory.forPlatform(ONUHelper.Platform.Pda, null);
        channel = new OnuManager(context, onuDevice, pdaLink);
    }


    @Override
    public boolean setWorkMode(ONUHelper.WorkMode mode) {
        // test and simulate both take the same normal power-on; any other mode attaches no
        // listener and returns false.
        switch (mode) {
            case test:
            case simulate:
                pdaLink.addListener(telnetListener);
                return onuDevice.powerOn();
        }
        return false;
    }


    @Override
    public boolean isBtReady() {
        pdaLink.removeListener(telnetListener);
        return onuDevice.powerOff();
    }

    public boolean sendHeartbeat() {
        return onuDevice.keepAlive();
    }


    @Override
    public boolean isSessionOpen() {
        // An already connected channel is not reopened.
        if (pdaLink.isConnected()) {
            Log.i(TAG, "createChannel: 网卡已经上电且IP已经配置正确");
            return true;
        }
        SenterLog.logDebug("mine", "createChannel");
        try {
            // Any exception from openStream, not only IOException, returns false.
            pdaLink.openStream();
            return true;
        } catch (Exception e) {
            SenterLog.logErrorWithTrace(TAG, "createChannel: ", e);
            return false;
        }
    }

    @Override
    public boolean isTelnetReady() {
        SenterLog.logDebug("mine", "destroyChannel");
        pdaLink.disconnect();
        return true;
    }


    @Override
    public OnuConst.ErrorNO setPonType(OnuConst.PonType ponType, boolean restoreConfiguration) {
        SenterLog.logDebug(TAG, "OnuHelperPda init: restoreConfiguration-->" + restoreConfiguration);
        // A null ponType turns off both the heartbeat flag and the channel's verbose setting.
        heartbeatEnabled = (ponType != null);
        pdaLink.setVerbose(heartbeatEnabled);
        return channel.applyPonConfig(ponType, restoreConfiguration, null);
    }

    @Override
    public boolean isWifiReady() {
        // Returns true without consulting any state.
        return true;
    }

    @Override
    public boolean destroy() {
        SenterLog.logDebug(TAG, "销毁ONU");
        // Disconnects nothing itself and returns the manager's isConnected result.
        return channel.isConnected();
    }

    @Override
    void resetTelnet() {
        pdaLink.logout();
    }


}
