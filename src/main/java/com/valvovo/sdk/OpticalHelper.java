/*
 * Reads optical power from a serial device and reports it either as a stream of formatted readings
 * or as a single connected or not-connected answer. The first start or connection check opens the
 * port, attaches dataListener and sends a wake command, and later calls reuse that port until
 * stopGetOpticalValue closes it. Commands go out through a single-thread executor, as one
 * SendCommandTask or a looping PollingTask, while dataListener parses every reply line. The shared
 * command, typeOffset and polling fields link the two sides, and a pending connectedCallBack takes
 * priority over the value stream.
 */
package com.valvovo.sdk;

import android.os.SystemClock;
import android.util.Log;

import com.valvovo.sdk.callback.OnConnectedCallBack;
import com.valvovo.sdk.callback.OnOpticalValueCallBack;
import com.valvovo.sdk.entity.OpticalType;
import com.valvovo.sdk.serialport.OnSerialPortDataListener;
import com.valvovo.sdk.serialport.SerialPortManager;
import com.valvovo.sdk.utils.ConfigUtils;
import com.valvovo.sdk.utils.LogUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DeviceChecks;
import unnamed.ErrorMessages;
import unnamed.HardwareConfig;

public class OpticalHelper {
    private String logTag = "OpticalHelper";
    private static OpticalHelper instance;
    private ExecutorService executor;
    private OnConnectedCallBack connectedCallBack;
    private OnOpticalValueCallBack valueCallBack;
    SerialPortManager serialPortManager = null;
    private final String commandPrefix = HardwareConfig.ponLenCommand();
    private final String unit = "dBm";
    /**
     * Readings at or below this are reported as LOW, and no offset is added to them.
     */
    private final double lowThreshold = -65;
    /**
     * Connected requires a value strictly above this after the offset, so exactly -50 counts as
     * not connected.
     */
    private final double highThreshold = -50;

    /**
     * Loss for the chosen OpticalType, added to every reading above lowThreshold.
     */
    private double typeOffset = 0;
    private int intervalTime = 1000;
    private boolean polling = false;
    private String command = "";
    private DecimalFormat format = new DecimalFormat("0.00");

    private OpticalHelper() {

    }

    /**
     * Lazy singleton created under the class lock, so concurrent first calls still share one
     * instance.
     */
    public static OpticalHelper getInstance() {
        synchronized (OpticalHelper.class) {
            if (null == instance) {
                instance = new OpticalHelper();
            }
        }
        return instance;
    }

    public void showLogAndSave() {
        LogUtils.init(true, true);
    }

    /**
     * Callbacks are cleared before stopping, so a line that arrives during shutdown reaches no
     * listener.
     */
    public void exit() {
        valueCallBack = null;
        connectedCallBack = null;
        polling = false;
        stopGetOpticalValue();
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
        // Clamps the interval to a 100 ms minimum: 50 becomes 100, while 250 stays 250.
        if (this.intervalTime < 100) {
            this.intervalTime = 100;
        }
    }

    /**
     * Recreated when missing or shut down, because stopGetOpticalValue shuts the executor down and
     * nulls it.
     */
    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Returns silently unless setOnOpticalValueCallBack was called first and the type is non-null.
     */
    public void startGetOpticalValue(OpticalType opticalType) {
        if (null == valueCallBack) {
            return;
        }
        if (opticalType == null) {
            return;
        }
        if (!DeviceChecks.isAvailableAt(ConfigUtils.getSupportLocation())) {
            showLogAndSave();
            LogUtils.e(ErrorMessages.getDeviceErrorMessage());
            if (valueCallBack != null) {
                valueCallBack.onFail(ErrorMessages.getDeviceErrorMessage());
            }
            return;
        }
        typeOffset = HardwareConfig.getOpticalLoss(opticalType);
        if (serialPortManager == null) {
            serialPortManager = SerialPortManager.getInstance();
            serialPortManager.removeSerialPortListener();
            serialPortManager.openSerialPort(new File(HardwareConfig.getSerialPort1Path()), HardwareConfig.getBaudRate());
            serialPortManager.setOnSerialPortDataListener(dataListener);
            // Short blocking pauses after opening the port and after the wake command, before the
            // first real command is sent.
            SystemClock.sleep(6);
            serialPortManager.sendBytes(HardwareConfig.wakeMcuCommand().getBytes());
            SystemClock.sleep(HardwareConfig.getRetryCount());
        }
        // Rebuilt on every call, so calling again with another type while polling changes the next
        // command and the offset without starting a second task.
        command = commandPrefix + opticalType.getLen() + "\r\n";
        if (!polling) {
            ensureExecutor();
            polling = true;
            executor.execute(new PollingTask());
        }
    }

    public void stopGetOpticalValue() {
        polling = false;
        if (executor != null) {
            // SystemClock.sleep is not cut short by interrupts, so a running PollingTask exits
            // after its current sleep, once it sees polling false.
            executor.shutdownNow();
            executor = null;
        }
        if (serialPortManager != null) {
            serialPortManager.removeSerialPortListener();
            serialPortManager.closeSerialPort();
            serialPortManager = null;
        }
    }

    public void getOpticalConnectedState(OnConnectedCallBack onConnectedCallBack) {
        if (null == onConnectedCallBack) {
            return;
        }
        setConnectedCallBack(onConnectedCallBack);
        if (!DeviceChecks.isAvailableAt(ConfigUtils.getSupportLocation())) {
            showLogAndSave();
            LogUtils.e(ErrorMessages.getDeviceErrorMessage());
            if (connectedCallBack != null) {
                connectedCallBack.onFail(ErrorMessages.getDeviceErrorMessage());
            }
            return;
        }
        // Ends any polling loop. The single-thread executor runs SendCommandTask only after that
        // loop's current sleep finishes.
        polling = false;
        if (serialPortManager == null) {
            serialPortManager = SerialPortManager.getInstance();
            serialPortManager.removeSerialPortListener();
            serialPortManager.openSerialPort(new File(HardwareConfig.getSerialPort1Path()), HardwareConfig.getBaudRate());
            serialPortManager.setOnSerialPortDataListener(dataListener);
            SystemClock.sleep(6);
            serialPortManager.sendBytes(HardwareConfig.wakeMcuCommand().getBytes());
            SystemClock.sleep(HardwareConfig.getRetryCount());
        }
        // The connection check always measures at 1310 and adds the typeOffset from the last
        // start, or zero if there was none.
        command = commandPrefix + "1310\r\n";
        ensureExecutor();
        executor.execute(new SendCommandTask());
    }

    public void setOnOpticalValueCallBack(OnOpticalValueCallBack onOpticalValueCallBack) {
        valueCallBack = onOpticalValueCallBack;
    }

    private void setConnectedCallBack(OnConnectedCallBack onConnectedCallBack) {
        connectedCallBack = onConnectedCallBack;
    }

    /**
     * Every line from the port arrives here, and lines lacking either the prefix or dBm are
     * ignored.
     */
    private OnSerialPortDataListener dataListener = new OnSerialPortDataListener() {
        @Override
        public void onDataReceived(String line) {
            Log.e(logTag, "line= " + line);
            if (!line.contains(commandPrefix)) {
                return;
            }
            if (!line.contains(unit)) {
                return;
            }
            double value = 0;
            try {
                // Drops the prefix length and the last three characters, then takes field one. For
                // example, the prefix followed by 1310,-20.50dBm gives -20.50. Any malformed line
                // throws and is dropped.
                String[] data = line.substring(commandPrefix.length(), line.length() - 3).split(",");
                value = Double.parseDouble(data[1]);
            } catch (Exception e) {
                return;
            }
            String opticalValueFinal;
            if (value <= lowThreshold) {
                opticalValueFinal = "LOW";
            } else {
                // With typeOffset 0.5, -20.50 becomes -20.00 and is shown as -20.00dBm.
                value += typeOffset;
                opticalValueFinal = format.format(value) + unit;
            }
            // A pending connection check consumes the next parsed line and is then cleared, so it
            // is answered once. Later lines reach valueCallBack only while polling.
            if (connectedCallBack != null) {
                // connected only when the measured power is above the high threshold
                boolean connected = true;
                // Uses the offset value, so -51 with an offset of 2 becomes -49 and counts as
                // connected. LOW readings never count as connected.
                if (!(value > highThreshold)) {
                    connected = false;
                }
                connectedCallBack.onConnected(connected);
                connectedCallBack = null;
            } else {
                if (valueCallBack != null && polling) {
                    valueCallBack.onValue(opticalValueFinal);
                }
            }
        }

        @Override
        public void onDataSent(byte[] bytes) {

        }
    };

    class SendCommandTask implements Runnable {
        @Override
        public void run() {
            if (null != serialPortManager) {
                serialPortManager.sendBytes(command.getBytes());
            }
        }
    }

    class PollingTask implements Runnable {
        @Override
        public void run() {
            // Sends the current command every intervalTime ms until polling is cleared. The inner
            // check skips the send if a stop happened during the sleep.
            while (polling) {
                if (polling && null != serialPortManager) {
                    serialPortManager.sendBytes(command.getBytes());
                }
                SystemClock.sleep(intervalTime);
            }
        }
    }
}
