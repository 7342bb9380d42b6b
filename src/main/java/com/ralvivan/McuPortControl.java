/*
 * Exposes each entry under /sys/mcu_port/ as a ConfigOption. Each one is switched by writing "1"
 * or "0" to its file and counts as enabled when the file reads "1". listMcuPorts builds one
 * instance per entry, sorted with directories first and then by name, and returns an empty array
 * when the directory can't be listed.
 */
package com.ralvivan;

import java.io.File;
import java.util.Arrays;

public class McuPortControl implements ConfigOption {


    public McuPortControl(File file) {
        this.file = file;
        fileName = file.getName();
        displayName = file.getName();
    }

    public final File file;
    public final String fileName;
    public final String displayName;

    @Override
    public void setEnabled(boolean b) {
        // Writing to a missing or unwritable file silently does nothing.
        SysFileUtil.writeFile(b ? "1" : "0", file.getAbsolutePath());
    }

    @Override
    public boolean isEnabled() {
        // A missing or unreadable file reads as "", which counts as disabled.
        return "1".equalsIgnoreCase(SysFileUtil.readFile(file.getAbsolutePath()));
    }



    @Override
    public String getValue() {
        return file.getAbsolutePath();
    }

    @Override
    public String getKey() {
        return fileName;
    }

    @Override
    public String name() {
        return displayName;
    }

    public static ConfigOption[] listMcuPorts() {
        File[] pinFiles = new File("/sys/mcu_port/").listFiles();
        if (pinFiles != null) {
            Arrays.sort(pinFiles, (o1, o2) -> {
                if (o1.isDirectory() && o2.isFile()) {
                    return -1;
                }
                if (o1.isFile() && o2.isDirectory()) {
                    return 1;
                }
                return o1.getName().compareTo(o2.getName());
            });
            ConfigOption[] recoder = new ConfigOption[pinFiles.length];
            {
                int i = 0;
                for (File file : pinFiles) {
                    recoder[i++] = new McuPortControl(file);
                }
            }
            return recoder;
        }
        return new ConfigOption[0];
    }


}
