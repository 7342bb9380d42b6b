/*
 * Maps each board control line to a sysfs node path and switches it by writing a text value to
 * that file. The enabled state is read from the shared readLines list instead of the node itself:
 * the first line that contains the node's name decides. This enum only reads that list, so
 * isEnabled returns false until lines have been added to it.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum PowerControlPin implements ConfigOption {
    XT_VBAT_OUT_EN("/sys/devices/soc.0/xt_dev.68/", "xt_vbat_out_en", "电池电压"),
    XT_OUT_5V_EN("/sys/devices/soc.0/xt_dev.68/", "xt_out_5v_en", "5V电压"),
    XT_GPIO_CPU1("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_cpu1", "CPU1上电使能"),
    XT_GPIO_REDLIGHT("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_redlight", "红光上电使能"),
    XT_DSL_VBAT_EN("/sys/devices/soc.0/xt_dev.68/", "xt_dsl_vbat_en", "ONU上电使能"),
    XT_TRACKER_POWER_EN("/sys/devices/soc.0/xt_dev.68/", "xt_tracker_power_en", "寻迹上电使能"),
    XT_TRACKER_EN("/sys/devices/soc.0/xt_dev.68/", "xt_tracker_en", "继电器2切换"),
    XT_ADSL_EN("/sys/devices/soc.0/xt_dev.68/", "xt_adsl_en", "继电器1切换"),
    XT_ID_5V_EN("/sys/devices/soc.0/xt_dev.68/", "xt_id_5v_en", "ID上电使能"),
    XT_ID_GPIO2("/sys/devices/soc.0/xt_dev.68/", "xt_id_gpio2", "AD Modem上电使能"),
    XT_ID_GPIO1("/sys/devices/soc.0/xt_dev.68/", "xt_id_gpio1", "ID  GPIO1"),
    XT_GPIO_SWITCH("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_switch", "交换机电源使能"),
    XT_GPIO_CPU2("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_cpu2", "CPU2上电使能"),

    SCAN_POWER_EN("/sys/devices/soc.0/scan_se955.71/","power_status","Scan 3v3 EN"),
    SCAN_START("/sys/devices/soc.0/scan_se955.71/","start_scan","Scan start(手动刷新)"),

    XT_DEMO_OTG_EN("/sys/devices/soc.0/xt_dev.68/","xt_demo_otg_en","OTG"),
    XT_LAN_USB_SWITCH("/sys/devices/soc.0/xt_dev.68/","xt_lan_usb_switch","网卡开关"),
    XT_LAN_3V3_EN("/sys/devices/soc.0/xt_dev.68/","xt_lan_3v3_en","网卡开关3v3");
    public final String path;
    public final String nodeName;
    public final String description;
    /**
     * Static and shared by every constant; a plain ArrayList that is read under each constant's
     * own lock, not a common one.
     */
    public final static List<String> readLines = new ArrayList<String>();

    PowerControlPin(String path, String fileName, String description) {
        // The full file path is directory plus node name, e.g.
        // "/sys/devices/soc.0/xt_dev.68/xt_vbat_out_en".
        this.path = path + fileName;
        this.nodeName = fileName;
        this.description = description;
    }

    @Override
    public synchronized void setEnabled(boolean Enabled) {
        String Valuess = "";

        // SCAN_POWER_EN writes "on"/"off". SCAN_START is inverted, writing "off" when enabled and
        // "on" when disabled. Every other pin writes "1" or "0".
        if (this == SCAN_POWER_EN) {
            Valuess = Enabled ? "on" : "off";
        } else if (this == SCAN_START) {
            Valuess = Enabled ? "off" : "on";
        } else {
            Valuess = Enabled ? "1" : "0";
        }
        // The method is already synchronized on this constant, so this block re-enters the same
        // monitor and adds no further exclusion.
        synchronized (this) {
            //资源独占:这里使用
            SysFileUtil.writeFile(Valuess, path);
        }

    }

    @Override
    public synchronized String getValue() {
        // Returns the full node path, not the current value.
        return path;
    }


    @Override
    public synchronized boolean isEnabled() {
        // Empty lines are skipped. The first line containing nodeName returns whether it ends with
        // "hi", so a matching line ending in anything else gives false even if a later line would
        // match.
        for (int i = 0; i < readLines.size(); i++) {
            String s = readLines.get(i);
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (s.contains(nodeName)) {
                return s.endsWith("hi");
            } else if (this == SCAN_POWER_EN) {
                // For SCAN_POWER_EN only, a line containing "scan_en" and ending in "hi" also
                // counts as enabled.
                if (s.contains("scan_en") && s.endsWith("hi")) {
                    return true;
                }
            }
        }
        // 没有找到返回false
        return false;
    }

    @Override
    public String getKey() {
        return description;
    }

}
