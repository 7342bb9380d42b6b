/*
 * Maps each switchable hardware line to a sysfs file, built from a base directory plus a node
 * name, with a display label. setEnabled turns a line on or off by writing a command string to
 * that file. Reading state does not touch the file: isEnabled searches the shared allLines text
 * for the node name and treats a line ending in "hi" as on. Each constant locks on itself for both
 * writes and reads.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum LightSwitch implements ConfigOption {
    XT_VBAT_OUT_EN("/sys/devices/soc.0/xt_dev.68/", "xt_vbat_out_en","电池电压"),
    XT_OUT_5V_EN("/sys/devices/soc.0/xt_dev.68/", "xt_out_5v_en","5V电压"),
    XT_GPIO_CPU1("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_cpu1","CPU1上电使能"),
    XT_GPIO_REDLIGHT("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_redlight","红光上电使能"),
    XT_DSL_VBAT_EN("/sys/devices/soc.0/xt_dev.68/", "xt_dsl_vbat_en","ONU上电使能"),
    XT_TRACKER_POWER_EN("/sys/devices/soc.0/xt_dev.68/", "xt_tracker_power_en","寻迹上电使能"),
    XT_TRACKER_EN("/sys/devices/soc.0/xt_dev.68/", "xt_tracker_en","继电器2切换"),
    XT_ADSL_EN("/sys/devices/soc.0/xt_dev.68/", "xt_adsl_en","继电器1切换"),
    XT_ID_5V_EN("/sys/devices/soc.0/xt_dev.68/", "xt_id_5v_en","ID上电使能"),
    XT_ID_GPIO2("/sys/devices/soc.0/xt_dev.68/", "xt_id_gpio2","AD Modem上电使能"),
    XT_ID_GPIO1("/sys/devices/soc.0/xt_dev.68/", "xt_id_gpio1","ID  GPIO1"),
    XT_GPIO_SWITCH("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_switch","交换机电源使能"),
    XT_GPIO_CPU2("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_cpu2","CPU2上电使能"),
    SCAN_POWER_EN("/sys/devices/soc.0/scan_se955.69/", "power_status","Scan 3v3 EN"),
    SCAN_START("/sys/devices/soc.0/scan_se955.69/", "start_scan","Scan start(手动刷新)"),


    XT_DEMO_OTG_EN("/sys/devices/soc.0/xt_dev.68/", "xt_demo_otg_en","OTG"),
    XT_LAN_USB_SWITCH("/sys/devices/soc.0/xt_dev.68/", "xt_lan_usb_switch","网卡开关"),
    XT_LAN_3V3_EN("/sys/devices/soc.0/xt_dev.68/", "xt_lan_3v3_en","网卡开关3v3");

    /**
     * Shared status text for every constant; isEnabled returns false for all of them while this
     * list is empty.
     */
    public final static List<String> allLines = new ArrayList<String>();
    public final String path;
    public final String node;
    public final String label;

    @Override
    public void setEnabled(boolean enabled) {
        String cmd;
        synchronized (this) {

            // Commands per node: SCAN_POWER_EN takes "on"/"off", SCAN_START is inverted so that
            // enabled writes "off", and every other node takes "1"/"0".
            if (SCAN_POWER_EN == this) {
                cmd = enabled ? "on" : "off";
            } else if (SCAN_START == this) {
                cmd = enabled ? "off" : "on";
            } else {
                cmd = enabled ? "1" : "0";
            }

            SysFileUtil.writeFile(cmd, getValue());
        }


    }

    private LightSwitch(final String nodeBase, final String node,final String label) {
        // For example, XT_OUT_5V_EN gets the path /sys/devices/soc.0/xt_dev.68/xt_out_5v_en, which
        // setEnabled writes to through getValue.
        this.path = nodeBase + node;
        this.node = node;
        this.label=label;
    }

    @Override
    public synchronized String getValue() {
        return path;
    }

    @Override
    public synchronized boolean isEnabled() {
        for (int i = 0; i < allLines.size(); i++) {
            final String line = allLines.get(i);
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // The first non-empty line containing the node decides the result, so later lines are
            // never consulted; matching is by substring, not by whole word.
            if (line.contains(node)) {
                if (line.endsWith("hi")) {
                    return true;
                }
                return false;
            }
            // SCAN_POWER_EN also counts as on for a "scan_en" line ending in "hi", but only if
            // that line comes before any line naming its own node.
            if (SCAN_POWER_EN == this) {
                if (line.contains("scan_en")) {
                    if (line.endsWith("hi")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String getKey() {
        return label;
    }



}
