/*
 * Switches RJ11, RJ45 and red light outputs by sending one fixed HardwareConfig command per call.
 * Each public method delegates to sendCommand, which opens the serial port, sends the wake command
 * and then the command, and closes the port. All of this runs on the caller's thread with short
 * blocking pauses, and no state is kept between calls besides the singleton.
 */
package com.valvovo.sdk;

import android.os.SystemClock;

import com.valvovo.sdk.serialport.SerialPortManager;
import com.valvovo.sdk.utils.ConfigUtils;
import com.valvovo.sdk.utils.LogUtils;

import java.io.File;

import unnamed.DeviceChecks;
import unnamed.ErrorMessages;
import unnamed.HardwareConfig;
import unnamed.LogHelper;

public class ToolsHelper extends LogHelper {
    private static ToolsHelper instance;

    private ToolsHelper() {

    }

    /**
     * Lazy singleton guarded by the class lock.
     */
    public static ToolsHelper getInstance() {
        synchronized (ToolsHelper.class) {
            if (null == instance) {
                instance = new ToolsHelper();
            }
        }
        return instance;
    }

    public void startRJ11() {
        sendCommand(HardwareConfig.rj11OnCommand());
    }

    public void stopRJ11() {
        sendCommand(HardwareConfig.rj11OffCommand());
    }

    public void startRJ45() {
        sendCommand(HardwareConfig.rj45OnCommand());
    }

    public void stopRJ45() {
        sendCommand(HardwareConfig.rj45OffCommand());
    }

    public void startRedLight() {
        sendCommand(HardwareConfig.redOnCommand());
    }

    public void flashRedLight() {
        sendCommand(HardwareConfig.redFlashCommand());
    }

    public void stopRedLight() {
        sendCommand(HardwareConfig.redOffCommand());
    }

    private void sendCommand(String command) {
        if (!DeviceChecks.isAvailableAt(ConfigUtils.getSupportLocation())) {
            showLogAndSave();
            LogUtils.e(ErrorMessages.getDeviceErrorMessage());
            // After logging, an unavailable device reaches callers as a NullPointerException that
            // carries the device error message.
            throw new NullPointerException(ErrorMessages.getDeviceErrorMessage());
        } else {
            SerialPortManager serialPortManager = SerialPortManager.getInstance();
            serialPortManager.removeSerialPortListener();
            serialPortManager.openSerialPort(new File(HardwareConfig.getSerialPort1Path()), HardwareConfig.getBaudRate());
            SystemClock.sleep(6);
            serialPortManager.sendBytes(HardwareConfig.wakeMcuCommand().getBytes());
            SystemClock.sleep(HardwareConfig.getRetryCount());
            serialPortManager.sendBytes(command.getBytes());
            SystemClock.sleep(6);
            // Closed after every command, so each call pays the full open, wake and pause cost.
            serialPortManager.closeSerialPort();
        }
    }

}
