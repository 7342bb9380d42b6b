/*
 * Drives an ONU reached in two stages. A Bluetooth transport to the box carries power control,
 * device info, time sync and upgrade commands, and a Wi-Fi channel to the box's access point
 * carries the ONU session. The constructor only wires the box link and the power controller; the
 * OnuManager is built in setPonType once the access point is joined, so destroy must handle a null
 * channel. A successful setWorkMode starts a watchdog thread that calls keepAlive every 4 minutes,
 * and isBtReady and resetBluetooth stop it. The watchdog flag and thread are static, so instances
 * share them.
 */
package com.ralvivan;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvivan.support.newonu.beans.OnuServerInfo;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.util.CommandDispatcher.Checks;
import com.ralvivan.support.util.JsonUtils;
import com.ralvivan.support.util.SenterLog;
import com.ralvivan.support.util.WifiConnector;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class WifiOnuHelper extends BaseOnu {
    private static final String TAG = "OnuHelperWifi";
    private boolean channelCreated = false;
    private Context context;
    private OnuChannel telnetClient;
    private Transport boxLink;
    private ONUHelper.Callback callback;
    private PowerFactory.PowerControl onuDevice;
    /**
     * Cleared to stop the watchdog loop and set true again by startWatchdog; being static, it
     * affects the thread of every instance.
     */
    private static boolean watchdogRunning = true;
    private static Thread watchdogThread;
    private Runnable watchdogTask = new Runnable() {
        @Override
        public void run() {
            SenterLog.logInfo(TAG, "ONU踢狗线程开启");
            // Each pass sleeps 240000 ms and then calls keepAlive; an interrupt during the sleep
            // ends the thread at once.
            while (watchdogRunning) {
                try {
                    Thread.sleep(4 * 60 * 1000);
                } catch (InterruptedException e) {
                    SenterLog.logInfo(TAG, "ONU踢狗线程退出");
                    return;
                }
                // Checked again after waking, so a stop that clears the flag during the sleep
                // sends no further keepAlive.
                if (!watchdogRunning) {
                    break;
                }
                if (!onuDevice.keepAlive()) {
                    // A failed keepAlive clears the flag and ends the loop, so no more keepAlives
                    // are sent until startWatchdog runs again.
                    watchdogRunning = false;
                    SenterLog.logWarn(TAG, "踢狗失败了！");
                }
            }
            SenterLog.logInfo(TAG, "ONU踢狗线程退出");
        }
    };

    /**
     * strings[0] is used without checks, so an empty array throws ArrayIndexOutOfBoundsException.
     */
    WifiOnuHelper(Context context, String... strings) {
        this.context = context;
        boxLink = BluetoothConnection.forAddress(strings[0]);
        boxLink.addListener(btListener);
        onuDevice = PowerFactory.forPlatform(ONUHelper.Platform.BoxBt, boxLink);
    }


    @Override
    public boolean setWorkMode(ONUHelper.WorkMode mode) {
        boolean ret = false;
        switch (mode) {
            case test:
                ret = onuDevice.powerOn();
                break;
            case simulate:
                ret = onuDevice.powerOnSimulate();
                break;
        }
        // The watchdog starts only after a successful power-on.
        if (ret) startWatchdog();
        return ret;
    }

    @Override
    public boolean isBtReady() {
        // The watchdog is stopped even when the link is down; a disconnected link returns true
        // without sending a power-off.
        interruptWatchdog();
        if (boxLink.isConnected()) {
            SenterLog.logDebug(TAG, "蓝牙连着呢，发指令关闭");
            boolean ret = onuDevice.powerOff();
            // btListener is removed only when isSessionOpen found the link already connected.
            if (channelCreated)
                boxLink.removeListener(btListener);
            return ret;
        }
        return true;
    }

    public boolean sendHeartbeat() {
        return onuDevice.keepAlive();
    }


    @Override
    public boolean isSessionOpen() {
        SenterLog.logDebug("mine", "createChannel");
        // isTelnetReady can leave boxLink null, and the field is set again only in the
        // constructor, so this check then meets null.
        boxLink = Checks.notNullOrArgument(boxLink);
        channelCreated = boxLink.isConnected();
        try {
            // Opens and connects only an unconnected link; an IOException from either step returns
            // false.
            if (!channelCreated) {
                boxLink.openStream();
                boxLink.connect();
            }
            return true;
        } catch (IOException e) {
            SenterLog.logErrorWithTrace(TAG, "createChannel: ", e);
            return false;
        }
    }

    @Override
    public synchronized boolean isTelnetReady() {
        SenterLog.logDebug("mine", "destroyChannel");
        if (!channelCreated) {
            SenterLog.logDebug("mine", "关闭与单片机的链接");
            boxLink.disconnect();
            boxLink.removeListener(btListener);
            channelCreated = false;
            boxLink = null;
        }

        if (telnetClient != null) {
            telnetClient.disconnect();
            telnetClient.removeListener(telnetListener);
            telnetClient = null;
        }
        SenterLog.logDebug("mine", "关闭AP的链接");
        return true;
    }

    @Override
    public boolean isWifiReady() {
        boxLink = Checks.notNullOrArgument(boxLink);
        return boxLink.isConnected();
    }

    @Override
    public OnuConst.ErrorNO setPonType(OnuConst.PonType ponType, boolean restoreConfiguration) {
        SenterLog.logInfo(TAG, "ONU初始化-->" + restoreConfiguration);
        // A null ponType turns off the heartbeat and is passed on to
        // WifiTransmissionChannel.create below.
        heartbeatEnabled = (ponType != null);

        // Device info comes over Bluetooth; a null result returns FAIL_BOX_BOOT_ERROR1 before any
        // Wi-Fi step.
        BoxCommand.BoxDeviceInfo boxDeviceInfo = fetchDeviceInfo(boxLink);
        if (boxDeviceInfo == null)
            return OnuConst.ErrorNO.FAIL_BOX_BOOT_ERROR1;

        String ssid = boxDeviceInfo.getApSsid();
        String password = boxDeviceInfo.getApPassword();
        // A callback set through setCallback gets the info before the wait.
        if (callback != null)
            callback.onBack(boxDeviceInfo);

        try {
            // Waits a fixed 15000 ms before joining the access point; an interrupt returns
            // FAIL_INTERRUPT.
            Thread.sleep(15000);
        } catch (InterruptedException e) {
            SenterLog.logErrorWithTrace(TAG, "等待2.4G AP的时候被打断了", e);
            return OnuConst.ErrorNO.FAIL_INTERRUPT;
        }

        WifiConnector.WifiCipher cipher = boxDeviceInfo.getWifiCipher();
        // The SSID, password and cipher all come from the box's device info.
        telnetClient = WifiTransmissionChannel.create(context, cipher, ssid, password, heartbeatEnabled);

        // Opens the channel only if it is not connected: an IOException returns
        // FAIL_BOX_BOOT_ERROR3 and an IllegalStateException returns FAIL_BOX_BOOT_ERROR2, with
        // telnetClient still set and no manager built.
        if (!telnetClient.isConnected()) {
            try {
                telnetClient.openStream();
            } catch (IOException e) {
                SenterLog.logError2(TAG, "创建TelnetClient失败是个什么原因？");
                return OnuConst.ErrorNO.FAIL_BOX_BOOT_ERROR3;
            } catch (IllegalStateException e) {
                return OnuConst.ErrorNO.FAIL_BOX_BOOT_ERROR2;
            }
        }
        telnetClient.addListener(telnetListener);
        // Each call builds a new OnuManager over the Wi-Fi channel, after telnetListener has been
        // attached.
        channel = new OnuManager(context, onuDevice, telnetClient);
        OnuConst.ErrorNO ret = channel.applyPonConfig(ponType, restoreConfiguration, null);
        SenterLog.logInfo(TAG, "ONU初始化结果-->" + (ret == null ? "null" : ret.name()));
        return ret;
    }

    @Override
    public boolean destroy() {
        // Before setPonType has built a manager, destroy reports true.
        if (channel == null) {
            return true;
        }
        SenterLog.logDebug(TAG, "销毁ONU");
        return channel.isConnected();
    }


    /**
     * Sends the apOn or apOff frame, waits up to 10000 ms and checks that the reply matches the
     * same command; an I/O error or interruption returns false.
     */
    private boolean setApPower(Transport link, boolean poweron) {
        byte[] mesg;
        if (poweron) {
            mesg = BoxCommand.apOn.buildFrame();
        } else {
            mesg = BoxCommand.apOff.buildFrame();
        }
        try {
            link.write(mesg);
            byte[] bs = link.read(10000L);
            if (poweron)
                return BoxCommand.apOn.matchesResponse(bs);
            return BoxCommand.apOff.matchesResponse(bs);
        } catch (IOException e) {
            SenterLog.logErrorWithTrace(TAG, e);
        } catch (InterruptedException e) {
            SenterLog.logErrorWithTrace(TAG, e);
        }
        return false;
    }

    @Override
    void resetTelnet() {
        // Logs out through the Wi-Fi channel that setPonType created.
        telnetClient.logout();
    }

    @Override
    void resetBluetooth() {
        // Only stops the watchdog thread.
        interruptWatchdog();
    }

    private synchronized void startWatchdog() {
        // Stops any earlier thread first, then sets the flag, since interruptWatchdog clears it.
        interruptWatchdog();
        watchdogRunning = true;
        watchdogThread = new Thread(watchdogTask);
        watchdogThread.start();
    }

    private synchronized void interruptWatchdog() {
        // Does nothing when no thread is recorded; the interrupt wakes a sleeping thread, which
        // then exits.
        if (watchdogThread != null) {
            watchdogRunning = false;
            watchdogThread.interrupt();
            watchdogThread = null;
        }
    }

    /**
     * Writes the deviceInfo frame and waits up to 60000 ms for a JSON reply. On success it saves
     * the info and sends the time over the boxLink field. It returns null on a decode failure, an
     * IOException or an interruption.
     */
    private BoxCommand.BoxDeviceInfo fetchDeviceInfo(Transport link) {
        SenterLog.logDebug(TAG, "获取Box的设备信息");
        byte[] mesg = BoxCommand.deviceInfo.buildFrame();
        try {
            link.write(mesg);
            byte[] bs = link.read(60000L);
            BoxCommand.BoxDeviceInfo boxDeviceInfo = FrameCodec.decodeJson(bs, BoxCommand.BoxDeviceInfo.class);
            if (boxDeviceInfo == null) {
                SenterLog.logError2(TAG, "60s内路由器程序未启动，获取AP账号失败");
                return boxDeviceInfo;
            }
            SenterLog.logDebug(TAG, "boxDeviceInfo-->" + boxDeviceInfo.toString());
            saveBoxInfo(boxDeviceInfo);
            syncTime(this.boxLink);
            return boxDeviceInfo;
        } catch (IOException e) {
            SenterLog.logErrorWithTrace(TAG, e);
        } catch (InterruptedException e) {
            SenterLog.logErrorWithTrace(TAG, e);
        }
        return null;
    }

    /**
     * 与单片机对时
     */
    private void syncTime(Transport link) {
        java.util.Date now = new java.util.Date(java.lang.System.currentTimeMillis());
        // Gives 14 digits, year first, with the hour on a 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        String dateString = formatter.format(now);
        BoxCommand.MessageStamp stamp = new BoxCommand.MessageStamp();
        stamp.setTime(dateString);

        // Only writes the frame and reads no reply; a write failure is just logged.
        byte[] mesg = BoxCommand.initDevice.buildFrame(JsonUtils.toJson2(stamp));
        try {
            link.write(mesg);
            SenterLog.logDebug(TAG, "Box校时成功");
        } catch (IOException e) {
            SenterLog.logErrorWithTrace(TAG, "Box校时失败", e);
        }
    }

    /**
     * 保存box参数
     */
    private void saveBoxInfo(BoxCommand.BoxDeviceInfo boxDeviceInfo) {
        try {
            // For firmware "1.2", speetSoftVer stores "Ver1.2" next to the raw value; any
            // exception is logged and swallowed.
            SharedPreferences pref = context.getSharedPreferences("ST327Seedtest", Context.MODE_PRIVATE);
            SharedPreferences.Editor preedit = pref.edit();
            preedit.putString("region", boxDeviceInfo.getRegionNo());
            preedit.putString("speetSoftVer", "Ver" + boxDeviceInfo.getFirmwareSystemVersion());
            preedit.putString("speedmoduleMac", boxDeviceInfo.getMac());
            preedit.putString("moduleApSsid", boxDeviceInfo.getApSsid());
            preedit.putString("firmwareMarker", boxDeviceInfo.getFirmwareMarker());
            preedit.putString("firmwareSystemVersion", boxDeviceInfo.getFirmwareSystemVersion());
            preedit.apply();
            SenterLog.logDebug(TAG, "保存Box参数成功");
        } catch (Exception ex) {
            SenterLog.logErrorWithTrace(TAG, "保存Box参数异常", ex);
        }
    }

    @Override
    public void setCallback(ONUHelper.Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean sendCommand(OnuServerInfo info) {
        // The upgrade request always goes over the Bluetooth box link, not the Wi-Fi channel.
        return sendUpgrade(boxLink, info);
    }

    private boolean sendUpgrade(Transport link, OnuServerInfo info) {
        // Serializes info to JSON in an update frame, then waits up to 10000 ms for a reply that
        // must match the update command.
        byte[] mesg = BoxCommand.update.buildFrame(JsonUtils.toJson2(info));
        try {
            link.write(mesg);
            byte[] bs = link.read(10000L);
            return BoxCommand.update.matchesResponse(bs);
        } catch (IOException e) {
            SenterLog.logErrorWithTrace(TAG, e);
        } catch (InterruptedException e) {
            SenterLog.logErrorWithTrace(TAG, e);
        }
        return false;
    }
}
