package com.valvovo.sdk.serialport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 串口读取线程
 */
public abstract class SerialPortReadThread extends Thread {
    private InputStream mInputStream;
    private boolean starting;

    protected SerialPortReadThread(InputStream inputStream) {
        mInputStream = inputStream;
        starting = true;
    }

    @Override
    public void run() {
        super.run();
        if (mInputStream == null) return;
        BufferedReader reader = null;
        try {
            // Lines are decoded as GBK. If the reader cannot be created, it stays null and the loop
            // never runs.
            reader = new BufferedReader(new InputStreamReader(mInputStream, "GBK"));
        } catch (Exception e) {

        }
        String line;
        while (starting && reader != null) {
            try {
                line = null;
                // A null line ends the loop. Reading also stops when release() clears
                // starting or an IOException breaks out.
                if ((line = reader.readLine()) != null) {    //当读取行返回null的时候表示文本读到底了
                    onDataReceived(line);
                } else {
                    break;
                }
            } catch (IOException e) {
                break;
            }
        }
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    /**
     * 数据接收回调
     */
    public abstract void onDataReceived(String line);

    /**
     * 释放对象
     */
    public void release() {
        // The flag is cleared before the stream is closed, so the loop stops at its next check
        // instead of reading again.
        starting = false;
        interrupt();
        if (mInputStream != null) {
            try {
                mInputStream.close();
                mInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
