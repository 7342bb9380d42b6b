/*
 * Declares native open and close for a serial device in the iboxport library. chmod777 widens a
 * device's permissions through su and returns true only when su exits with 0 and the file is then
 * readable, writable and executable.
 */
package com.valvovo.sdk.serialport;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 串口类
 */
public class SerialPort {
    static {
        System.loadLibrary("iboxport");
    }

    protected native FileDescriptor open(String path, int baudrate, int flags);

    protected native void close();

    protected boolean chmod777(File device) {
        if (null == device || !device.exists()) {
            return false;
        }
        try {
            Process su = Runtime.getRuntime().exec("/system/bin/su");
            // The trailing exit ends the su shell so that waitFor can return.
            String cmd = "chmod 777 " + device.getAbsolutePath() + "\n" + "exit\n";
            su.getOutputStream().write(cmd.getBytes());
            su.getOutputStream().flush();
            if ((su.waitFor() == 0) && device.canRead() && device.canWrite() && device.canExecute()) {
                return true;
            }

        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }
}
