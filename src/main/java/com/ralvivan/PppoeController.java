/*
 * Implements the PPPoE and network parts of the platform by running device shell commands through
 * ShellUtils and reading system properties through SystemProps, and supplies fixed values such as
 * a 9600 telephone baud rate and a port path. Dialing starts and stops an init service. State is
 * derived from the ppp0 operstate text together with that service's init property. Credentials
 * pass through a file written by setPppoeParams and parsed by getPppoeUserNameAndPassword. Status
 * icons are toggled by broadcasting intents. The class stays abstract, and hardware calls it does
 * not override still throw from UnsupportedPlatform.
 */
package com.ralvivan;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.util.ShellUtils;
import com.ralvivan.support.util.SenterLog;
import com.ralvivan.support.util.SystemProps;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

abstract class PppoeController extends DevicePlatform.UnsupportedPlatform {
    private static final String LOG_TAG = "SystemControl";
    /**
     * The shell commands and the credentials file path below are static and not reassigned in this
     * class, so every instance uses the same ones.
     */
    private static String DHCP_START_CMD = "start dhcpcd-eth";
    private static String PPPOE_INFO_PATH = "/data/data/com.android.providers.telephony/aimInfo";
    private static String PPP_OPERSTATE_CMD = "cat /sys/class/net/ppp0/operstate";
    private static String PPPOE_START_CMD = "start pppd_aim_pppoe";
    private static String PPPOE_STOP_CMD = "stop pppd_aim_pppoe";

    @Override
    public void startDhcp() {

        //  开启动态分配
        ShellUtils.runDeviceCommand(DHCP_START_CMD);
    }

    @Override
    public void startPppoeDial() {
        startPppoeProcess();
    }

    @Override
    public void stopPppoeDial() {
        stopPppoeProcess();
    }

    /**
     * Declared final, so subclasses cannot replace the property-based error code.
     */
    @Override
    public final int getPppoeError() {
        return getPppoeErrorCode();
    }

    /**
     * Declared final; a null Context returns silently, with no broadcast and no log.
     */
    @Override
    public final void setPppoePicState(Context context, boolean isShowPic) {
        if (context == null) return;
        Intent intent = new Intent("android.intent.action.pppoe");
        intent.putExtra("ShowPppoe", isShowPic);
        context.sendBroadcast(intent);
        if (SenterLog.isEnabled()) {
            SenterLog.logVerbose("网络", isShowPic ? "PPPOE图标 显示" : "PPPOE图标 隐藏");
        }
    }

    @Override
    public final void setNetcardPicState(Context context, boolean isShowPic) {
        if (context == null) return;
        Intent intent = new Intent("android.intent.action.netcard");
        intent.putExtra("ShowNetcard", isShowPic);
        context.sendBroadcast(intent);
        if (SenterLog.isEnabled()) {
            SenterLog.logVerbose("网络", isShowPic ? "网卡图标 显示" : "网卡图标 隐藏");
        }
    }

    @Override
    public final void setPppoeParams(String accountName, String password) {
        // The > redirect overwrites the file. Once the shell strips the quotes, the file holds a
        // single line user NAME password PASS, which is the form getPppoeUserNameAndPassword
        // parses.
        ShellUtils.runDeviceCommand("echo user " + shellQuote(accountName) + " password " + shellQuote(password) + " >" + PPPOE_INFO_PATH);
    }

    //  以单引号包裹参数，防止shell注入
    private static String shellQuote(String value) {
        // String.valueOf turns null into the text null. Each embedded quote becomes '\'' (close,
        // escaped quote, reopen), so it's becomes 'it'\''s'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public Set<DeviceProfile.TestType> checkCurrentFunctionsCollisionWith(DeviceProfile.TestType testType) {
        // A new empty set is wrapped read-only, so callers see no clashing tests and cannot add to
        // it.
        return Collections.unmodifiableSet(new HashSet<DeviceProfile.TestType>());
    }

    interface ToggleSetting {

        /**
         * The result is a boxed Boolean, so using it directly in a condition unboxes it and needs
         * a non-null value.
         */
        Boolean isChecked();

        void setChecked(boolean mode);

        String getDisplayName();

        /**
         * Rules that turn a current boolean into a new one: KEEP returns the input, INVERT returns
         * its negation, and FORCE_ON always returns true.
         */
        static enum ToggleMode {
            KEEP {
                @Override
                public boolean apply(boolean input) {
                    return input;
                }
            },

            INVERT {
                @Override
                public boolean apply(boolean input) {
                    return input ? false : true;
                }
            },

            FORCE_ON {
                @Override
                public boolean apply(boolean input) {
                    return true;
                }
            };

            public abstract boolean apply(boolean input);
        }
    }

    /**
     * The branches are tried in order, so operstate output containing unknown counts as dialled
     * (1) whatever the property says. Otherwise a running service gives 2, and a stopped or empty
     * property gives 3. Any other property value gives -1.
     */
    @Override
    public int checkPppoeState() {
        int m_state = 0;
        // Shell debug output is turned off for these reads and cleared afterwards; the pair
        // surrounds every branch below.
        ShellUtils.setDebugEnabled(false);
        // The toString of the returned list is searched, so a match anywhere in the command output
        // counts.
        String statusFlag = ShellUtils.runDeviceCommand(PPP_OPERSTATE_CMD).toString();
        String errString = SystemProps.getSysProp("init.svc.pppd_aim_pppoe");
        if (statusFlag.contains("unknown")) {
            //  PppoeState:拨号成功
            m_state = 0x001;
            if (SenterLog.isEnabled()) {
                SenterLog.logVerbose("checkPPPoEState", "Pppoe状态值：PPPOE_DIALSUC");
            }
        } else if (errString.contains("running") && !statusFlag.contains("unknown")) {
            //  PppoeState:正在拨号
            m_state = 0x002;
            if (SenterLog.isEnabled()) {
                SenterLog.logVerbose("checkPPPoEState", "Pppoe状态值：PPPOE_DIALING");
            }
        } else if (errString.contains("stopped") || errString.isEmpty()) {
            //  PppoeState:未拨号
            m_state = 0x003;
            if (SenterLog.isEnabled()) {
                SenterLog.logVerbose("checkPPPoEState", "Pppoe状态值：PPPOE_NODIAL");
            }
        } else {
            //  PppoeState:异常状态
            for (int i = 0; i < 100; i++) {
                if (SenterLog.isEnabled()) {
                    SenterLog.logError2(LOG_TAG, "PPPoEState 当前出现不应出现的值  -1");
                }
            }
            m_state = -1;
        }
        ShellUtils.clearDebugEnabled();
        if (SenterLog.isEnabled()) {
            SenterLog.logVerbose("checkPPPoEState", "Pppoe状态值" + m_state + " {Pppoe状态文件内容:" + statusFlag + " 系统属性内容:" + errString + "}");
        }
        return m_state;
    }

    @Override
    public boolean checkEth0Powered() {
        boolean isPowered = false;
        ShellUtils.setDebugEnabled(false);
        //  检查网卡的驱动情况
        List<String> ethers = ShellUtils.runDeviceCommand("cat /proc/net/dev|busybox grep eth0|busybox awk '{ print $1}'");
        ShellUtils.clearDebugEnabled();
        //  找出eth0结果
        for (int i = 0; i < ethers.size(); i++) {
            String r = ethers.get(i).trim();
            if (r.startsWith("eth0")) {
                isPowered = true;
                break;
            }
        }
        if (SenterLog.isEnabled()) {
            SenterLog.logVerbose("checkEth0Powered", "检测到网卡 " + (isPowered ? "已" : "未") + " 加电：");
        }
        return isPowered;
    }

    private void startPppoeProcess() {
        ShellUtils.runDeviceCommand(PPPOE_START_CMD);
    }

    private int getPppoeErrorCode() {
        int errorCode = 0;
        ShellUtils.setDebugEnabled(false);
        String errString = SystemProps.getSysProp("net.gprs.ppp-exit").trim();
        ShellUtils.clearDebugEnabled();
        // The length check rules out the empty string, which [0-9]* would otherwise match. For
        // example, 16 gives 16, while 16a or an empty property gives 0.
        if (errString.length() > 0 && NUMERIC_PATTERN.matcher(errString).matches()) {
            errorCode = Integer.parseInt(errString);
        }
        if (SenterLog.isEnabled()) {
            SenterLog.logDebug(LOG_TAG, "检查pppoe错误码:" + errorCode + " raw:" + errString);
        }
        return errorCode;
    }

    private void stopPppoeProcess() {
        ShellUtils.runDeviceCommand(PPPOE_STOP_CMD);
    }

    /**
     * This instance field is declared after the methods that use it, but it is set during
     * construction, before any method can run.
     */
    private Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]*");

    @Override
    public String[] getPppoeUserNameAndPassword() {
        String[] user_info = new String[]{"", ""};
        String command = "cat " + PPPOE_INFO_PATH;
        List<String> user_password_info = ShellUtils.runDeviceCommand(command);
        // Drops leading lines that repeat the cat command itself, so the first remaining line is
        // the file content.
        while (user_password_info.size() > 0 && user_password_info.get(0).contains(command)) {
            user_password_info.remove(0);
        }
        // Every failure path returns null rather than the empty two-element array built above.
        if (user_password_info.size() == 0 || user_password_info.get(0) == null) return null;
        String str = user_password_info.get(0);
        if (!str.toUpperCase().contains("user".toUpperCase())) return null;
        // Whitespace runs collapse to single spaces, then exactly four tokens are required, with
        // keywords compared case-insensitively. For example, user acct1 password pw1 gives {acct1,
        // pw1}.
        String[] messagePart = str.replaceAll("\\s+", " ").split(" ");
        if (messagePart.length != 4) return null;
        if (!messagePart[0].toLowerCase().equals("user".toLowerCase())) return null;
        user_info[0] = messagePart[1];
        if (!messagePart[2].toLowerCase().equals("password".toLowerCase())) return null;
        user_info[1] = messagePart[3];
        return user_info;
    }

    /**
     * Only the first line containing = decides: the part between the first = and any next = is
     * tested for the character 1, so enable=1 and enable=10 give true and enable=0 gives false. A
     * line like enable= has no second part. Its index error is caught and the next line is tried.
     * No matching line gives false.
     */
    static boolean isFlagSetInFile(String filePath) {
        List<String> flags = ShellUtils.runDeviceCommand("cat " + filePath);
        for (int i = 0; i < flags.size(); i++) {
            try {
                String r = flags.get(i);
                if (r.contains("=")) {
                    String[] flagPart = r.split("=");
                    return flagPart[1].trim().contains("1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public int getTelephoneBaudRate() {
        // Replaces the throwing base version with a fixed rate of 9600.
        return 9600;
    }

    @Override
    public void initPlatform(Context applicationContext) {
    }

    @Override
    public boolean isTelephoneMicNeedPowerOn() {
        return false;
    }

    @Override
    public void prepare() {
    }

    @Override
    public String getPortPath() {
        // Supplies the one method UnsupportedPlatform leaves abstract, using a fixed device path.
        return "/dev/ttyHSL1";
    }

    @Override
    public void release() {
    }
}
