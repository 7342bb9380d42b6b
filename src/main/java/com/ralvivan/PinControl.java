/*
 * Enum of sysfs control nodes; each constant's path joins a directory and a node name. setEnabled
 * writes an on/off token into that node. isEnabled reads the node itself for three switches, and
 * for every other pin it searches the shared statusLines list, so it depends on that list having
 * been filled beforehand and returns false while it is empty.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum PinControl implements ConfigOption {
    XT_VBAT_OUT_EN("/sys/devices/soc/soc:xt_dev/", "xt_vbat_out_en", "电池电压"),
    XT_OUT_5V_EN("/sys/devices/soc/soc:xt_dev/", "xt_out_5v_en", "5V电压"),
    XT_GPIO_CPU1("/sys/devices/soc/soc:xt_dev/", "xt_gpio_cpu1", "CPU1上电使能"),
    XT_GPIO_REDLIGHT("/sys/devices/soc/soc:xt_dev/", "xt_gpio_redlight", "红光上电使能"),
    XT_DSL_VBAT_EN("/sys/devices/soc/soc:xt_dev/", "xt_dsl_vbat_en", "ONU上电使能"),
    XT_TRACKER_POWER_EN("/sys/devices/soc/soc:xt_dev/", "xt_tracker_power_en", "寻迹上电使能"),
    XT_TRACKER_EN("/sys/devices/soc/soc:xt_dev/", "xt_tracker_en", "继电器2切换"),
    XT_ADSL_EN("/sys/devices/soc/soc:xt_dev/", "xt_adsl_en", "继电器1切换"),
    XT_ID_5V_EN("/sys/devices/soc/soc:xt_dev/", "xt_id_5v_en", "ID上电使能"),
    XT_ID_GPIO2("/sys/devices/soc/soc:xt_dev/", "xt_id_gpio2", "AD Modem上电使能"),
    XT_ID_GPIO1("/sys/devices/soc/soc:xt_dev/", "xt_id_gpio1", "ID  GPIO1"),
    XT_GPIO_SWITCH("/sys/devices/soc/soc:xt_dev/", "xt_gpio_switch", "交换机电源使能"),
    XT_GPIO_CPU2("/sys/devices/soc/soc:xt_dev/", "xt_gpio_cpu2", "CPU2上电使能"),
    SCAN_POWER_EN("/sys/devices/soc/soc:scan_se955/", "power_status", "Scan 3v3 EN"),
    SCAN_START("/sys/devices/soc/soc:scan_se955/", "start_scan", "Scan start(手动刷新)"),
    XT_DEMO_OTG_EN("/sys/devices/soc/soc:xt_dev/", "xt_demo_otg_en", "OTG"),
    XT_GPIO_90("/sys/devices/soc/soc:xt_dev/", "xt_gpio90", "GPIO90"),
    XT_GPIO_97("/sys/devices/soc/soc:xt_dev/", "xt_gpio97", "GPIO97"),
    XT_LAN_USB_SWITCH("/sys/devices/soc/soc:xt_dev/", "xt_lan_usb_switch", "网卡开关"),
    XT_LAN_3V3_EN("/sys/devices/soc/soc:xt_dev/", "xt_lan_3v3_en", "网卡开关3v3");

    // 针脚状态行，包含节点名，末尾hi表示上电
    public static final List<String> statusLines = new ArrayList<String>();
    /**
     * Full node path, e.g. XT_GPIO_90 gives "/sys/devices/soc/soc:xt_dev/xt_gpio90".
     */
    public final String path;
    /**
     * Substring searched for in statusLines by isEnabled.
     */
    public final String nodeName;
    /**
     * Human-readable label returned by getKey.
     */
    public final String label;

    /**
     * The full path, used as the target for both writing and reading.
     */
    @Override
    public synchronized String getValue() {
        return this.path;
    }

    @Override
    public String getKey() {
        return this.label;
    }

    PinControl(String path, String nodeName, String label) {
        this.path = path + nodeName;
        this.nodeName = nodeName;
        this.label = label;
    }

    @Override
    public synchronized void setEnabled(boolean on) {
        String value;
        // SCAN_POWER_EN writes "on"/"off". SCAN_START is inverted: setEnabled(true) writes "off"
        // and false writes "on". Every other pin writes "1"/"0".
        if (SCAN_POWER_EN == this) {
            value = on ? "on" : "off";
        } else if (SCAN_START == this) {
            value = !on ? "on" : "off";
        } else {
            value = on ? "1" : "0";
        }
        SysFileUtil.writeFile(value, this.getValue());
    }

    @Override
    public synchronized boolean isEnabled() {
        if (this == XT_DSL_VBAT_EN || this == XT_TRACKER_POWER_EN || this == XT_TRACKER_EN) {// 这几个开关需要读取文件来分辨开关状态
            String expected = "1";
            if (TextUtils.isEmpty(expected)) {
                throw new IllegalArgumentException("aim can't be null or blank");
            }
            // The trimmed node content is compared with "1", ignoring case; any other content,
            // such as "0", gives false.
            String result = SysFileUtil.readFile(getValue()).trim();
            return expected.equalsIgnoreCase(result);
        } else {// 其余针脚从状态行中查找
            // The first line containing nodeName decides the result, false unless it ends with
            // "hi". For SCAN_POWER_EN, an earlier line containing "scan_en" and ending with "hi"
            // returns true; otherwise the search goes on.
            for (int i = 0; i < statusLines.size(); i++) {
                String line = statusLines.get(i);
                if (!TextUtils.isEmpty(line)) {
                    if (line.contains(nodeName)) {
                        return line.endsWith("hi");//line包含对应的nodeName字符串末尾hi表示上电
                    } else if (this == SCAN_POWER_EN && line.contains("scan_en")) {
                        if (line.endsWith("hi")) {
                            return true;// hi表示上电
                        }
                    }

                }

            }
        }
        // Reached when no line matches or the list is empty.
        return false;
    }
}
