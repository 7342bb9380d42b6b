/*
 * Wraps one switchable control as a ConfigOption. The control is either a fixed extended pin,
 * reached through /sys/extend_gpio, or a plain file whose text "1" or "0" gives its state. For an
 * extended pin, the pin number is first written to /sys/extend_gpio/gpio and only then is
 * /sys/extend_gpio/value written or read, so that order must stay. listDir supplies the sorted
 * directory listings from which file-based ports are built.
 */
package com.ralvivan;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class GpioPort implements ConfigOption {

    public GpioPort(GpioPin pin) {
        this.file = null;
        this.pinName = pin.name();
        this.label = pin.name();
        this.gpioNumber = pin.number;
        this.extended = true;
    }

    /**
     * The file must have a parent path, because getParent returning null would make endsWith
     * throw.
     */
    public GpioPort(File file) {
        this.file = file;
        String label;
        // The label prefix comes from the parent directory. For example, ".../yc1021/power" gets
        // the label "BT_power", a file under sim_interface gets "SIM_", and any other file keeps
        // its plain name.
        if (file.getParent().endsWith("yc1021")) {
            label = "BT_" + file.getName();
        } else if (file.getParent().endsWith("sim_interface")) {
            label = "SIM_" + file.getName();
        } else {
            label = file.getName();
        }
        this.label = label;
        this.pinName = file.getName();
        this.gpioNumber = 0;
        this.extended = false;
    }

    public final File file;
    public final String pinName;
    public final String label;
    public final int gpioNumber;
    public final boolean extended;

    @Override
    public void setEnabled(boolean b) {
        String value = (b ? "1" : "0");
        if (extended) {
            // Selecting the pin number must come before the value write, which applies to
            // whichever pin was last selected.
            SysFileUtil.writeFile(String.valueOf(gpioNumber), "/sys/extend_gpio/gpio");
            SysFileUtil.writeFile(value, "/sys/extend_gpio/value");
        } else {
            if (extended) {
                throw new IllegalStateException("扩展GPIO接口不支持");
            }
            SysFileUtil.writeFile(value, file.getAbsolutePath());
        }
    }

    @Override
    public boolean isEnabled() {
        if (extended) {

            SysFileUtil.writeFile(String.valueOf(gpioNumber), "/sys/extend_gpio/gpio");
            // A missing or unreadable file reads as "", so the port reports disabled.
            return "1".equalsIgnoreCase(
                    SysFileUtil.readFile("/sys/extend_gpio/value")
            );
        } else if (extended) {
            throw new IllegalStateException("扩展GPIO接口不支持");
        }
        return "1".equalsIgnoreCase(
                SysFileUtil.readFile(file.getAbsolutePath()));
    }

    /**
     * Returns null when the path can't be listed, for example when it is missing or not a
     * directory. Otherwise directories come before files, and each group is sorted by name.
     */
    public static List<File> listDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files, (o1, o2) -> {
            if (o1.isDirectory() && o2.isFile()) {
                return -1;
            }
            if (o1.isFile() && o2.isDirectory()) {
                return 1;
            }
            return o1.getName().compareTo(o2.getName());
        });
        return Arrays.asList(files);
    }



    @Override
    public String getValue() {
        // Extended ports have no file, so there is no path to return.
        if (extended) {
            throw new IllegalStateException("扩展GPIO接口不支持");
        }
        return file.getAbsolutePath();
    }

    @Override
    public String getKey() {
        return label;
    }

    @Override
    public String name() {
        return pinName;
    }


    /**
     * Each constant's number is the value written to /sys/extend_gpio/gpio to select that pin.
     */
    public enum GpioPin {
        SCAN_START(0),
        SCAN_POWER_EN(1),
        XDSL_PWRON(3),
        ONU_PWRON(4),
        NFC_RST(5),
        NFC_STANDBY(6),
        NFC_PWR_ON(7),
        DMM_PWRON(8),
        MCU_PWR_EN(9),
        CHECK_RJ45_EN(10),
        DMM_RJ45_EN(11),
        _5G_PWR_KEY(12),
        _5G_RESET(13),
        _5G_FLIGHT_CTRL(14),
        _5G_WAKE_CTRL(15);

        public final int number;
        GpioPin(int number) {
            this.number = number;
        }
    }

}
