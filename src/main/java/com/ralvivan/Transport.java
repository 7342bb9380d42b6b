package com.ralvivan;

import java.io.IOException;

/**
 * 数据传递时，用于连接的接口
 */
public interface Transport {

    /**
     * 打开输入输出流
     */
    void openStream() throws IOException;

    /**
     * 获得当前连接状态
     *
     * @return 如果已连接，则返回true，否则返回false
     */
    boolean isConnected();

    /**
     * 连接当前输入输出流
     * @throws IOException 如果连接输入输出流失败，则抛出该异常
     */
    void connect() throws IOException;

    /**
     * 发送数据给当前连接的设备
     *
     * @param buffer 准备发送的数据
     * @throws IOException 数据发送失败报异常
     */
    void write(byte[] buffer) throws IOException;

    /**
     * 发送数据给当前连接的设备
     *
     * @param data 准备发送的数据
     * @throws IOException 数据发送失败报异常
     */
    void send(byte[] data) throws IOException;

    /**
     * 接收来自于输入流的数据
     *
     * @param wait 等待超时时间
     * @return 接收到的数据
     * @throws IOException          当从输入流接收数据失败的时候，抛出该异常
     * @throws InterruptedException 线程中断异常
     */
    byte[] read(long wait) throws IOException, InterruptedException;

    /**
     * 异步读取当前输入流中的数据
     *
     * @param wait 等待超时时间
     * @throws IOException          IO异常
     */
    void readAsync(long wait, ReceiveListener l) throws IOException;

    /**
     * 重置
     */
    void reset();

    /**
     * 清除当前连接中的数据缓存
     */
    void clearCache();

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 添加会话连接监听回调
     */
    void addListener(ConnectionListener listener);

    /**
     * 删除回调
     */
    void removeListener(ConnectionListener listener);

    /**
     * Callback for asynchronous reads: data arrives through onData, and failures are reported
     * through onError.
     */
    public static interface ReceiveListener{

        /**
         * Receives the exception that ended or interrupted the asynchronous read.
         */
        void onError(Exception ioException);

        /**
         * Receives one chunk of bytes read from the input stream.
         */
        void onData(byte[] data);
    }
}
