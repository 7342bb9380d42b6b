/*
 * Brings up the wired interface eth0 with a fixed IPv4 setup before the telnet session, through
 * the StNetMngerPlus network-card manager. openStream applies the static configuration and records
 * success in configState. isConnected is true only when the card is on, configState is 0 and all
 * five values read back from the card match the ones that were requested. disconnect turns the
 * card off and signals onSessionClosed, while the callback only logs the outcome of each
 * operation.
 */
package com.ralvivan;

import android.content.Context;
import android.util.Log;

import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMngerPlus;
import com.ralvivan.support.util.LogUtil2;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public final class LanTransmissionChannel extends BaseOnuTelnet {

    private static final String LOG_TAG = "TransmissionChannelLan";

    private static final String INTERFACE_NAME = "eth0";

    private CountDownLatch configLatch = new CountDownLatch(1);
    // -1 until the static IP has been set, 0 afterwards
    private int configState = -1;

    private final INetCardCallback netCardCallback = new INetCardCallback() {

        // command ids: 1 DHCP, 2 static IP, 3 PPPoE; result: 0 success, -1 failure
        @Override
        public void onNotify(int iCmdId, int iOperateResult, String strCmdInfo, int iUserId, Object obj) {

            if(-1 == iOperateResult) {
                if(2 == iCmdId) {
                    Log.v(LOG_TAG, "静态IP设置失败");
                } else if(1 == iCmdId) {
                    Log.v(LOG_TAG, "DHCP设置失败");
                } else if(3 == iCmdId) {
                    Log.v(LOG_TAG, "pppoe设置失败");
                }
            } else if(0 == iOperateResult) {
                if(2 == iCmdId) {
                    Log.v(LOG_TAG, "静态IP设置成功");
                } else if(1 == iCmdId) {
                    Log.v(LOG_TAG, "DHCP设置成功");
                } else if(3 == iCmdId) {
                    Log.v(LOG_TAG, "pppoe设置成功");
                }
            }
        }

    };

    public LanTransmissionChannel(Context context) {
        // The manager is initialised with the application context once per channel, at
        // construction.
        StNetMngerPlus.initNetCardManager(context.getApplicationContext());
    }

    @Override
    public void openStream() throws IOException {
        StNetCfgInfo cfgInfo = new StNetCfgInfo(
                "192.168.2.2",
                "255.255.255.0",
                "192.168.2.1",
                "192.168.2.1",
                "114.114.114.114");

        try {
            // Reset first so that a throwing setStaticIP leaves it at -1. It becomes 0 as soon as
            // the call returns, not when the callback reports success, which is why isConnected
            // also reads the card's properties back.
            configState = -1;
            StNetMngerPlus.setStaticIP(INTERFACE_NAME, cfgInfo, netCardCallback);
            configState = 0;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the card is switched off, but openStream does not throw and still goes on
            // to super.openStream.
            StNetMngerPlus.disEnableNCard(INTERFACE_NAME);
        }
        super.openStream();
    }

    @Override
    public synchronized void disconnect() {
        super.disconnect();
        // The card is disabled only if it is currently on.
        if (StNetMngerPlus.getNCardState(INTERFACE_NAME)) {
            StNetMngerPlus.disEnableNCard(INTERFACE_NAME);
        }
        onSessionClosed();
    }

    @Override
    public boolean isConnected() {
        boolean isPowered = StNetMngerPlus.getNCardState(INTERFACE_NAME);
        boolean isCfged = configState == 0;

        if (isPowered && isCfged) {
            StNetCfgInfo info = StNetMngerPlus.getNCardProp(INTERFACE_NAME);

            // Putting the constant first means a null value read from the card gives false instead
            // of an exception.
            boolean bIp = "192.168.2.2".equals(info.getIP());
            boolean bMask = "255.255.255.0".equals(info.getNetmask());
            boolean bGateway = "192.168.2.1".equals(info.getGateway());
            boolean bDns1 = "192.168.2.1".equals(info.getDNS1());
            boolean bDns2 = "114.114.114.114".equals(info.getDNS2());
            LogUtil2.debug("mine", "bIp->" + bIp + "\nbMask->" + bMask + "\nbGateway->" + bGateway + "\nbDns1->" + bDns1 + "\nbDns2->" + bDns2);
            boolean result = bIp && bMask && bGateway && bDns1 && bDns2;
            Log.d(LOG_TAG, "isConnected: " + result);
            return result;
        } else {
            Log.d(LOG_TAG, "isConnected: isPowered: " + isPowered);
            return false;
        }
    }

}
