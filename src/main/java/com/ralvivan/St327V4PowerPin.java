/*
 * Lists the board's sysfs nodes, each built from a directory prefix plus a key, and lets callers
 * switch them through ConfigOption. A write goes straight to the node file with a value chosen per
 * pin. A read checks the node file only for three pins. The other pins are looked up in the shared
 * sysNodes text list, and they report false while that list is empty.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum St327V4PowerPin implements ConfigOption {
    // 电池电压
    XT_VBAT_OUT_EN("/sys/devices/soc/soc:xt_dev/", "xt_vbat_out_en", "电池电压"),
    // 5V输出使能
    XT_OUT_5V_EN("/sys/devices/soc/soc:xt_dev/", "xt_out_5v_en", "5V电压"),
    // CPU1上电使能
    XT_GPIO_CPU1("/sys/devices/soc/soc:xt_dev/", "xt_gpio_cpu1", "CPU1上电使能"),
    // 红光上电使能
    XT_GPIO_REDLIGHT("/sys/devices/soc/soc:xt_dev/", "xt_gpio_redlight", "红光上电使能"),
    // ONU上电使能
    XT_DSL_VBAT_EN("/sys/devices/soc/soc:xt_dev/", "xt_dsl_vbat_en", "ONU上电使能"),
    // 寻迹上电使能
    XT_TRACKER_POWER_EN("/sys/devices/soc/soc:xt_dev/", "xt_tracker_power_en", "寻迹上电使能"),
    // 继电器2切换
    XT_TRACKER_EN("/sys/devices/soc/soc:xt_dev/", "xt_tracker_en", "继电器2切换"),
    // 继电器1切换
    XT_ADSL_EN("/sys/devices/soc/soc:xt_dev/", "xt_adsl_en", "继电器1切换"),
    // ID上电使能
    XT_ID_5V_EN("/sys/devices/soc/soc:xt_dev/", "xt_id_5v_en", "ID上电使能"),
    // AD Modem上电使能
    XT_ID_GPIO2("/sys/devices/soc/soc:xt_dev/", "xt_id_gpio2", "AD Modem上电使能"),
    // ID  GPIO1
    XT_ID_GPIO1("/sys/devices/soc/soc:xt_dev/", "xt_id_gpio1", "ID  GPIO1"),
    // 交换机电源使能
    XT_GPIO_SWITCH("/sys/devices/soc/soc:xt_dev/", "xt_gpio_switch", "交换机电源使能"),
    // CPU2上电使能
    XT_GPIO_CPU2("/sys/devices/soc/soc:xt_dev/", "xt_gpio_cpu2", "CPU2上电使能"),

    // SCAN 3V3 EN
    SCAN_POWER_EN("/sys/devices/soc/soc:scan_se955/", "power_status", "Scan 3v3 EN"),
    // SCAN START
    SCAN_START("/sys/devices/soc/soc:scan_se955/", "start_scan", "Scan start(手动刷新)"),
    // OTG
    XT_DEMO_OTG_EN("/sys/devices/soc/soc:xt_dev/", "xt_demo_otg_en", "OTG"),
    // GPIO90
    XT_GPIO_90("/sys/devices/soc/soc:xt_dev/", "xt_gpio90", "GPIO90"),
    // GPIO97
    XT_GPIO_97("/sys/devices/soc/soc:xt_dev/", "xt_gpio97", "GPIO97"),
    // 网卡开关
    XT_LAN_USB_SWITCH("/sys/devices/soc/soc:xt_dev/", "xt_lan_usb_switch", "网卡开关"),
    // 网卡开关3v3
    XT_LAN_3V3_EN("/sys/devices/soc/soc:xt_dev/", "xt_lan_3v3_en", "网卡开关3v3"),;

    /**
     * Holds text lines that isEnabled scans for each pin's key. It starts empty, and nothing in
     * this enum adds to it.
     */
    public static final List<String> sysNodes = new ArrayList<>();
    public final String path;
    public final String key;
    public final String label;

    St327V4PowerPin(String pathPrefix, String key, String label) {
        // The path is the prefix followed by the key. For example, XT_GPIO_90 gives the xt_dev
        // directory followed by xt_gpio90.
        this.path = pathPrefix + key;
        this.key = key;
        this.label = label;
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {
        String value;
        // SCAN_POWER_EN takes on or off. SCAN_START is inverted, so enabling it writes off. Every
        // other pin writes 1 or 0.
        if (SCAN_POWER_EN == this) {
            value = enabled ? "on" : "off";
        } else if (SCAN_START == this) {
            value = enabled ? "off" : "on";
        } else {
            value = enabled ? "1" : "0";
        }
        // getValue returns the full node path, so the chosen value is written to that file.
        SysFileUtil.writeFile(value, getValue());
    }

    @Override
    public synchronized boolean isEnabled() {
        // These three pins are read from their own node file and count as on only when the trimmed
        // content equals 1, ignoring case.
        if (this == XT_DSL_VBAT_EN || this == XT_TRACKER_POWER_EN || this == XT_TRACKER_EN) {
            return SysFileUtil.readFile(getValue()).trim().equalsIgnoreCase("1");
        }

        // The first non-empty line that contains the key decides, and it is on only if the line
        // ends with hi. For SCAN_POWER_EN, an earlier scan_en line ending with hi also returns
        // true, but one ending otherwise lets the scan go on.
        for (int i = 0; i < sysNodes.size(); i++) {
            String str = sysNodes.get(i);
            if (!TextUtils.isEmpty(str)) {
                if (str.contains(key)) {
                    return str.endsWith("hi");
                }
                if (this == SCAN_POWER_EN && str.contains("scan_en")) {
                    if (str.endsWith("hi")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public synchronized String getValue() {
        return path;
    }

    /**
     * Returns the display label, not the key field; for example, XT_DEMO_OTG_EN gives OTG.
     */
    @Override
    public String getKey() {
        return label;
    }
}
