package com.ralvivan;

/**
 * 读写器控制接口<br>
 */
public interface ReaderControl extends Lifecycle2 {
    /**
     * 读写器-上电-配置<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    boolean powerOn() throws InterruptedException;

    /**
     * 读写器-断电-配置<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    boolean powerOff() throws InterruptedException;


    /**
     * 开始读写器盘点<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    boolean startReading() throws InterruptedException;

    /**
     * 结束读写器盘点<br>
     */
    void stopReading();


    /**
     * 读取数据<br>
     *
     * @return 读取到的数据
     * @throws InterruptedException
     */
    String readData() throws InterruptedException;

}
