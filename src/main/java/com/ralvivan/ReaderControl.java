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
     * Powers the scanner on and checks that it answers.<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    boolean powerOnAndVerify() throws InterruptedException;

    /**
     * Triggers one scan without waiting; the code arrives through the data listener.<br>
     */
    void trigger();


    /**
     * Triggers one scan and waits for the code.<br>
     *
     * @return 读取到的数据
     * @throws InterruptedException
     */
    String readBarCode() throws InterruptedException;

}
