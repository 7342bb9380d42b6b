/*
 * Drives an ONU reached through a Bluetooth link to a box. The constructor opens a transport for
 * the MAC address given first. It builds a BoxBt power controller on that transport and an
 * OnuManager that uses the same transport as its channel. The power methods delegate to the
 * controller, and the session methods open, close or query the transport. setPonType writes to the
 * transport, so it expects isSessionOpen to have connected it. It asks the box for its device
 * info, stores it in shared preferences and sends the current time before handing the PON
 * configuration to the manager.
 */
package com.ralvivan;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.util.CommandDispatcher.Checks;
import com.ralvivan.support.util.SenterLog;
import com.ralvivan.support.util.JsonUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class BluetoothOnuHelper extends BaseOnu {
    private static final String TAG = "OnuHelperBt";
    private PowerFactory.PowerControl onuDevice;
    private Transport link;
    /**
     * Records whether the link was already connected when isSessionOpen last ran; isTelnetReady
     * disconnects only when this is false.
     */
    private boolean channelCreated = false;
    private Context context;

    BluetoothOnuHelper(Context context, String... strings) {
        // A null array is rejected through Checks and an empty one with InvalidParameterException;
        // only strings[0] is used, and any further strings are ignored.
        Checks.notNullOrArgument(strings);
        if (strings.length < 1) throw new InvalidParameterException("必须要输入一个mac地址");
        SenterLog.logInfo(TAG, "构造113，mac-->" + strings[0]);
        this.context = context;
        link = BluetoothConnection.forAddress(strings[0]);
        onuDevice = PowerFactory.forPlatform(ONUHelper.Platform.BoxBt, link);
        // The cast needs the object from BluetoothConnection.forAddress to also be an OnuChannel,
        // or a ClassCastException is thrown here.
        channel = new OnuManager(context, onuDevice, (OnuChannel) link);
    }

    @Override
    public boolean setWorkMode(ONUHelper.WorkMode mode) {
        boolean ret = false;
        // A mode other than test or simulate powers nothing and returns false.
        switch (mode) {
            case test:
                ret = onuDevice.powerOn();
                break;
            case simulate:
                ret = onuDevice.powerOnSimulate();
                break;
        }
        return ret;
    }


    @Override
    public boolean isBtReady() {
        // Powers the ONU off and returns the controller's result.
        return onuDevice.powerOff();
    }

    public boolean sendHeartbeat() {
        return onuDevice.keepAlive();
    }


    @Override
    public boolean isSessionOpen() {
        SenterLog.logDebug("mine", "createChannel");
        channelCreated = link.isConnected();
        // A link that is already connected is not reopened; channelCreated stays true, so
        // isTelnetReady will leave it open.
        if (channelCreated) return true;
        try {
            // The stream is opened before connecting; an IOException from either step returns
            // false.
            link.openStream();
            link.connect();
        } catch (IOException e) {
            SenterLog.logErrorWithTrace(TAG, "createChannel: ", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean isTelnetReady() {
        SenterLog.logDebug("mine", "destroyChannel");
        // Disconnects only a link that isSessionOpen found unconnected; the method returns true
        // either way.
        if (!channelCreated)
            link.disconnect();
        return true;
    }

    @Override
    public boolean isWifiReady() {
        return link.isConnected();
    }

    @Override
    public OnuConst.ErrorNO setPonType(OnuConst.PonType ponType, boolean restoreConfiguration) {
        SenterLog.logDebug(TAG, "OnuHelperPda init: restoreConfiguration-->" + restoreConfiguration);
        BoxCommand.BoxDeviceInfo boxDeviceInfo = fetchDeviceInfo(link);
        // A null result means timeout, a decode failure or an I/O error, and it returns
        // FAIL_BOX_BOOT_ERROR1 before the heartbeat flag or the manager is touched.
        if (boxDeviceInfo == null) return OnuConst.ErrorNO.FAIL_BOX_BOOT_ERROR1;
        // A null ponType turns the heartbeat flag off; the value is still passed to the manager.
        heartbeatEnabled = (ponType != null);
        return channel.applyPonConfig(ponType, restoreConfiguration, null);
    }

    /**
     * Writes the deviceInfo frame and waits up to 60000 ms for a reply, which is decoded from
     * JSON. On success it saves the fields and syncs the clock before returning. It returns null
     * on a decode failure, an IOException or an interruption.
     */
    private BoxCommand.BoxDeviceInfo fetchDeviceInfo(Transport link) {
        SenterLog.logDebug("OnuHelperBt", "获取Box的设备信息");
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
            // The time frame goes out on the field link, which setPonType also passes in as the
            // parameter.
            syncTime(this.link);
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

        // Only writes the frame and reads no reply; a write failure is just logged, so
        // fetchDeviceInfo still returns the info.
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
            // For firmware version "1.2", speetSoftVer stores "Ver1.2" and firmwareSystemVersion
            // stores "1.2". apply() saves asynchronously, and any exception is logged and
            // swallowed.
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
}
