package com.ralvivan;

/**
 * 网络连接事件监听器
 */
public interface ConnectionListener {

    /**
     * socket 运行正常
     */
    void onStart();

    /**
     * socket 在运行中发生异常
     */
    void onError(Exception ex);

    /**
     * 收到消息
     */
    void onReceive(Object msg);

    /**
     * 通过socket发送消息
     */
    void onSend(Object msg);

    /**
     * Socket连接停止以后要回调这个方法
     * <p>
     * 网络连接断开了以后也要调用这个方法
     */
    void onStop();

    /**
     * socket 连接已经暂停
     */
    void onPause();

    /**
     * socket 连接已经恢复
     */
    void onResume();
}
