/*
 * Maps each hardware control line to one file under a single sysfs folder and switches or reads it
 * through that file. Each constant joins its folder and file name into path once, in the
 * constructor. getValue returns that path and getKey returns the name, as ConfigOption asks.
 * setEnabled and isEnabled copy the path while holding the constant's own lock and then do the
 * file I/O outside that lock, so a slow read or write does not keep the lock held.
 */
package com.ralvivan;

/*
 * GPIO 引脚
 * 定义IO操作的路径与引脚名
 * */
public enum GpioPin implements ConfigOption {
    /**
     * Folder and file name are joined with no separator added, so the folder must end with a
     * slash; here path becomes /sys/senter_ctrl/3v3_en.
     */
    _3V3_EN("/sys/senter_ctrl/", "3v3_en", "3v3_en"),
    _5IN1_GPIO("/sys/senter_ctrl/", "5in1_gpio", "5in1_gpio"),
    _5IN_BAT_EN("/sys/senter_ctrl/", "5in_bat_en", "5in_bat_en"),
    BACK_5V_EN("/sys/senter_ctrl/", "back_5v_en", "back_5v_en"),
    BACK_GPIO1("/sys/senter_ctrl/", "back_gpio1", "back_gpio1"),
    BACK_GPIO2("/sys/senter_ctrl/", "back_gpio2", "back_gpio2"),
    BAT_BACK_EN("/sys/senter_ctrl/", "bat_back_en", "bat_back_en"),
    CHG_EN1("/sys/senter_ctrl/", "chg_en1", "chg_en1"),
    DEMO_OTG_EN("/sys/senter_ctrl/", "demo_otg_en", "demo_otg_en"),
    GPIO_REDLIGHT("/sys/senter_ctrl/", "gpio_redlight", "gpio_redlight"),
    LAN1_3V3_EN("/sys/senter_ctrl/", "lan1_3v3_en", "lan1_3v3_en"),
    LAN1_SW("/sys/senter_ctrl/", "lan1_sw", "lan1_sw"),
    OPT_EN("/sys/senter_ctrl/", "opt_en", "opt_en"),
    SCAN_EN("/sys/senter_ctrl/", "scan_en", "scan_en"),
    UART4_3V3_EN("/sys/senter_ctrl/", "uart4_3v3_en", "uart4_3v3_en"),
    USB_SEL("/sys/senter_ctrl/", "usb_sel", "usb_sel"),
    USB_SS_EN("/sys/senter_ctrl/", "usb_ss_en", "usb_ss_en"),
    USW_PD("/sys/senter_ctrl/", "usw_pd", "usw_pd"),
    USW_SEL("/sys/senter_ctrl/", "usw_sel", "usw_sel"),
    WIFI_PWR_EN("/sys/senter_ctrl/", "wifi_pwr_en", "wifi_pwr_en");

    public final String path;
    public final String name;

    GpioPin(String folder, String fileName, String name) {
        this.path = folder + fileName;
        this.name = name;
    }

    @Override
    public synchronized String getValue() {
        return path;
    }

    @Override
    public String getKey() {
        return name;
    }

    @Override
    public void setEnabled(boolean enable) {
        String status = enable ? "1" : "0";
        String fullName = null;
        synchronized (this) {
            fullName = path;
        }
        SysFileUtil.writeFile(status, fullName);
    }

    @Override
    public boolean isEnabled() {
        String fullName = null;
        synchronized (this) {
            fullName = path;
        }
        // Only a read result exactly equal to 1 counts as enabled; null, 0 or any other text gives
        // false.
        return "1".equalsIgnoreCase(SysFileUtil.readFile(fullName));
    }
}
