/*
 * Drives one device platform by writing on/off strings to /proc and /sys control nodes and by
 * running shell scripts, for modem, PON, LED, netcard and barcode-scanner power. Netcard start and
 * release wait for eth0, then take the MAC from the net.nc.mac property, bring eth0 down, set that
 * MAC and bring it back up. initPlatform must run first: it writes a MAC built from the serial
 * number and device id into that property. If the property is still not 12 characters, a
 * time-based fallback MAC is generated and stored instead.
 */
package com.ralvivan;

import android.content.Context;
import android.os.SystemClock;

import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.util.BusyBox;
import com.ralvivan.support.util.DeviceIdentity;
import com.ralvivan.support.util.SenterLog;
import com.ralvivan.support.util.ShellUtils;
import com.ralvivan.support.util.SystemProps;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class SysctlDeviceControl extends PppoeController {
    private final String LOG_TAG2 = "SYSCTL_7627";
    public static final String MAC_PREFIX = "D8800F";
    public static final String MAC_PROP = "net.nc.mac";

    protected SysctlDeviceControl() {
        super();
    }

    @Override
    public void modemPowerOn() {
        ShellUtils.runDeviceCommand("echo on > /proc/usb_dc");
    }

    @Override
    public void ponPowerOn() {
        ShellUtils.runDeviceCommand("echo on > /proc/gpio16_ctl");
    }

    @Override
    public void ponPowerOff() {
        ShellUtils.runDeviceCommand("echo off > /proc/gpio16_ctl");
    }

    @Override
    public void modemPowerOff() {
        ShellUtils.runDeviceCommand("echo off > /proc/usb_dc");
    }

    @Override
    public void startNetcard() {
        // The script runs first, so the interface exists before the MAC-assigning wait loop polls
        // for it.
        ShellUtils.runDeviceCommand("/system/etc/openlan.sh");
        startPppoeProcess();
    }

    @Override
    public void stopNetcard() {
        ShellUtils.runDeviceCommand("/system/etc/closelan.sh");
    }

    @Override
    public final void redLightOn() {
        ShellUtils.runDeviceCommand("echo on > /proc/gpio13_ctl");
    }

    @Override
    public final void redLightOff() {
        ShellUtils.runDeviceCommand("echo off > /proc/gpio13_ctl");
    }

    @Override
    public boolean isPrivateStorageAvailable() {
        return isSupportedByDevice();
    }

    @Override
    public boolean isSupportedByDevice() {
        // Power is reported on when a line whose key contains "usb dc value" (any case) has a
        // value containing "1", e.g. "usb dc value=1" gives true; if no line matches, the result
        // is false.
        List<String> sh_str = ShellUtils
                .runDeviceCommand("cat /proc/usb_dc");// 获取电源状态
        for (int i = 0; i < sh_str.size(); i++) {
            try {
                String[] tmp = sh_str.get(i).split("=");
                if (tmp[0].toLowerCase(Locale.ENGLISH).contains(
                        "usb dc value".toLowerCase(Locale.ENGLISH))) {
                    // A line without "=" makes tmp[1] throw; the catch skips that line and the
                    // scan goes on.
                    return tmp[1].contains("1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void lookforOn() {
        ShellUtils.runDeviceCommand("echo on > /proc/gpio12_ctl");
    }

    @Override
    public void lookforOff() {
        ShellUtils.runDeviceCommand("echo off > /proc/gpio12_ctl");
    }

    @Override
    public void release() {
        startPppoeProcess();
    }

    // waits for the netcard to come up, then assigns its MAC address once
    private void startPppoeProcess() {
        // Up to 9 polls 600 ms apart, so about 5.4 s of sleeping at most; it sleeps even after the
        // last failed poll.
        final int max_retry = 9;
        final long delay = 600;
        Thread thread = Thread.currentThread();
        // The interrupt flag is cleared so sleep is not cut short, then restored in finally so
        // callers still see any interrupt.
        boolean interrupted = Thread.interrupted();
        try {
            for (int i = 0; i < max_retry; i++) {
                if (checkEth0Powered()) {
                    getPppoeErrorCode();
                    break;
                }
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted)
                thread.interrupt();
        }
    }

    /**
     * All three steps always run, even if one fails; the result is true only when down,
     * set-address and up all succeed.
     */
    private boolean getPppoeErrorCode() {
        String mac = stopPppoeProcess();
        if (SenterLog.isEnabled()) {
            SenterLog.logVerbose(LOG_TAG2, "当前取到的MAC地址为" + mac);
        }

        boolean downRes = BusyBox.Eth0.Eth0Control.down();

        boolean setHwAddrRes = BusyBox.Eth0.Eth0Control.setHwAddress(mac);

        // Short pause between setting the address and bringing the interface back up.
        SystemClock.sleep(100);

        boolean upRes = BusyBox.Eth0.Eth0Control.up();

        boolean allRes = downRes && setHwAddrRes && upRes;

        return allRes;
    }

    private String stopPppoeProcess() {

        String mac;

        mac = SystemProps.getSysProp(MAC_PROP);// 获得节点中已经有的值

        // Fallback when the property is unset or malformed: the time in ms modulo 10000, made
        // even. For example, 1235 becomes 1236, giving D8800F111236, and 9999 becomes 9998, so it
        // stays four digits.
        if (null == mac || mac.length() != 12) {// 配置中没有读到网卡
            Long id = new Date().getTime() % 10000;
            if (id % 2 > 0) {
                if (id != 9999) {
                    id++;
                } else {
                    id--;
                }
            }
            mac = MAC_PREFIX + "11" + String.format("%04d", id);

            // The generated MAC is stored, so later calls reuse it instead of making a new one.
            ShellUtils.runDeviceCommand("setprop " + MAC_PROP + " " + mac);
        }

        return mac;
    }

    @Override
    public void initPlatform(Context appConetxt) {
        // Fixed 5 s delay before the property is written. The serial-based MAC is 12 characters,
        // so once it is set, the following read keeps it and skips the fallback.
        SystemClock.sleep(5000);
        setMacProp(appConetxt);
        stopPppoeProcess();

    }

    private void setMacProp(Context appConetxt) {
        String mac = buildMacFromSerial(appConetxt);
        ShellUtils.runDeviceCommand("setprop " + MAC_PROP + " " + mac);
    }

    private String buildMacFromSerial(Context appConetxt) {
        // Serial "XYA71234" gives crc "A7" and tail "1234". Device id ending "5678" gives "5678".
        // 0xA7 & 0xfe = 0xa6, so the result is "2412345678A6", always 12 characters.
        String SnTail = SystemProps.getSysProp("ro.serialno").trim();// 获取序列号
        if (SnTail == null || SnTail.length() < 6)
            throw new IllegalStateException("cannot get seialno");
        // The two characters before the last four must be hex, or Integer.valueOf throws
        // NumberFormatException.
        String crc = SnTail.substring(SnTail.length() - 6, SnTail.length() - 4);
        SnTail = SnTail.substring(SnTail.length() - 4);

        String meidTail = DeviceIdentity.getDeviceId2(appConetxt);
        if (meidTail.length() < 4)
            throw new IllegalStateException("cannot get meid");
        meidTail = meidTail.substring(meidTail.length() - 4);

        // The mask clears the lowest bit of that byte.
        int crcHex = Integer.valueOf(crc, 16) & 0xfe;
        crc = String.format("%02x", crcHex);

        return ("24" + SnTail + meidTail + crc).toUpperCase(Locale.ENGLISH)
                .trim();
    }

    @Override
    public DeviceProfile.TestDevice getBarcodeScannerHandle() {
        // Only these three models get the scanner; any other model throws.
        switch (DeviceProfile.getInstance().getProductModel()) {
            case ST306B:
            case ST307:
            case ST317:
                return scanner;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public StNetCfgInfo getNetCardConfigInfo() {
        // This platform supplies no netcard config, so callers get null.
        return null;
    }



    @Override
    public String getPortPath() {
        return "/dev/ttyHSL1";
    }

    @Override
    public String getPonSerialPortPath() {
        return "/dev/ttyMSM2";
    }

    @Override
    public int getMaxPortCount() {
        return 1;
    }

    /**
     * The scanner is controlled through sysfs nodes: power_status switches power and start_scan
     * starts or stops a scan. The session flag is set by getSupportedTypes, cleared by release,
     * and reported by isReady.
     */
    DeviceProfile.TestDevice scanner = new DeviceProfile.TestDevice() {

        @Override
        public void start() {
            ShellUtils
                    .runDeviceCommand("echo on > /sys/devices/platform/scan_se955/power_status");

        }

        @Override
        public void stop() {

            ShellUtils
                    .runDeviceCommand("echo off > /sys/devices/platform/scan_se955/power_status");

        }

        @Override
        public void reset() {
            ShellUtils
                    .runDeviceCommand("echo on > /sys/devices/platform/scan_se955/start_scan");
        }

        @Override
        public void cancel() {
            ShellUtils
                    .runDeviceCommand("echo off >/sys/devices/platform/scan_se955/start_scan");
        }

        @Override
        public Set<DeviceProfile.TestType> getSupportedTypes() {
            // Calling this marks the session active; the returned set is always empty.
            sessionActive = true;
            return new HashSet<DeviceProfile.TestType>();
        }

        @Override
        public boolean isReady() {
            return sessionActive;
        }

        @Override
        public void release() {
            sessionActive = false;
        }

        @Override
        public com.ralvivan.DeviceProfile.TestDevice.TriggerSession getSession() {
            return trigger;
        }

        private boolean sessionActive = false;

        @Override
        public String getName() {
            return "/dev/ttyHS1";
        }

        @Override
        public int getCode() {
            return 9600;
        }

        // The trigger is fixed to pin mode: it cannot be changed, always reports inactive, and
        // close does nothing.
        TriggerSession trigger = new TriggerSession() {

            @Override
            public TriggerType getType() {
                return TriggerType.TriggerByPin;
            }

            @Override
            public void setType(TriggerType type) throws IOException {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isActive() {
                return false;
            }

            @Override
            public void close() {

            }

        };

    };

	/**
	 * No duplex PON port on this platform: the path is null, the rate is 0, and the power calls do
	 * nothing.
	 */
	@Override
	public String getDuplexPonSerialPortPath() {
		return null;
	}

	@Override
	public int getDuplexPonBaudRate() {
		return 0;
	}

	@Override
	public void duplexPonPowerOn() {
		
	}

	@Override
	public void duplexPonPowerOff() {
		
	}

}
