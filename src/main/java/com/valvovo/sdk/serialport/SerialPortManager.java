package com.valvovo.sdk.serialport;

import com.valvovo.sdk.entity.CmdOpenStatus;
import com.valvovo.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 串口管理类 单例模式
 * One port is open at a time: opening a port closes the one opened before. Received lines go to
 * the data listener set at the time they arrive, so a listener may be set after the open.
 */
public class SerialPortManager extends SerialPort {

    /**
     * volatile so the double-checked getInstance never hands out a partly built manager.
     */
    private static volatile SerialPortManager instance;

    private FileDescriptor fileDescriptor;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    private SerialPortReadThread readThread;

    private OnOpenSerialPortListener openListener;
    private OnSerialPortDataListener dataListener;

    private SerialPortManager() {}

    public static SerialPortManager getInstance() {
        if (instance == null) {
            synchronized (SerialPortManager.class) {
                if (instance == null) {
                    instance = new SerialPortManager();
                }
            }
        }
        return instance;
    }

    /**
     * 打开串口
     * Tries chmod only when the node is not both readable and writable. The open listener hears
     * the outcome; the return value tells the same.
     */
    public synchronized boolean openSerialPort(File device, int baudRate) {
        // Closing first means a failed open leaves no port open at all, not the previous one.
        closeSerialPort();
        // chmod777 is tried only when access is missing; if it fails, the open ends before any
        // descriptor is taken.
        if (!device.canRead() || !device.canWrite()) {
            if (!chmod777(device)) {
                LogUtils.e("SerialPort no read/write permission " + device.getPath());
                if (openListener != null) {
                    openListener.onFail(device, CmdOpenStatus.NO_READ_WRITE_PERMISSION);
                }
                return false;
            }
        }
        try {
            fileDescriptor = open(device.getAbsolutePath(), baudRate, 0);
            inputStream = new FileInputStream(fileDescriptor);
            outputStream = new FileOutputStream(fileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
            // Closes whichever stream was already created, so a half-done open leaves nothing
            // behind.
            closeSerialPort();
            if (openListener != null) {
                openListener.onFail(device, CmdOpenStatus.OPEN_FAIL);
            }
            return false;
        }
        // The reader starts before onSuccess, so lines arriving during the callback go to whatever
        // data listener is set then.
        startReadThread();
        if (openListener != null) {
            openListener.onSuccess(device);
        }
        return true;
    }

    /**
     * 关闭串口
     * Stops the reader before closing, so it is not left reading a closed stream. Both streams
     * wrap the same descriptor. Safe to call when nothing is open.
     */
    public synchronized void closeSerialPort() {
        stopReadThread();
        // Both streams wrap this descriptor and closing them releases it, so only the reference is
        // dropped here.
        fileDescriptor = null;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
    }

    /**
     * 发送数据
     * Returns false when no port is open or the write fails.
     */
    public boolean sendBytes(byte[] bytes) {
        // Read once into a local, since this method is not synchronized and closeSerialPort may
        // clear the field during the write.
        FileOutputStream out = outputStream;
        if (out == null || bytes == null) {
            return false;
        }
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(">>>sendBytes-e " + e);
            return false;
        }
        // Copied to a local, so a listener removed between the check and the call is not called as
        // null.
        OnSerialPortDataListener listener = dataListener;
        if (listener != null) {
            // Called only after the write and flush succeeded.
            listener.onDataSent(bytes);
        }
        return true;
    }

    public void setOnOpenSerialPortListener(OnOpenSerialPortListener listener) {
        this.openListener = listener;
    }

    public void setOnSerialPortDataListener(OnSerialPortDataListener listener) {
        this.dataListener = listener;
    }

    /**
     * Drops both listeners, so replies to the next command reach no handler of an earlier step.
     */
    public void removeSerialPortListener() {
        this.openListener = null;
        this.dataListener = null;
    }

    private void startReadThread() {
        readThread = new SerialPortReadThread(inputStream) {
            @Override
            public void onDataReceived(String line) {
                // Read per line, so a listener set or removed after the open applies from the next
                // line.
                OnSerialPortDataListener listener = dataListener;
                if (listener != null) {
                    listener.onDataReceived(line);
                }
            }
        };
        readThread.start();
    }

    private void stopReadThread() {
        if (readThread != null) {
            // The released thread is not reused; the next open starts a new one.
            readThread.release();
            readThread = null;
        }
    }
}
